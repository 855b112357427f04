/*
 * Shows the phone's image albums in a grid and opens the chosen album's images in
 * ImageItemShowActivity for selection. Tapping an album sends its image list through the intent
 * under EXTRA_IMAGE_LIST with request code 1. The result code from that screen decides whether
 * this list closes as well or stays open.
 */
package com.belnotec.app.utils.multiselectimages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

import java.io.Serializable;
import java.util.List;

/**
 * 相册
 */
public class ImageAlbumShowActivity extends BaseActivity {
	private List<ImageAlbumEntity> dataList = null;
	private GridView gridView = null;
	private ImageAlbumAdapter adapter = null;
	private AlbumHelper helper = null;

	/**
	 * Decoded in SecondInitEvents and held as a static, so it outlives this activity instance.
	 */
	public static Bitmap bimap = null;
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_album_show);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the album item screen. Its done button sets result 0, so this screen
		// finishes too and the user returns past the album list. Back sets 1, which leaves the
		// album list open for another pick.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 0:
				finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeadClick(int id) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.browse_local_photos_title_view, this);// 设置头部布局
		gridView = (GridView) findViewById(R.id.gridview);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "手机相册");
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		dataList = helper.getImagesAlbumList(false);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.friends_feeling_add_pic);
		adapter = new ImageAlbumAdapter(mApplication, this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImageAlbumShowActivity.this, ImageItemShowActivity.class);
				// The cast needs the list's runtime type to be serializable; ImageItemEntity
				// implements Serializable. The receiving screen reads the extra with the same
				// "imagelist" key.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
	}
}
