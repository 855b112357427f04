/*
 * Binds search results (SearchMsgEntity) to list rows, and the TYPE given at construction decides
 * both what each row shows and what a click does. Type 0 shows a friend by alias and/or nickname;
 * a click either posts the friend's mobile to the injected Handler or opens a one-to-one chat,
 * depending on setIsdownItem. Types 1 and 2 show a group and open ChatGroupActivity. Type 3 either
 * opens LiveHonestAuthZhuanRuActivity or sends a broadcast, depending on whether the entry has a
 * user id. updateListView swaps the backing list and redraws. Every row also loads its head image.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.belnotec.app.ui.investment.owner.LiveHonestAuthZhuanRuActivity;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;

import java.util.List;

public class SearchMsgAdapter extends BaseAdapter {
	private List<SearchMsgEntity> list = null;
	private Context mContext;
	/**
	 * Read on every getView. A value outside 0–3 sets no text or listener, so a recycled row keeps
	 * whatever it showed before.
	 */
	private int TYPE = 0;
	/**
	 * Only TYPE 0 clicks read this, and they read it at click time, so changing it takes effect
	 * without a redraw.
	 */
	private boolean isTrue = false;// 为true时点击通过handler发送手机号，否则跳转聊天

	public SearchMsgAdapter(Context mContext, List<SearchMsgEntity> list,
			int type) {
		this.mContext = mContext;
		this.list = list;
		TYPE = type;
	}

	public void setIsdownItem(boolean is) {
		isTrue = is;
	}

	/**
	 * Must be set through setHandler before a TYPE 0 click while isTrue is true. That click sends
	 * what=100 with the mobile as obj.
	 */
	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Stores the caller's list reference itself, so later edits to that list appear on the next
	 * redraw.
	 */
	public void updateListView(List<SearchMsgEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * The list must not be null, since its size is read directly.
	 */
	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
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
			holder.mTvUpName = (TextView) convertView
					.findViewById(R.id.up_name);
			holder.mTvDownName = (TextView) convertView
					.findViewById(R.id.down_name);
			holder.mLlAll = (LinearLayout) convertView.findViewById(R.id.llll);
			// Keeps the holder on the view so a recycled view skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// type==0 好友，type==1群人，type==2群名
		if (TYPE == 0) {
			// When Utility.isData accepts the alias, the row shows two lines: the alias above and
			// the labelled nickname below. Otherwise only the nickname is shown, centred.
			if (Utility.isData(list.get(position).getAlias())) {
				holder.mTvDownName.setVisibility(View.VISIBLE);
				holder.mTvUpName.setVisibility(View.VISIBLE);
				holder.mTv_centerName.setVisibility(View.GONE);
				holder.mTvDownName.setText("昵称:"
						+ list.get(position).getNickName());
				holder.mTvUpName.setText(list.get(position).getAlias());
			} else {
				holder.mTvDownName.setVisibility(View.GONE);
				holder.mTvUpName.setVisibility(View.GONE);
				holder.mTv_centerName.setVisibility(View.VISIBLE);
				holder.mTv_centerName.setText((list.get(position).getNickName()));
			}
			// The listener is replaced on every bind because recycled rows would otherwise keep
			// the click target of an earlier position.
			holder.mLlAll.setBackgroundResource(R.drawable.selector_list_white);
			// 点击子item
			holder.mLlAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The entry is looked up by the captured position when the click happens, not
					// when the row was bound.
					if (isTrue) {
						Message message = new Message();
						message.what = 100;
						message.obj = list.get(position).getMobile();
						handler.sendMessage(message);
					} else {
						Bundle b = new Bundle();
						b.putString("userId", list.get(position).getUserId());
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// the application context rather than from an activity.
						Intent i = new Intent(BaseApplication.getInstance(),
								ChatOne2OneActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtras(b);
						BaseApplication.getInstance().startActivity(i);
					}
				}
			});
		} else if (TYPE == 1) {// 群人
			// TYPE 1 always uses two lines. The lower line shows the matching member as
			// alias(nickname) or just the nickname. The upper line is groupName(groupSize); for
			// example, group "Team" with size 5 gives "Team(5)".
			holder.mTvDownName.setVisibility(View.VISIBLE);
			holder.mTvUpName.setVisibility(View.VISIBLE);
			holder.mTv_centerName.setVisibility(View.GONE);
			
			if (Utility.isData(list.get(position).getAlias())) {
				holder.mTvDownName.setText("包含:"
						+ list.get(position).getAlias() + "("
						+ list.get(position).getNickName() + ")");
			} else {
				holder.mTvDownName.setText("包含:"
						+ list.get(position).getNickName());	
			}
			holder.mTvUpName.setText(list.get(position).getGroupName() + "("
					+ list.get(position).getGroupSize() + ")");
			holder.mLlAll.setBackgroundResource(R.drawable.selector_list_white);
			// 点击子item
			holder.mLlAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The group id and name travel as the "groupid" and "groupname" extras; TYPE 2
					// passes the same pair.
					Bundle b = new Bundle();
					b.putString("groupid", list.get(position).getGroupId());
					b.putString("groupname", list.get(position).getGroupName());
					Intent i = new Intent(BaseApplication.getInstance(),
							ChatGroupActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					BaseApplication.getInstance().startActivity(i);
				}
			});
		} else if (TYPE == 2) {// 群名字
			// TYPE 2 shows only the group name, centred.
			holder.mTvDownName.setVisibility(View.GONE);
			holder.mTvUpName.setVisibility(View.GONE);
			holder.mTv_centerName.setVisibility(View.VISIBLE);
			holder.mTv_centerName.setText(list.get(position).getGroupName());
			holder.mLlAll.setBackgroundResource(R.drawable.selector_list_white);
			// 点击子item
			holder.mLlAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle b = new Bundle();
					b.putString("groupid", list.get(position).getGroupId());
					b.putString("groupname", list.get(position).getGroupName());
					Intent i = new Intent(BaseApplication.getInstance(),
							ChatGroupActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					BaseApplication.getInstance().startActivity(i);
				}
			});
		} else if (TYPE == 3) {// type==3 邦邦好友
			// TYPE 3 shows alias(mobile) on one centred line; for example, alias "Ann" and mobile
			// "555" give "Ann(555)".
			holder.mTvDownName.setVisibility(View.GONE);
			holder.mTvUpName.setVisibility(View.GONE);
			holder.mTv_centerName.setVisibility(View.VISIBLE);
			holder.mTv_centerName.setText(list.get(position).getAlias() + "("
					+ list.get(position).getMobile() + ")");
			holder.mLlAll.setBackgroundResource(R.drawable.selector_list_white);
			// 点击子item
			holder.mLlAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String userid = list.get(position).getUserId();

					// An entry with a user id opens the screen with name, mobile and userId
					// extras. An entry without one instead broadcasts the action with an int
					// "type" of 9 and the mobile, leaving the response to whichever receiver is
					// registered.
					if (Utility.isData(userid)) {
						LogUtil.getLogger().d("是邦众好友");
						Bundle b = new Bundle();
						b.putString("name", list.get(position).getAlias());
						b.putString("mobile", list.get(position).getMobile());
						b.putString("userId", userid);
						Intent i = new Intent(BaseApplication.getInstance(),
								LiveHonestAuthZhuanRuActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtras(b);
						BaseApplication.getInstance().startActivity(i);

					} else {
						LogUtil.getLogger().d("通讯录好友");
						Intent intent = new Intent(
								"com.belnotec.app.ui_FRIENDS_CHANGE_ACTION");
						Bundle dataBundle = new Bundle();
						dataBundle.putInt("type", 9);
						dataBundle.putString("mobile", list.get(position)
								.getMobile());
						intent.putExtras(dataBundle);
						BaseApplication.getInstance().sendBroadcast(intent);

					}
				}
			});
		}

		// Runs for every type, so a recycled row always gets this entry's image. The URL is built
		// by RequestConstant.getImageURL from the entry's head path.
		BaseApplication
				.getInstance()
				.mBitmapUtils
				.display(holder.mIvHead,
						RequestConstant.getImageURL(list.get(position)
								.getHeadUrl()));

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row.
	 */
	final static class ViewHolder {
		ImageView mIvHead;
		TextView mTvUpName;
		TextView mTvDownName;
		TextView mTv_centerName;
		RelativeLayout mRl_two;
		LinearLayout mLlAll;
	}
}
