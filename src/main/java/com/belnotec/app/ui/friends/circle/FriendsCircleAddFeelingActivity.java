/*
 * Builds a friends-circle post from text and up to six photos and publishes it. The selected photo
 * paths live in the static SelectImageSrc.mPicPathes, which the picker dialog, the preview screen
 * and this activity all read and change. Publishing works as a chain: each photo is compressed and
 * uploaded in turn, its local path is replaced by the file key the server returns, and after the
 * last upload the text, color and keys are sent to /sns/pubcircle. The chosen color comes back
 * from ChangeGroupColorDialog through mHandler, and leaving without publishing clears the shared
 * selection.
 */
package com.belnotec.app.ui.friends.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belnotec.app.adapter.FriendsAddFeelingPhotosAdapter;
import com.belnotec.app.entity.ImageUrlEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.dialog.ChangeGroupColorDialog;
import com.belnotec.app.ui.dialog.FlippingLoadingDialog;
import com.belnotec.app.ui.dialog.ImageSelectDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.multiselectimages.ImagePreviewActivity;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsCircleAddFeelingActivity extends BaseActivity implements View.OnClickListener
{
	private EditText mEtFeelingContent = null;

	private GridView mGvPhotos = null;

	private FriendsAddFeelingPhotosAdapter mAdapter = null;

	private TextView mTvPicCountTips = null;

	private EditText mEtSelectColor = null;

	private ChangeGroupColorDialog mDialog = null;

	private Button mBtPulish = null;

	/**
	 * Index of the photo currently being uploaded. It also counts finished uploads, and the chain
	 * stops once it reaches the list size.
	 */
	private int mCountPhotos = 0;

	/**
	 * Sent as the color parameter unless the dialog reports a choice through mHandler.
	 */
	private int mIntSelectColor = 0x400;

	/**
	 * Becomes true only after a successful publish. After that, onHeadClick ignores back.
	 */
	private boolean isPublished = false;

	private FlippingLoadingDialog mLoadingDialog = null;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Message 1 comes from the color dialog: obj is the text shown in the field and arg1
			// is the color value sent on publish. A null obj leaves both unchanged.
			case 1:
				if (msg.obj != null)
				{
					mEtSelectColor.setText((String) msg.obj);
					mIntSelectColor = msg.arg1;
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_friends_circle_add_feeling);
		// The layout is set before super.onCreate runs, so it already exists when the base class's
		// onCreate executes.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id)
	{
		// Hides the keyboard and clears the shared photo selection before finishing, so the next
		// time the composer opens it starts empty.
		if (id == R.id.bt_back && !isPublished)
		{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(FriendsCircleAddFeelingActivity.this.mEtFeelingContent.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			SelectImageSrc.clear();
			this.isPublished = false;
			defaultFinish();
		}
	}

	@Override
	protected void FirstInitViews()
	{
		initHeaderView(R.id.friends_circle_add_feeling_title_view, FriendsCircleAddFeelingActivity.this);
		mEtFeelingContent = (EditText) findViewById(R.id.tv_feeling_content);
		// Limits the text to 1024 characters and also applies the app's emoji filter.
		mEtFeelingContent
				.setFilters(new InputFilter[]
				{ new InputFilter.LengthFilter(1024), Utility.getEmojiFilter() });
		mGvPhotos = (GridView) findViewById(R.id.gv_feeling_photos);
		mGvPhotos.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mTvPicCountTips = (TextView) findViewById(R.id.tv_photos_count_tips);
		mEtSelectColor = (EditText) findViewById(R.id.et_circle_color_type);
		mBtPulish = (Button) findViewById(R.id.bt_publish);

		mLoadingDialog = new FlippingLoadingDialog(FriendsCircleAddFeelingActivity.this, "加载中...");
	}

	@Override
	protected void SecondInitEvents()
	{
		// The header shows the "strNickname" extra, or an empty title if that key is absent, and
		// switches to a custom back button.
		if (FriendsCircleAddFeelingActivity.this.getIntent().getExtras() != null)
		{
			String strNickName = FriendsCircleAddFeelingActivity.this.getIntent().getExtras()
					.getString("strNickname", "");
			getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, strNickName);
			getHead().setCustomBack(true);
		}
		mGvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The cell just past the last photo opens the multi-select picker. With 2 photos,
				// positions 0 and 1 open a preview and position 2 opens the picker.
				if (position == SelectImageSrc.mPicPathes.size())
				{
					ImageSelectDialog mPopupWindow = new ImageSelectDialog(FriendsCircleAddFeelingActivity.this);
					mPopupWindow.setMultiSelectMode();
					mPopupWindow.show();
				}
				else
				{
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putBoolean("isClearSrc", false);
					bundle.putBoolean("isShowDeleteButton", true);
					// isClearSrc false keeps the shared selection while previewing, and the delete
					// button lets that screen remove photos from it.
					FriendsCircleAddFeelingActivity.this.startActivity(ImagePreviewActivity.class, bundle);
				}
			}
		});
		mEtSelectColor.setOnClickListener(this);
		mBtPulish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.et_circle_color_type:
			// mDialog is created in ThirdInitAction, so it must have run before the color field is
			// clicked.
			mDialog.show();
			break;

		case R.id.bt_publish:
			validate();
			break;

		default:
			break;
		}
	}

	private void pulish()
	{
		if (checkAndShowNetworkState())
		{

			mLoadingDialog.show();
			RequestParams param = new RequestParams();
			// All fields travel as query parameters; image keys are only sent once the upload
			// chain has finished.
			param.addQueryStringParameter("color", String.valueOf(mIntSelectColor));
			param.addQueryStringParameter("content", mEtFeelingContent.getText().toString().trim());
			if (SelectImageSrc.mPicPathes.size() >= 1)
			{
				// By this point the entries are the server file keys stored by the 8032 branch,
				// except where an upload returned empty data. The result is sent as
				// {"imgpathes":[...]}.
				JSONArray array = new JSONArray();
				for (int i = 0; i < SelectImageSrc.mPicPathes.size(); i++)
				{
					array.put(SelectImageSrc.mPicPathes.get(i));
				}
				JSONObject jsonObj = new JSONObject();
				try
				{
					jsonObj.put("imgpathes", array);

					param.addQueryStringParameter("imgpathes", jsonObj.toString());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
			else
			{
				// With no photos, the parameter is still sent, as an empty string.
				param.addQueryStringParameter("imgpathes", "");
			}
			param.addQueryStringParameter("shareurl", "");
			// 8022 is echoed back as currentType and selects the publish branch in the callback.
			httprequest(8022, param, "/sns/pubcircle");

		}
	}

	private void validate()
	{
		// There are three cases. With no text and no photos, a toast is shown. With any photos,
		// uploading starts whether or not there is text. With text only, the post is published
		// directly.
		if ("".equals(mEtFeelingContent.getText().toString().trim()) && SelectImageSrc.mPicPathes.size() < 1)
		{
			showCustomToast("请输入说说内容或分享照片！");
		}
		else if (SelectImageSrc.mPicPathes.size() >= 1)
		{
			// The counter is reset so the chain starts at the first photo even after an earlier
			// attempt stopped partway.
			mCountPhotos = 0;
			uploadPhoto(0);
		}
		else if (SelectImageSrc.mPicPathes.size() < 1 && !"".equals(mEtFeelingContent.getText().toString().trim()))
		{
			pulish();
		}
	}

	private void uploadPhoto(int index)
	{
		if (checkAndShowNetworkState())
		{

			mLoadingDialog.show();
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("imgpath", "");
			File imageFile = null;
			// Compresses the selected image first; a null result ends the chain with a failure
			// toast and no request.
			String compressSrc = ImageUtils.getImage(SelectImageSrc.mPicPathes.get(index));
			if (compressSrc != null)
			{
				imageFile = new File(compressSrc);
			}
			else
			{
				mLoadingDialog.dismiss();
				showCustomToast("图片上传失败！");
			}
			if (imageFile != null)
			{
				param.addBodyParameter("file", imageFile);
				httprequest(8032, param, "/sns/uploadcircleimg");

			}
			else
			{
				mLoadingDialog.dismiss();
				showCustomToast("图片上传失败！");
			}
		}
	}

	@Override
	protected void ThirdInitAction()
	{
		// Six is the limit given to the picker, and the same number hides the tips in onResume.
		SelectImageSrc.setmMaxPics(6);
		mAdapter = new FriendsAddFeelingPhotosAdapter(mApplication, FriendsCircleAddFeelingActivity.this);
		mGvPhotos.setAdapter(mAdapter);

		String[] arrColors = getResources().getStringArray(R.array.friends_circle_colors);
		// The dialog gets mHandler so that a selection comes back as message 1.
		mDialog = new ChangeGroupColorDialog(FriendsCircleAddFeelingActivity.this, mHandler, arrColors);

	}

	private void httprequest(int type, RequestParams params, String url)
	{
		// The request type is passed through and returned as currentType, and that is how the
		// single callback tells the two request kinds apart.
		BBHttpClient.getInstance().get(type, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onStart(int currentType)
			{
				super.onStart(currentType);
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				mLoadingDialog.dismiss();
				showCustomToast(error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int code, String details, String data,
					int currentType)
			{
				LogUtil.getLogger().d("onSuccess=" + responseInfo.result);
				// Code 0 means success. Any other code dismisses the loader and shows the server's
				// details, which also stops the upload chain.
				if (code == 0)
				{

					switch (currentType)
					{
					// Marks the post as published so back no longer clears anything, empties the
					// shared photos, closes the screen and asks the circle fragment to reload.
					case 8022:
						isPublished = true;
						SelectImageSrc.clear();
						defaultFinish();
						mLoadingDialog.dismiss();
						FriendsCircleMainFragment.refreshData();
						showCustomToast("发表成功！");
						break;
					// Stores the returned key in place of the local path, then moves to the next
					// photo or publishes. With 3 photos the counter goes 0→1 and 1→2, uploading
					// each time, then 2→3, which equals the size and triggers publish. Empty data
					// keeps the local path.
					case 8032:
						if (!"".equals(data))
						{
							ImageUrlEntity imageurl = ParseJson.parseJson2ImageUrlEntity(data);
							SelectImageSrc.mPicPathes.set(mCountPhotos, imageurl.getFileKey());
						}
						mCountPhotos++;
						if (mCountPhotos < SelectImageSrc.mPicPathes.size())
						{
							uploadPhoto(mCountPhotos);
						}
						else
						{
							pulish();
						}
						break;
					default:
						break;
					}

				}
				else
				{
					mLoadingDialog.dismiss();
					showPublicFalureDialog(code, details);
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The picker and preview screens change the shared list while this screen is paused, so
		// the grid is refreshed on return.
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
		// The tips are hidden at exactly 6 photos and shown again with fewer.
		if (SelectImageSrc.mPicPathes.size() == 6)
		{
			mTvPicCountTips.setVisibility(View.GONE);
		}
		else
		{
			mTvPicCountTips.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is routed through the header handler and is always consumed, even after
			// publishing, when that handler does nothing.
			onHeadClick(R.id.bt_back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2)
	{
		super.onActivityResult(arg0, arg1, arg2);
		// Cancelled results are ignored. Result 5001 sends the camera image to ImageUtils for
		// cropping, and 5003 adds ImageUtils.urlString to the selection when a crop URI exists.
		if (arg1 != Activity.RESULT_CANCELED)
		{
			switch (arg0)
			{
			case 5001:
				if (ImageUtils.imageUriFromCamera != null)
				{
					ImageUtils.cropImage(FriendsCircleAddFeelingActivity.this, ImageUtils.imageUriFromCamera,
							5001);
				}
				break;
			case 5003:
				if (ImageUtils.cropImageUri != null)
				{
					SelectImageSrc.putPath(ImageUtils.urlString);
				}
				break;
			default:
				break;
			}
		}
	}
}
