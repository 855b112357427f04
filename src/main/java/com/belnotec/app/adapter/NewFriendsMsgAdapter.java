/*
 * Renders friend-invitation messages in a list and passes agree and reject taps to a Handler
 * supplied by the caller. Each row's label and button area depend on the entity's status combined
 * with its invite type, and each button carries its row position as a tag. The handler receives
 * what 1 for agree or 2 for reject, with the position in arg1. changStatus then lets the caller
 * change a row's invite type and redraw the list.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.One2OneInviteMsgEntity;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

public class NewFriendsMsgAdapter extends BaseObjectListAdapter implements
		View.OnClickListener {

	private Handler handler;

	public NewFriendsMsgAdapter(BaseApplication application, Context context,
			List<? extends BaseEntity> datas, Handler handler) {
		super(application, context, datas);

		this.handler = handler;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * The adapter itself is the click listener, attached once when a row view is inflated;
	 * recycled views keep it, and only the position tags are refreshed on each bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_new_friends_msg_list, null);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.nickName);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.agreeOrReject);
			holder.agree = (Button) convertView.findViewById(R.id.agree);
			holder.reject = (Button) convertView.findViewById(R.id.reject);

			holder.agree.setOnClickListener(this);
			holder.reject.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		One2OneInviteMsgEntity msgEntity = (One2OneInviteMsgEntity) getItem(position);
		BaseApplication.getInstance().mBitmapUtils.display(holder.head,
				RequestConstant.getImageURL(msgEntity.getHeadurl()));
		holder.nickName.setText(msgEntity.getNickname());

		// Status 3 with type 4 shows "added", with type 5 "rejected", and with type 6 the
		// description plus "added you as a friend" and the agree/reject buttons. Status 2 with
		// type 4 shows "added", and with type 6 "awaiting verification". Any other combination
		// leaves the recycled row's texts and visibility as they were.
		if (msgEntity.getStatus() == 3) {
			switch (msgEntity.getInviteType()) {
			case 4:
				holder.desc.setText("");
				holder.type.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.GONE);
				holder.type.setText("已添加");
				break;
			case 5:
				holder.desc.setText("");
				holder.type.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.GONE);
				holder.type.setText("已拒绝");
				break;
			case 6:
				holder.desc.setText(msgEntity.getDesc() + "添加您为好友");
				holder.type.setVisibility(View.GONE);
				holder.layout.setVisibility(View.VISIBLE);
				break;
			}
		} else if (msgEntity.getStatus() == 2) {
			switch (msgEntity.getInviteType()) {
			case 4:
				holder.desc.setText("");
				holder.type.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.GONE);
				holder.type.setText("已添加");
				break;
			case 6:
				holder.type.setText("等待验证");
				holder.desc.setText("");
				holder.type.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.GONE);
				break;
			}

		}

		// 记录位置，供同意/拒绝点击时取用
		holder.agree.setTag(position);
		holder.reject.setTag(position);
		return convertView;
	}

	private class ViewHolder {
		ImageView head;
		TextView nickName;
		TextView desc;
		TextView type;
		LinearLayout layout;
		Button agree;
		Button reject;
	}

	/**
	 * Shared reference reassigned on every getView call; it holds no per-row state between calls.
	 */
	private ViewHolder holder = null;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.agree:
			Message msg1 = handler.obtainMessage();
			msg1.what = 1;
			// The tag was set to an Integer position in getView, so this unboxing cast matches it.
			msg1.arg1 = (Integer) arg0.getTag();
			handler.sendMessage(msg1);
			break;
		case R.id.reject:
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.arg1 = (Integer) arg0.getTag();
			handler.sendMessage(msg);
			break;

		}

	}

	/**
	 * Only the invite type changes, so with status 3, passing 4 or 5 switches the row to "added"
	 * or "rejected" on the next redraw; position indexes the same list that getItem reads.
	 */
	public void changStatus(int position, int inviteType) {
		One2OneInviteMsgEntity msgEntity = (One2OneInviteMsgEntity) getItem(position);

		msgEntity.setInviteType(inviteType);

		notifyDataSetChanged();

	}

}
