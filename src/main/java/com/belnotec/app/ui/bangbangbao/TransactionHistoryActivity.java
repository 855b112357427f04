/*
 * Loads the transaction history once when the screen starts and shows it in a list with a pinned
 * header. ThirdInitAction issues GET request 3006, and a code-0 reply goes to doUpdateview.
 * doUpdateview hands the data to ParseJson together with mApplication. When both the data check
 * and parsing succeed, it builds the adapter from mApplication.mMonthTransHistoryList; otherwise a
 * toast reports that there are no records and the screen closes after a delay.
 */
package com.belnotec.app.ui.bangbangbao;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belnotec.app.adapter.TransHistoryAdapter;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * @explain 帮邦宝交易历史记录父Activity
 * 
 * 
 */
public class TransactionHistoryActivity extends BaseActivity implements
		HeaderView.OnHeadClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout mLayoutCover;
	private TrasHistoryListview mThListView;
	/**
	 * Replaced by a new adapter each time update runs.
	 */
	private TransHistoryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.thansaction_history_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.tansaction_title_view, this);
		mLayoutCover = (LinearLayout) findViewById(R.id.tansaction_history_layout_cover);
		mThListView = (TrasHistoryListview) findViewById(R.id.tansaction_history_list);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "交易记录");
		mLayoutCover.setOnClickListener(this);
		mThListView.setOnItemClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		initData();
	}

	private void initData() {
		// No parameters are sent; the code 3006 is returned as currentType to route the reply.
		httprequest(HttpRequest.HttpMethod.GET, 3006, null,
				"/bangbangpay/gettransationrecord");

	}

	private void httprequest(HttpRequest.HttpMethod me, int requestCode,
			RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(me, requestCode, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadingDialog();
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								int code, String details, String data, int currentType) {
							// Logs the raw reply before the code check, so every successful HTTP
							// reply is logged, including ones that carry an error code.
							LogUtil.getLogger().d(
									"onSuccess=" + data.toString());
							dismissLoadingDialog();
							// Code 0 means success; any other code shows the failure dialog with
							// the server's details text.
							if (0 == code) {
								switch (currentType) {
								case 3006:
									doUpdateview(data);
									break;

								}
							} else {
								showPublicFalureDialog(code, details);
							}

						}
					});
		}
	}

	private void doUpdateview(String data) {
		// The && short-circuits, so the parser runs only when Utility.isData accepts the data. A
		// false result from either call falls through to the no-records branch.
		if (Utility.isData(data)
				&& ParseJson.parseJson2BBMonthList(data, mApplication)) {
			update();
		} else {
			showCustomToast("暂无历史交易记录！");
			// A Handler built with no arguments posts to the looper of the thread that creates it;
			// defaultFinish runs 1500 ms (1.5 s) after the toast.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					defaultFinish();					
				}
			}, 1500);
		}
	}

	private void update() {
		LogUtil.getLogger().d(">>>>update!!!!!!!!!!");
		mAdapter = new TransHistoryAdapter(getBBApplication(), this,
				mApplication.mMonthTransHistoryList);

		mThListView.setAdapter(mAdapter);

		// Inflating with the list as parent but attachToRoot set to false gives the header the
		// list's layout params without adding it as a child; the list then uses it as its pinned
		// header.
		mThListView.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.include_cover_header, mThListView, false));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onHeadClick(int id) {

	}

}
