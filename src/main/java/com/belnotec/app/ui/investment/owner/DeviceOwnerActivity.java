/*
 * A screen that makes the user the owner of a device, identified by a MAC address taken from a
 * scanned QR code. The MAC arrives in the launching intent's "strQRCode" extra and is shown in a
 * label. The upload button posts it with the entered network-access password to /owner/becameowner
 * as request type 7003. After success, a dialog can open the scanner with request code 1.
 * onActivityResult then either replaces the MAC and refreshes the label through mHandler, or
 * closes the screen. The button reads mStrMacAdress at click time, so a rescan changes what the
 * next upload sends.
 */
package com.belnotec.app.ui.investment.owner;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.zxing.scan.MipcaActivityCapture;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class DeviceOwnerActivity extends BaseActivity {

	// 控件变量
	private TextView mTvMacAdress = null;
	private InputEditText mEtNetInPwd = null;
	private Button mBtUpload = null;
	
	// 变量
	private String mStrMacAdress = ""; // 二维码内容

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mTvMacAdress.setText("MAC：" + mStrMacAdress);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onHeadClick(int id) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_device_owner);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.net_in_password_title_view, this);
		mTvMacAdress = (TextView)findViewById(R.id.tv_mac_address);
		mEtNetInPwd = (InputEditText)findViewById(R.id.et_net_in_password);
		mEtNetInPwd.setType(6);
		mEtNetInPwd.setTagAndHint("入网密码", "请输入设备");
		mBtUpload = (Button)findViewById(R.id.bt_upload);
	}

	@Override
	protected void SecondInitEvents() {
		Bundle bundle = new Bundle();
		if (bundle != null) {
			// The MAC comes from the "strQRCode" extra of the intent that started this screen.
			mStrMacAdress = getIntent().getExtras().getString("strQRCode");
		}
		mTvMacAdress.setText("MAC：" + mStrMacAdress);
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "认证成为设备主人");
		mBtUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				// The MAC goes in the query string and the password in the body, trimmed of
				// surrounding whitespace; both are read at the moment of the click.
				params.addQueryStringParameter("macaddress", mStrMacAdress);
				params.addBodyParameter("devicepwd", mEtNetInPwd.getText().toString().trim());
				httprequest(HttpRequest.HttpMethod.POST, 7003, params, "/owner/becameowner");
			}
		});
	}
	
	/**
	 * 网络请求
	 * @param method
	 * @param requestType
	 * @param params
	 * @param url
	 */
	private void httprequest(HttpRequest.HttpMethod method,final int requestType, RequestParams params, final String url)
	{
		// Without a network connection the method returns before any dialog or request.
		if(!checkAndShowNetworkState())
		{
			return ;
		}		
		BBHttpClient.getInstance().get(method, requestType, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart(int currentType) {
				super.onStart(currentType);
				DeviceOwnerActivity.this.showLoadingDialog();
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				DeviceOwnerActivity.this.dismissLoadingDialog();
				DeviceOwnerActivity.this.showCustomToast(exception);
			}
			@Override
			public void onSuccess(ResponseInfo<String> response, int responseTime, String responseErrorMessage,String responseMsg, int requestType) {
				LogUtil.getLogger().d("onSuccess=" + responseMsg.toString());
				DeviceOwnerActivity.this.dismissLoadingDialog();
				// A zero status means success; any other value is passed with its message to the
				// shared failure dialog.
				if (responseTime == 0) { 
					switch (requestType) {
						case 7003:
							showCustomToast("认证成功！");
							// After the success toast, the dialog offers to scan another device.
							showDialog();
							break;
						default:
							break;
					}
				} else {
					showPublicFalureDialog(responseTime, responseErrorMessage);
				}
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the scanner launch in showDialog. Result 1 carries a new MAC,
		// result 0 closes this screen, and any other result leaves it unchanged.
		if (requestCode == 1) {
			if (resultCode == 1) {
				mStrMacAdress = data.getExtras().getString("strQRCode");
				// The label is refreshed through mHandler's message 0 rather than set directly.
				mHandler.sendEmptyMessage(0);
			} else {
				if (resultCode == 0) {
					finish();
				}
			}
		}
	}

	public void showDialog() {
		BaseDialog dialog = new BaseDialog(this);
		// Both dialog buttons share this listener, which tells them apart by the which argument.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// The neutral button closes the dialog and reopens the scanner for result code 1,
				// which leads back into onActivityResult.
				case DialogInterface.BUTTON_NEUTRAL:
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(DeviceOwnerActivity.this, MipcaActivityCapture.class);
					startActivityForResult(intent, 1);
					break;

				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		dialog.getDialog("上传成功，请问是否继续扫描", "取消", listener, "确定",listener);
		dialog.show();
	}
}
