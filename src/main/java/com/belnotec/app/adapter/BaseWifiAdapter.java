package com.belnotec.app.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * 扫描到的wifi热点列表适配器基类
 * ScanResult is not an entity, so the list is kept here and BaseObjectListAdapter gets none; the
 * inflater, context and application come from it.
 */
public abstract class BaseWifiAdapter extends BaseObjectListAdapter {

	protected List<ScanResult> mScanResults;

	public BaseWifiAdapter(BaseApplication application, Context context,
			List<ScanResult> list) {
		super(application, context, null);
		mScanResults = list;
	}

	@Override
	public int getCount() {
		return mScanResults == null ? 0 : mScanResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mScanResults.get(position);
	}
}
