/*
 * Screen for publishing a shared link to the friends circle as a new topic. It takes the link from
 * the launching intent, limits the text to 256 characters with an emoji filter, and gets a color
 * from ChangeGroupColorDialog, which reports the choice back through mHandler. Publishing sends
 * the color, text and link as query parameters to /sns/pubcircle under request type 8022. On
 * success it sets the shared flag on FriendsCircleShowShareActivity, sets result 1 and closes
 * after a short delay.
 */
package com.belnotec.app.ui.friends.circle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.dialog.ChangeGroupColorDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 主题详情页（添加分享）
 */
public class FriendsCircleAddShareActivity extends BaseActivity {

	private EditText mEtShareText = null;// 文本内容
	private TextView mTvShareLink = null;// 分享链接

	private String mStrUrl = "";// 分享链接实际内容

	private EditText mEtShareColor = null;// 圈子颜色

	/**
	 * Sent as the color parameter when the user never picks a color in the dialog.
	 */
	private int mIntColor = 1024;// 获取到的圈子颜色

	private ChangeGroupColorDialog mDialog = null;// 颜色选择

	private Button mBtPublishShare = null;// 发表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_add_share);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {

	}

	@Override
	protected void FirstInitViews() {
		// 标题栏
		this.initHeaderView(R.id.friends_circle_add_share_title_view, this);
		// 文本内容
		this.mEtShareText = (EditText) this.findViewById(R.id.et_share_text);
		this.mEtShareText
				.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter(256),
						Utility.getEmojiFilter() });// 过滤
		// 分享链接
		this.mTvShareLink = (TextView) this.findViewById(R.id.tv_share_link);
		// 圈子颜色
		this.mEtShareColor = (EditText) this
				.findViewById(R.id.et_circle_color_type);
		// 发表
		this.mBtPublishShare = (Button) this.findViewById(R.id.bt_publish_share);
	}

	@Override
	protected void SecondInitEvents() {
		this.getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "主题");// 标题栏
		// 圈子颜色
		this.mEtShareColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mDialog is created in ThirdInitAction, so a tap only works once that method has
				// run.
				mDialog.show();
			}
		});
		// 发表
		this.mBtPublishShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendsCircleAddShareActivity.this.publishShare();
			}
		});
	}

	/**
	 * 发表
	 */
	private void publishShare() {
		// Publishes only when a link is present. An empty link makes the tap do nothing, with no
		// message to the user.
		if (!"".equals(mStrUrl)) {
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("color",
					String.valueOf(mIntColor));// 主题颜色
			// The text is trimmed but may be empty, so a bare link can be posted.
			param.addQueryStringParameter("content", mEtShareText.getText().toString().trim());// 主题文字
			param.addQueryStringParameter("shareurl", mStrUrl);// 分享链接地址
			// This screen shares only a link, so the image path list is always sent empty.
			param.addQueryStringParameter("imgpathes","");// 图片地址
			//发表主题请求
			this.httprequest(8022, param, "/sns/pubcircle");
		}
	}

	@Override
	protected void ThirdInitAction() {
		// 获取跳转过来的分享链接
		this.mStrUrl = this.getIntent().getStringExtra("strUrl");
		// A null or empty extra leaves the link view with its layout text.
		if (mStrUrl != null && !"".equals(mStrUrl)) {
			this.mTvShareLink.setText(mStrUrl);
		}
		// 设置颜色列表
		String[] arrColors = getResources().getStringArray(
				R.array.friends_circle_colors);
		// The dialog is given mHandler, so a chosen color comes back as a message with what set to
		// 1.
		mDialog = new ChangeGroupColorDialog(this, mHandler, arrColors);
	}

	/**
	 * The type tag is passed back as currentType in onSuccess, where the switch uses it to route
	 * the response. When the network check fails, no request is sent.
	 */
	private void httprequest(final int type, RequestParams params, String url) {
		// 检测网络状态
		if (this.checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(type, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							FriendsCircleAddShareActivity.this
									.showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							FriendsCircleAddShareActivity.this
									.dismissLoadingDialog();
							FriendsCircleAddShareActivity.this
									.showCustomToast(error);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo, int ret,
								String msg, String info, int currentType) {
							LogUtil.getLogger().d(
									"onSuccess=" + responseInfo.result);
							FriendsCircleAddShareActivity.this
									.dismissLoadingDialog();
							// ret 0 means the server accepted the post. Any other code shows the
							// failure dialog with the server's message.
							if (ret == 0) {
								switch (currentType) {
								// The shared flag is set on FriendsCircleShowShareActivity and the
								// result is set to 1 for the caller before the screen closes.
								case 8022:
									// 发表
									FriendsCircleAddShareActivity.this
											.showCustomToast("发表成功！");
									//设置刷新
									FriendsCircleShowShareActivity.setIsShared(true);
									//回调
									FriendsCircleAddShareActivity.this.setResult(1);
									//延时finish
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											// Runs 1500 ms after success, which keeps the success
											// toast visible before the screen finishes.
											FriendsCircleAddShareActivity.this.defaultFinish();
										}
									}, 1500);
									break;
								}
							} else {
								FriendsCircleAddShareActivity.this
										.showPublicFalureDialog(ret, msg);
							}
						}
					});
		}
	}

	/**
	 * 处理颜色选择对话框返回的结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 颜色选择
				if (msg.obj != null) {
					// obj carries the label shown in the field, and arg1 carries the value later
					// sent as the color parameter. A null obj leaves both unchanged.
					mEtShareColor.setText((String) msg.obj);
					mIntColor = msg.arg1;
				}
				break;
			}
		};
	};


	/**
	 * 按键事件，返回键交给标题栏返回处理并被消费，其他按键交给系统处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and passed to onHeadClick with the header's back-button id, so
		// the system's default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onHeadClick(R.id.bt_back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
