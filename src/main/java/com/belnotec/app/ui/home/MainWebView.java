/*
 * Shows a web page in a WebView, taking the address from the "url" intent extra and the header
 * title from "name". FirstInitViews configures the WebView, and SecondInitEvents reads the extras
 * and loads the page. The header back button returns RESULT_CANCELED and closes the screen.
 */
package com.belnotec.app.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

@SuppressLint("SetJavaScriptEnabled")
public class MainWebView extends BaseActivity{

	private WebView webView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.tab_home_fragment_webview);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}
	@Override
	public void onHeadClick(int id) {
		if (id == R.id.bt_back) {
			setResult(Activity.RESULT_CANCELED);
			defaultFinish();
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.tab_home_webview_title, MainWebView.this);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持Javascript
		webSettings.setSupportZoom(true); //设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);//设置出现缩放工具 
		webSettings.setUseWideViewPort(true);//扩大比例的缩放
		// Links clicked in the page load in this same WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // 使用当前WebView处理跳转
				return true;      //true表示此事件在此处被处理 
			}
		});

	}

	@Override
	protected void SecondInitEvents() {
		String url=null;
		// A missing extra is treated as an empty string, so the check below needs no null test.
		if(getIntent().getStringExtra("url")==null){
			url="";
		}else{
			url=getIntent().getStringExtra("url");
		}
		String title;
		if(getIntent().getStringExtra("name")==null){
			title="";
		}else{
			title=getIntent().getStringExtra("name");
		}
		
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG,title);
		// An empty address shows a toast and loads nothing, leaving the page blank under the
		// title.
		if(url.equals("")){
			showCustomToast("链接地址不能为空");
		}else{
			webView.loadUrl(url);
		}
		
	}

	@Override
	protected void ThirdInitAction() {
		
		
	}

}
