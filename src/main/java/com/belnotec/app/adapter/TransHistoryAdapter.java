/*
 * Turns months of transaction records into rows for a pinned-header list, with one daily record
 * per row. Each month contributes getCount() rows, and mPositions records each month's first row
 * so that getSectionForPosition and getPositionForSection can map between rows and months. getView
 * shows the month's header and totals only on that first row. configurePinnedHeader writes the
 * same month totals into the pinned header view.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.DailyTransHistoryEntity;
import com.belnotec.app.entity.MonthTransHistoryEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.TrasHistoryListview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 交易历史记录适配器
 */
public class TransHistoryAdapter extends BaseObjectListAdapter implements
		SectionIndexer, TrasHistoryListview.PinnedHeaderAdapter {

	private Context mContext = null;
	/** 数据源 */
	private List<MonthTransHistoryEntity> mMonths = new ArrayList<MonthTransHistoryEntity>();
	/** 记录最终显示的行数 */
	private int mCount = 0;
	/** 用来存储ListView里每个section的第一个item的instance number */
	private int[] mPositions;
	
	/**
	 * datas must hold MonthTransHistoryEntity items; row counts come from getCount() while getView
	 * reads getDailyList(), so each month's count must not exceed its daily list size.
	 */
	public TransHistoryAdapter(BaseApplication application, Context context,
			@SuppressWarnings("rawtypes") List<? extends BaseEntity> datas) {
		super(application, context, datas);
		mContext = context;
		mMonths = (List<MonthTransHistoryEntity>) datas;
		mPositions = new int[mMonths.size()];
		int position = 0;
		for (int i = 0; i < mMonths.size(); i++) {
			// For month counts 3, 2 and 4 this yields starts {0, 3, 5} and mCount 9.
			mPositions[i] = position;// 存储instance number
			position += mMonths.get(i).getCount();
		}
		mCount = position;
		// These defaults are set on the application's mBitmapUtils object, so anything else
		// loading through that object sees them too.
		mApplication.mBitmapUtils.configDefaultLoadingImage(R.drawable.defaultavatar_boy);
		mApplication.mBitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultavatar_boy);
		mApplication.mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);//设置图片配置
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_tansaction_history, null);
			holder = new ViewHolder();
			holder.mLayoutHeader = (LinearLayout) convertView.findViewById(R.id.ll_tansaction_history_item_layout_header);
			holder.mHtvHeaderCurrentMonth = (TextView) convertView.findViewById(R.id.tv_tansaction_history_item_current_month);
			holder.mHtvHeaderIncome = (TextView) convertView.findViewById(R.id.tv_tansaction_history_item_income);
			holder.mHtvHeaderPay = (TextView) convertView.findViewById(R.id.tv_tansaction_history_item_pay);
			holder.mDetail = (TextView) convertView.findViewById(R.id.tv_tansaction_history_item_detail);
			holder.mDate = (TextView) convertView.findViewById(R.id.tv_tansaction_history_item_date);
			holder.mMoney = (TextView) convertView.findViewById(R.id.tv_tansaction_history_item_money);
			holder.mOrderId = (TextView) convertView.findViewById(R.id.tv_tansaction_history_item_orderid);
			holder.mMoneyState = (TextView) convertView.findViewById(R.id.tv_tansaction_history_item_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int section = getSectionForPosition(position);
		int positionForSection = getPositionForSection(section);
		
		MonthTransHistoryEntity month = mMonths.get(section);
		// Record lookup by offset within the month: with starts {0, 3, 5}, row 4 is month 1,
		// offset 1.
		DailyTransHistoryEntity daliy = month.getDailyList().get(position - positionForSection);

		// Only a month's first row shows the month header with its totals.
		if (position == positionForSection) {
			holder.mLayoutHeader.setVisibility(View.VISIBLE);
			holder.mHtvHeaderCurrentMonth.setText(month.getCurrentMouth()+ "月 ");
			holder.mHtvHeaderIncome.setText("本月总收入： " + month.getTotalIncome() + "元");
			holder.mHtvHeaderPay.setText("本月总支出： " + month.getTotlaExpend() + "元");

			// An empty listener makes the header clickable, so taps on it are consumed and do
			// nothing.
			holder.mLayoutHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});
		} else {
			holder.mLayoutHeader.setVisibility(View.GONE);
		}

		holder.mDetail.setText(daliy.getTransType());
		holder.mDate.setText(daliy.getDate());
		holder.mMoney.setText(daliy.getMoney()+"元");
		//状态文字的颜色根据交易状态来判断

		if(daliy.getMoneyState().equals("交易成功")){
			holder.mMoneyState.setText("交易成功");
			holder.mMoneyState.setTextColor(mContext.getResources().getColor(R.color.green));
		}else if(daliy.getMoneyState().equals("交易跟踪")){
			holder.mMoneyState.setText("交易跟踪");
			holder.mMoneyState.setTextColor(mContext.getResources().getColor(R.color.green));
		}else{
			holder.mMoneyState.setText("交易失败");
			holder.mMoneyState.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		
		return convertView;
	}

	/**
	 * Returns 0 for a negative position, 2 on the last row of a month that has a following month,
	 * and 1 otherwise, using the -1 that getPositionForSection gives past the last month.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			return 0;
		} else {
			int section = getSectionForPosition(position);
			final int nextSectionPosition = getPositionForSection(section + 1);
			if (nextSectionPosition != -1
					&& position == nextSectionPosition - 1) {
				return 2;
			} else {
				return 1;
			}
		}

	}

	/**
	 * Looks up the pinned header's text views on every call and fills them with the totals of the
	 * month containing position.
	 */
	@Override
	public void configurePinnedHeader(View v, int position, int alpha) {

		int section = getSectionForPosition(position);
		MonthTransHistoryEntity month = mMonths.get(section);

		TextView tv_month = (TextView) v.findViewById(R.id.tv_include_tansaction_history_item_current_month);
		tv_month.setText(month.getCurrentMouth() + "月 ");
		TextView tv_income = (TextView) v.findViewById(R.id.tv_include_tansaction_history_item_income);
		tv_income.setText("收入： " + month.getTotalIncome() + "元");
		TextView tv_pay = (TextView) v.findViewById(R.id.tv_include_tansaction_history_item_pay);
		tv_pay.setText("支出： " + month.getTotlaExpend() + "元");

	}

	/**
	 * Returns -1 for a section outside the month list.
	 */
	@Override
	public int getPositionForSection(final int section) {
		if (section < 0 || section >= mMonths.size()) {
			return -1;
		}

		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(final int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		// 因为mPositions是有序的，采用二分搜索；因为速度比较快
		int index = Arrays.binarySearch(mPositions, position);
		// An exact hit is the month starting at that row; a miss encodes minus the insertion point
		// minus one, so with starts {0, 3, 5}, row 4 gives index -3 and month 1.
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		return mMonths.toArray();
	}

	public void onPinnedHeaderClick(int position) {
		int section = getSectionForPosition(position - 1);
		MonthTransHistoryEntity entity = mMonths.get(section);
	}

	class ViewHolder {
		TextView mHtvHeaderCurrentMonth;
		TextView mHtvHeaderIncome;
		TextView mHtvHeaderPay;
		LinearLayout mLayoutHeader;
		TextView mDetail;
		TextView mDate;
		TextView mMoney;
		TextView mOrderId;
		TextView mMoneyState;
	}

}
