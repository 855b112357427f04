package com.belnotec.app.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 字符串列表适配器基类
 * Holds the context and the strings shown; subclasses supply getCount, getItem, getItemId and
 * getView.
 */
public abstract class BaseArrayListAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<String> mDatas;

	public BaseArrayListAdapter(Context context, List<String> datas) {
		mContext = context;
		mDatas = datas;
	}

	public BaseArrayListAdapter(Context context, String[] datas) {
		this(context, Arrays.asList(datas));
	}
}
