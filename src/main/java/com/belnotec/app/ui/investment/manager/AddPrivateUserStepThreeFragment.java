/*
 * Final wizard step. It shows the devices picked in step one and the users picked in step two,
 * read from the static mList and mAZList, and takes a password before submitting. dosubmit
 * validates the input, builds the device ids and user ids as JSON query parameters, adds the MD5
 * of the password as a body parameter, and posts request 6011. On success it shows a toast and
 * finishes the host activity; otherwise it shows a toast or failure dialog and stays open.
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
import com.belnotec.app.entity.FriendEntity;
import com.belnotec.app.entity.PrivateUserListEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码并且通知设备选中的私密用户
 * ①初始化布局 
 * ②初始化事件
 * ③初始化数据
 * 
 * @ClassName AddPrivateUserStepThreeFragment
 * 
 */
public class AddPrivateUserStepThreeFragment extends BaseFragment implements
		View.OnClickListener {

	/** 设备列表展示 **/
	private ListView mDeviceListView;
	/**
	 * Static hand-off fields set by steps one and two before this fragment is shown; they are read
	 * without null checks in initViews and dosubmit.
	 */
	public static List<DeviceEntity> mList;
	public static List<AZSortEntity> mAZList;
	private PrivatePwdAdapter mDeviceAdapter;
	/** 用户列表 **/
	private ListView mUserListView;
	private PrivateUserSimpleAdapter mUserAdapter;
	/** 设定密码输入框 **/
	private InputEditText mIET;
	private Button mBTSure;

	public AddPrivateUserStepThreeFragment() {
		super();
	}

	public AddPrivateUserStepThreeFragment(Context context) {
		super(context);
	}

	public AddPrivateUserStepThreeFragment(BaseApplication application,
			Activity mActivity, Context mContext) {
		super(application, mActivity, mContext);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		getPageName("AddPrivateUserStepThreeFragment");
		return inflater.inflate(
				R.layout.fragment_add_privateuser_three,
				container, false);
	}

	private void initViews() {
		// Both adapters display the static lists directly, so what is listed is exactly what
		// dosubmit sends.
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
		// Adapters are attached here because they need the list views found in FirstInitViews.
		initViews();
		mBTSure.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
	}

	private void dosubmit() {
		// If the password input fails validation, nothing is sent.
		if (!mIET.validate()) {
			return;
		}
		RequestParams params = new RequestParams();
		// Device ids are collected in selection order; for ids a and b the query value becomes
		// {"devicelist":["a","b"]}.
		JSONArray ja = new JSONArray();
		for (int i = 0; i < mList.size(); i++) {
			ja.put(mList.get(i).getDeviceid());
		}
		JSONObject js = new JSONObject();
		try {
			js.put("devicelist", ja);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Gson gson = new Gson();
		List<FriendEntity> list = new ArrayList<FriendEntity>();
		PrivateUserListEntity mEntity = new PrivateUserListEntity();
		// Only the user id of each selected entry is copied into a new FriendEntity; the wrapper
		// is then serialised by Gson.
		for (int i = 0; i < mAZList.size(); i++) {
			FriendEntity fe = new FriendEntity();
			fe.setUserid(mAZList.get(i).getUserid());
			list.add(fe);
		}
		mEntity.setPrivateuserlist(list);
		// User and device lists travel as query-string parameters, while the password goes in the
		// body as an MD5 hash rather than plain text.
		params.addQueryStringParameter("privateuserlist", gson.toJson(mEntity));
		params.addQueryStringParameter("devicelist", js.toString());
		params.addBodyParameter("paypassword",
				Utility.md5(mIET.getText().toString()));
		httprequest(HttpRequest.HttpMethod.POST, 6011, params,
				"/maitaince/addprivateuser");
	}

	/**
	 * 网络请求 网络访问通用类
	 * */
	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params,
			String uri) {
		// With no network the method returns and the page stays open so the user can retry.
		if (!checkAndShowNetworkState()) {
			return;
		}
		BBHttpClient.getInstance().get(mtype, type, uri, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int mtype) {
						super.onStart(mtype);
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

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(ResponseInfo<String> result, int key,
							String msg, String results, int requestType) {
						dismissLoadingDialog();
						LogUtil.getLogger().d("onSuccess=" + results.toString());
						// Key 0 with type 6011 shows a success toast and closes the whole
						// activity; any other key shows the shared failure dialog and keeps the
						// page open.
						if (key == 0) {
							switch (requestType) {
							case 6011:
								showCustomToast("设置成功");
								finishActivity();
								break;
							default:
								break;
							}
						} else {
							((BaseActivity) getActivity())
							.showPublicFalureDialog(key, msg);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add_private_three_sure:
			dosubmit();
			break;

		default:
			break;
		}
	}
}
