/*
 * Binds each album to a recycled grid cell, labelling it with the bucket name and image count and
 * loading the album's first image as its cover.
 */
package com.belnotec.app.utils.multiselectimages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.adapter.BaseObjectListAdapter;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * 相册适配器：封面（相册第一张图片）、相册名和图片数
 * Uses the picture cell layout of ImageGridAdapter without its selection mark. An album without
 * pictures shows ImageAlbumShowActivity.bimap.
 */
public class ImageAlbumAdapter extends BaseObjectListAdapter {

	public ImageAlbumAdapter(BaseApplication application, Context context, List<ImageAlbumEntity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The view lookups and the hiding of the selection mark happen only when a cell is
		// inflated. A recycled cell already has them, and the holder in its tag carries the two
		// views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_image_item_show, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.findViewById(R.id.isselected).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageAlbumEntity album = (ImageAlbumEntity) getItem(position);
		int count = album.imageList == null ? 0 : album.imageList.size();
		// For a bucket named Camera with 12 images the label reads "Camera(12)"; a null list
		// counts as 0.
		holder.text.setText(album.bucketName + "(" + count + ")");
		if (count > 0) {
			// With lists from AlbumHelper, index 0 is the most recently modified image.
			mApplication.mBitmapUtils.display(holder.iv, album.imageList.get(0).imagePath);
		} else {
			holder.iv.setImageBitmap(ImageAlbumShowActivity.bimap);
		}
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private TextView text;
	}
}
