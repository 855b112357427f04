/*
 * Step two shows the devices picked in step one and collects a new private password, a repeat of
 * it, and a third password, then posts them as request 6004. The device list comes from the static
 * mList that step one fills, and if it is null both SecondInitEvents and dosubmit finish the whole
 * activity. dosubmit checks the fields in order (both new-password fields valid, then the two
 * equal, then the third field valid) before it builds the request. A zero result code shows a
 * toast and finishes the activity, which closes both steps.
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

public class SetPrivatePwdStepTwoFragment extends BaseFragment {

	private ListView mListView;

	private InputEditText mIETPwd, mIETRePwd, mIETLoginPwd;

	private Button mBT_submit;

	/**
	 * Filled by step one before this fragment is created. Because it is static it outlives
	 * fragment instances, and nothing here resets it.
	 */
	public static List<DeviceEntity> mList;

	private PrivatePwdAdapter adapter;

	public SetPrivatePwdStepTwoFragment() {
		super();
	}

	public SetPrivatePwdStepTwoFragment(Context context) {
		super(context);
	}

	public SetPrivatePwdStepTwoFragment(BaseApplication app, Activity activity,
			Context context) {
		super(app, activity, context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_set_privatepwd_two,
				container, false);
	}

	@Override
	protected void FirstInitViews() {
		mListView = (ListView) findViewById(R.id.lv_set_privatepwd_two);
		mIETPwd = (InputEditText) findViewById(R.id.tv_set_privatepwd_two_newpwd);
		mIETPwd.setType(6);
		mIETPwd.setTagAndHint("密码", "");
		mIETRePwd = (InputEditText) findViewById(R.id.tv_set_privatepwd_two_renewpwd);
		mIETRePwd.setType(6);
		mIETRePwd.setTagAndHint("再次输入", "");
		mIETLoginPwd = (InputEditText) findViewById(R.id.tv_set_privatepwd_two_pwd);
		mIETLoginPwd.setType(6);
		mIETLoginPwd.setTagAndHint("邦众密码", "");
		mIETLoginPwd.setEditTextWidth(360);
		mBT_submit = (Button) findViewById(R.id.bt_set_privatepwd_two_next);
	}

	@Override
	protected void SecondInitEvents() {
		// Without a device list there is nothing to show or submit, so the activity is closed
		// rather than just this step.
		if (mList == null) {
			finishActivity();
			return;
		}
		adapter = new PrivatePwdAdapter(null, mContext, mList);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void ThirdInitAction() {
		mBT_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dosubmit();
			}
		});
	}

	private void dosubmit() {
		if (mList == null) {
			finishActivity();
			return;
		}
		// The && short-circuits, so the repeat field is validated only if the first field passes.
		if (mIETPwd.validate() && mIETRePwd.validate()) {
			if (Utility.isSameContent(mIETPwd.getText().toString(),
					mIETRePwd.getText().toString(), mIETPwd)) {
				// If the third field fails validation, nothing more happens in this method.
				if (mIETLoginPwd.validate()) {
					RequestParams params = new RequestParams();
					JSONArray ja = new JSONArray();
					// Builds the device ids in list order. For two selected devices the query
					// value becomes {"deviceids":[first,second]}.
					for (int i = 0; i < mList.size(); i++) {
						ja.put(mList.get(i).getDeviceid());
					}
					JSONObject js = new JSONObject();
					// put is declared to throw, but with a literal key and an array value it does
					// not fail, so the catch is only there to satisfy the compiler.
					try {
						js.put("deviceids", ja);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// The id list goes in the query string and both passwords go in the body, each
					// passed through Utility.md5 rather than sent as typed.
					params.addQueryStringParameter("deviceids", js.toString());
					params.addBodyParameter("privatepassword",
							Utility.md5(mIETPwd.getText().toString()));
					params.addBodyParameter("paypassword",
							Utility.md5(mIETLoginPwd.getText().toString()));
					httprequest(HttpRequest.HttpMethod.POST, 6004,
							params, "/maitaince/setprivatepassword");
				}
			} else {
				// On a mismatch all three fields are cleared, not just the two new-password
				// fields.
				showCustomToast("两次输入密码不一致！");
				mIETPwd.setText("");
				mIETRePwd.setText("");
				mIETLoginPwd.setText("");
			}
		}
	}

	/**
	 * 网络请求
	 * 
	 * @param type
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, int type,
			final RequestParams params, String url) {
		// With no network nothing is sent. Unlike step one, failures here leave the form as it is
		// so the user can try again.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params,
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
								String errorMsg) {
							dismissLoadingDialog();
							showCustomToast(exception);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								int resultCode, String resultMsg, String resultJson,
								int currentType) {
							dismissLoadingDialog();
							LogUtil.getLogger().d("onSuccess=" + resultJson.toString());
							// Result code 0 for 6004 finishes the whole activity. Any other code
							// goes to the host's failure dialog and the form stays open.
							if (resultCode == 0) {
								switch (currentType) {
								case 6004:// 设置私有密码
									showCustomToast("设置成功");
									finishActivity();
									break;
								}
							} else {
								((BaseActivity) getActivity())
										.showPublicFalureDialog(resultCode,
												resultMsg);
							}

						}
					});
		}
	}
}
