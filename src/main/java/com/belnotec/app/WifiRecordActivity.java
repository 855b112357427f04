/*
 * Lists only the Wi-Fi hotspots whose SSID starts with "BangZoneFree" and refreshes that list
 * whenever the system reports new scan results. The init hooks first build the adapter over mList.
 * ThirdInitAction then registers a scan receiver, fills the list from the results already held and
 * starts a scan. Every refresh goes through updateList, and onDestroy unregisters the receiver.
 */
package com.belnotec.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.ListView;

import com.belnotec.app.adapter.BFSsidListAdapter;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.WifiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 层网（蹭网）：列出手机扫描到的邦众路由器热点（BangZoneFree-），点热点名称进入
 * FindJobExpandDetailActivity 连接该路由器并拓展通道。每次扫描结束刷新列表。
 */
public class WifiRecordActivity extends BaseActivity {
	private ListView mLvSsid;
	/**
	 * Handed to the adapter by reference, so updateList clears and refills this same list in place
	 * instead of replacing it.
	 */
	private List<ScanResult> mList = new ArrayList<ScanResult>();
	private BFSsidListAdapter mAdapter;
	private ScanReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wifi_record);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.wifi_record_title_view, this);
		mLvSsid = (ListView) findViewById(R.id.lv_ssid);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "拓展通道");
		mAdapter = new BFSsidListAdapter(this, R.layout.item_wifi_record, mList, null);
		mLvSsid.setAdapter(mAdapter);
	}

	@Override
	protected void ThirdInitAction() {
		if (!NetWorkUtils.isWiFiNormal()) {
			showCustomToast("请打开Wifi");
		}
		mReceiver = new ScanReceiver();
		// Registered before startScan is called, so the results broadcast of this scan reaches the
		// receiver.
		registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Shows the results already held before the new scan ends. It needs mAdapter from
		// SecondInitEvents, or notifyDataSetChanged would be called on null.
		updateList();
		((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).startScan();
	}

	/**
	 * 只保留邦众路由器的热点
	 */
	private void updateList() {
		mList.clear();
		for (ScanResult result : WifiUtil.getInstance().getWifiList()) {
			// Prefix match only: "BangZoneFree-01" stays, "Home" is dropped, and a null SSID is
			// skipped.
			if (result.SSID != null && result.SSID.startsWith("BangZoneFree")) {
				mList.add(result);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private class ScanReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateList();
		}
	}

	@Override
	protected void onDestroy() {
		// Null when ThirdInitAction never ran; unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}
}
