/*
 * Lets the user type feedback and submit it with a GET request to "/more/feedback". The request's
 * type 5001 comes back as currentType in the callback. A loading dialog covers the request. On
 * result code 0 the screen thanks the user and closes after 1.5 seconds; any other code opens the
 * shared failure dialog.
 */
package com.belnotec.app.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 
 * @ClassName: UserFeedbackActivity
 * @Description: 用户反馈界面
 */

public class UserFeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private HeaderView mTitleBar = null;

	private EditText mFeedbackInput = null;
	private Button mCommitBt = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_feedback);
		super.onCreate(savedInstanceState);
		// Registered with ActivityManager so its exit() can close this screen along with the
		// others.
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onHeadClick(int id) {
	}

	@Override
	protected void FirstInitViews() {
		mTitleBar = (HeaderView) findViewById(R.id.user_feedback_title);
		mTitleBar.init(this);
		mTitleBar.setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE,
				getResources().getString(R.string.strFeedback));
		mFeedbackInput = (EditText) findViewById(R.id.user_feedback_input);
		mCommitBt = (Button) findViewById(R.id.user_feedback_commit);
	}

	@Override
	protected void SecondInitEvents() {
		mTitleBar.setOnHeadClickListener(this);
		mCommitBt.setOnClickListener(this);
		// Emoji input is blocked at typing time by the shared filter.
		mFeedbackInput.setFilters(new InputFilter[] { Utility.getEmojiFilter() });
	}

	@Override
	protected void ThirdInitAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_feedback_commit:
			feedBackCommit();
			break;

		default:
			break;
		}
	}

	/**
	 * @Description: 反馈意见
	 */
	private void feedBackCommit() {
		String content = mFeedbackInput.getText().toString();
		LogUtil.getLogger().d("content=" + content);
		// Only exactly empty text is rejected; text made only of spaces is still sent.
		if ("".equals(content)) {
			showCustomToast("请输入反馈意见！");
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("feedbackcontent", content);
			httprequest(5001, params, "/more/feedback");
		}
	}

	private void httprequest(final int type, RequestParams params, String url) {
		// With no network nothing is sent, and checkAndShowNetworkState handles any notice.
		if (checkAndShowNetworkState()) {

			BBHttpClient.getInstance()
					.get(type, url, params, new RequestCallBack<String>() {
						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadingDialog();
							showCustomToast(error);
							Log.i("错误数据消息", msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								int code, String details, String data,
								int currentType) {
							LogUtil.getLogger().d(
									"onSuccess=" + responseInfo.result);
							dismissLoadingDialog();
							switch (code) {
							case 0:
								switch (currentType) {
								// 5001 matches the type passed by feedBackCommit, so this success
								// branch applies only to a feedback submission.
								case 5001:
									showCustomToast("谢谢您的反馈意见!");
									// The 1500 ms delay leaves the thank-you toast visible before
									// defaultFinish closes the screen.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											defaultFinish();
										}
									}, 1500);
									break;

								default:
									break;
								}

								break;

							default:
								// Any non-zero code passes the server's details text to the shared
								// failure dialog.
								showPublicFalureDialog(code, details);
								break;
							}
						}
					});
		}
	}
}
