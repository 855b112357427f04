/*
 * Shows the web page given by the "strUrl" intent extra, with a header button that opens a share
 * dialog for that URL. Leaving through the header back button or the Back key after
 * setIsShared(true), or getting result 1 for request 1, calls
 * FriendsCircleMainFragment.refreshData so the circle list reloads on its next resume.
 */
package com.belnotec.app.ui.friends.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.dialog.ShareTypeDialog;
import com.belnotec.app.ui.view.HeaderView;

public class FriendsCircleShowShareActivity extends BaseActivity {

	/**
	 * Static so another screen can set it through setIsShared before or while this activity runs.
	 */
	private static boolean mIsShared = false;
	private ShareTypeDialog mDialog = null;
	private WebView mWebContent = null;
	private String strUrl = null;

	public static void setIsShared(boolean bl) {
		mIsShared = bl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_simple_webpage);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			// The flag is cleared so the refresh is requested once per share.
			if (mIsShared) {
				FriendsCircleMainFragment.refreshData();
				mIsShared = false;
			}
			defaultFinish();
			break;

		case R.id.bt_feeling:
			mDialog.show();
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.webpage_title_view, this);
		getHead().setCustomBack(true);
		mWebContent = (WebView) findViewById(R.id.wv_web_content);
		mWebContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView, and returning true marks the navigation as
				// handled here.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_FEELING_MSG, "分享内容");
		if(getIntent().getExtras() != null){
			strUrl = getIntent().getStringExtra("strUrl");
		}
		if(!"".equals(strUrl)){
			mWebContent.loadUrl(strUrl);
			mWebContent.getSettings().setJavaScriptEnabled(true);
		}
		// The dialog is given the same URL that the page shows.
		mDialog = new ShareTypeDialog(this, strUrl);// 参数是你要分享的具体内容
	}

	@Override
	protected void ThirdInitAction() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 with result 1 closes this screen and marks the circle list for reload.
		if (requestCode == 1) {
			switch (resultCode) {
			case 1:
				this.defaultFinish();
				FriendsCircleMainFragment.refreshData();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back uses the same path as the header back button. Other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onHeadClick(R.id.bt_back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
