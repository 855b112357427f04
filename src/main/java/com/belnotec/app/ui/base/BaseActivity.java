/*
 * Gives the app's screens a shared base. onCreate applies the analytics settings, registers the
 * screen with the activity registry and builds the loading and generic dialogs. It then runs the
 * three abstract init hooks in order and registers a receiver that marks the header's message
 * point. onResume, onPause and onDestroy keep the application's current-activity reference and the
 * analytics session in step, and onDestroy undoes the registrations. The helpers that show or
 * dismiss dialogs and toasts first ask isBackground and do nothing while the process is in the
 * background; they close the loading dialog before showing anything.
 */
package com.belnotec.app.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.dialog.FlippingLoadingDialog;
import com.belnotec.app.ui.loginandrgister.LoginActivity;
import com.belnotec.app.ui.view.HandyTextView;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements HeaderView.OnHeadClickListener {
    /**
     * Set only by initHeaderView, so it stays null on screens that never call it; getHead and the
     * message receiver rely on that null check.
     */
    private HeaderView mBASEHeaderTitle;
    /**
     * Built in onCreate as a non-cancelable spinner, so only dismissLoadingDialog or a helper that
     * calls it can close it.
     */
    private FlippingLoadingDialog mBASELoadingDialog;
    protected float mDensity;
    private NetWorkUtils mBASENetWorkUtils;
    /**
     * One dialog instance per screen, reused by showPublicFalureDialog for the login-timeout
     * prompt and handed to subclasses through getCustomDialog.
     */
    private BaseDialog mBASEDialog;
    /**
     * Cast from getApplication in onCreate before any init hook runs, so subclasses can use it
     * inside FirstInitViews and later.
     */
    protected BaseApplication mApplication;
    /**
     * 常用参数
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Kept so onDestroy can unregister exactly the receiver that loginBroadCast registered.
     */
    private MSGBroadCast mBroadCast;

    /**
     * onCreate calls the three hooks once, in the order views, events, data, so event and data
     * setup can rely on views already found.
     */
    protected abstract void FirstInitViews(); // 初始化view

    protected abstract void SecondInitEvents(); // 初始化事件

    protected abstract void ThirdInitAction(); // 初始化数据

    @Override
    protected void onResume() {
        super.onResume();
        // Points the application's shared activity reference at whichever screen resumed last;
        // onDestroy clears it only if it still points here.
        mApplication.activity=this;
        //在任何界面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Paired with MobclickAgent.onResume so the analytics session covers exactly the time this
        // screen is in front.
        super.onPause();
        //在任何界面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 关闭友盟调试日志
         */


            MobclickAgent.setDebugMode(false);
        /**
         * 关闭友盟日志加密
         */

            AnalyticsConfig.enableEncrypt(false);
        // Must precede the hooks and the onResume assignment, which both dereference mApplication.
        mApplication=(BaseApplication) getApplication();
        ActivityManager.getInstance_2().addActivity1(this);
        mApplication.activity=this;
        mBASENetWorkUtils = new NetWorkUtils(this);
        // Dialogs are created before the init hooks so a subclass can call showLoadingDialog or
        // getCustomDialog from ThirdInitAction.
        mBASELoadingDialog = new FlippingLoadingDialog(this, "加载中...");
        mBASELoadingDialog.setCancelable(false);
        mBASELoadingDialog.setCanceledOnTouchOutside(false);
        mBASEDialog = new BaseDialog(this);
        FirstInitViews();
        SecondInitEvents();
        ThirdInitAction();
        // Registered after the hooks, by which time FirstInitViews has usually called
        // initHeaderView, so an incoming message can reach the header.
        loginBroadCast(this);
    }

    /**
     * 这个方法是拿来判断应用程序是在前台还是后台，true 后台，false 前台；
     * 找不到本应用进程时返回 false，出错时返回 true
     * @param
     * context
     * @return
     */
    public static boolean isBackground(Context context) {
        // Returned only if the lookup throws, so a failure counts as background and suppresses
        // dialogs and toasts.
        boolean flag = true;
        try {
             android.app.ActivityManager am = (android.app.ActivityManager)
             context.getSystemService(Context.ACTIVITY_SERVICE);
             List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
             Iterator<android.app.ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
             while (iterator.hasNext()) {
             android.app.ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
             // Only the process whose name equals the package name is considered; the first match
             // decides the answer.
             if (appProcess.processName.equals(context.getPackageName())) {
                 // Only the exact IMPORTANCE_BACKGROUND level counts as background; every other
                 // importance value, visible or not, is treated as foreground.
                 if(appProcess.importance ==android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
                     Log.i("后台", appProcess.processName);
                      return true;
                 }else{
                     Log.i("前台", appProcess.processName);
                     return false;
                 }
             }
             }
             // No process with this package name was found, which is reported as foreground.
             return false;
        } catch (Exception e) {
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, while the context is still valid, so no broadcast reaches a screen
        // being torn down.
        unregisterReceiver();
        BaseApplication.getInstance();
        // The location client lives statically on the application, so destroying any screen stops
        // it for the whole app.
        BaseApplication.mLocationClient.stop();
        if (mBASELoadingDialog != null && mBASELoadingDialog.isShowing()) {
            mBASELoadingDialog.dismiss();
        }
        // The check keeps a newer screen that has already resumed from losing its reference when
        // an older one is destroyed later.
        if (mApplication.activity == this) {
            mApplication.activity = null;
        }
        ActivityManager.getInstance_2().removeActivity(this);
        super.onDestroy();
    }

    protected HeaderView getHead() {
        return mBASEHeaderTitle;
    }

    protected BaseApplication getBBApplication() {
        return mApplication;
    }

    /**
     * Call after setContentView, typically from FirstInitViews; the header registers this activity
     * as its click listener, which is why the class implements OnHeadClickListener.
     */
    protected void initHeaderView(int Layid, Activity context) {
        mBASEHeaderTitle = (HeaderView) findViewById(Layid);
        mBASEHeaderTitle.init(context);
        mBASEHeaderTitle.setOnHeadClickListener(this);
    }

    /**
     * A null content keeps whatever text the dialog showed last; any open instance is closed first
     * so show starts from a fresh state.
     */
    protected void showLoadingDialog(String content) {

        if (!isBackground(this)) {
            dismissLoadingDialog();
            if (content != null) {
                mBASELoadingDialog.setText(content);
            }
            mBASELoadingDialog.show();
        }
    }

    protected void showLoadingDialog() {
        // Does nothing if the dialog is already up, so repeated calls during one request don't
        // stack.
        if (mBASELoadingDialog != null && !mBASELoadingDialog.isShowing() && !isBackground(this)) {
            dismissLoadingDialog();
            mBASELoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        // 多次尝试关闭加载框
        for (int i = 0; i < 3; i++) {
            // Each pass re-checks isShowing and the background state, so once the dialog is closed
            // the remaining passes do nothing, and nothing is dismissed while the app is in the
            // background.
            if (mBASELoadingDialog != null && mBASELoadingDialog.isShowing() && !isBackground(this)) {
                mBASELoadingDialog.dismiss();
            }
        }
    }

    protected boolean isShowingLoadingDialog() {
        return mBASELoadingDialog != null && mBASELoadingDialog.isShowing();
    }

    protected BaseDialog getCustomDialog() {
        return mBASEDialog;
    }

    private void loginBroadCast(Context mContext) {
        // 消息广播
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast sent with this action, from anywhere in the app, lights the message point
        // on this screen's header.
        intentFilter.addAction("com.belnotec.msgrr");
        mBroadCast = new MSGBroadCast();
        mContext.registerReceiver(mBroadCast, intentFilter);
    }

    /**
     * Marks the header's message point whenever a "com.belnotec.msgrr" broadcast arrives. Screens
     * without a header ignore it.
     */
    class MSGBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (getHead() != null) {
                getHead().showMsgPoint();
            }

        }
    }

    private void unregisterReceiver() {
        if (mBroadCast != null) {
            unregisterReceiver(mBroadCast);
        }
    }

    /**
     * Failure code 2 means the login has expired and opens a prompt to log in again; any other
     * code just shows faluredata through showCustomToast.
     */
    public void showPublicFalureDialog(int falurecode, String faluredata) {
        if (!isBackground(this)) {
            dismissLoadingDialog();

            switch (falurecode) {
                case 2:
                    if (mBASEDialog != null) {
                        mBASEDialog.getDialog("亲，登录超时！请重新登录", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        }, "登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The login screen receives startFrom = "unlogin", and
                                // defaultFinish closes this screen via super.finish so the user
                                // cannot return to it without logging in.
                                dialogInterface.dismiss();
                                Bundle bundle=new Bundle();
                                bundle.putString("startFrom","unlogin");
                                startActivity(LoginActivity.class,bundle);
                                defaultFinish();
                            }
                        });
                        mBASEDialog.show();
                    }

                    break;
                default:
                    showCustomToast(faluredata);
                    break;
            }
        }
    }

    public NetWorkUtils getNetWorkUtils() {
        return mBASENetWorkUtils;
    }

    /**
     * The spinner is shown before the check; when there is no network, showCustomToast dismisses
     * it again. Otherwise it stays open and the caller must dismiss it when the request ends.
     */
    protected Boolean checkAndShowNetworkState() {
        showLoadingDialog();
        Boolean IsNetworkState = NetWorkUtils.CheckNetwork();
        if (!IsNetworkState) {
            showCustomToast("无网络请检查网络连接");
        }
        return IsNetworkState;
    }

    protected void showShortToast(int resid) {
        if (!isBackground(this)) {
            dismissLoadingDialog();
            Toast.makeText(this, getString(resid), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the int overload, this uses the centered custom layout and shows nothing when
     * Utility.isData rejects the text.
     */
    protected void showShortToast(String resid) {
        if (!isBackground(this)) {
            dismissLoadingDialog();
            View toastRoot = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
            if (Utility.isData(resid)) {
                ((HandyTextView) toastRoot.findViewById(R.id.toast_text)).setText(resid);
                Toast toast = new Toast(this);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastRoot);
                toast.show();
            }
        }

    }

    protected void showLongToast(int resid) {
        if (!isBackground(this)) {
            dismissLoadingDialog();
            Toast.makeText(this, getString(resid), Toast.LENGTH_LONG).show();
        }
    }

    protected void showLongToast(String resid) {
        if (!isBackground(this)) {
            dismissLoadingDialog();
            Toast.makeText(this, resid, Toast.LENGTH_LONG).show();
        }
    }

    protected void showCustomToast(String msg) {
        if (!isBackground(this)) {
            dismissLoadingDialog();
            // Inflated from the application context rather than this activity, and shown for
            // LENGTH_LONG, unlike the other custom toasts.
            View toastRoot = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.common_toast, null);
            if (Utility.isData(msg)) {
                ((HandyTextView) toastRoot.findViewById(R.id.toast_text)).setText(msg);
                Toast toast = new Toast(this);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(toastRoot);
                toast.show();
            }
        }
    }

    protected void showCustomToast(HttpException e) {
        if (!isBackground(this)) {
            dismissLoadingDialog();
            // The default text is the exception's own toString, which survives only in the
            // "Connection pool shut down" branch below.
            String msg = e.toString();
            if (e.getLocalizedMessage().contains("SocketTimeoutException")
                    || e.getLocalizedMessage().contains("ConnectTimeoutException")) {
                msg = "请求超时，请切换网络后重试";
            }

            // The first branch that matches the localized message wins. For example, a message
            // containing "No address" becomes the no-network-access text, and a refusal naming
            // BASE_URL_NEW becomes the ad-machine timeout text.
            if (e.getLocalizedMessage().contains("SocketTimeout") || e.getLocalizedMessage().contains("ConnectTimeoutException")) {
                msg = "请求超时，请切换网络后重试";
            } else if (e.getLocalizedMessage().contains("Connection to " + RequestConstant.APK_DOWN_URL2 + " refused")) {
                msg = "无网络访问权限，请切换网络";
            } else if (e.getLocalizedMessage().contains("No address")) {
                msg = "无网络访问权限，请切换网络";
            } else if (e.getLocalizedMessage().contains("Connection to " + RequestConstant.BASE_URL_NEW + " refused")) {
                msg = "广告机连接超时";
            } else if (e.getLocalizedMessage().contains("Connection pool shut down")) {
                // 保留异常原文
            } else {
                // No branch matched: exception code 0 is reported as a timeout, and every other
                // code, for example 500, as a server error.
                switch (e.getExceptionCode()) {
                    case 0:
                        msg = "请求超时，请切换网络后重试";
                        break;
                    default:
                        msg = "服务器异常，请稍后再试！";
                        break;
                }
            }
            Mylog.e("text", msg);
            if (Utility.isData(msg)) {
                View toastRoot = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
                ((HandyTextView) toastRoot.findViewById(R.id.toast_text)).setText(msg);
                Toast toast = new Toast(this);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastRoot);
                toast.show();
            }
            e.printStackTrace();
        }
    }

    /**
     * Maps the exception to a message exactly as the single-argument overload does, but builds the
     * toast on the supplied context instead of this activity.
     */
    protected void showCustomToast(HttpException e, Context mContext) {
        if (!isBackground(this)) {
            dismissLoadingDialog();
            String msg = e.toString();
            if (e.getLocalizedMessage().contains("SocketTimeoutException")
                    || e.getLocalizedMessage().contains("ConnectTimeoutException")) {
                msg = "请求超时，请切换网络后重试";
            }

            if (e.getLocalizedMessage().contains("SocketTimeout") || e.getLocalizedMessage().contains("ConnectTimeoutException")) {
                msg = "请求超时，请切换网络后重试";
            } else if (e.getLocalizedMessage().contains("Connection to " + RequestConstant.APK_DOWN_URL2 + " refused")) {
                msg = "无网络访问权限，请切换网络";
            } else if (e.getLocalizedMessage().contains("No address")) {
                msg = "无网络访问权限，请切换网络";
            } else if (e.getLocalizedMessage().contains("Connection to " + RequestConstant.BASE_URL_NEW + " refused")) {
                msg = "广告机连接超时";
            } else if (e.getLocalizedMessage().contains("Connection pool shut down")) {
                // 保留异常原文
            } else {
                switch (e.getExceptionCode()) {
                    case 0:
                        msg = "请求超时，请切换网络后重试";
                        break;
                    default:
                        msg = "服务器异常，请稍后再试！";
                        break;
                }
            }
            Mylog.e("text", msg);
            if (Utility.isData(msg)) {
                View toastRoot = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
                ((HandyTextView) toastRoot.findViewById(R.id.toast_text)).setText(msg);
                Toast toast = new Toast(mContext);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastRoot);
                toast.show();
            }
            e.printStackTrace();
        }
    }

    /**
     * Shows the same kind of error toast and returns true only when the localized message contains
     * "No address". Every other case, including a call made while in the background, returns
     * false.
     */
    protected boolean isShowCustomToast(HttpException e) {
        boolean isfalg = false;
        if (!isBackground(this)) {
            dismissLoadingDialog();
            String msg = e.toString();
            if (e.getLocalizedMessage().contains("SocketTimeoutException")
                    || e.getLocalizedMessage().contains("ConnectTimeoutException")) {
                msg = "请求超时，请稍后再试";
                isfalg = false;
            }

            if (e.getLocalizedMessage().contains("SocketTimeout") || e.getLocalizedMessage().contains("ConnectTimeoutException")) {
                msg = "请求超时，请稍后再试";
                isfalg = false;
            } else if (e.getLocalizedMessage().contains("Connection to " + RequestConstant.BASE_URL + " refused")) {
                msg = "无网络访问权限，请切换网络";
            } else if (e.getLocalizedMessage().contains("No address")) {
                msg = "无网络访问权限，请切换网络";
                isfalg = true;
            } else if (e.getLocalizedMessage().contains("Connection to " + RequestConstant.BASE_URL_NEW + " refused")) {
                msg = "广告机连接超时";
            } else if (e.getLocalizedMessage().contains("Connection pool shut down")) {
                // 保留异常原文
            } else {
                switch (e.getExceptionCode()) {
                    case 0:
                        msg = "请求超时，请稍后再试";
                        isfalg = false;
                        break;
                    default:
                        msg = "服务器异常，请稍后再试！";
                        break;
                }
            }
            if (Utility.isData(msg)) {
                View toastRoot = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
                ((HandyTextView) toastRoot.findViewById(R.id.toast_text)).setText(msg);
                Toast toast = new Toast(this);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastRoot);
                toast.show();
            }
            e.printStackTrace();
        }
        return isfalg;
    }


    // ########################打开Activity########################//
    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * Builds an explicit intent for cls inside this app; a null bundle simply adds no extras.
     */
    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivity(String action) {
        startActivity(action, null);
    }

    /**
     * Builds an implicit intent resolved by action, so it can open any component that declares
     * that action.
     */
    protected void startActivity(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    // ########################打开Activity########################//

    public void defaultFinish() {
        // Calls the framework finish directly, bypassing any finish override a subclass may add.
        super.finish();
    }

    protected void defaultFinish(int normal) {
        // finishActivity closes an activity this screen started with startActivityForResult using
        // that request code; it does not finish this screen.
        super.finishActivity(normal);
    }

}
