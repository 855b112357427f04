package com.belnotec.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * 实体列表适配器基类
 * Keeps the caller's list itself, not a copy, so rows removed from it by the caller are gone on
 * the next refresh. The application and the list may be null; a null list counts as empty.
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

	protected BaseApplication mApplication;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<? extends BaseEntity> mDatas;

	public BaseObjectListAdapter(BaseApplication application, Context context,
			List<? extends BaseEntity> datas) {
		mApplication = application;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 显示自定义Toast（布局common_toast，居中，长时间）
	 */
	protected void showCustomToast(String text) {
		View toastRoot = mInflater.inflate(R.layout.common_toast, null);
		((TextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(mContext);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastRoot);
		toast.show();
	}

	/** A row of item_one_textview showing the text (convertView is reused when given). */
	protected View oneLine(View convertView, String text) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) mInflater.inflate(R.layout.item_one_textview, null);
		}
		view.setText(text);
		return view;
	}
}
