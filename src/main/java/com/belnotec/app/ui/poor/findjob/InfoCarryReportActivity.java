/*
 * Shows the information-carrying income report: once the views are bound, one POST goes to
 * /tradrt/tranrpt, and the parsed reply fills three text views with the current-week,
 * current-month and total figures. A loading dialog covers the request, and failures or empty
 * replies end in a toast or dialog instead.
 */
package com.belnotec.app.ui.poor.findjob;

import android.os.Bundle;
import android.widget.TextView;

import com.belnotec.app.entity.PoorJianBoReportEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 详情：搬运信息进账报表
 */
public class InfoCarryReportActivity extends BaseActivity {

	/**
	 * Bound in FirstInitViews and written only by setData, so they hold the last successful
	 * report.
	 */
	private TextView curweek,curmonth,total;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because FirstInitViews looks up its views by id from this
		// content.
		setContentView(R.layout.activity_poor_info_carry_report);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onHeadClick(int id) {
		
	}
	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.poor_doing_mission_title_view, this);
		curweek=(TextView) findViewById(R.id.curweek);
		curmonth=(TextView) findViewById(R.id.curmonth);
		total=(TextView) findViewById(R.id.total);
	}
	@Override
	protected void SecondInitEvents() {
		// Header style and title are applied here, after FirstInitViews has registered the header
		// view.
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "搬运信息进账报表");
	}
	@Override
	protected void ThirdInitAction() {
		// No parameters are sent, and the callback ignores the request type, so 10011 only tags
		// the request; every successful reply goes to setData.
		httprequest(HttpRequest.HttpMethod.POST, 10011, null, "/tradrt/tranrpt");
	}

	/**
	 * 网络请求
	 * @param mtype 请求方式
	 * @param type 随便起个名字找到请求返回的地方
	 * @param params 请求的参数形式不是url的形式
	 * @param url 请求方式路径拼接
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					showLoadingDialog();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					// Called on each progress update, so the dialog is requested again while data
					// is still arriving.
					showLoadingDialog();
				}
				@Override
				public void onFailure(HttpException error, String message) {
					dismissLoadingDialog();
					showCustomToast(error);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, int code, String message, String result,
						int requestType) {
					dismissLoadingDialog();
					LogUtil.getLogger().i(result+"ok");
					// Only code 0 with data that Utility.isData accepts reaches setData; code 0
					// without data shows a toast, and any other code shows the shared failure
					// dialog.
					if (code == 0) {
						// 正常结束
						if (Utility.isData(result)) {
							setData(result);
						} else {
							showCustomToast("没有报表信息");
						}
					} else {// 失败
						showPublicFalureDialog(code, message);
					}
				}

				
			});
		}
	}
	/**
	 * 把json字符串解析给相应控件
	 * @param json
	 */
	private void setData(String json) {
		PoorJianBoReportEntity entity= ParseJson.parseJson(PoorJianBoReportEntity.class, json);
		// A null parse result leaves all three views unchanged.
		if(entity !=null){
			curweek.setText(entity.getCurweek());
			curmonth.setText(entity.getCurmonth());
			total.setText(entity.getTotal());
		}
	}
	
	
}
