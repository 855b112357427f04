/*
 * Shows a monitoring report of three counts fetched from the server. ThirdInitAction posts to
 * "/vt/monitorrpt" under request id 100009. The callback passes a code-0 reply with that id to
 * doResult, which parses it into a PoorJianBoReportEntity. doResult then writes the current-week,
 * current-month and total counts into three TextViews, each followed by the "个" unit. A non-zero
 * reply code opens the shared failure dialog, and a transport failure is only logged.
 */
package com.belnotec.app.ui.poor.findjob;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnotec.app.entity.PoorJianBoReportEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class FindJianBoReportActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTvWeek;
	private TextView mTvMonth;
	private TextView mTvTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_poor_jianbo_report);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		if (id == R.id.bt_back) {
			defaultFinish();
		}
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.poor_doing_mission_title_view, this);

		// Field names and view ids differ: the week count goes into tv_month, the month count into
		// tv_lastmonth and the total into tv_year.
		mTvWeek = (TextView) findViewById(R.id.tv_month);
		mTvMonth = (TextView) findViewById(R.id.tv_lastmonth);
		mTvTotal = (TextView) findViewById(R.id.tv_year);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "任务详情");
	}

	@Override
	protected void ThirdInitAction() {
		httprequest(HttpRequest.HttpMethod.POST, 100009, null,
				"/vt/monitorrpt");
	}

	private void doResult(String strResult) {
		PoorJianBoReportEntity pb = ParseJson
				.parseJson2PoorJianBoReportEntity(strResult);
		// If parsing returns null, the three views keep whatever text the layout gave them.
		if (pb != null) {
			mTvWeek.setText(pb.getCurweek() + "个");
			mTvMonth.setText(pb.getCurmonth() + "个");
			mTvTotal.setText(pb.getTotal() + "个");
		}
	}

	private void httprequest(HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, String mstrUrl) {
		// With no network the request is dropped without any message, so the counts stay unfilled.
		if (!NetWorkUtils.CheckNetwork()) {
			return;
		}
		BBHttpClient.getInstance().get(mtype, type, mstrUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int currentType) {
						super.onStart(currentType);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException arg0, String strResult) {
						LogUtil.getLogger().d("onFailure=" + strResult.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0, int code,
							String msg, String result, int HttpIdFlag) {
						LogUtil.getLogger().d("onSuccess=" + result.toString());
						// Only a code-0 reply whose HttpIdFlag equals 100009, the id
						// ThirdInitAction sends, reaches doResult; any other id is ignored.
						if (code == 0) {
							switch (HttpIdFlag) {
							case 100009:
								doResult(result);
								break;
							default:
								break;
							}

						} else {
							showPublicFalureDialog(code, msg);
						}
					}

				});
	}
}
