/*
 * Lists the user's bound credit cards, one row per card, showing the bank logo, bank name,
 * formatted card number and a default-card control. The rows come from the application-wide
 * mCardList rather than from the datas handed to the constructor. Tapping a row opens
 * UnBindCreditCardActivity with the card's index. Tapping the control on a non-default card posts
 * message 201 with the card's ubcId to the Handler given at construction. The constructor also
 * sets default loading, failure and bitmap-format options on the application's shared
 * mBitmapUtils.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.BangBangCreditCardEntity;
import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.bangbangbao.UnBindCreditCardActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.TextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CreditCardListAdapter extends BaseObjectListAdapter {
	private Handler mHandler;
	private Context mContext;
	private int mCount = 0;
	
	public CreditCardListAdapter(BaseApplication application, Context context, List<? extends BaseEntity> datas,Handler mHandler) {
		super(application, context, datas);
		this.mContext=context;
		this.mHandler=mHandler;
		this.mCount =mApplication.mCardList.size();
		// 设置IconLoad配置
		mApplication.mBitmapUtils.configDefaultLoadingImage(R.drawable.defaultavatar_boy);// 默认显示图
		mApplication.mBitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultavatar_boy);// 加载失败图
		// 设置图片格式
		mApplication.mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);// 较省内存的形式
	}

	@Override
	public int getCount() {
		// Read from mCardList on every call, like getItem and getView.
		return mApplication.mCardList.size();
	}

	@Override
	public Object getItem(int position) {
		return mApplication.mCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row index as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (null == view) {
			view = mInflater.inflate(R.layout.listitem_creditcard, null);
			holder = new ViewHolder();
			holder.mAvatar = (ImageView) view.findViewById(R.id.iv_bind_credit_card_item_avatar);
			holder.mBankType = (TextView) view.findViewById(R.id.tv_bind_credit_card_item_bank_details);
			holder.mCreditNo = (TextView) view.findViewById(R.id.tv_bind_credit_card_item_card_no);
			holder.mUnBind = (TextView) view.findViewById(R.id.tv_bind_credit_card_item_un_bind);

			holder.mRel=view.findViewById(R.id.listitem_creditcard_rel);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// 处理数据
		final BangBangCreditCardEntity cardentity = mApplication.mCardList.get(position);
		
		// Captured as final for the row click listener, which passes it as the currentItemIndex
		// extra; it is an index into mCardList.
		final int index=position;
		// 设置内容
		ImageLoader.getInstance().displayImage(RequestConstant.APK_DOWN_URL2 +cardentity.getBankLogo(), holder.mAvatar);
		holder.mBankType.setText(cardentity.getBankName());
		holder.mCreditNo.setText(TextUtils.getShowCreditCardNum(cardentity.getCardNo()));
		// An isDefault of "1" marks the default card: the control shows the default-bank label, is
		// disabled and the row turns light yellow. Any other value shows the set-as-default label,
		// enabled, on white. Both branches set every property because views are recycled.
		if ("1".equals(cardentity.getIsDefault())) {
			holder.mUnBind.setText("默认银行");
			holder.mUnBind.setEnabled(false);
			holder.mRel.setBackgroundResource(R.color.light_yellow);
		} else {
			holder.mUnBind.setText("设为默认");
			holder.mUnBind.setEnabled(true);
			holder.mRel.setBackgroundResource(R.color.white);
		}
		// Listeners are attached again on every bind, so a recycled view acts on the card it now
		// shows.
		holder.mRel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext,UnBindCreditCardActivity.class);
				intent.putExtra("currentItemIndex", index);
				mContext.startActivity(intent);
			}
		});
		holder.mUnBind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The card id goes in the message's data bundle under bankcardid; mHandler is used
				// without a null check.
				Message msg = new Message();
				msg.what = 201;
				msg.getData().putString("bankcardid", cardentity.getUbcId());
				mHandler.sendMessage(msg);
			}
		});
		return view;
	}

	/**
	 * 列表元素
	 */
	class ViewHolder {
	
		ImageView mAvatar;
		TextView mBankType;
		TextView mCreditNo;
		TextView mUnBind;
		View mRel;

	}
}
