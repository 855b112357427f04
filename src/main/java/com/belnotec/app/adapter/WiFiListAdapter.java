/*
 * Shows Wi-Fi scan results as list rows, each with the network name, a signal-strength icon and a
 * lock icon for secured networks. getView reads each row from mList, and update replaces that list
 * before asking the list to redraw. View recycling stores each row's child views in a ViewHolder
 * tag.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * 类说明：
 * 
 * 搜索扫描到的wifi热点列表
 */
@SuppressLint("InflateParams")
public class WiFiListAdapter extends BaseWifiAdapter {

	private List<ScanResult> mList = null;

	/**
	 * The same list goes to the base adapter and to mList, but update later replaces only mList.
	 */
	public WiFiListAdapter(BaseApplication application, Context context,
			List<ScanResult> list) {
		super(application, context, list);

		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder stored in their tag.
		if (null == convertView) {
			convertView = mInflater.inflate(
					R.layout.item_findjob_expand_wlan_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tvSsid = (TextView) convertView
					.findViewById(R.id.tv_ssid);
			viewHolder.tvLockStatus = (TextView) convertView
					.findViewById(R.id.tv_lock_status);
			viewHolder.ivSignalLevel = (ImageView) convertView
					.findViewById(R.id.iv_wlan_strength);
			viewHolder.ivIsLocked = (ImageView) convertView
					.findViewById(R.id.iv_wlan_locked);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ScanResult wifiHotspotEntity = mList.get(position);
		// Recycled rows are cleared first; only rows with a non-null,
		// non-empty SSID are then bound.
		viewHolder.tvSsid.setText("");
		viewHolder.ivSignalLevel.setImageDrawable(null);
		viewHolder.ivIsLocked.setVisibility(View.GONE);
		if (null != wifiHotspotEntity.SSID) {
			if (!wifiHotspotEntity.SSID.equals("")) {
				viewHolder.tvSsid.setText(wifiHotspotEntity.SSID);

				// calculateSignalLevel(int rssi, int numLevels) rssi是接收信号强度指示
				int level = WifiManager.calculateSignalLevel(
						wifiHotspotEntity.level, 4);
				// With four levels calculateSignalLevel returns 0 to 3, so the two weakest levels
				// share one icon and the strongest gets its own.
				switch (level) {
				case 0:
				case 1:
					viewHolder.ivSignalLevel.setImageDrawable(mApplication
							.getResources().getDrawable(
									R.drawable.bbang_wifi_img2));
					break;
				case 2:
					viewHolder.ivSignalLevel.setImageDrawable(mApplication
							.getResources().getDrawable(
									R.drawable.bbang_wifi_img3));
					break;
				case 3:
					viewHolder.ivSignalLevel.setImageDrawable(mApplication
							.getResources().getDrawable(
									R.drawable.bbang_wifi_img4));

					break;
				case 4:
					viewHolder.ivSignalLevel.setImageDrawable(mApplication
							.getResources().getDrawable(
									R.drawable.bbang_wifi_img4));
					break;

				default:
					break;
				}

				// A capability string starting with "[ES", as "[ESS]" does when no security entry
				// precedes it, hides the lock icon, while one led by an entry such as
				// "[WPA2-PSK-CCMP]" shows it; substring needs at least three characters.
				if (wifiHotspotEntity.capabilities.substring(0, 3).startsWith(
						"[ES")) {
					viewHolder.ivIsLocked.setVisibility(View.GONE);
				} else {
					viewHolder.ivIsLocked.setVisibility(View.VISIBLE);
				}
				viewHolder.tvLockStatus.setVisibility(View.VISIBLE);

			}

		}

		return convertView;
	}

	/**
	 * 
	 * 方法说明：更新数据集合
	 * 
	 * @param list
	 */
	public void update(@SuppressWarnings("hiding") List<ScanResult> list) {

		// The new list takes effect on the redraw requested next, because getView reads mList
		// directly.
		this.mList = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tvSsid = null;
		TextView tvLockStatus = null;
		ImageView ivInfoButton = null;
		ImageView ivSignalLevel = null;
		ImageView ivIsLocked = null;
	}

}
