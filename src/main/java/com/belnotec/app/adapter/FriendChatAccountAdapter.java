package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.FriendChatAccountEntity;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.Utility;

import java.util.List;

public class FriendChatAccountAdapter extends BaseObjectListAdapter {

	private List<FriendChatAccountEntity> mList;
	private Context mContext;

	public FriendChatAccountAdapter(BaseApplication baseApplication,
			Context context, List<? extends BaseEntity> datas) {
		super(baseApplication, context, datas);

		mList = (List<FriendChatAccountEntity>) datas;
		this.mContext = context;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mVH;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_friend_chataccount,
					null);
			mVH = new ViewHolder();
			mVH.mName = (TextView) convertView
					.findViewById(R.id.tv_item_chataccount_name);
			mVH.mImage = (ImageView) convertView
					.findViewById(R.id.iv_item_chataccount);
			mVH.mContent = (TextView) convertView
					.findViewById(R.id.tv_item_chataccount_content);
			mVH.mTime = (TextView) convertView
					.findViewById(R.id.tv_item_chataccount_time);
			mVH.mRedPoint = (TextView) convertView
					.findViewById(R.id.tv_item_chataccount_count);
			convertView.setTag(mVH);
		} else {
			mVH = (ViewHolder) convertView.getTag();
		}

		if (Utility.isData(mList.get(position).getAlias())) {
			mVH.mName.setText(mList.get(position).getAlias());
		} else {
			mVH.mName.setText(mList.get(position).getName());
		}
		mVH.mContent.setText(mList.get(position).getLastContent());
		mVH.mTime.setText(Utility.getFormatTime(Long.parseLong(mList.get(position).getLastTime())));
		BaseApplication.getInstance().mBitmapUtils.display(
				mVH.mImage,
				RequestConstant.getImageURL(mList.get(position)
						.getImagePath()));
		if (mList.get(position).getNotCount() > 0) {
			mVH.mRedPoint.setVisibility(View.VISIBLE);
			mVH.mRedPoint.setText(mList.get(position).getNotCount() + "");
		} else {
			mVH.mRedPoint.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView mName;
		ImageView mImage;
		TextView mContent;
		TextView mTime;
		TextView mRedPoint;
	}

}
