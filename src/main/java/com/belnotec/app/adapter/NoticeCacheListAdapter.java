/*
 * Binds cached notices to list rows that show the publish period and content, with modify and
 * delete buttons. getView reuses row views through a ViewHolder kept in the view tag, and ties
 * both buttons to the row's position at bind time. Modify opens SendNoticeActivty from the
 * fragment with that row's data. Delete asks for confirmation, then removes the same index from
 * the application's notice list, this adapter's list and the device positions list, which are kept
 * index-aligned.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnotec.app.entity.NoticeEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.investment.manager.NoticeCacheListFragment;
import com.belnotec.app.ui.investment.manager.SendNoticeActivty;
import com.belnotec.app.utils.TextUtils;

import java.util.List;

/**
 * 缓存通知列表adapter
 * 商家及员工端通知：通知发布时间、修改按钮、通知内容、删除按钮
 * @ClassName: NoticeCacheListAdapter
 */
public class NoticeCacheListAdapter extends BaseObjectListAdapter {

	private List<NoticeEntity> mList = null;
	private NoticeCacheListFragment mNoticeCacheListFragment = null;
	private BaseDialog mBaseDialog = null;

	/**
	 * Holds one int array per row, matched to mList by index; it stays null until
	 * setDevicePositions is called.
	 */
	private List<int[]> mDevicePositionsList = null;

	@SuppressLint("UseSparseArrays")
	public NoticeCacheListAdapter(BaseApplication application, Context context,
			List<NoticeEntity> datas,
			NoticeCacheListFragment noticeCacheListFragment) {
		super(application, context, datas);
		mNoticeCacheListFragment = noticeCacheListFragment;
		mList = datas;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_device_manager_notices, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.noticeTime = (TextView) convertView
					.findViewById(R.id.tv_notice_time);
			holder.noticeStatus = (TextView) convertView
					.findViewById(R.id.tv_notice_status);
			holder.btModify = (Button) convertView
					.findViewById(R.id.bt_notice_modify);
			holder.noticeContent = (TextView) convertView
					.findViewById(R.id.tv_notice_content);
			holder.btDelete = (Button) convertView
					.findViewById(R.id.bt_notice_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both click listeners capture the final position, so each acts on the row index of the
		// bind that set it; a recycled view gets new listeners on its next bind.
		final NoticeEntity notice = mList.get(position);
		holder.date.setVisibility(View.GONE);
		holder.noticeTime.setText("发布时间："
				+ TextUtils.getFormatDate(notice.getStartdate()) + "~"
				+ TextUtils.getFormatDate(notice.getEnddate()));
		holder.noticeStatus.setVisibility(View.GONE);
		// 点击修改按钮
		holder.btModify.setVisibility(View.VISIBLE);
		holder.btModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转到发布通知页面
				Intent intent = new Intent(mContext, SendNoticeActivty.class);
				Bundle bundle = new Bundle();
				bundle.putInt("intIndex", position);
				// The modify click reads mDevicePositionsList at this position, so
				// setDevicePositions needs to have supplied a list with an entry for every row
				// before a row is modified.
				bundle.putIntArray("devicePositions",
						mDevicePositionsList.get(position));
				bundle.putLong(NoticeEntity.KEY_DATE_START,
						notice.getStartdate());
				bundle.putLong(NoticeEntity.KEY_DATE_END, notice.getEnddate());
				bundle.putString(NoticeEntity.KEY_CONTENT, notice.getContent());
				intent.putExtras(bundle);
				mNoticeCacheListFragment.startActivity(intent);
			}
		});

		holder.noticeContent.setText(notice.getContent());
		holder.btDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each delete click creates a new dialog and stores it in the shared field; the
				// button listener dismisses whichever dialog the field refers to when the button
				// is pressed.
				mBaseDialog = new BaseDialog(mContext);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:// 点击确定按钮
							mBaseDialog.dismiss();
							// 删除该通知
							mApplication.mNoticeList.remove(position);
							mList.remove(position);
							if (mDevicePositionsList != null) {
								mDevicePositionsList.remove(position);
							}
							// The redraw rebinds the visible rows, so the shifted rows get
							// listeners with their new positions.
							notifyDataSetChanged();
							break;
						case DialogInterface.BUTTON_NEUTRAL:// 点击取消按钮
							mBaseDialog.dismiss();
							break;
						default:
							break;
						}
					}
				};

				// One listener serves both buttons and tells them apart by which, with cancel as
				// the neutral button.
				mBaseDialog.getDialog("确定是否删除该通知？", "确定", listener, "取消",
						listener);
				mBaseDialog.show();
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView date = null;
		TextView noticeTime = null;
		TextView noticeStatus = null;
		Button btModify = null;
		TextView noticeContent = null;
		Button btDelete = null;
	}

	public void setDevicePositions(List<int[]> positionsList) {
		mDevicePositionsList = positionsList;
	}
}
