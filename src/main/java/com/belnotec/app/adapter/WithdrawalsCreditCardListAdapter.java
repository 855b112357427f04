/*
 * Shows a list of credit card entities as list rows, one per card, with the card number, bank name
 * and card holder name. The list passed in is cast to card entities, and its size is read once in
 * the constructor, so getCount keeps reporting that number even if the list changes later. Rows
 * are recycled through a ViewHolder kept in each view's tag.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.app.entity.BangBangCreditCardEntity;
import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsCreditCardListAdapter extends BaseObjectListAdapter {
	private List<BangBangCreditCardEntity> mCardList = new ArrayList<BangBangCreditCardEntity>();
	private Context mContext;
	private int mCount = 0;

	public WithdrawalsCreditCardListAdapter(BaseApplication application,
			Context context, List<? extends BaseEntity> datas) {
		super(application, context, datas);
		mCardList = (List<BangBangCreditCardEntity>) datas;
		mContext = context;
		mCount = mCardList.size();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return mCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id matches the same card only while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// three TextViews are looked up once and cached in the holder.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.withdrawals_listitem_creditcard, null);
			holder = new ViewHolder();
			holder.mCardNo = (TextView) convertView
					.findViewById(R.id.tv_withdrawals_crad_no);
			holder.mCardType = (TextView) convertView
					.findViewById(R.id.tv_withdrawals_crad_type);
			holder.mCardOwner = (TextView) convertView
					.findViewById(R.id.tv_withdrawals_crad_owner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BangBangCreditCardEntity cardentity = mCardList.get(position);

		holder.mCardNo.setText(cardentity.getCardNo());
		holder.mCardType.setText(cardentity.getBankName());
		holder.mCardOwner.setText(cardentity.getCardName());

		return convertView;
	}

	class ViewHolder {
		TextView mCardNo;
		TextView mCardType;
		TextView mCardOwner;
	}
}
