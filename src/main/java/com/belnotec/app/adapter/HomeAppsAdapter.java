/*
 * Lists apps with an icon, a name and a formatted size. The constructor sets the default loading
 * image, failure image and RGB_565 bitmap config on the application's shared `mBitmapUtils`, so
 * those defaults also apply to other users of that object. `getView` loads the app logo from a URL
 * chosen by `getUrlImage` according to the current Wi-Fi SSID. It shows the size through
 * `bytes2kb`, or hides it when the size is zero.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.AppInfoEntity;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;

import java.math.BigDecimal;
import java.util.List;

public class HomeAppsAdapter extends BaseObjectListAdapter
{
	private BaseApplication mApplication = null;
	private List<AppInfoEntity> mAppsInfo = null;
	private LayoutInflater mInflater = null;

	public HomeAppsAdapter(BaseApplication application, Context context, List<AppInfoEntity> datas)
	{
		super(application, context, datas);
		this.mApplication = application;
		this.mBapp = application;
		// These settings change the application-wide bitmap loader, not a copy owned by this
		// adapter.
		mBapp.mBitmapUtils.configDefaultLoadingImage(R.drawable.defaultavatar_boy);
        mBapp.mBitmapUtils.configDefaultLoadFailedImage(R.drawable.bbang_home_applogo);
        mBapp.mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mAppsInfo = datas;
	}
	
	@Override
	public int getCount()
	{
		return mAppsInfo.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mAppsInfo.get(position);
	}
	
	/**
	 * Holds the same application object as `mApplication`.
	 */
	private BaseApplication mBapp;
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.item_home_app, null);
			ViewHolder holder = new ViewHolder();
			holder.setAppIvIcon((ImageView) convertView.findViewById(R.id.iv_home_app_icon));
			holder.setAppTvName((TextView) convertView.findViewById(R.id.tv_home_app_name));
			holder.setAppTvSize((TextView) convertView.findViewById(R.id.tv_home_app_size));
			convertView.setTag(holder);
		} 
		else
		{
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}
		
		// The three views are looked up from `convertView` on every call, for both new and
		// recycled rows.
		ImageView ivAppIcon = (ImageView) convertView.findViewById(R.id.iv_home_app_icon);
		TextView tvAppName = (TextView) convertView.findViewById(R.id.tv_home_app_name);
		TextView tvAppSize = (TextView) convertView.findViewById(R.id.tv_home_app_size);
		
		AppInfoEntity appInfo = mAppsInfo.get(position);
		// A null, empty or "none" logo skips the network load and shows the bundled default
		// avatar.
		if (appInfo.getApplogo() != null && !appInfo.getApplogo().equals("") && !appInfo.getApplogo().equals("none")) 
		{
			mApplication.mBitmapUtils.display(ivAppIcon, getUrlImage(appInfo.getApplogo()));
		}
		else
		{
			ivAppIcon.setImageResource(R.drawable.defaultavatar_boy);
		}
		tvAppName.setText(appInfo.getName());
		// A zero size hides the size text with GONE and the divider with INVISIBLE, so the divider
		// still keeps its space.
		if (appInfo.getSize() == 0)
		{
			convertView.findViewById(R.id.view_home_app).setVisibility(View.INVISIBLE);
			tvAppSize.setVisibility(View.GONE);
		}
		else
		{
			convertView.findViewById(R.id.view_home_app).setVisibility(View.VISIBLE);
			tvAppSize.setVisibility(View.VISIBLE);
			tvAppSize.setText(bytes2kb(appInfo.getSize()));
		}
		
		return convertView;
	}

	private String getUrlImage(String applogo) {
		String imageURL;
		// The SSID is read with its quote characters removed. A network whose name starts with
		// "BangZoneFree" uses the route image URL; any other network, or none, uses the APK URL.
		// Backslashes are stripped from either result.
		if(Utility.isData(WifiUtil.getInstance().getSSID())
				&&WifiUtil.getInstance().getSSID().replace("\"", "").startsWith("BangZoneFree")){
			imageURL = RequestConstant.getImageRouteUrl(applogo).replace("\\", "");
		}else{
			imageURL = RequestConstant.getApkUrl(applogo).replace("\\", "");
		}
		return imageURL;
	}

	/**
	 * Rounds up to two decimals in MB, and uses that only when it is above 1. For example, 1048577
	 * bytes gives 1.01 and "1.01M". Exactly 1048576 bytes gives 1.0, which is not above 1, so the
	 * result is "1024.0KB". 512000 bytes gives "500.0KB".
	 */
	public static String bytes2kb(long bytes)
	{
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
		if (returnValue > 1)
			return (returnValue + "M");
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
		return (returnValue + "KB");
	}
	
	class ViewHolder
	{
		private ImageView appIvIcon = null;
		private TextView  appTvName = null;
		private TextView  appTvSize = null;
		
		/**
		 * @param appIvIcon the appIvIcon to set
		 */
		public void setAppIvIcon(ImageView appIvIcon) {
			this.appIvIcon = appIvIcon;
		}
		/**
		 * @param appTvName the appTvName to set
		 */
		public void setAppTvName(TextView appTvName) {
			this.appTvName = appTvName;
		}
		/**
		 * @param appTvSize the appTvSize to set
		 */
		public void setAppTvSize(TextView appTvSize) {
			this.appTvSize = appTvSize;
		}
	}
}
