/*
 * Shows maintenance notices grouped by date as one flat list with a pinned section header. The
 * constructor turns the groups into an array of group start offsets and a total row count.
 * getSectionForPosition, getPositionForSection and getView all map flat positions through that
 * array, which reflects the groups exactly as they were passed in. Rows in status 3 or 4 get a
 * button that opens a confirmation dialog; confirming asks the owning fragment to post a withdraw
 * or emergency-stop request for that notice.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.NoticeEntity;
import com.belnotec.app.entity.NoticeGroupEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.investment.manager.NoticeNormalListFragment;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.TextUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NormalNoticeAdapter extends BaseObjectListAdapter implements
		SectionIndexer, TrasHistoryListview.PinnedHeaderAdapter {
	private List<NoticeGroupEntity> mNoticeGroups = new ArrayList<>();// 通知分组列表
	private int mCount = 0;
	/**
	 * Prefix sums of the group sizes: groups of 3, 2 and 4 notices give {0, 3, 5} and mCount 9.
	 */
	private int[] mPositions;// 分组显示时，用于记下每组开始显示的positon值的数组
	private BaseDialog mBaseDialog = null;

	private NoticeNormalListFragment mNoticeNormalListFragmentt = null;

	public NormalNoticeAdapter(BaseApplication application, Context context,
			List<? extends BaseEntity> datas,
			NoticeNormalListFragment noticeNormalListFragment) {
		super(application, context, datas);
		mNoticeGroups = (List<NoticeGroupEntity>) datas;
		mPositions = new int[mNoticeGroups.size()];
		// 计算出上述positions的值
		int position = 0;
		for (int i = 0; i < mNoticeGroups.size(); i++) {
			mPositions[i] = position;
			position += mNoticeGroups.get(i).getNotices().size();
		}
		mCount = position;
		mNoticeNormalListFragmentt = noticeNormalListFragment;

	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Scratch fields written during getView; their values are copied into final locals before the
	 * button listener is built.
	 */
	private String status = "";
	private String statusStr = "";

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_device_manager_notices, null);
			mViewHolder = new ViewHolder();
			mViewHolder.date = (TextView) convertView
					.findViewById(R.id.tv_date);// 创建时间
			mViewHolder.noticeTime = (TextView) convertView
					.findViewById(R.id.tv_notice_time);// 起止时间
			mViewHolder.noticeStatus = (TextView) convertView
					.findViewById(R.id.tv_notice_status);// 通知状态
			mViewHolder.noticeContent = (TextView) convertView
					.findViewById(R.id.tv_notice_content);// 内容
			mViewHolder.btDelete = (Button) convertView
					.findViewById(R.id.bt_notice_delete);// 删除按钮
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Maps the flat position to its group and to the index inside that group. With offsets {0,
		// 3, 5}, position 4 is group 1, item 4 - 3 = 1.
		int section = getSectionForPosition(position);
		int positionForSection = getPositionForSection(section);
		final NoticeGroupEntity month = mNoticeGroups.get(section);
		final NoticeEntity notice = month.getNotices().get(
				position - positionForSection);
		// Only the first row of each group shows the date heading.
		if (position == positionForSection) {
			mViewHolder.date.setVisibility(View.VISIBLE);
			mViewHolder.date.setText(setCreateAt(month.getCreateAt()));
		} else {
			mViewHolder.date.setVisibility(View.GONE);
		}
		mViewHolder.noticeTime.setText("发布时间："
				+ TextUtils.getFormatDate(notice.getStartdate()) + "~"
				+ TextUtils.getFormatDate(notice.getEnddate()));
		// 根据后台返回的字段,设置通知状态
		status = notice.getStatus();
		// A null or empty status hides the button and leaves the status text as the recycled row
		// had it.
		if (notice.getStatus() == null || notice.getStatus().equals("")) {
			mViewHolder.btDelete.setVisibility(View.GONE);
		} else if ("1".equals(notice.getStatus())) {
			mViewHolder.noticeStatus.setText("急停");
			mViewHolder.btDelete.setVisibility(View.GONE);
		} else if ("2".equals(notice.getStatus())) {
			mViewHolder.noticeStatus.setText("被撤回");
			mViewHolder.btDelete.setVisibility(View.GONE);
		} else if ("3".equals(notice.getStatus())) {
			statusStr = "撤回";
			mViewHolder.noticeStatus.setText("等待播放");
			mViewHolder.btDelete.setVisibility(View.VISIBLE);
			mViewHolder.btDelete.setText("撤回");
		} else if ("4".equals(notice.getStatus())) {
			statusStr = "急停";
			mViewHolder.noticeStatus.setText("正在播放");
			mViewHolder.btDelete.setVisibility(View.VISIBLE);
			mViewHolder.btDelete.setText("急停");
		} else {
			mViewHolder.noticeStatus.setText("已经完成");
			mViewHolder.btDelete.setVisibility(View.GONE);
		}

		mViewHolder.noticeContent.setText(notice.getContent());
		// 当前行的状态，供按钮点击时使用
		final String rowStatus = status;
		// Copied per row so each button's listener keeps the status it was bound with, not
		// whatever the shared fields hold after later rows are drawn.
		final String rowStatusStr = statusStr;
		// 点击按钮确认后调接口撤回或急停

		mViewHolder.btDelete.setOnClickListener(new View.OnClickListener() {
			// Button value -1 is DialogInterface.BUTTON_POSITIVE and -3 is BUTTON_NEUTRAL.
			// Confirming dismisses the dialog and sends the notice id, taking the withdraw path
			// for status 3 and the stop path otherwise.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case -1: // 确定
						mBaseDialog.dismiss();
						String strNoticeId = notice.getNoticeId();
						RequestParams param = new RequestParams();
						param.addQueryStringParameter("noticeid", strNoticeId);
						if ("3".equals(rowStatus)) {
							mNoticeNormalListFragmentt.httprequest(
									HttpRequest.HttpMethod.POST, 6027, param,
									"/maitaince/withdrawnotice");// 撤回
						} else {
							mNoticeNormalListFragmentt.httprequest(
									HttpRequest.HttpMethod.POST, 6026, param,
									"/maitaince/stopnotice");// 急停
						}
						break;
					case -3: // 取消
						mBaseDialog.dismiss();
						break;
					}
				}
			};

			@Override
			public void onClick(View v) {
				// A new dialog is made on every tap and stored in the shared field, which is the
				// one the listener dismisses.
				mBaseDialog = new BaseDialog(mContext);
				mBaseDialog.getDialog("是否确定" + rowStatusStr, "确定", listener, "取消",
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
		TextView noticeContent = null;
		Button btDelete = null;
	}

	// 设置时间
	public String setCreateAt(String createAt) {

		// Returns the input unchanged if it does not parse as yyyy-MM-dd. If the date is in the
		// current year and month, a Date.getDate() difference of 0 gives 今天 and 1 gives 昨天.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date now = new Date();
			Date date = sdf.parse(createAt);
			// Date.getYear counts years since 1900 and getMonth is zero-based on both sides, so
			// the comparisons stay consistent. A date from an earlier month or year keeps its
			// original text.
			if (now.getYear() == date.getYear()
					&& (now.getMonth() + 1) == (date.getMonth() + 1)) {

				if ((now.getDate() - date.getDate()) == 0) {
					createAt = "今天";
				} else if ((now.getDate() - date.getDate()) == 1) {
					createAt = "昨天";
				}

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return createAt;
	}

	/**
	 * Returns 0 for a negative position, 2 when the position is the last row of a group that
	 * another group follows, and 1 otherwise. With offsets {0, 3, 5}, positions 2 and 4 give 2,
	 * and any row of the last group gives 1.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
		if (realPosition < 0) {
			return 0;
		}

		int section = getSectionForPosition(realPosition);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The header shows the same date label as the group's first row, with the header's
		// checkbox hidden.
		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		NoticeGroupEntity month = mNoticeGroups.get(section);
		String title = setCreateAt(month.getCreateAt());
		// 隐藏CheckBox
		View ckAll = header.findViewById(R.id.ck_include_device_item);
		ckAll.setVisibility(View.GONE);
		((TextView) header.findViewById(R.id.tv_include_device_item)).setText(title);
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns -1 for a section outside the groups; getPinnedHeaderState relies on this to
		// detect the last group.
		if (section < 0 || section >= mNoticeGroups.size()) {
			return -1;
		}
		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		// On a miss, binarySearch returns -(insertion point) - 1, so -index - 2 is the group whose
		// start precedes the position. For 4 in {0, 3, 5} the search returns -3, giving group 1.
		int index = Arrays.binarySearch(mPositions, position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		// The section objects are the NoticeGroupEntity instances themselves.
		return mNoticeGroups.toArray();
	}
}
