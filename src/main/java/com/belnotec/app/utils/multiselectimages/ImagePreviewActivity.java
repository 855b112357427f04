/*
 * Pages full screen through SelectImageSrc.mPicPathes, with a marker view tracking the current
 * index. Intent extras give the start position, whether to clear the shared list on exit (default
 * true), and whether to offer a delete button. After confirmation, delete removes the current path
 * from the shared list. It then rebuilds the adapter, moves the index back if it fell off the end,
 * and closes the screen when the list is empty.
 */
package com.belnotec.app.utils.multiselectimages;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.MarkersView;

/**
 * 图片预览界面
 */
public class ImagePreviewActivity extends BaseActivity {

	private ViewPager mVpPhotos = null; // ViewPager
	private MarkersView mMarkers = null; // 记点器
	private ImagePreviewAdapter mAdapter = null; // 图片数据适配器
	private int mIntPhotoIndex = -1; // 初始索引
	private boolean mIsClearSrc = true; // 退出时是否清除数据源
	private boolean mIsShowDeleteButton = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photos_preview);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.tv_text:
			BaseDialog baseDialog = new BaseDialog(ImagePreviewActivity.this);
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_NEUTRAL:
						dialog.dismiss();
						break;
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();
						// mIntPhotoIndex is an int, so this calls List.remove(int) and removes by
						// index, not by value.
						SelectImageSrc.mPicPathes.remove(mIntPhotoIndex);
						if(SelectImageSrc.mPicPathes.size()==0){
							// finish may also clear the shared list, depending on mIsClearSrc.
							finish();
							break;
						}
						// A new adapter is built, so its views come from the shortened list (the old
						// one keeps a view per old path, and a notify would show the deleted photo).
						mAdapter = new ImagePreviewAdapter(mApplication, SelectImageSrc.mPicPathes);
						mVpPhotos.setAdapter(mAdapter);
						// Example: with 3 photos, deleting index 2 leaves 2, so 2 exceeds the last
						// index 1 and the pager moves to 1. Deleting index 0 stays at 0, which now
						// shows the former second photo.
						if (mIntPhotoIndex <= SelectImageSrc.mPicPathes.size() - 1) {
							mVpPhotos.setCurrentItem(mIntPhotoIndex, true);
						} else {
							mVpPhotos.setCurrentItem(mIntPhotoIndex - 1, true);
							mIntPhotoIndex = mIntPhotoIndex - 1;
						}
						mMarkers.refreshLayout(SelectImageSrc.mPicPathes.size(), mIntPhotoIndex);
						break;
					}
				}
			};
			baseDialog.getDialog("确定删除该照片？", "确定", clickListener, "取消", clickListener);
			baseDialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.photos_preview_title_view, this);// 设置头部布局
		mVpPhotos = (ViewPager) findViewById(R.id.wp_photos_preview);
		mMarkers = (MarkersView) findViewById(R.id.mv_index_marker);
		mMarkers.setEnabled(false);
	}

	@Override
	protected void SecondInitEvents() {
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			// getInt returns 0 when the key is absent.
			mIntPhotoIndex = bd.getInt("position");
			mIsClearSrc = bd.getBoolean("isClearSrc", true);
			mIsShowDeleteButton = bd.getBoolean("isShowDeleteButton", false);
			if(mIsShowDeleteButton){
				getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_ADD, "照片预览");
				getHead().setAddButtonText("删除");
			}else{
				getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "照片预览");
			}
		}
		mVpPhotos.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
				// Kept current so a later delete removes the photo being shown.
				mIntPhotoIndex = arg0;
				mMarkers.refreshLayout(SelectImageSrc.mPicPathes.size(), mIntPhotoIndex);
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
		// Built here, after SecondInitEvents has read the start index, so setCurrentItem gets that
		// index.
		mAdapter = new ImagePreviewAdapter(mApplication, SelectImageSrc.mPicPathes);
		mVpPhotos.setAdapter(mAdapter);
		mVpPhotos.setCurrentItem(mIntPhotoIndex, true);
		initDensity();
		mMarkers.refreshLayout(SelectImageSrc.mPicPathes.size(), mIntPhotoIndex);
	}

	@Override
	public void finish() {
		super.finish();
		// Because the default is true, every exit wipes the shared paths and the cap unless the
		// caller passes false.
		if (mIsClearSrc == true) {
			SelectImageSrc.clear();
		}
	}

	public void initDensity() {
		mDensity = getResources().getDisplayMetrics().density;
	}
}
