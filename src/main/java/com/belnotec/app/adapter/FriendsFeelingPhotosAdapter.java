/*
 * Shows the photos of one friend's mood post from a list of image paths. getView inflates or
 * reuses a row and loads its image through the application's bitmap loader, after turning the path
 * into a URL with RequestConstant.getImageURL. It also sets a click on the image that opens
 * ImagePreviewActivity. The preview gets its image URLs through the static list
 * SelectImageSrc.mPicPathes, which the click fills before starting the activity, and gets the
 * tapped index through the "position" extra.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.multiselectimages.ImagePreviewActivity;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;

import java.util.List;

/**
 * 好友心情图片适配器
 */
public class FriendsFeelingPhotosAdapter extends BaseArrayListAdapter {
	private LayoutInflater mInflater = null;
	private BaseApplication mApplication = null;
	private Context mContext = null;
	/**
	 * The same list is given to the base adapter; count, items and URLs are all read from it on
	 * each call, so it must not be null.
	 */
	private List<String> mPathes = null;

	public FriendsFeelingPhotosAdapter(BaseApplication application,
			Context context, List<String> pathes) {
		super(context, pathes);
		this.mApplication = application;
		this.mContext = context;
		this.mPathes = pathes;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mPathes.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mPathes.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift when paths are inserted or removed.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available; the holder is stored as the
		// view's tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = this.mInflater.inflate(
					R.layout.item_friends_circle_feeling_photo, null);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView
					.findViewById(R.id.iv_friends_feeling_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 根据uri请求获取图片的url
		 */
		mApplication.mBitmapUtils.display(holder.pic,
				RequestConstant.getImageURL(mPathes.get(position)));

		/**
		 * 点击放大图片
		 */
		holder.pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends the URL of every path, in list order, to the shared list the preview
				// reads; the tapped row's index goes into the "position" extra.
				for (int i = 0; i < mPathes.size(); i++) {
					SelectImageSrc.mPicPathes.add(RequestConstant
							.getImageURL(mPathes.get(i)));
				}
				Intent intent = new Intent(mContext, ImagePreviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

		});
		return convertView;
	}

	class ViewHolder {
		private ImageView pic = null;
	}
}
