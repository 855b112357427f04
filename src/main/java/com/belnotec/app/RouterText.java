package com.belnotec.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Router test: one tap starts a chain of identical POST requests that send egg700 as the
 * "commands" body.
 */
public class RouterText extends BaseActivity
{	
	Button btn_start;
	TextView textview_log;
	String egg700;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h_text);
		btn_start = (Button) findViewById(R.id.btn_start);
		textview_log= (TextView) this.findViewById(R.id.textview_log);
		// Fixed payload, so every request in the chain carries this same msgid.
		egg700 = "{\"msgid\":\"*8c18d94e884b1443320297916700\",\"isExclusive\":\"true\",\"data\":{\"uid\":2}}";
		
		btn_start.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				 RequestParams param = new RequestParams();
				 param.addBodyParameter("commands",egg700);
				 // Request type 10111 is the value onSuccess matches to send the next request.
				 httprequestqll(HttpRequest.HttpMethod.POST, 10111, param,RequestConstant.BASE_URL_NEW+"/PostEggsc");
				 btn_start.setFocusable(false);
			}
		});
	}

	@Override
	public void onHeadClick(int id) {
		
	}

	@Override
	protected void FirstInitViews() {
		
	}

	@Override
	protected void SecondInitEvents() {
		
	}

	@Override
	protected void ThirdInitAction() {
		
	}
	/**
	 * 发送网络请求
	 * @param method
	 * @param type
	 */
	private void httprequestqll(final HttpRequest.HttpMethod method, final int type,RequestParams params,String url) {
		
		// The loading dialog opens in onStart and closes in both onFailure and onSuccess, so it
		// toggles once per request in the chain.
		BBHttpClient.getInstance().getRouter(method, type, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart(int what) {
				showLoadingDialog();
				super.onStart(what);
			}
			/**
			 * 正在上传or下载中   
			 */
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				showCustomToast(error);
				// After a failure, a ping separates a lost network from an error in the request
				// itself. It runs on its own thread; both outcomes are toasted and logged.
				new Thread() {
					public void run() {
						final boolean isnet=NetWorkUtils.ping();
						runOnUiThread(new Runnable() {
							public void run() {
								if(isnet){
									showCustomToast("网络ping通过");
									Mylog.e(error+"", "通过");
								}else{
									showCustomToast("网络ping不通过");
									Mylog.e(error+"", "不通过");
								}
							}
						});
					}
				}.start();
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int statusCode,
					String reasonPhrase, String responseString, int requestType) {
      		    dismissLoadingDialog();
		    	LogUtil.getLogger().d("onSuccess=" + responseString.toString());
				// Each success with status 0 and type 10111 sends the same request again. The
				// chain stops on a failure, a different status or once the screen is closing.
				if(statusCode==0 && !isFinishing()){//请求成功
					switch (requestType) {
					case 10111:
						 RequestParams param = new RequestParams();
						 param.addBodyParameter("commands",egg700);
						 httprequestqll(HttpRequest.HttpMethod.POST, 10111, param,RequestConstant.BASE_URL_NEW+"/PostEggsc");
						break;
					}
				}
			}
			
		});		
		
		
	}
}
