/*
 * Pager adapter that builds one PreviewImageView per path up front. Each image loads through the
 * application's mBitmapUtils and gets its disk-cache file through setAction. Pages add and remove
 * these prebuilt views by position. getCount reads the list that was passed in, since it is stored
 * by reference. imageSource is fixed at construction, so a changed list needs a new adapter.
 * getItemPosition returns POSITION_NONE, so the pager drops every page on a data change.
 */
package com.belnotec.app.utils.multiselectimages;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览界面数据适配器
 */
public class ImagePreviewAdapter extends PagerAdapter {
	private List<String> mImageList = new ArrayList<String>(); // 图片列表
	private ArrayList<ImageView> imageSource = null;
	private BaseApplication mBapp;

	public ImagePreviewAdapter(BaseApplication bapp, List<String> ImageList) {
		mBapp = bapp;
		mImageList = ImageList;
		// These defaults are set on the application's shared mBitmapUtils instance, so they stay
		// in effect for its later display calls.
		mBapp.mBitmapUtils.configDefaultLoadingImage(R.drawable.defaultavatar_boy);// 默认背景图片
		mBapp.mBitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultavatar_boy);// 默认加载失败图片
		mBapp.mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		initInageList();
	}

	// 获取View的数量
	@Override
	public int getCount() {
		return mImageList.size();
	}

	private void initInageList() {
		PreviewImageView image;
		File mFile;
		imageSource = new ArrayList<ImageView>();
		for (int i = 0; i < mImageList.size(); i++) {
			image = new PreviewImageView(mBapp);
			mBapp.mBitmapUtils.display(image, mImageList.get(i));
			mFile = mBapp.mBitmapUtils.getBitmapFileFromDiskCache(mImageList.get(i));
			image.setAction(mFile);
			imageSource.add(image);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/***
	 * 将View销毁
	 * 
	 * @param container
	 *            View容器
	 * @param position
	 *            View位置
	 * @param object
	 *            View对象
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the prebuilt view at this position, which is the same object instantiateItem
		// returned.
		container.removeView(imageSource.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(imageSource.get(position));
		return imageSource.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
