/*
 * Backs an image carousel: the constructor sets the shared bitmap loader's placeholder, failure
 * image and RGB_565 format, then builds one ImageView per Advertisement before any page is
 * requested. Pages are never created on demand; instantiateItem and destroyItem only attach and
 * detach those cached views, and each view is its own page key. Each image loads from a host
 * chosen by the current Wi-Fi network. Tapping an image opens the ad's link in MainWebView, or
 * shows a toast when the link is empty.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnotec.app.entity.Advertisement;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.home.MainWebView;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

	/**
	 * Read by index both when the views are built and inside every click listener, so its order
	 * and size must stay as they were at construction.
	 */
	private List<Advertisement> mImageList = new ArrayList<Advertisement>();// 广告图片地址列表
	private BaseApplication mBapp;
	private Context mContext;
	private ArrayList<ImageView> imageSource = null;// 图片资源
	/**
	 * Placeholder view supplied by the caller; it is made visible while the list is built and
	 * hidden only if at least one advertisement exists.
	 */
	private ImageView imageView;// 默认控件

	public MyPagerAdapter(BaseApplication bapp, List<Advertisement> ImageList,
			Context context, ImageView imageView) {
		this.mImageList = ImageList;
		this.mBapp = bapp;
		this.mContext = context;
		this.imageView = imageView;

		mBapp.mBitmapUtils
				.configDefaultLoadingImage(R.drawable.bangbang_default);// 默认轮播背景图
		mBapp.mBitmapUtils.configDefaultLoadFailedImage(R.drawable.bbang_home_banner);
		mBapp.mBitmapUtils
				.configDefaultBitmapConfig(Bitmap.Config.RGB_565);// 轮播加载背景图片类型
		initInageList();
	}

	// 获取图片资源个数
	@Override
	public int getCount() {
		return imageSource.size();
	}

	// 初始化图片资源
	private void initInageList() {
		imageSource = new ArrayList<ImageView>();
		imageView.setVisibility(View.VISIBLE);

		for (int i = 0; i < mImageList.size(); i++) {
			ImageView image = new ImageView(mBapp);
			// The tag holds the list index so the click logic can find this image's advertisement
			// again.
			image.setTag(i);
			// A null, empty or "none" location shows a bundled default image instead of fetching
			// one from the network.
			if (mImageList.get(i).getMlocation() == null
					|| mImageList.get(i).getMlocation().equals("")
					|| mImageList.get(i).getMlocation().equals("none")) {
				image.setImageResource(R.drawable.defaultavatar_boy);
			} else {

				mBapp.mBitmapUtils.display(image, getUrlImage(i));
			}

			// 点击打开广告链接
			image.setOnClickListener(new View.OnClickListener() {

				// Finds the advertisement through the view's tag; an empty link gives a toast,
				// otherwise MainWebView starts with url and name extras.
				@Override
				public void onClick(View v) {
					if (mImageList
							.get(Integer.parseInt(v.getTag().toString()))
							.getImgurl().equals("")) {
						mBapp.showCustomToast("该广告图片未提供链接地址");
					} else {
						Intent intentWebView = new Intent(mContext,
								MainWebView.class);
						intentWebView.putExtra(
								"url",
								mImageList.get(
										Integer.parseInt(v.getTag().toString()))
										.getImgurl());
						intentWebView.putExtra(
								"name",
								mImageList.get(
										Integer.parseInt(v.getTag().toString()))
										.getName());
						mContext.startActivity(intentWebView);
					}
				}
			});
			imageSource.add(image);
		}
		if (mImageList.size() > 0) {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the image URL for item i. When the SSID, with its surrounding quotes removed, starts
	 * with a fixed prefix, the route-image base is used, otherwise the APK base. Backslashes are
	 * then stripped from the result.
	 */
	private String getUrlImage(int i) {

		String jstr = "";
		// 获取智能路由地址
		if (Utility.isData(WifiUtil.getInstance().getSSID())
				&& WifiUtil.getInstance().getSSID().replace("\"", "")
						.startsWith("BangZoneFree")) {
			jstr = RequestConstant.getImageRouteUrl(
					mImageList.get(i).getMlocation()).replace("\\", "");
		} else {
			jstr = RequestConstant.getApkUrl(mImageList.get(i).getMlocation())
					.replace("\\", "");
		}

		return jstr;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the added ImageView itself as
		// the page key.
		return arg0 == arg1;
	}

	// 移除资源
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView(imageSource.get(position));
	}

	// 加载图片资源
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(imageSource.get(position));

		return imageSource.get(position);
	}
}
