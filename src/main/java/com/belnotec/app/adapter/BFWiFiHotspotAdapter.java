/*
 * Shows WifiHotspotEntity rows with the SSID, a three-level signal icon, and a lock icon and
 * status text. The lock icon and status text are made visible on every row. The adapter extends
 * BaseObjectListAdapter, using the mInflater and mApplication fields it gets from it. It also
 * keeps its own mList reference, which update replaces before redrawing.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.WifiHotspotEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * WiFi 热点列表适配器
 * 
 * 
 */
@SuppressLint("InflateParams")
public class BFWiFiHotspotAdapter extends BaseObjectListAdapter {

	/**
	 * WiFi 热点列表数据列表
	 */
	private List<WifiHotspotEntity> mList = null;

	/**
	 * @param context
	 *            应用主类上下文
	 * @param datas
	 *            WiFi 热点列表数据
	 */
	public BFWiFiHotspotAdapter(BaseApplication application, Context context,
			List<WifiHotspotEntity> datas) {
		super(application, context, datas);

		// getView reads rows only from this field, so replacing it in update changes what the rows
		// show.
		mList = datas;
	}

	/**
	 * 适配数据到具体控件上显示
	 * 
	 * @param position
	 *            数据列表索引
	 * @param convertView
	 *            适配器缓存 View
	 * @param parent
	 *            父控件 View
	 * @return convertView 适配器缓存 View
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_findjob_expand_wlan_list, null);

			holder = new ViewHolder();
			holder.tvSsid = (TextView) convertView.findViewById(R.id.tv_ssid);
			holder.tvLockStatus = (TextView) convertView
					.findViewById(R.id.tv_lock_status);

			holder.ivSignalLevel = (ImageView) convertView
					.findViewById(R.id.iv_wlan_strength);
			holder.ivIsLocked = (ImageView) convertView
					.findViewById(R.id.iv_wlan_locked);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final WifiHotspotEntity wifiHotspotEntity = mList.get(position);

		holder.tvSsid.setText(wifiHotspotEntity.getEssid());

		int intSignalLevel = wifiHotspotEntity.getSignal_level();
		// getSignalStrength maps the raw level to one of three constants; any other result falls
		// to default and leaves the icon the recycled view already had.
		switch (WifiHotspotEntity.getSignalStrength(intSignalLevel)) {
		// 信号差
		case WifiHotspotEntity.SIGNAL_STRENGTH_BAD:
			holder.ivSignalLevel.setImageDrawable(mApplication.getResources()
					.getDrawable(R.drawable.wifi_strength_bad));
			break;

		// 信号弱
		case WifiHotspotEntity.SIGNAL_STRENGTH_WEAK:
			holder.ivSignalLevel.setImageDrawable(mApplication.getResources()
					.getDrawable(R.drawable.wifi_strength_weak));
			break;

		// 信号强
		case WifiHotspotEntity.SIGNAL_STRENGTH_STRONG:
			holder.ivSignalLevel.setImageDrawable(mApplication.getResources()
					.getDrawable(R.drawable.wifi_strength_strong));
			break;

		default:
			break;
		}

		// Both lock views are shown for every hotspot whatever its security; tvLockStatus gets no
		// text here, so it shows only what the layout supplies.
		holder.ivIsLocked.setVisibility(View.VISIBLE);
		holder.tvLockStatus.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * 更新 WiFi 热点列表
	 * 
	 * @param datas
	 *            WiFi 热点列表数据
	 */
	public void update(List<WifiHotspotEntity> datas) {

		// Swaps the list that getView reads, then redraws.
		mList = datas;

		notifyDataSetChanged();
	}

	/**
	 * 缓存控件 Widget
	 * 
	 * 
	 */
	class ViewHolder {

		// WiFi 热点名称 TextView
		TextView tvSsid = null;

		// WiFi 加密方式 TextView
		TextView tvLockStatus = null;

		// 获取 WiFi 热点详情图标 ImageView
		ImageView ivInfoButton = null;

		// WiFi 热点信号强度图标 ImageView
		ImageView ivSignalLevel = null;

		// WiFi 热点是否加密图标 ImageView
		ImageView ivIsLocked = null;
	}
}
