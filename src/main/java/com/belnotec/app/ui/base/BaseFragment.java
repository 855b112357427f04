/*
 * Base for the app's fragments: it builds the view through a fixed hook order and shares helpers
 * for the loading dialog, toasts, error dialogs and navigation. onCreateView calls createView,
 * then FirstInitViews, SecondInitEvents and ThirdInitAction, and keeps the result in mView so that
 * findViewById works inside those hooks. The loading dialog, alert dialog, network helper and
 * mActivity are set only by the three-argument constructor; with the other constructors they stay
 * null. Each toast and error helper first checks that the host activity is not in the background,
 * then closes the loading dialog, so reporting an outcome also ends the loading state.
 */
package com.belnotec.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.dialog.FlippingLoadingDialog;
import com.belnotec.app.ui.loginandrgister.LoginActivity;
import com.belnotec.app.ui.view.HandyTextView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.AnalyticsConfig;

public abstract class BaseFragment extends Fragment {
    protected Context mContext = null;
    protected Activity mActivity = null;
    protected BaseApplication mApplication = null;
    private NetWorkUtils mBASENetWorkUtils = null;
    private BaseDialog mBASEDialog = null;
    protected View mView = null;
    private FlippingLoadingDialog mBASELoadingDialog = null;
    private String pagename;

    protected abstract void FirstInitViews();
    
    protected abstract void SecondInitEvents();
    
    protected abstract void ThirdInitAction();
    
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    
    /**
     * 设置页面名称
     * 
     * @param pagename 页面名称
     */
    public void getPageName(String pagename)
    {
    	this.pagename = pagename;
    }
    
	public void onResume()
	{
		super.onResume();
	}
	
	public void onPause()
	{
		super.onPause();
	}
    
    public BaseFragment() {

    }

    public BaseFragment(Context context) {
        mContext = context;
    }

    /**
     * Only this constructor builds the shared helpers. The loading dialog is made non-cancelable,
     * so the back key and outside touches do not close it; only dismissLoadingDialog does.
     */
    public BaseFragment(BaseApplication application, Activity activity, Context context) {
        this.mApplication = application;
        this.mActivity = activity;
        this.mContext = context;

        mBASENetWorkUtils = new NetWorkUtils(mContext);
        mBASELoadingDialog = new FlippingLoadingDialog(mContext, "加载中...");
        mBASELoadingDialog.setCancelable(false);
        mBASEDialog = new BaseDialog(mContext);
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	AnalyticsConfig.enableEncrypt(false);
    	
        // createView has to run first, because the init hooks reach their views through
        // findViewById, which reads mView.
        mView = createView(inflater, container, savedInstanceState);
        FirstInitViews();
        SecondInitEvents();
        ThirdInitAction();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any dialog already showing is closed before its text changes, and then the dialog is shown
     * again. A null text keeps the previous label, which starts as the loading text set in the
     * constructor.
     */
    public void showLoadingDialog(String strText) {
        dismissLoadingDialog();
        if (strText != null) {
            mBASELoadingDialog.setText(strText);
        }
        mBASELoadingDialog.show();
    }

    protected void showLoadingDialog() {
        // Returns early when the dialog was never built, is already showing, or the host is in the
        // background, so repeated calls still show only one dialog.
        if (mBASELoadingDialog == null || mBASELoadingDialog.isShowing() || BaseActivity.isBackground(this.getActivity()))
            return;
        
        
        mBASELoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Dismissal is skipped while the host is in the background, so a dialog that was open when
        // the host went to the background stays open.
        if (mBASELoadingDialog == null || !mBASELoadingDialog.isShowing() || BaseActivity.isBackground(this.getActivity()))
            return;

        mBASELoadingDialog.dismiss();
    }

    protected BaseDialog getCustomDialog() {
        return mBASEDialog;
    }

    protected NetWorkUtils getNetWorkUtils() {
        return mBASENetWorkUtils;
    }

    /**
     * Error code 2 means a login timeout and opens a two-button dialog. Any other code shows msg
     * as a centered custom toast.
     */
    protected void showPublicFalureDialog(int errorCode, final String msg) {
    	if (!BaseActivity.isBackground(this.getActivity())) {
			dismissLoadingDialog();
			switch (errorCode) {
			// 登录超时，提示重新登录
			case 2:
				if (mBASEDialog != null) {
					DialogInterface.OnClickListener sureOnClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.cancel();
						}
					};
					
					// The login button closes the dialog and opens LoginActivity with startFrom
					// set to "unlogin". The cancel button above only cancels the dialog.
					DialogInterface.OnClickListener certainOnClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							Bundle fromUnlogin = new Bundle();
							fromUnlogin.putString("startFrom", "unlogin");
							startActivity(LoginActivity.class, fromUnlogin);
						}
					};
					mBASEDialog.getDialog("亲，登录超时！请重新登录", "取消",sureOnClickListener, "登录", certainOnClickListener);
					mBASEDialog.show();
				}
				break;
			default:
				showCustomToast(msg);
				break;
			}
					
		}
	}
    
    /**
     * 检查网络并且显示提示
     * @return 网络是否可用
     */
    protected Boolean checkAndShowNetworkState()
    {
    	 // The loading dialog opens before the check. When offline, the toast below closes it
    	 // again through showCustomToast. When online, it stays open for the caller to dismiss.
    	 showLoadingDialog();
         Boolean networkState = NetWorkUtils.CheckNetwork();
         if(networkState == false)
         {
             showCustomToast("无网络请检查网络连接");
         }
         
         return networkState;         
    }

    public View findViewById(int id) {
        // Needs onCreateView to have set mView first, because mView is null until createView
        // returns.
        return mView.findViewById(id);
    }

    protected void showShortToast(int resId) {
    	if (!BaseActivity.isBackground(getActivity())) {
			dismissLoadingDialog();
			Toast toast = Toast.makeText(mContext, this.getString(resId),
					Toast.LENGTH_SHORT);
			toast.show();
		}
    }

    protected void showShortToast(String showText) {
    	if (!BaseActivity.isBackground(this.getActivity())) {
			dismissLoadingDialog();
			Toast toast = Toast.makeText(getActivity(), showText,
					Toast.LENGTH_SHORT);
			toast.show();
		}
    }
    
    protected void showLongToast(int resId) {
    	if (!BaseActivity.isBackground(getActivity())) {
			dismissLoadingDialog();
			Toast toast = Toast.makeText(mContext, this.getString(resId),
					Toast.LENGTH_LONG);
			toast.show();
		}
    }

    protected void showLongToast(String showText) {
    	if (!BaseActivity.isBackground(getActivity())) {
            dismissLoadingDialog();
            Toast toast = Toast.makeText(mContext, showText, Toast.LENGTH_LONG);
            toast.show();
        }
    }
 
    public void showCustomToast(String showText) {
    	if (!BaseActivity.isBackground(getActivity())) {
            dismissLoadingDialog();
            // Inflates the shared common_toast layout, puts the text in it and shows it centered
            // for a short duration. The Toast itself is built on mActivity, which only the
            // three-argument constructor sets.
            View toast_root = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.common_toast, null);
            HandyTextView toast_text = (HandyTextView) toast_root.findViewById(R.id.toast_text);
            toast_text.setText(showText);
            Toast newToast = new Toast(mActivity);
            newToast.setGravity(Gravity.CENTER, 0, 0);
            newToast.setDuration(Toast.LENGTH_SHORT);
            newToast.setView(toast_root);
            newToast.show();
        }
    }

    /**
     * 显示Toast框
     * @param eHttpException 请求异常
     */
    public void showCustomToast(HttpException eHttpException) {   	
    	if (!BaseActivity.isBackground(getActivity())) {
    		dismissLoadingDialog();
    		String showText = eHttpException.toString();
    		String error = eHttpException.getLocalizedMessage();
    		// The substring checks on the exception message run in order, and the first match
    		// picks the text. For example, a message containing ConnectTimeoutException gives the
    		// timeout text, and a refused connection to BASE_URL gives the no-network text. A
    		// "Connection pool shut down" message keeps the exception's toString.
    		if (error.contains("SocketTimeoutException")||error.contains("ConnectTimeoutException")) {
    			showText = "请求超时，请稍后再试";
    		} else if (error.contains("SocketTimeout")||error.contains("ConnectTimeoutException")) {
    			showText = "请求超时，请稍后再试";
    		} else if (error.contains("Connection to "
    				+ RequestConstant.BASE_URL
    				+ " refused")) {
    			showText = "无网络访问权限，请切换网络";
    		} else if (error.contains("No address")) {
    			showText = "无网络访问权限，请切换网络";
    		} else if (error.contains("Connection to "
    				+ RequestConstant.BASE_URL_NEW
    				+ " refused")) {
    			showText = "广告机连接超时";
    		} else if (error.contains("Connection pool shut down")) {
    			// 保留异常原文
    		} else {
    			// When no substring matches, exception code 0 maps to the timeout text, and any
    			// other code, such as 500, maps to the server-error text.
    			int errorCode = eHttpException.getExceptionCode();
    			switch (errorCode) {
    			case 0:
    				showText = "请求超时，请稍后再试";
    				break;
    			default:
    				showText = "服务器异常，请稍后再试！";
    				break;
    			}
    		}
    			View toast_root = LayoutInflater.from(mActivity).inflate(R.layout.common_toast, null);
    			HandyTextView toast_text = (HandyTextView) toast_root.findViewById(R.id.toast_text);
    			toast_text.setText(showText);
    			Toast newToast = new Toast(mActivity);
    			newToast.setGravity(Gravity.CENTER, 0, 0);
    			newToast.setDuration(Toast.LENGTH_SHORT);
    			newToast.setView(toast_root);
    			newToast.show();
    			eHttpException.printStackTrace();
    	}
        
    }

    protected void startActivity(Class<?> cls)
	{
		startActivity(cls,null);
	}

	/**
	 * Builds an explicit intent against mContext and attaches the bundle as extras only when one
	 * is given.
	 */
	protected void startActivity(Class<?> cls,Bundle bundle)
	{
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, cls);
		if(bundle!=null)
		{
			mIntent.putExtras(bundle);
		}
		startActivity(mIntent);
	}

	protected void startActivity(String action)
	{
		startActivity(action,null);
	}

	/**
	 * Builds an implicit intent resolved by its action alone; no target class is set.
	 */
	protected void startActivity(String action,Bundle bundle)
	{
		Intent mIntent = new Intent();
		mIntent.setAction(action);
		if(bundle!=null)
		{
			mIntent.putExtras(bundle);
		}
		startActivity(mIntent);
	}
    
    protected void finishActivity() {
		// Finishes the host activity after a 1500 ms delay. By then the fragment may be detached
		// and getActivity may return null, hence the check.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Activity activity = getActivity();
				if(activity!=null)
				{
					getActivity().finish();
					LogUtil.getLogger().d("getActivity()!=null");
				}
			}
		}, 1500);
    }
}
