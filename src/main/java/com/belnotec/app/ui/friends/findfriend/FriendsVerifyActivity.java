/*
 * Shows a form for confirming a friend and sends it to the server. The user picks a colour label,
 * flips two circle-visibility switches and enters a name. The "verifyType" extra chooses the call.
 * IS_VERIFYED posts /sns/makefriend (8006) with the name as alias. VERIFY posts /sns/addfriend
 * (8021) with it as desc. Any other value sends nothing. The fields indext, isLockMe and isMeLock
 * are read twice: once to build the request, then again in onSuccess to build the local
 * AZSortEntity. So the record saved locally matches what was sent.
 */
package com.belnotec.app.ui.friends.findfriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.dialog.ColorSelectDialog;
import com.belnotec.app.ui.friends.FriendsMainActivity;
import com.belnotec.app.ui.friends.message.ChatOne2OneActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class FriendsVerifyActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout modifyColor;
	private TextView friendColor;
	private EditText nickName;
	private ImageView noLockMine;// 不看朋友的圈子
	private ImageView meNoLock;// 朋友不看我的朋友圈
	private TextView naickTitle;
	private Button submit;
	private String isLockMe = "0";// 不看朋友的圈子：开启为1，否则为0
	private String isMeLock = "0";// 朋友不看我的圈子：开启为1，否则为0
	/**
	 * Index shared by colors and colorsName. It is set only here and in the colour dialog
	 * callback.
	 */
	private int indext = 1;// 颜色下标，默认1
	/**
	 * Parallel to colorsName, but the value sent is not the index. With the default index 1, the
	 * screen shows colorsName[1] while the request and stored record carry "2".
	 */
	private static final String colors[] = { "0", "2", "1" };
	private static final String colorsName[] = { "红色好友", "蓝色好友", "黑色好友" };
	private ColorSelectDialog colorDialog;
	/**
	 * Set as the activity result after a successful 8021 call. NewFriendsActivity checks for it in
	 * onActivityResult.
	 */
	public final static int RESULT_CODE = 4;
	/**
	 * VERIFY and IS_VERIFYED are the values callers put in the "verifyType" extra.
	 */
	public final static int VERIFY = 5;
	public final static int IS_VERIFYED = 6;
	/**
	 * Read once in ThirdInitAction. It defaults to 0 when the extra is missing. 0 matches neither
	 * branch in onClick, so submit then does nothing.
	 */
	private int verifyType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friends_verify);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int r) {

	}

	@Override
	protected void FirstInitViews() {
		// 标题
		initHeaderView(R.id.my_devices_title_view, this);
		modifyColor = (LinearLayout) findViewById(R.id.modifyColor);
		friendColor = (TextView) findViewById(R.id.friendColor);
		nickName = (EditText) findViewById(R.id.nickName);
		naickTitle = (TextView) findViewById(R.id.naickTitle);
		noLockMine = (ImageView) findViewById(R.id.noLockMine);
		meNoLock = (ImageView) findViewById(R.id.meNoLock);
		submit = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "朋友验证");
		modifyColor.setOnClickListener(this);
		submit.setOnClickListener(this);
		noLockMine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 不看朋友的圈子
				if (isLockMe.equals("0")) {
					// Held as the strings "0"/"1" rather than a boolean, because the value is sent
					// unchanged as visitcircle and stored the same way.
					isLockMe = "1";
					noLockMine.setImageResource(R.drawable.bbang_friend_on);
				} else {
					isLockMe = "0";
					noLockMine.setImageResource(R.drawable.bbang_friend_off);
				}
			}
		});
		meNoLock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 朋友不看我的圈子
				if (isMeLock.equals("0")) {
					isMeLock = "1";
					meNoLock.setImageResource(R.drawable.bbang_friend_on);
				} else {
					isMeLock = "0";
					meNoLock.setImageResource(R.drawable.bbang_friend_off);
				}
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
		// setFilters replaces any filters already on the field, leaving only the emoji filter.
		nickName.setFilters(new InputFilter[] { Utility.getEmojiFilter() });
		// 显示颜色
		friendColor.setText(colorsName[indext]);
		verifyType = getIntent().getIntExtra("verifyType", 0);
		if (verifyType == IS_VERIFYED) {
			// The label text differs by mode because the same field becomes alias in 8006 and desc
			// in 8021.
			naickTitle.setText("修改备注名称：");
		} else {
			naickTitle.setText("我是：");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifyColor:

			// 修改颜色
			if (colorDialog == null) {
				// The dialog is created lazily once and then reused, so the item listener is
				// attached only once.
				colorDialog = new ColorSelectDialog(this, colorsName);
				colorDialog
						.setOnColorItenClickListener(new ColorSelectDialog.onColorItenClickListener() {

							@Override
							public void onItemClick(ColorSelectDialog dialog, int indient,
									long id) {
								// Only the index is stored. Both the request and the later
								// database record read the colour through it.
								indext = indient;
								friendColor.setText(colorsName[indient]);
							}
						});
				colorDialog.show();
			} else {
				colorDialog.show();
			}
			break;

		// 是否同意添加好友
		case R.id.submit:
			RequestParams params = new RequestParams();
			// The friend id comes from the caller's intent; NewFriendsActivity passes it as a
			// string.
			params.addQueryStringParameter("frienduserid", getIntent()
					.getStringExtra("frienduserid"));
			params.addQueryStringParameter("color", colors[indext]);
			params.addQueryStringParameter("visitcircle", isLockMe);
			params.addQueryStringParameter("viewcircle", isMeLock);
			// Only these two verifyType values issue a request. Each also adds its own name field.
			if (verifyType == IS_VERIFYED) {
				// 接口8006
				params.addQueryStringParameter("alias", nickName.getText()
						.toString());// 备注名称
				httprequest(HttpRequest.HttpMethod.POST, 8006, params, "/sns/makefriend");
			} else {
				if (verifyType == VERIFY) {
					// 加入备注
					params.addQueryStringParameter("desc", nickName.getText()
							.toString());
					// 接口8021
					httprequest(HttpRequest.HttpMethod.POST, 8021, params, "/sns/addfriend");
				}
			}
			break;
		default:
			break;
		}
	}

	private void httprequest(HttpRequest.HttpMethod httpMethod, final int requestCode,
			RequestParams params, String url) {
		// If the network check fails, no request is made and the loading dialog never appears.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(httpMethod, requestCode, url,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart(int category) {
							super.onStart(category);
							// The loading dialog opened here is dismissed in both onFailure and
							// onSuccess.
							showLoadingDialog();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadingDialog();
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response,
								int resultCode, String resultMsg, String result,
								int category) {
							dismissLoadingDialog();
							LogUtil.getLogger().d("onSuccess=" + result.toString());
							// resultCode 0 means success. Any other code goes to
							// showPublicFalureDialog with the server message.
							if (resultCode == 0) {
								// category is compared with the request codes this class sends,
								// 8006 or 8021, to pick the follow-up.
								if (category == 8006) {
									// 通知新朋友界面更新状态
									sendBroadcast(new Intent(
											"com.belnotec.app.ui.AGREE_FRIEND_INVITE_ACTION"));
									// 数据库插入一条好友数据
									AZSortEntity sortEntity = new AZSortEntity();
									// The local friend record reuses the form values and the
									// caller's extras, so it matches what the server was sent.
									sortEntity.setAlias(nickName.getText()
											.toString());
									sortEntity.setViewcircle(isMeLock);
									sortEntity.setVisitcircle(isLockMe);
									sortEntity.setColor(colors[indext]);
									sortEntity.setNickname(getIntent()
											.getStringExtra("nickname"));
									sortEntity.setHeadurl(getIntent()
											.getStringExtra("headurl"));
									sortEntity.setUserid(getIntent()
											.getStringExtra("frienduserid"));
									sortEntity.setMobile(getIntent()
											.getStringExtra("mobile"));
									DBManger.getInstance(mApplication).insert(
											sortEntity);
									sendBroadcast(new Intent(
											"com.belnotec.app.ui_FRIENDS_CHANGE_ACTION"));
									// 首页刷新，关闭其余邀请相关界面
									for (int i = 0; i < BaseApplication.invitedActivityList
											.size(); i++) {
										Activity activity = BaseApplication.invitedActivityList
												.get(i);
										if (activity != null) {
											if (activity instanceof FriendsMainActivity) {
												((FriendsMainActivity) activity)
														.changeContentOne();
											} else {
												activity.finish();
											}
										}
									}
									// 跳转到单聊界面
									Bundle b = new Bundle();
									b.putString(
											"userId",
											getIntent().getStringExtra(
													"frienduserid"));
									b.putString("first", "1");// 新好友第一次跳转过来
									startActivity(ChatOne2OneActivity.class, b);
									// Called after starting the chat so that this screen does not
									// remain under it.
									defaultFinish();
								} else if (category == 8021) {
									// 更新好友数据
									AZSortEntity sortEntity = new AZSortEntity();
									sortEntity.setUserid(getIntent()
											.getStringExtra("frienduserid"));
									sortEntity.setNickname(getIntent()
											.getStringExtra("nickname"));
									// A pending record: the fields only known after acceptance are
									// blank, and status "2" marks it as requested.
									sortEntity.setHeadurl("");
									sortEntity.setColor(colors[indext]);// 颜色
									sortEntity.setTime("");
									sortEntity.setMobile(getIntent()
											.getStringExtra("mobile"));
									sortEntity.setViewcircle("");
									sortEntity.setVisitcircle("");
									sortEntity.setAlias("");
									sortEntity.setIsStatus("2");// 已申请状态
									DBManger.getInstance(mApplication).insert(
											sortEntity);
									// 结果回传到上一个界面，显示状态--已申请
									setResult(RESULT_CODE);
									// 显示提示框
									final BaseDialog dialog = new BaseDialog(
											FriendsVerifyActivity.this);
									dialog.getDialog("消息已发送，等待好友同意");
									dialog.show();
									// The handler is created on the UI thread here, so after 1500
									// ms the dialog is dismissed and the screen closed on that
									// thread.
									new Handler().postDelayed(
											new Runnable() {
												@Override
												public void run() {
													dialog.dismiss();
													defaultFinish();
												}
											}, 1500);
								}

							} else {
								showPublicFalureDialog(resultCode, resultMsg);
							}
						}

					});
		}
	}
}
