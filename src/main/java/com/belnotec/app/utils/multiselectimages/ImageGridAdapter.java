/*
 * Grid adapter for one album's images. It decodes each bitmap off the main thread and tracks the
 * paths picked during this visit. Each bind reuses a holder and tags the image view with its path.
 * It then shows a cached bitmap, or starts a thread that decodes the image, posts it to a per-bind
 * Handler and caches it. A tap toggles the selection within the cap of SelectImageSrc.getmMaxPics,
 * counting committed paths in SelectImageSrc.mPicPathes plus mSelectPics. It reports to the
 * activity's handler either the new total (what 1, arg1) or a cap warning (what 0). mSelectPics is
 * committed by the activity or emptied by removeSelect.
 */
package com.belnotec.app.utils.multiselectimages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.adapter.BaseObjectListAdapter;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片适配器
 */
public class ImageGridAdapter extends BaseObjectListAdapter {
	private List<ImageItemEntity> dataList;
	/**
	 * Decoded bitmaps keyed by image path and held softly, so memory can be reclaimed. A reclaimed
	 * entry is treated as a miss, so the lookup below decodes the image again.
	 */
	private Map<String, SoftReference<Bitmap>> mImageCache;
	private Handler mHandler;
	private Context mContext;
	/**
	 * Paths picked in this visit that are not yet in SelectImageSrc.mPicPathes. The getter returns
	 * this same list, so callers share it with the adapter.
	 */
	public List<String> mSelectPics;// 本次选中的图片路径
	
	public ImageGridAdapter(BaseApplication application, Context context, List<ImageItemEntity> datas, Handler mHandler) {
		super(application, context, datas);
		// Synchronized because decoding threads put entries while the main thread reads them.
		mImageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		mContext = null;
		mSelectPics = new ArrayList<String>();
		mContext = context;
		this.dataList = datas;
		this.mHandler = mHandler;
	}
	public final List<String> getmSelectPics() {
		return mSelectPics;
	}
	public final void removeSelect(){
		mSelectPics.clear();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_image_item_show, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Holder holder1 = holder;
		final ImageItemEntity item = dataList.get(position);
		// 在主线程显示加载完成的图片
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The tag check drops a bitmap whose view has since been rebound. For example, a
				// view recycled for image B before image A finishes decoding keeps B's tag, so A's
				// bitmap is ignored.
				if (msg.what == 1 && holder1 != null && msg.obj != null
						&& item.imagePath != null && item.imagePath.equals(holder1.iv.getTag())) {
					holder1.iv.setImageBitmap((Bitmap) msg.obj);					
				}
			}
		};
		// 图像处理线程
		holder.iv.setTag(item.imagePath);
		// A missing entry and an entry whose bitmap was reclaimed both yield null here.
		SoftReference<Bitmap> cacheRef = mImageCache.get(item.imagePath);
		Bitmap cachedBitmap = cacheRef != null ? cacheRef.get() : null;
		if (cachedBitmap != null) {
			holder.iv.setImageBitmap(cachedBitmap);
		} else {
			// 多线程
			new Thread() {
				public void run() {
					// Runs on the background thread. A null result sends nothing and caches
					// nothing, so the next bind of this path tries again.
					Bitmap cacheBitmap = ImageUtils.yasuoBitmap(item.imagePath);
					if (cacheBitmap != null) {
						Message message = new Message();
						message.what = 1;
						message.obj = cacheBitmap;
						handler.sendMessage(message);
						SoftReference<Bitmap> temp = new SoftReference<Bitmap>(cacheBitmap);
						mImageCache.put(item.imagePath, temp);
					}
				};
			}.start();
		}
		// The mark is redrawn from the entity on every bind so a recycled view does not keep
		// another item's selected state.
		if (item.isSelected) {
			holder.selected.setImageResource(R.drawable.icon_data_select);
			holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			holder.selected.setImageURI(null);
			holder.text.setBackgroundColor(0x00000000);
		}
		holder.iv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String path = dataList.get(position).imagePath;
				// Example: cap 9, 3 committed and 5 picked here gives 8, which is under 9, so any
				// toggle is allowed. At 9, a selected item can only be deselected. A tap on an
				// unselected item sends what 0 instead.
				int selectTotle = SelectImageSrc.mPicPathes.size() + mSelectPics.size();
				if (selectTotle < SelectImageSrc.getmMaxPics()) {
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder1.selected.setImageResource(R.drawable.icon_data_select);
						holder1.text.setBackgroundResource(R.drawable.bgd_relatly_line);
						mSelectPics.add(path);						
					} else if (!item.isSelected) {
						holder1.selected.setImageURI(null);
						holder1.text.setBackgroundColor(0x00000000);
						// Removes the first entry equal to this path.
						mSelectPics.remove(path);
					}
				} else {
					if (item.isSelected) {
						item.isSelected = !item.isSelected;
						holder1.selected.setImageURI(null);
						holder1.text.setBackgroundColor(0x00000000);
						mSelectPics.remove(path);
					} else {
						Message message = Message.obtain(mHandler, 0);
						message.sendToTarget();
					}
				}
				// Sent after every tap, including one rejected at the cap, so the done button
				// always shows committed plus pending.
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = SelectImageSrc.mPicPathes.size()+mSelectPics.size();
				mHandler.sendMessage(msg);
			}
		});

		return convertView;
	}

	/**
	 * 缓存类
	 */
	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView text;
	}
}
