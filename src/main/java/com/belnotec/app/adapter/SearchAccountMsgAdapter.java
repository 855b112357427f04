/*
 * Lists search results in one of two modes picked by TYPE. With 0, each row is a matched contact,
 * and a click opens a one-to-one chat with that user id. With 1, each row is a matched group with
 * its size and the member that matched, and a click opens the group chat. Rows are recycled
 * through a ViewHolder kept in the view's tag, and each row loads its head image from a URL built
 * by RequestConstant. updateListView swaps the list and refreshes.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.entity.SearchMsgEntity;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.friends.jobgroup.ChatGroupActivity;
import com.belnotec.app.ui.friends.message.ChatOne2OneActivity;
import com.belnotec.app.utils.Utility;

import java.util.List;

public class SearchAccountMsgAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Read by getCount and getView, so it must not be null; updateListView replaces it.
	 */
	private List<SearchMsgEntity> list = null;
	// 0代表的是搜索联系人的listview的适配器,1代表的是搜索群组的listview的适配器
	private int TYPE = 0;

	public SearchAccountMsgAdapter(Context context, List<SearchMsgEntity> list,
			int TYPE) {
		this.mContext = context;
		this.list = list;
		this.TYPE = TYPE;
	}

	/**
	 * Holds one recycled row's views, stored as the row's tag so lookups run only when a row is
	 * inflated.
	 */
	static final class ViewHolder {
		ImageView mIvHead;

		TextView mTvUpName;
		TextView mTvDownName;
		TextView mTv_centerName;
		LinearLayout mLlAll;

		RelativeLayout mRl_two;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is simply the position.
		return arg0;
	}

	public void updateListView(List<SearchMsgEntity> list) {
		// Stores the given list reference and asks the list view to rebind every row.
		this.list = list;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_msg_list, null);

			holder.mIvHead = (ImageView) convertView.findViewById(R.id.iv_head);

			holder.mRl_two = (RelativeLayout) convertView
					.findViewById(R.id.rl_name);

			holder.mTv_centerName = (TextView) convertView
					.findViewById(R.id.center_name);
			holder.mTvUpName = (TextView) convertView.findViewById(R.id.up_name);
			holder.mTvDownName = (TextView) convertView
					.findViewById(R.id.down_name);

			holder.mLlAll = (LinearLayout) convertView
					.findViewById(R.id.llll);
			// 设置了tag
			convertView.setTag(holder);
		} else {
			// 取出了tag
			holder = (ViewHolder) convertView.getTag();
		}
		// For TYPE values other than 0 and 1, the text fields and click listener stay as the
		// recycled view left them.
		if (TYPE == 0) {
			// 搜索好友
			if (Utility.isData(list.get(position).getAlias())) {
				holder.mTvDownName.setVisibility(View.VISIBLE);
				holder.mTvUpName.setVisibility(View.VISIBLE);
				holder.mTv_centerName.setVisibility(View.GONE);
				holder.mTvDownName.setText("昵称:" + list.get(position).getNickName());
				holder.mTvUpName.setText(list.get(position).getAlias());
			} else {
				holder.mTvDownName.setVisibility(View.GONE);
				holder.mTvUpName.setVisibility(View.GONE);
				holder.mTv_centerName.setVisibility(View.VISIBLE);
				holder.mTv_centerName.setText(list.get(position).getNickName());
			}

			holder.mLlAll.setBackgroundResource(R.drawable.selector_list_white);
			// The activity is started from the application context, which is why
			// FLAG_ACTIVITY_NEW_TASK is added.
			holder.mLlAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle b = new Bundle();
					b.putString("userId", list.get(position).getUserId());
					Intent intent = new Intent(BaseApplication.getInstance(),
							ChatOne2OneActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(b);
					BaseApplication.getInstance().startActivity(intent);
				}
			});

		} else if (TYPE == 1) {
			// 搜索圈

			holder.mTvDownName.setVisibility(View.VISIBLE);
			// Group rows always use the two-line layout. Example: group name "A" with size 5 and a
			// member with alias "B" and nickname "C" shows "A(5)" above and the prefix followed by
			// "B(C)" below.
			holder.mTvUpName.setVisibility(View.VISIBLE);
			holder.mTv_centerName.setVisibility(View.GONE);

			if (Utility.isData(list.get(position).getAlias())) {

				holder.mTvDownName.setText("包含:" + list.get(position).getAlias()
						+ "(" + list.get(position).getNickName() + ")");
			} else {
				holder.mTvDownName.setText("包含:" + list.get(position).getNickName());
			}
			holder.mTvUpName.setText(list.get(position).getGroupName() + "("
					+ list.get(position).getGroupSize() + ")");

			holder.mLlAll.setBackgroundResource(R.drawable.selector_list_white);
			holder.mLlAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle b = new Bundle();
					b.putString("groupid", list.get(position).getGroupId());
					b.putString("groupname", list.get(position).getGroupName());
					Intent intent = new Intent(BaseApplication.getInstance(),
							ChatGroupActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(b);
					BaseApplication.getInstance().startActivity(intent);
				}
			});
		}

		// The head image is loaded for every row, whatever the TYPE.
		BaseApplication
				.getInstance().mBitmapUtils
				.display(holder.mIvHead,
						RequestConstant.getImageURL(list.get(position)
								.getHeadUrl()));
		return convertView;
	}
}
