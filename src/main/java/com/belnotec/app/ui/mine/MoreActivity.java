/*
 * Builds the "more" settings screen, whose rows open the about, guide and feedback screens, open
 * the app store page for this package, or start a version check. checkVersion picks one of two
 * routes from the current Wi-Fi name: a GET to the router through getRouter tagged 900011, or a
 * POST of the installed version name to the server tagged 4013. Each route has its own request
 * helper and callback. A successful server reply goes to UpdateManager, and a successful router
 * reply goes to doResultFromRouter. The server route shows mFlippingLoadingDialog while it runs;
 * the router route uses the base class loading dialog.
 */
package com.belnotec.app.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.dialog.FlippingLoadingDialog;
import com.belnotec.app.ui.home.UserGuiDeActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 更多设置界面 
 */
public class MoreActivity extends BaseActivity{
	
	private static LinearLayout mCheckVersion = null;
	private static LinearLayout mAbout= null;
	private static LinearLayout mIntroduct= null;
	private static LinearLayout mFeedback= null;
	private static LinearLayout mEvaluate= null;
	/**
	 * The field initializer captures this activity. It serves as the Context for the loading
	 * dialog, the version name lookup, the store intent and UpdateManager.
	 */
	private Context context = this;
	private FlippingLoadingDialog mFlippingLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.more_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onHeadClick(int id) {
		
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.more_setting_title_view, this);
		mCheckVersion = (LinearLayout)findViewById(R.id.check_version_layout);
		mAbout = (LinearLayout)findViewById(R.id.about_layout);
		mIntroduct = (LinearLayout)findViewById(R.id.instroduction_layout);
		mFeedback = (LinearLayout)findViewById(R.id.user_feedback_layout);
		mEvaluate = (LinearLayout)findViewById(R.id.evaluation_layout);
		// Created once here and reused for every server version check. It is shown in onStart and
		// dismissed in both onFailure and onSuccess.
		mFlippingLoadingDialog = new FlippingLoadingDialog(context, "正在检查更新");
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "更多");
		mCheckVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				checkVersion();
			}
		});
		
		mAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(AboutBangbangActivity.class);
			}
		});
		
		mIntroduct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 不带参数：引导页看完后只关闭，不再进入登录页
				startActivity(UserGuiDeActivity.class);
			}
		});
		
		mFeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(UserFeedbackActivity.class);
			}
		});
		
		mEvaluate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Calls the one-argument getIntent defined below, not Activity.getIntent(). It
				// gets the store intent, not the intent that launched this screen.
				Intent intent = getIntent(context);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
		
	}
	
	/** 
     * 获取评论的Intent 
     * @param context 上下文 
     * @return 评论的Intent 
     */  
    public Intent getIntent(Context context) {  
        Intent intent = null;  
        String mAddress = null;  
        String mPackageName = context.getPackageName();  
        // The address is a market details URI with this app's package name as the id parameter.
        mAddress = "market://details?id=" + mPackageName;  
        Uri mUri = Uri.parse(mAddress);  
        intent = new Intent(Intent.ACTION_VIEW, mUri);  
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from any Context, not only from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        return intent;  
    }  
	
	/**
	 * 检测版本更新信息
	 */
	private void checkVersion(){
		LogUtil.getLogger().d("VersionName="+Utility.getVersionName(context));
		// The SSID must first be non-empty by Utility.isData. Then its double quotes are removed
		// before the prefix test, so a name reported wrapped in quotes still matches the fixed
		// prefix.
		if (Utility.isData(WifiUtil.getInstance().getSSID()) && WifiUtil.getInstance().getSSID().replace("\"", "").startsWith("BangZoneFree")) {
			// The router route uses GET with no parameters, and its URL comes from
			// RequestConstant.getRouterMethodUrl.
			routerHttprequest(HttpRequest.HttpMethod.GET, 900011,null,RequestConstant.getRouterMethodUrl("/GetBangbangVersion"));
		}else{
			RequestParams params = new RequestParams();
			// The value sent under versioncode is the version name from Utility.getVersionName,
			// not a numeric version code.
			params.addQueryStringParameter("versioncode", Utility.getVersionName(context));
			httprequest(HttpRequest.HttpMethod.POST,4013,params, "/more/checkversion");
		}

	}
	
	private void doResultFromRouter(String string){
		
	}
	/**
	 * 服务器请求
	 * @param mtype
	 * @param type
	 * @param params
	 * @param url
	 */
	private void httprequest(HttpRequest.HttpMethod mtype,final int type,RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype,type, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					mFlippingLoadingDialog.show();
				}
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					showCustomToast(error);
					mFlippingLoadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo,int resultCode,String resultMessage,String resultData,int requestType) {
					LogUtil.getLogger().d("onSuccess=" +resultData.toString());
					mFlippingLoadingDialog.dismiss();
					// On success, both the flipping dialog and the base class loading dialog are
					// closed.
					dismissLoadingDialog();
					if (resultCode == 0) {
						switch (requestType) {
						case 4013:
							// The apkState preference is set to true before a new UpdateManager is
							// created for each successful check.
							BaseApplication.getInstance().setSharedPreferencesBooleanValue("apkState", true);
							UpdateManager mUpdate = new UpdateManager(context, null);
							 // saveFileName is overwritten right after construction so the file
							 // path becomes savePath plus bangbang.apk. The reply data and true
							 // are then passed to updateVersionInfo.
							 mUpdate.saveFileName = mUpdate.savePath + "bangbang.apk"; 
							mUpdate.updateVersionInfo(resultData, true);
							break;

						default:
							break;
						}
						
				    }else {
						showPublicFalureDialog(resultCode,resultMessage);
				    }
				}
			});

			}
		}
	
	/**
	 * 路由器请求
	 * @param mtype
	 * @param type
	 * @param params
	 * @param url
	 */
	private void routerHttprequest(HttpRequest.HttpMethod mtype,final int type,RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().getRouter(mtype,type, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					showLoadingDialog();
				}
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);
					// showLoadingDialog is called again on every progress callback while the
					// router request runs. It is dismissed in onFailure or onSuccess.
					showLoadingDialog();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					dismissLoadingDialog();
					showCustomToast(error);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo,int resultCode,String resultMessage,String resultData,int requestType) {
				    dismissLoadingDialog();
				    // Result code 0 with tag 900011 forwards the raw resultData to
				    // doResultFromRouter. Any other code opens the shared failure dialog.
				    if (resultCode == 0) {
						switch (requestType) {
						case 900011:
							doResultFromRouter(resultData);
							break;

						default:
							break;
						}
						
				    }else {
						showPublicFalureDialog(resultCode,resultMessage);
				    }
				    
				}
			});
		}
	}
}
