/*
 * Final step of the private-user removal flow lists the devices and the selected user, asks for a
 * password, and posts the removal request. Its data comes from two static lists that must be
 * filled before its views are built: step one sets mAZList, and mList holds the devices. On
 * confirm, dosubmit checks the password field. It then packs the device ids, the first selected
 * user's id and an MD5 hash of the password into a POST of type 6014. A success reply calls
 * finishActivity.
 */
package com.belnotec.app.ui.investment.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.belnotec.app.adapter.PrivatePwdAdapter;
import com.belnotec.app.adapter.PrivateUserSimpleAdapter;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.DeviceEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DeletePrivateUserStepThreeFragment
 * @Description: 删除私有用户 三
 */

public class DeletePrivateUserStepThreeFragment extends BaseFragment implements View.OnClickListener {

	/** 设备列表 **/
	private ListView mDeviceListView;
	/** 用户列表 **/
	private ListView mUserListView;
	/** 邦众密码 **/
	private InputEditText mIET;
	/** 确定 **/
	private Button mBTSure;
	/**
	 * Devices whose ids are sent; initViews and dosubmit both read it, so it must be non-null when
	 * the views are built and when submitting.
	 */
	public static List<DeviceEntity> mList;
	/** 设备列表 **/
	private PrivatePwdAdapter mDeviceAdapter;
	/** 私有用户 **/
	private PrivateUserSimpleAdapter mUserAdapter;
	/** 已选私有用户 **/
	public static List<AZSortEntity> mAZList;

	public DeletePrivateUserStepThreeFragment() {
	}

	public DeletePrivateUserStepThreeFragment(Context appContext) {
		super(appContext);
	}

	public DeletePrivateUserStepThreeFragment(BaseApplication app,
			Activity base, Context appContext) {
		super(app, base, appContext);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		getPageName("DeletePrivateUserStepThreeFragment");
		return inflater.inflate(R.layout.fragment_add_privateuser_three,container, false);
	}

	/**
	 * Both adapters are built from the static lists as they stand when the views are initialised.
	 */
	private void initViews() {
		mDeviceAdapter = new PrivatePwdAdapter(null, getActivity(), mList);
		mDeviceListView.setAdapter(mDeviceAdapter);
		mUserAdapter = new PrivateUserSimpleAdapter(null, getActivity(), mAZList);
		mUserListView.setAdapter(mUserAdapter);
	}

	@Override
	protected void FirstInitViews() {
		mDeviceListView = (ListView) findViewById(R.id.lv_add_privateuser_three_device);
		mUserListView = (ListView) findViewById(R.id.lv_add_privateuser_three);
		mIET = (InputEditText) findViewById(R.id.tv_add_private_three_pwd);
		mIET.setType(6);
		mIET.setTagAndHint("邦众密码", "");
		mIET.setEditTextWidth(250);

		mBTSure = (Button) findViewById(R.id.bt_add_private_three_sure);
	}

	@Override
	protected void SecondInitEvents() {
		initViews();
		mBTSure.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add_private_three_sure:
			dosubmit();
			break;
		}
	}

	private void dosubmit() {
		// Invalid input stops here and no request is sent.
		if (mIET.validate()) {
			RequestParams params = new RequestParams();
			
			JSONArray ja = new JSONArray();
			// Collects each device id in list order; e.g. ids A1 and B2 give
			// devicelist={"devicelist":["A1","B2"]} in the query string.
			for (int i = 0; i < mList.size(); i++) {
				ja.put(mList.get(i).getDeviceid());
			}

			JSONObject js = new JSONObject();
			// JSONObject.put only throws for a null key or a non-finite number, and neither occurs
			// with this fixed key and array.
			try {
				js.put("devicelist", ja);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Only the first selected user's id is sent, whatever the size of mAZList; an empty
			// list would throw here, which step one prevents by requiring a selection before Next.
			params.addQueryStringParameter("privateuserid", mAZList.get(0).getUserid());
			params.addQueryStringParameter("devicelist", js.toString());
			// The password travels as an MD5 hash in the request body, not in the query string.
			params.addBodyParameter("paypassword", Utility.md5(mIET.getText().toString()));
			httprequest(HttpRequest.HttpMethod.POST, 6014,params, "/maitaince/removeprivateuser");
		}
	}

	private void httprequest(HttpRequest.HttpMethod mtype, final int type,RequestParams params, String url) {
		// Without a network nothing is sent and the loading dialog never appears.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart(int curtentType) {
							super.onStart(curtentType);
							showLoadingDialog();
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadingDialog();
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response, int code, String msg, String json, int requestType) {
							dismissLoadingDialog();
							LogUtil.getLogger().d("onSuccess=" + json.toString());
							if (code == 0) {
								switch(requestType)
								{
									//删除私有用户
									case 6014:
										// On success a toast is shown and then finishActivity is
										// called; other request types fall through with only the
										// dialog dismissed.
										showCustomToast("删除成功");
										finishActivity();
										break;
								}
							} else {
								((BaseActivity)getActivity()).showPublicFalureDialog(code,msg);
							}
						}
					});
		}
	}
}
