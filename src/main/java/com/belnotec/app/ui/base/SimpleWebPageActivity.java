/*
 * Full-screen page that shows a web page whose title and URL arrive as the intent extras
 * "strTitle" and "strUrl". FirstInitViews finds the WebView and installs a client that keeps
 * clicked links in the same view. SecondInitEvents reads the extras, sets the header title and
 * loads the URL with JavaScript enabled.
 */
package com.belnotec.app.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;

/**
 * 通用html显示.
 * 
 */
public class SimpleWebPageActivity extends BaseActivity {
	private WebView mWebContent = null;
	private String mStrTitle = "";
	private String mStrUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_simple_webpage);
		super.onCreate(savedInstanceState);
	}
	
	

	@Override
	public void onHeadClick(int id) {

	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.webpage_title_view, this);
		mWebContent = (WebView) findViewById(R.id.wv_web_content);
		mWebContent.setWebViewClient(new webViewClient());
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void SecondInitEvents() {
		Bundle bundle = getIntent().getExtras();
		LogUtil.getLogger().d("bundle=" + bundle);
		if (bundle != null) {
			// Missing keys, or having no extras at all, leave both values as empty strings.
			mStrTitle = bundle.getString("strTitle", "");
			mStrUrl = bundle.getString("strUrl", "");
			LogUtil.getLogger().d("mStrTitle=" + mStrTitle);
			LogUtil.getLogger().d("mStrUrl=" + mStrUrl);
		}
		
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, mStrTitle);
		
		// With an empty URL nothing is loaded, but the header still shows the title.
		if (!"".equals(mStrUrl)) {
			mWebContent.loadUrl(mStrUrl);
			//设置可以和页面js交互				
			mWebContent.getSettings().setJavaScriptEnabled(true);
		}
	}

	@Override
	protected void ThirdInitAction() {

	}
	
	/**
	 * Loading the clicked URL here and returning true keeps navigation inside this WebView instead
	 * of passing the link to another app.
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);

			return true;

		}

	}

}
