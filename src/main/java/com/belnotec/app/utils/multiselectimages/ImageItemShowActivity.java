/*
 * Shows one album's images, received as a serialized list extra, in a grid for multi-select, with
 * a done button that shows the running count. The adapter reports through mHandler: what 0 shows
 * the maximum-count toast and what 1 rewrites the button with arg1. Done appends the adapter's
 * picks to SelectImageSrc.mPicPathes and returns result 0, which makes the album screen finish
 * too. Back, from the header or the key, drops the pending picks and returns 1.
 */
package com.belnotec.app.utils.multiselectimages;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

import java.util.List;

/***
 * 相册内容
 */
public class ImageItemShowActivity extends BaseActivity {

	GridView gridView;
	ImageGridAdapter adapter;
	AlbumHelper helper;
	Button bt;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	List<ImageItemEntity> dataList;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 提示上传数量
				Toast.makeText(ImageItemShowActivity.this, "最多选择" + SelectImageSrc.getmMaxPics() + "张图片", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// arg1 is the committed count plus the picks pending on this screen.
				bt.setText("完成(" + msg.arg1 + ")");
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_item_show);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.browse_local_photos_title_view, this);// 设置头部布局
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bt = (Button) findViewById(R.id.bt);
		// Nothing is picked yet, so the count starts at the paths already committed.
		bt.setText("完成" + "("+SelectImageSrc.mPicPathes.size()+")");
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "手机相册");
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// Same key value as ImageAlbumShowActivity.EXTRA_IMAGE_LIST; the cast is unchecked.
		dataList = (List<ImageItemEntity>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		adapter = new ImageGridAdapter(mApplication, this, dataList, mHandler);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection itself is handled by the image view's click listener in the adapter;
				// this only redraws.
				adapter.notifyDataSetChanged();
			}
		});
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Result 0 is what makes ImageAlbumShowActivity finish as well.
				setResult(0);
				SelectImageSrc.mPicPathes.addAll(adapter.getmSelectPics());
				finish();
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
	}

	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			setResult(1);
			// The pending picks are cleared, so they are never added to the shared list.
			adapter.removeSelect();
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			adapter.removeSelect();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
