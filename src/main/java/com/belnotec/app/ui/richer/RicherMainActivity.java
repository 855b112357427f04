/*
 * Collects a location typed by the user and posts it to "/test/devicegeo" through BBHttpClient,
 * together with stored coordinates and the network type, then shows the reply's "details" field as
 * a toast. FirstInitViews binds the header, input and button, and SecondInitEvents styles the
 * header and hooks the button to onClick. onClick builds the request parameters and hands them to
 * httprequest with request type 7020. The success callback uses that same number to decide how to
 * read the reply.
 */
package com.belnotec.app.ui.richer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NotWork;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RicherMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the location text; it is read afresh on each submit click.
	 */
	EditText edittext_position;
	Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.richer_main_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {

	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.richer_title_view, this);
		edittext_position = (EditText) findViewById(R.id.edittext_position);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "我需要服务");
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String strposition = edittext_position.getText().toString();
			// Empty input sends nothing. The text is not trimmed, so input made only of spaces is
			// still posted.
			if (strposition != null && !strposition.equals("")) {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("location", strposition);
				// Coordinates come from shared preferences, not from a location service; longitude
				// is read under the key spelled "lontitude".
				params.addQueryStringParameter("latitude", BaseApplication
						.getInstance().getSharedPreferencesValue("latitude"));
				params.addQueryStringParameter("longitude", BaseApplication
						.getInstance().getSharedPreferencesValue("lontitude"));
				// Appending an empty string turns the network type into the string the parameter
				// needs.
				params.addQueryStringParameter("mobileCardType", NotWork
						.getNetWorkType(this) + "");
				params.addQueryStringParameter("mobileType", "0");
				// 7020 goes out with the request and comes back as currentType in onSuccess, where
				// it selects the matching case.
				httprequest(HttpRequest.HttpMethod.POST, 7020, params,
						"/test/devicegeo");
			}
			break;
		default:
			break;
		}
	}

	private void httprequest(HttpRequest.HttpMethod me, final int type,
			RequestParams params, String url) {
		// Nothing is sent when checkAndShowNetworkState returns false.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(me, type, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> info,
								int isSuccess, String resultCode, String data,
								int currentType) {
							LogUtil.getLogger().d("onSuccess=" + data.toString());
							dismissLoadingDialog();
							// An isSuccess of 0 means the call succeeded; any other value goes
							// with resultCode to the shared failure dialog.
							if (isSuccess == 0) {
								switch (currentType) {
								// the reply of the location submit (7020) carries its details
								case 7020:
									try {
										// A reply that is not valid JSON is only printed as a
										// stack trace, with no toast. A reply without "details"
										// makes optString return an empty string, which is then
										// toasted.
										JSONObject jsonObject = new JSONObject(
												data);
										String deviceid = jsonObject
												.optString("details");
										showCustomToast(deviceid);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									break;
								}
							} else {
								showPublicFalureDialog(isSuccess, resultCode);
							}
						}
					});
		}
	}
}
