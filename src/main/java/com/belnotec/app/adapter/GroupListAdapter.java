/*
 * Draws each work group as a conversation row. The name and head image come from the group entity.
 * The newest stored message of that group, looked up by group id, is shown as text or as a
 * bracketed placeholder, with its formatted time. Rows are recycled through a ViewHolder, and the
 * unread-count view of the shared layout is hidden once, when the row is created.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.GroupChatMsgEntity;
import com.belnotec.app.entity.GroupEntity;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.Utility;

import java.util.List;

/**
 * 工作群列表：群头像、群名称，以及该群最后一条消息和时间
 * Uses the conversation row layout of FriendChatAccountAdapter. The last message is read from the
 * database on every draw, so notifyDataSetChanged shows newly stored messages.
 */
public class GroupListAdapter extends BaseObjectListAdapter {

	public GroupListAdapter(BaseApplication application, Context context,
			List<GroupEntity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mVH;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_friend_chataccount, null);
			mVH = new ViewHolder();
			mVH.mName = (TextView) convertView.findViewById(R.id.tv_item_chataccount_name);
			mVH.mImage = (ImageView) convertView.findViewById(R.id.iv_item_chataccount);
			mVH.mContent = (TextView) convertView.findViewById(R.id.tv_item_chataccount_content);
			mVH.mTime = (TextView) convertView.findViewById(R.id.tv_item_chataccount_time);
			// Hidden only when the row is inflated; recycled rows stay hidden because nothing in
			// this adapter shows the view again.
			convertView.findViewById(R.id.tv_item_chataccount_count).setVisibility(View.GONE);
			convertView.setTag(mVH);
		} else {
			mVH = (ViewHolder) convertView.getTag();
		}

		GroupEntity group = (GroupEntity) getItem(position);
		mVH.mName.setText(group.getGroupname());
		BaseApplication.getInstance().mBitmapUtils.display(mVH.mImage,
				RequestConstant.getImageURL(group.getHeadUrl()));

		GroupChatMsgEntity last = DBManger.getInstance(mContext).SearchLastGroupMsgByGid(group.getGroupid());
		// A group with no stored message gets blank text and time, which also clears whatever a
		// recycled row showed before.
		if (last == null) {
			mVH.mContent.setText("");
			mVH.mTime.setText("");
		} else {
			// 非文本消息显示占位文字：1 语音，2 视频，3 图片
			switch (last.getMsgtype()) {
			case 1:
				mVH.mContent.setText("[语音]");
				break;
			case 2:
				mVH.mContent.setText("[视频]");
				break;
			case 3:
				mVH.mContent.setText("[图片]");
				break;
			// Any other type, 0 included, shows the stored text as it is.
			default:
				mVH.mContent.setText(last.getText());
				break;
			}
			mVH.mTime.setText(Utility.getFormatTime(last.getTime()));
		}
		return convertView;
	}

	class ViewHolder {
		TextView mName;
		ImageView mImage;
		TextView mContent;
		TextView mTime;
	}
}
