/*
 * Lists devices from the server each time the screen resumes, and shows an empty-data label when
 * none come back. The approve button opens a QR scanner with request code 1. A result of 1
 * forwards the scanned "strQRCode" extra in a Bundle to ApplyDeviceActivity. Requests go through
 * BBHttpClient with a numeric type that is echoed back in onSuccess, where 6023 feeds initData.
 */
package com.belnotec.app.ui.investment.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.app.adapter.DeviceRightListAdapter;
import com.belnotec.app.entity.DeviceRightEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.zxing.scan.MipcaActivityCapture;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class DeviceRightListActivity extends BaseActivity {

	private ListView mLvRightList = null;
	private TextView mTvEmptyData = null;
	private Button mBtApproveNewDevice = null;

	private List<DeviceRightEntity> mList = null;
	private DeviceRightListAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置布局
		setContentView(R.layout.activity_device_right_list);

		// 将当前对象添加到ActivityManager中，最后可以结束程序的时候可以一次全部结束
		ActivityManager.getInstance_2().addActivity(this);

		super.onCreate(savedInstanceState);
	}

	/**
	 * Header taps get no custom handling here.
	 */
	@Override
	public void onHeadClick(int id) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.activity_device_right_list_title_view, this);// 标题栏
		mLvRightList = (ListView) findViewById(R.id.lv_device_right_list);
		mTvEmptyData = (TextView) findViewById(R.id.tv_empty_data);
		mBtApproveNewDevice = (Button) findViewById(R.id.bt_approve_new_device);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "MAC设备认证");

		// 认证新设备
		mBtApproveNewDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到扫码界面，获取设备二维码
				Intent intent = new Intent();
				intent.setClass(DeviceRightListActivity.this,
						MipcaActivityCapture.class);
				// Request code 1 is matched in onActivityResult to pick up the scan result.
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 1, so a cancelled scan (result code 0) is ignored. On a match, data
		// and its extras are read without a null check.
		if (requestCode == 1 && resultCode == 1) {
			Bundle bundle = new Bundle();
			bundle.putString("strQRCode", data.getExtras()
					.getString("strQRCode"));

			// 跳转到认证新设备界面
			startActivity(ApplyDeviceActivity.class, bundle);
		}
	}

	@Override
	protected void ThirdInitAction() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取可以委托的设备列表
		httprequest(HttpRequest.HttpMethod.GET, 6023, null,
				"/maitaince/getmanagerlist");
	}

	/**
	 * 发送HTTP请求
	 * 
	 * @param me
	 * @param requestType
	 * @param params
	 * @param path
	 */
	private void httprequest(HttpRequest.HttpMethod me, final int requestType,
			RequestParams params, String path) {
		// Without a network the request is skipped and the previous list stays as it was.
		if (checkAndShowNetworkState())
			BBHttpClient.getInstance().get(me, requestType, path,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart(int next) {
							super.onStart(next);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							showCustomToast(arg0);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response,
								int code, String msg, String json,
								int type) {
							LogUtil.getLogger().d("onSuccess=" + json.toString());

							dismissLoadingDialog();
							// Code 0 means success, and the echoed request type selects the
							// branch. Other codes open the shared failure dialog.
							if (code == 0)
								switch (type) {
								case 6003:
									showCustomToast("修改成功！");
									break;
								case 6023:
									// 获取可以委托的设备列表
									initData(json);
									break;
								default:
									break;
								}
							else
								showPublicFalureDialog(code, msg);
						}
					});
	}

	/**
	 * 初始化数据
	 */
	private void initData(String json) {
		// A new adapter is built on every load instead of updating the existing one.
		mList = ParseJson.parseJson2DeviceRightEntity(json);

		// 暂时没有要委托的设备
		if (mList == null || mList.size() < 1) {
			mLvRightList.setVisibility(View.GONE);
			mTvEmptyData.setVisibility(View.VISIBLE);
		} else {
			mLvRightList.setVisibility(View.VISIBLE);
			mTvEmptyData.setVisibility(View.GONE);

			mAdapter = new DeviceRightListAdapter(mApplication, this, mList);
			mLvRightList.setAdapter(mAdapter);
		}
	}

}
