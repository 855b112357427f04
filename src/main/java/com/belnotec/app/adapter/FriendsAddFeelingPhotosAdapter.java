/*
 * Supplies the image grid for composing a post. The grid shows each picked path from the shared
 * SelectImageSrc.mPicPathes list and, while fewer than six images are picked, one trailing
 * add-picture tile. Sending a message with what 1 to the handler field refreshes the grid.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;

import java.util.List;

public class FriendsAddFeelingPhotosAdapter extends BaseObjectListAdapter {

	private BaseApplication mApplication = null;
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private List<String> mSrcs = null;
	
	public FriendsAddFeelingPhotosAdapter(BaseApplication application, Context context) {
		super(application, context, null);
		mApplication = application;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Keeps the list object that SelectImageSrc.mPicPathes refers to at construction, so later
		// additions to that list change getCount without a new adapter.
		mSrcs = SelectImageSrc.mPicPathes;
	}

	
	@Override
	public int getCount() {
		// 未满6张时多出一项用于添加图片
		return mSrcs.size() < 6 ? mSrcs.size() + 1 : mSrcs.size();
	}

	@Override
	public Object getItem(int position) {
		return mSrcs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(null == convertView) {
			convertView = mInflater.inflate(R.layout.item_friends_circle_feeling_photo, null);
			
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_friends_feeling_photo);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position equal to the number of paths is the extra add tile. With 3 paths, positions
		// 0 to 2 show images and position 3 shows the add icon; with 6 paths no position reaches
		// 6.
		if(position == SelectImageSrc.mPicPathes.size()) {
			holder.pic.setImageBitmap(
					BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.friends_feeling_add_pic));
		} else {
			mApplication.mBitmapUtils.display(holder.pic, SelectImageSrc.mPicPathes.get(position));
		}
		
		return convertView;
	}
	
	
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	notifyDataSetChanged();
                break;
            }
            super.handleMessage(msg);
        }
    };
	
	
	class ViewHolder {
		private ImageView pic = null;
	}

}
