/*
 * Shows and edits three avatar-and-nickname pairs and, for each of three services, one chosen
 * color among black, blue and red. Loading starts with a GET request. Its reply is spread by
 * doInit over the views, the headImagKey and nickNameStrs arrays, and the checkbox grid. Tapping
 * an avatar goes through an image dialog, then crop, then upload, and the returned key is written
 * back into headImagKey; tapping a nickname round-trips through ChangeNickActivity. Confirming
 * rebuilds both lists from this shared state, posts them as Gson JSON and closes the activity
 * shortly after a successful save. All three requests go through one httprequest helper that
 * routes each reply by its request type.
 */
package com.belnotec.app.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnotec.app.entity.ImageUrlEntity;
import com.belnotec.app.entity.NickNameEntity;
import com.belnotec.app.entity.NickNameList;
import com.belnotec.app.entity.PrivateInfoEntity;
import com.belnotec.app.entity.PrivateServiceEntity;
import com.belnotec.app.entity.PrivateServicelist;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.dialog.ImageSelectDialog;
import com.belnotec.app.ui.view.CircleImageView;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.TextUtils;
import com.belnotec.app.utils.Utility;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 隐私设置
 */
public class PrivateSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CircleImageView mIvHead1;
	private CircleImageView mIvHead2;
	private CircleImageView mIvHead3;

	private TextView mTvNickname1;
	private TextView mTvNickname2;
	private TextView mTvNickname3;

	private CheckBox mCkBlack1;
	private CheckBox mCkRed1;
	private CheckBox mCkBlue1;

	private CheckBox mCkBlack2;
	private CheckBox mCkRed2;
	private CheckBox mCkBlue2;

	private CheckBox mCkBlack3;
	private CheckBox mCkRed3;
	private CheckBox mCkBlue3;
	// rows: service 1..3, columns: black, blue, red
	private CheckBox[][] ckBoxs;

	private Button mBtSure;

	private ImageSelectDialog mImageSelectDialog;

	/**
	 * Extra key under which onActivityResult reads the new nickname from ChangeNickActivity's
	 * result intent.
	 */
	public static final String BACK_RESULT_NICK_Name = "nick";

	/**
	 * Request codes for the three nickname rows. They are distinct from the image codes 5001 to
	 * 5003 because onActivityResult handles both in one switch.
	 */
	public static final int BACK_RESULT_NICK_A = 9001;
	public static final int BACK_RESULT_NICK_B = 9002;
	public static final int BACK_RESULT_NICK_C = 9003;

	/**
	 * Indexed by avatar position on screen minus one, so index 0 belongs to mIvHead1. Holds the
	 * server key of each avatar, which is sent as pathKey on upload and as photopath on save.
	 */
	private String[] headImagKey = { "", "", "" };
	/**
	 * Indexed by color key, not by screen row: the first row uses key 1, the second key 2 and the
	 * third key 0. So the third row's nickname sits in nickNameStrs[0] while its avatar key sits
	 * in headImagKey[2].
	 */
	private String[] nickNameStrs = { "", "", "" };

	private PrivateInfoEntity privateInfoEntity;
	private List<NickNameList> nicknamelist;
	private List<PrivateServicelist> servicelist;

	/**
	 * Avatar slot from 1 to 3, set on tap. It is read both when the upload is built and when its
	 * reply arrives. Tapping another avatar before the reply comes back makes the returned key
	 * land in the newer slot.
	 */
	private int headImgPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.private_setting_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onHeadClick(int id) {
		getHead();
		if (id == R.id.bt_back) {
			defaultFinish();
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.private_setting_title_view, this);
		mIvHead1 = (CircleImageView) findViewById(R.id.iv_head1_private);
		mIvHead2 = (CircleImageView) findViewById(R.id.iv_head2_private);
		mIvHead3 = (CircleImageView) findViewById(R.id.iv_head3_private);

		mTvNickname1 = (TextView) findViewById(R.id.tv_nick_a_private);
		mTvNickname2 = (TextView) findViewById(R.id.tv_nick_b_private);
		mTvNickname3 = (TextView) findViewById(R.id.tv_nick_c_private);

		mCkBlack1 = (CheckBox) findViewById(R.id.ck_black1);
		mCkBlack2 = (CheckBox) findViewById(R.id.ck_black2);
		mCkBlack3 = (CheckBox) findViewById(R.id.ck_black3);

		mCkRed1 = (CheckBox) findViewById(R.id.ck_red1);
		mCkRed2 = (CheckBox) findViewById(R.id.ck_red2);
		mCkRed3 = (CheckBox) findViewById(R.id.ck_red3);

		mCkBlue1 = (CheckBox) findViewById(R.id.ck_blue1);
		mCkBlue2 = (CheckBox) findViewById(R.id.ck_blue2);
		mCkBlue3 = (CheckBox) findViewById(R.id.ck_blue3);

		mBtSure = (Button) findViewById(R.id.bt_ok_private);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "隐私设置");

		mIvHead1.setOnClickListener(this);
		mIvHead2.setOnClickListener(this);
		mIvHead3.setOnClickListener(this);

		mTvNickname1.setOnClickListener(this);
		mTvNickname2.setOnClickListener(this);
		mTvNickname3.setOnClickListener(this);

		mCkBlack1.setOnCheckedChangeListener(this);
		mCkBlack2.setOnCheckedChangeListener(this);
		mCkBlack3.setOnCheckedChangeListener(this);

		mCkRed1.setOnCheckedChangeListener(this);
		mCkRed2.setOnCheckedChangeListener(this);
		mCkRed3.setOnCheckedChangeListener(this);

		mCkBlue1.setOnCheckedChangeListener(this);
		mCkBlue2.setOnCheckedChangeListener(this);
		mCkBlue3.setOnCheckedChangeListener(this);
		mBtSure.setOnClickListener(this);

		mImageSelectDialog = new ImageSelectDialog(this);
	}

	@Override
	protected void ThirdInitAction() {
		initPrivateData();
		// onCheckedChanged and setPostParams both index this grid, so it must exist before any
		// checkbox changes state, including the changes made when loaded service colors are
		// applied.
		ckBoxs = new CheckBox[][] { { mCkBlack1, mCkBlue1, mCkRed1 },
				{ mCkBlack2, mCkBlue2, mCkRed2 },
				{ mCkBlack3, mCkBlue3, mCkRed3 } };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head1_private:
			headImgPosition = 1;
			ShowImageDialog();
			break;
		case R.id.iv_head2_private:
			headImgPosition = 2;
			ShowImageDialog();
			break;
		case R.id.iv_head3_private:
			headImgPosition = 3;
			ShowImageDialog();
			break;
		case R.id.tv_nick_a_private:
			Intent i = new Intent();
			i.setClass(this, ChangeNickActivity.class);
			startActivityForResult(i, BACK_RESULT_NICK_A);
			break;
		case R.id.tv_nick_b_private:
			Intent j = new Intent();
			j.setClass(this, ChangeNickActivity.class);
			startActivityForResult(j, BACK_RESULT_NICK_B);
			break;
		case R.id.tv_nick_c_private:
			Intent k = new Intent();
			k.setClass(this, ChangeNickActivity.class);
			startActivityForResult(k, BACK_RESULT_NICK_C);
			break;

		// setPostParams must run first, because submitParams serializes the nicknamelist and
		// servicelist that it builds.
		case R.id.bt_ok_private:
			setPostParams();
			submitParams();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Makes each row act like a radio group. Every sibling setChecked(false) calls back into
		// this method with isChecked false. At that moment the newly checked box already counts as
		// checked, so the empty-row guard below stays quiet. Example: row 1 has black checked and
		// the user taps red. Red becomes true, then black and blue are set false; while black is
		// unchecked, red is checked and blue is not, so m is 1.
		if (isChecked) {
			LogUtil.getLogger().d("CompoundButton=" + buttonView.getId());
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					if (buttonView.getId() == ckBoxs[i][j].getId()) {
						ckBoxs[i][j].setChecked(true);
						for (int k = 0; k < 3; k++) {
							if (k != j) {
								ckBoxs[i][k].setChecked(false);
							}
						}
					}
				}
			}
		} else {
			LogUtil.getLogger().d("CompoundButton11=" + buttonView.getId());
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					if (buttonView.getId() == ckBoxs[i][j].getId()) {
						// m counts the other boxes in the row that are unchecked. Example: in row
						// 2 only blue is checked and the user taps it off. Black and red are both
						// unchecked, m becomes 2, and blue is checked again after the toast.
						int m = 0;
						for (int k = 0; k < 3; k++) {
							if (buttonView.getId() != ckBoxs[i][k].getId()) {
								if (!ckBoxs[i][k].isChecked()) {
									m++;
								}
							}
						}
						// at least one color per row must stay selected
						if (m >= 2) {
							showCustomToast("必须选一个颜色");
							ckBoxs[i][j].setChecked(true);
						}
					}
				}
			}
		}

	}

	/**
	 * Request type 4010 makes the reply go to doInit. The request sends no parameters.
	 */
	private void initPrivateData() {
		httprequest(HttpRequest.HttpMethod.GET, 4010, null,
				"/user/getnicknameinfo");
	}

	private void doInit(String responseString) {
		// A reply that fails Utility.isData is ignored, leaving every row and checkbox as it is.
		if (Utility.isData(responseString)) {
			privateInfoEntity = ParseJson
					.parseJson2PrivateInfoEntity(responseString);
			// The color key picks the screen row: 1 fills the first row, 2 the second and 0 the
			// third, and it also picks the matching headImagKey and nickNameStrs slots. A
			// non-numeric key throws NumberFormatException from parseInt. Any other number is
			// skipped.
			for (int i = 0; i < privateInfoEntity.getNicknamelist().size(); i++) {
				int j = Integer.parseInt((privateInfoEntity.getNicknamelist()
						.get(i).getColorkey()));
				switch (j) {
				case 0:
					nickNameStrs[0] = privateInfoEntity
							.getNicknamelist().get(i).getNickname();
					headImagKey[2] = privateInfoEntity
							.getNicknamelist().get(i).getPhotopath();
					mApplication.mBitmapUtils.display(mIvHead3,
							RequestConstant.getImageURL(privateInfoEntity
									.getNicknamelist().get(i).getPhotopath()));
					mTvNickname3.setText(TextUtils.get5Text(privateInfoEntity
							.getNicknamelist().get(i).getNickname()));
					break;
				case 1:
					nickNameStrs[1] = privateInfoEntity
							.getNicknamelist().get(i).getNickname();
					headImagKey[0] = privateInfoEntity
							.getNicknamelist().get(i).getPhotopath();
					mApplication.mBitmapUtils.display(mIvHead1,
							RequestConstant.getImageURL(privateInfoEntity
									.getNicknamelist().get(i).getPhotopath()));
					mTvNickname1.setText(TextUtils.get5Text(privateInfoEntity
							.getNicknamelist().get(i).getNickname()));
					break;
				case 2:
					nickNameStrs[2] = privateInfoEntity
							.getNicknamelist().get(i).getNickname();
					headImagKey[1] = privateInfoEntity
							.getNicknamelist().get(i).getPhotopath();
					mApplication.mBitmapUtils.display(mIvHead2,
							RequestConstant.getImageURL(privateInfoEntity
									.getNicknamelist().get(i).getPhotopath()));
					mTvNickname2.setText(TextUtils.get5Text(privateInfoEntity
							.getNicknamelist().get(i).getNickname()));
					break;

				default:
					break;
				}
			}
			// serviceid 1 to 3 picks the checkbox row. setCheckBoxColor unchecks the other two
			// boxes, and that passes back through onCheckedChanged.
			for (int i = 0; i < privateInfoEntity.getServicelist().size(); i++) {
				int j = Integer.parseInt(privateInfoEntity.getServicelist()
						.get(i).getServiceid());
				switch (j) {
				case 1:
					setCheckBoxColor(privateInfoEntity.getServicelist().get(i)
							.getColorkey(), mCkBlack1, mCkBlue1, mCkRed1);
					break;
				case 2:
					setCheckBoxColor(privateInfoEntity.getServicelist().get(i)
							.getColorkey(), mCkBlack2, mCkBlue2, mCkRed2);
					break;
				case 3:
					setCheckBoxColor(privateInfoEntity.getServicelist().get(i)
							.getColorkey(), mCkBlack3, mCkBlue3, mCkRed3);
					break;
				default:
					break;
				}
			}

		}
	}

	// color keys: 0 = red, 1 = black, 2 = blue
	private void setCheckBoxColor(String colorKey, CheckBox ckBlack,
			CheckBox ckBlue, CheckBox ckRed) {
		// Keys other than 0, 1 and 2 leave the row's boxes untouched. A non-numeric key throws
		// NumberFormatException.
		switch (Integer.parseInt(colorKey)) {
		case 0:
			ckRed.setChecked(true);
			ckBlack.setChecked(false);
			ckBlue.setChecked(false);
			break;
		case 1:
			ckBlack.setChecked(true);
			ckRed.setChecked(false);
			ckBlue.setChecked(false);
			break;
		case 2:
			ckBlue.setChecked(true);
			ckRed.setChecked(false);
			ckBlack.setChecked(false);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is given an empty first argument and a cancel button whose listener only
	 * dismisses it.
	 */
	private void ShowImageDialog() {
		mImageSelectDialog.getDialog("", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mImageSelectDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every case below runs only when the result is not RESULT_CANCELED.
		if (resultCode != RESULT_CANCELED) { // 如果不是按下返回键取消的时候
			Uri uri = null;
			switch (requestCode) {
			// 5001 and 5002 crop the camera capture or the picked gallery image, passing the same
			// code on. 5003 uploads once ImageUtils.cropImageUri is set.
			case 5001:
				if (ImageUtils.imageUriFromCamera != null) {
					ImageUtils.cropImage(this, ImageUtils.imageUriFromCamera,
							5001);
				}
				break;
			case 5002:
				uri = data.getData();
				if (uri != null) {
					ImageUtils.cropImage(this, uri, 5002);
				}
				break;
			case 5003:
				if (ImageUtils.cropImageUri != null) {
					uploadAvator();
				}
				break;

			// Each nickname request code writes its color-key slot: A goes to key 1, B to key 2
			// and C to key 0, matching doInit and setPostParams.
			case BACK_RESULT_NICK_A:
				nickNameStrs[1] = data.getStringExtra(BACK_RESULT_NICK_Name);
				mTvNickname1.setText(TextUtils.get5Text(data
						.getStringExtra(BACK_RESULT_NICK_Name)));

				break;
			case BACK_RESULT_NICK_B:
				nickNameStrs[2] = data.getStringExtra(BACK_RESULT_NICK_Name);
				mTvNickname2.setText(TextUtils.get5Text(data
						.getStringExtra(BACK_RESULT_NICK_Name)));
				break;
			case BACK_RESULT_NICK_C:
				nickNameStrs[0] = data.getStringExtra(BACK_RESULT_NICK_Name);
				mTvNickname3.setText(TextUtils.get5Text(data
						.getStringExtra(BACK_RESULT_NICK_Name)));
				break;
			default:
				break;
			}
		}

	}

	/**
	 * pathKey carries the current key of the slot being replaced; it is an empty string if nothing
	 * was loaded for that slot. The image file is taken from ImageUtils.urlString. Request type
	 * 4014 routes the reply to doGetImageUrl.
	 */
	private void uploadAvator() {
		LogUtil.getLogger().d("ImageUtils.urlString=" + ImageUtils.urlString);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("imagetype", "0");
		params.addQueryStringParameter("pathKey", headImagKey[headImgPosition - 1]);
		params.addBodyParameter("fileName", new File(
				ImageUtils.urlString));
		httprequest(HttpRequest.HttpMethod.POST, 4014,
				params, "/user/uploadpicture");
	}

	/**
	 * On a valid reply, the returned file key replaces the slot's headImagKey entry, so the next
	 * save sends the new picture. The avatar view shows the local file at ImageUtils.urlString
	 * rather than a server URL.
	 */
	private void doGetImageUrl(String responseString) {
		if (Utility.isData(responseString)) {
			ImageUrlEntity imageurl = ParseJson
					.parseJson2ImageUrlEntity(responseString);
			LogUtil.getLogger().d("imageurl.getFileKey()=" + imageurl.getFileKey());
			headImagKey[headImgPosition - 1] = imageurl.getFileKey();
			LogUtil.getLogger().d("headImgPosition=" + headImgPosition);
			showCustomToast("上传成功");
			switch (headImgPosition) {
			case 1:
				mApplication.mBitmapUtils.display(mIvHead1, ImageUtils.urlString);
				break;
			case 2:
				mApplication.mBitmapUtils.display(mIvHead2, ImageUtils.urlString);
				break;
			case 3:
				mApplication.mBitmapUtils.display(mIvHead3, ImageUtils.urlString);
				break;
			default:
				break;
			}

		} else {
			showCustomToast("返回数据格式错误");
		}
	}

	/**
	 * When checkAndShowNetworkState returns false, no request is made and no callback runs. A
	 * loading dialog opens in onStart and is dismissed in onSuccess before the reply is
	 * dispatched. A resultCode of 0 means success.
	 */
	private void httprequest(HttpRequest.HttpMethod method, int requestType,
			RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(method, requestType, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							showCustomToast(exception);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo,
								int resultCode, String msg, String responseMsg,
								int requestType) {
							LogUtil.getLogger().d("onSuccess=" + responseMsg.toString());
							dismissLoadingDialog();
							if (resultCode == 0) {
								switch (requestType) {
								case 4010:
									doInit(responseMsg);
									break;
								case 4011:
									showCustomToast("隐私设置成功");
									// After a successful save, the activity finishes 1500 ms after
									// the toast is shown.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											defaultFinish();
										}
									}, 1500);
									break;
								case 4014:
									doGetImageUrl(responseMsg);
									break;
								default:
									break;
								}
							} else {
								// Any non-zero result code, with its message, goes to the shared
								// failure dialog, and no request-specific handler runs.
								showPublicFalureDialog(resultCode, msg);
							}
						}
					});
		}
	}

	/**
	 * Builds the two lists that submitParams serializes. It must run after ckBoxs exists and after
	 * any nickname or avatar edits.
	 */
	private void setPostParams() {
		for (int i = 0; i < 3; i++) {
			LogUtil.getLogger().d("headImagKey>" + i + "==" + headImagKey[i]);
		}
		nicknamelist = new ArrayList<NickNameList>();
		servicelist = new ArrayList<PrivateServicelist>();

		// The three entries are built in screen-row order with color keys 1, 2 and 0. This
		// reverses the mapping doInit used when loading, so each avatar key and nickname returns
		// under the key it came from.
		for (int i = 0; i < 3; i++) {
			NickNameList nl = new NickNameList();
			switch (i) {
			case 0:
				nl.setPhotopath(headImagKey[0]);
				nl.setColorkey("1");
				nl.setNickname(nickNameStrs[1]);

				break;
			case 1:
				nl.setPhotopath(headImagKey[1]);
				nl.setColorkey("2");
				nl.setNickname(nickNameStrs[2]);
				break;
			case 2:
				nl.setPhotopath(headImagKey[2]);
				nl.setColorkey("0");
				nl.setNickname(nickNameStrs[0]);
				break;

			default:
				break;
			}
			nicknamelist.add(nl);
		}

		// Each service row takes its key from the first checked column: black sends 1, blue 2 and
		// red 0. The inner break stops at that first box. If no box in a row is checked, colorkey
		// is never set for that service.
		for (int i = 0; i < 3; i++) {
			PrivateServicelist sl = new PrivateServicelist();
			sl.setServiceid((i + 1) + "");
			for (int j = 0; j < 3; j++) {
				if (ckBoxs[i][j].isChecked()) {
					switch (j) {
					case 0:
						sl.setColorkey("1");
						break;
					case 1:
						sl.setColorkey("2");
						break;
					case 2:
						sl.setColorkey("0");
						break;
					default:
						break;
					}
					break;
				}
			}
			servicelist.add(sl);
		}
	}

	/**
	 * Both lists are wrapped in their entity objects, turned into JSON with Gson and sent as
	 * query-string parameters of a POST. Request type 4011 leads to the success toast and the
	 * delayed finish.
	 */
	private void submitParams() {
		Gson gson = new Gson();
		NickNameEntity nne = new NickNameEntity();
		nne.setNicknamelist(nicknamelist);
		LogUtil.getLogger().d("nne=" + gson.toJson(nne));

		PrivateServiceEntity pse = new PrivateServiceEntity();
		pse.setServicelist(servicelist);
		LogUtil.getLogger().d("pse=" + gson.toJson(pse));

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("nicknamelist", gson.toJson(nne));
		params.addQueryStringParameter("servicelist", gson.toJson(pse));
		LogUtil.getLogger().d("提交的数据>>"+gson.toJson(nne)+gson.toJson(pse));
		httprequest(HttpRequest.HttpMethod.POST, 4011,
				params, "/user/setnickname");
	}
}
