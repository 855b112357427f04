/*
 * Shows the user's gender, bound phone number and a second number passed in as extras, and lets
 * the user change gender or log out. Choosing a gender opens SexRadioSelectDialog with the handler
 * field. Handler messages 0 and 1 record the choice in sexChioce and POST it, and a successful
 * save posts message 3, which copies sexChioce into the label. Logout POSTs a request tagged 4017
 * and, on success, clears the stored token, calls the activity manager's deInitColose, and
 * finishes with RESULT_OK. Both requests go through httprequest, whose onSuccess uses the returned
 * tag to choose the action.
 */
package com.belnotec.app.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.dialog.SexRadioSelectDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 个人设置界面 
 */
public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout mSexLayout;
	private Button mBTQuit;
	private TextView mTVSex;
	private TextView mTVPhone;
	private TextView mTVDealNum;
	private SexRadioSelectDialog mSexRadioSelectDialog;
	
	/**
	 * Starts at 2, which the message 3 branch leaves unmapped, so the label only changes after a 0
	 * or 1 has been recorded.
	 */
	private int sexChioce = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.personal_setting_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onClick(View view) {
    	switch (view.getId()) {
    	case R.id.personal_sex_layout:
    		showSexDialog();
    		break;
    	case R.id.personal_quit_button:
    		logOut();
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
		initHeaderView(R.id.personal_setting_title_view, this);
		mSexLayout = (LinearLayout) findViewById(R.id.personal_sex_layout);
		mTVSex = (TextView) findViewById(R.id.personal_sex_tv);
		mTVPhone = (TextView) findViewById(R.id.personal_phone_tv);
		mTVDealNum = (TextView) findViewById(R.id.personal_dealnum_tv);
		mBTQuit = (Button) findViewById(R.id.personal_quit_button);
	}

	@SuppressLint("NewApi")
	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "个人设置");
		if (getIntent().getExtras() != null) {
			// The sex extra is read as a string and parsed. "0" shows 女 and "1" shows 男; "2" or
			// any other number leaves the label as the layout set it.
			switch (Integer.parseInt(getIntent().getExtras().getString("sex", ""))) {
			case 0:
				mTVSex.setText("女");
				break;
			case 1:
				mTVSex.setText("男");
				break;
			case 2:
				break;
			default:
				break;
			}
			mTVPhone.setText(getIntent().getExtras().getString("bindPhoneNum", ""));
			mTVDealNum.setText(getIntent().getExtras().getString("dealNum", ""));

		}
	}

	@Override
	protected void ThirdInitAction() {
		mSexLayout.setOnClickListener(this);
		// Listeners are attached here, not in SecondInitEvents. Both views come from
		// FirstInitViews, which must run first.
		mBTQuit.setOnClickListener(this);
	}

	/**
	 * 显示性别对话框
	 */
	private void showSexDialog() {
		// The dialog gets the trimmed label text and the handler field defined below. Handler
		// codes 0 and 1 are what start the save.
		mSexRadioSelectDialog = new SexRadioSelectDialog(PersonalSettingActivity.this, handler, mTVSex.getText().toString().trim());
		mSexRadioSelectDialog.setTitle("性别");
		mSexRadioSelectDialog.show();
	}
	
	/**
	 * 退出登陆
	 */
	private void logOut(){
		httprequest(HttpRequest.HttpMethod.POST,4017, null, "/user/logout");
	}
	
	/**
	 * 将性别设置信息携带至服务器
	 * @param sexCode
	 */
	private void sendSexSetting(int sexCode){
    	RequestParams params = new RequestParams();
    	// The code goes as a string query parameter; for example, 1 becomes sexuality=1.
    	params.addQueryStringParameter("sexuality",sexCode+"");
    	httprequest(HttpRequest.HttpMethod.POST,4012, params, "/mine/setuserinfo");
	}
	
	/**
	 * 网络请求
	 * @param mHttpMethod
	 * @param type
	 * @param params
	 * @param url
	 */
	private void httprequest(HttpRequest.HttpMethod mHttpMethod, final int type,
			RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mHttpMethod, type, url, params,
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
						public void onFailure(HttpException error, String msg) {
							showCustomToast(error);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo,
								int resultCode, String resultMessage,
								String resultData, int requestType) {
							LogUtil.getLogger().d(
									"onSuccess=" + resultData.toString());
							dismissLoadingDialog();

							if (resultCode == 0) {
								switch (requestType) {
								case 4017:
									showCustomToast("已退出登陆");
									// Logout clears the message flag and the TOKEN value, calls
									// deInitColose, and stores an empty TOKEN preference as well.
									BaseApplication.isGetMsg=false;
									BaseApplication.TOKEN = "";
									ActivityManager.getInstance_2().deInitColose();
									BaseApplication.getInstance().TOKEN = "";
									
									BaseApplication.getInstance().setSharedPreferencesValue("TOKEN", "");
									// RESULT_OK is set before finish so a caller that started this
									// screen for a result can see the logout.
									setResult(RESULT_OK);
									finish();
									break;
								case 4012:
									showCustomToast("性别设置成功");
									// The label changes only after the server reports success, by
									// way of message 3, so a failed save leaves the old text.
									handler.sendEmptyMessage(3);
									break;
								default:
									break;
								}

							} else {
								showPublicFalureDialog(resultCode, resultMessage);
							}
						}
					});
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				// Example: message 1 sets sexChioce to 1 and POSTs sexuality=1. A code-0 reply for
				// tag 4012 then posts message 3, which sets the label to 男.
				sexChioce = 0;
				sendSexSetting(0);
				break;
			case 1:
				
				sexChioce = 1;
				sendSexSetting(1);
				break;
			case 3:
				// Reads the choice stored by message 0 or 1; with the initial value 2 it changes
				// nothing.
				switch (sexChioce) {
				case 0:
					mTVSex.setText("女");
					break;

				case 1:
					mTVSex.setText("男");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};
}
