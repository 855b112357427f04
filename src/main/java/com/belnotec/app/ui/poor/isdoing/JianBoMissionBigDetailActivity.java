/*
 * Runs the screen for one monitoring task: it shows the task's text, fetches and shows five device
 * photos, and lets the user start a monitoring session with the player device over an NIOManager
 * connection. The start button first asks the server whether the phone is near the device (request
 * 10066). If it is, the screen sends a "508" message over NIO and starts a 30-second timer.
 * Replies arrive in receiveMessage and are forwarded as codes to mHandler on the main thread,
 * which stops the timer, closes the dialog and shows a toast or opens the next screen. The static
 * btnfalg flag keeps the button from starting a second attempt while one is pending, and the
 * timer's finish resets it if no reply comes.
 */
package com.belnotec.app.ui.poor.isdoing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.app.comunication.HandleCommand;
import com.belnotec.app.comunication.NIOManager;
import com.belnotec.app.comunication.TransferClient;
import com.belnotec.app.entity.PoorMonitorPhotoEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.dialog.FlippingLoadingDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监播任务详情界面
 */
@SuppressLint("HandlerLeak")
public class JianBoMissionBigDetailActivity extends BaseActivity implements View.OnClickListener,
        NIOManager.NIOReadListener {
    private TextView mTvMission;
    private TextView mTvAddress;
    private TextView mTvTime;
    /**
     * The five photo views are filled by doResultImage from the device-detail response, photo0
     * through photo4 in order.
     */
    private ImageView mTvPhoto1;
    private ImageView mTvPhoto2;
    private ImageView mTvPhoto3;
    private ImageView mTvPhoto4;
    private ImageView mTvPhoto5;
    private Button mBtStart;
    private Button bt_exception;

    /**
     * These values are read from the launching Intent in ThirdInitAction and sent on, unchanged,
     * in the server request, the NIO messages and the next screen's extras.
     */
    private String monitorid, deviceid, address, orderid, mid;
    String MAC, uid, timelong;

    /**
     * Both child screens are started with this request code; onActivityResult reacts only to it.
     */
    private static final int CODE = 20;// 请求码
    TransferClient mobile;
    HandleCommand mobileHandle;
    /**
     * Created fresh on each 8643 message; it is null until the first monitoring attempt reaches
     * the device step.
     */
    TimeCount timeout;
    public static String SSID;
    /**
     * These dialogs and the context are static so the static helpers below can reach them without
     * an instance; onDestroy clears them only when they still belong to this instance.
     */
    public static FlippingLoadingDialog mNIOLoadingDialog;
    public static FlippingLoadingDialog mBASELoadingDialog;
    private static Context mContext;
    /**
     * btnfalg is true while a start attempt is allowed. isfalg is true from ThirdInitAction until
     * onDestroy, and decides whether onCancelable shows its toast.
     */
    static boolean btnfalg, isfalg;
    String exName;

    /**
     * Set from a "514" reply before mHandler gets 1033, which passes both values to the next
     * screen.
     */
    int countDown;
    int monitorCount;
    NIOManager manager;
    /**
     * Built on the main thread when the activity is created, so messages sent from NIO or worker
     * threads are handled on the main thread, where views and dialogs may be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Every outcome except 8643 cancels the timer and closes the dialog; all but
                // default also set btnfalg back to true so the button works again.
                case 1033:// 监播正确返回码
                    if (timeout != null) timeout.cancel();
                    dissDialog();
                    Intent intent = new Intent(JianBoMissionBigDetailActivity.this, JianBoBicPicNewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("address", address);
                    intent.putExtra("monitorid", monitorid);
                    intent.putExtra("MAC", MAC);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("mid", mid);
                    intent.putExtra("timelong", timelong);
                    intent.putExtra("countDown", countDown);
                    intent.putExtra("monitorCount", monitorCount);
                    startActivityForResult(intent, CODE);
                    btnfalg = true;
                    break;
                case 1034:// 监播素材不存在
                    if (timeout != null) timeout.cancel();
                    dissDialog();
                    showCustomToast("监播素材不存在");
                    btnfalg = true;
                    break;
                case 1035:// 有人正在监播
                    if (timeout != null) timeout.cancel();
                    dissDialog();
                    showCustomToast("有人正在监播，请稍等");
                    btnfalg = true;
                    break;
                case 1036:// 监播任务时间不一致
                    if (timeout != null) timeout.cancel();
                    dissDialog();
                    showCustomToast("监播任务时间与广告机不一致");
                    btnfalg = true;
                    break;
                // 1001 and 1002 also keep the reason in exName, which the exception button passes
                // to its screen.
                case 1001:// 监播素材异常
                    if (timeout != null) timeout.cancel();
                    dissDialog();
                    showCustomToast("监播素材不存在");
                    exName = "监播素材不存在";
                    btnfalg = true;
                    break;
                case 1002:// 广告机异常
                    if (timeout != null) timeout.cancel();
                    dissDialog();
                    showCustomToast("广告机没有正常工作");
                    exName = "广告机没有正常工作";
                    btnfalg = true;
                    break;
                // Sent just before the 508 message goes out; if no outcome arrives within 30000
                // ms, TimeCount.onFinish calls onCancelable.
                case 8643:
                    timeout = new TimeCount(30000, 1000);
                    timeout.start();
                    break;
                default:
                    if (timeout != null) timeout.cancel();
                    dissDialog();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_poor_doingbig_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHeadClick(int id) {
        switch (id) {
            case R.id.bt_back:
                defaultFinish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                // Starting needs a ready NIO connection, and btnfalg must be true, meaning no
                // attempt is already pending.
                if (TransferClient.isReady) {
                    if (btnfalg) {
                        // Cleared at once so repeat taps send nothing until a failure, an outcome
                        // or the timeout sets it back.
                        btnfalg = false;
                        RequestParams param = new RequestParams();
                        param.addQueryStringParameter("deviceid", deviceid);
                        // Without a latitude, no request is sent and the button is enabled again
                        // right away.
                        if (BaseApplication.getInstance().lat != null) {
                            param.addBodyParameter("latitude", BaseApplication.getInstance().lat + "");
                            param.addBodyParameter("longitude", BaseApplication.getInstance().lon + "");
                            param.addQueryStringParameter("lat", BaseApplication.getInstance().lat + "");
                            param.addQueryStringParameter("lng", BaseApplication.getInstance().lon + "");
                            httprequest(HttpRequest.HttpMethod.POST, 10066, param, "/vt/isnear");
                        } else {
                            showCustomToast("无法获得位置信息，请重新尝试或者更换手机再进行。");
                            btnfalg = true;
                        }

                    }
                } else {
                    showCustomToast("链接服务器失败，请检查网络后重新进入");
                }
                break;
            case R.id.bt_exception:
                // Opens the exception screen in type 1 mode; exName is null unless a 1001 or 1002
                // outcome has already arrived.
                Intent intent1 = new Intent(JianBoMissionBigDetailActivity.this, JianBoBig360PicActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent1.putExtra("type", 1);
                intent1.putExtra("address", address);
                intent1.putExtra("monitorid", monitorid);
                // monitorCount (an int extra, as JianBoBig360PicActivity reads it) and mPlayTime
                // are -1 on this path.
                intent1.putExtra("monitorCount", -1);
                intent1.putExtra("mPlayTime", "-1");
                intent1.putExtra("exname", exName);
                startActivityForResult(intent1, CODE);
                break;
        }
    }

    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.poor_doing_mission_title_view, this);
        mTvMission = (TextView) findViewById(R.id.tv_mission);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvPhoto1 = (ImageView) findViewById(R.id.iv_photo_1);
        mTvPhoto2 = (ImageView) findViewById(R.id.iv_photo_2);
        mTvPhoto3 = (ImageView) findViewById(R.id.iv_photo_3);
        mTvPhoto4 = (ImageView) findViewById(R.id.iv_photo_4);
        mTvPhoto5 = (ImageView) findViewById(R.id.iv_photo_5);
        mBtStart = (Button) findViewById(R.id.bt_start);
        bt_exception = (Button) findViewById(R.id.bt_exception);
    }

    @Override
    protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "任务详情");
        mTvPhoto1.setOnClickListener(this);
        mTvPhoto2.setOnClickListener(this);
        mTvPhoto3.setOnClickListener(this);
        mTvPhoto4.setOnClickListener(this);
        mTvPhoto5.setOnClickListener(this);
        mBtStart.setOnClickListener(this);
        bt_exception.setOnClickListener(this);
    }

    @Override
    protected void ThirdInitAction() {
        // mContext must be set before the dialogs below are built with it, and before any
        // httprequest call, which uses it.
        mContext = this;
        isfalg = true;
        uid = BaseApplication.getInstance().userId;
        mBASELoadingDialog = new FlippingLoadingDialog(mContext, "加载中");
        mBASELoadingDialog.setCancelable(false);
        mBASELoadingDialog.setCanceledOnTouchOutside(false);
        btnfalg = true;
        address = getIntent().getStringExtra("address");
        mTvMission.setText(getIntent().getStringExtra("task"));
        mTvAddress.setText(address);
        mTvTime.setText(getIntent().getStringExtra("time"));
        monitorid = getIntent().getStringExtra("monitorid");
        LogUtil.getLogger().e("monitorid=" + monitorid);
        deviceid = getIntent().getStringExtra("deviceid");
        MAC = getIntent().getStringExtra("MAC");
        mid = getIntent().getStringExtra("mid");
        orderid = getIntent().getStringExtra("orderid");
        timelong = getIntent().getStringExtra("timelong");

        // The NIO dialog is shown while the connection starts. Registering before start() lets
        // this activity receive the first messages from the device.
        mNIOLoadingDialog = new FlippingLoadingDialog(mContext, "加载中");
        NIOManager.getInstance(uid, MAC).registerHandle(this);
        NIOManager.getInstance(uid, MAC).start();
        mNIOLoadingDialog.show();
        // After 10 seconds this only warns if the connection is still not ready; it neither
        // retries nor closes the screen.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TransferClient.isReady) {
                    showCustomToast("链接服务器失败，请检查网络后重新进入");
                }
            }
        }, 10000);
        // The photos are requested only when a device id was passed in; the reply arrives as
        // request type 10012.
        if (Utility.isData(deviceid)) {
            RequestParams param = new RequestParams();
            param.addQueryStringParameter("deviceid", deviceid);
            httprequest(HttpRequest.HttpMethod.POST, 10012, param, "/owner/mydevicedetailnotactived");
        }
    }

    /**
     * Any photo entry is passed to getImageURL as-is; nothing is shown if parsing returns null.
     */
    private void doResultImage(String result) {
        PoorMonitorPhotoEntity entity = ParseJson.parseJson2PoorMonitorPhotoEntity(result);
        if (entity != null) {
            BaseApplication.getInstance().mBitmapUtils.display(mTvPhoto1,
                    RequestConstant.getImageURL(entity.getPhoto0()));
            BaseApplication.getInstance().mBitmapUtils.display(mTvPhoto2,
                    RequestConstant.getImageURL(entity.getPhoto1()));
            BaseApplication.getInstance().mBitmapUtils.display(mTvPhoto3,
                    RequestConstant.getImageURL(entity.getPhoto2()));
            BaseApplication.getInstance().mBitmapUtils.display(mTvPhoto4,
                    RequestConstant.getImageURL(entity.getPhoto3()));
            BaseApplication.getInstance().mBitmapUtils.display(mTvPhoto5,
                    RequestConstant.getImageURL(entity.getPhoto4()));
        }
    }

    // 发送请求
    private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
        // The offline check only shows a toast; the request below is still sent.
        new NetWorkUtils(mContext);
        Boolean b = NetWorkUtils.CheckNetwork();
        if (b == false) {
            showCustomToast("无网络请检查网络连接");
        }

        // The requestType given here (10012 or 10066) comes back in onSuccess and picks the branch
        // there.
        BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart(int requestType) {
                super.onStart(requestType);
                showLoadingDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure re-enables the start button, so the user can try again.
                btnfalg = true;
                showCustomToast(error);
                dismissLoadingDialog();
                LogUtil.getLogger().d("onFailure=" + msg.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, int errorCode, String errorInfo, String result,
                                  int requestType) {
                dismissLoadingDialog();
                LogUtil.getLogger().d("onSuccess=" + result.toString());
                // A non-zero errorCode goes to the shared failure dialog, whatever the request
                // type.
                if (errorCode == 0) {
                    switch (requestType) {
                        case 10012:
                            doResultImage(result);
                            break;
                        case 10066:
                            // isnear 为 1 表示已到达指定地点
                            try {
                                JSONObject ad = new JSONObject(result);
                                // Any isnear value other than "1", a missing key included, counts
                                // as too far away.
                                if (ad.optString("isnear").equals("1")) {
                                    mBASELoadingDialog.show();
                                    // The loading dialog and the 30-second timer start before the
                                    // message is sent, so a send that gets no reply still ends
                                    // through onCancelable.
                                    mHandler.sendEmptyMessage(8643);
                                    // A worker thread does the JSON building and NIO send, so it
                                    // stays off the main thread.
                                    new Thread() {
                                        public void run() {
                                            JSONObject json = new JSONObject();
                                            try {
                                                // The msgid is "*", then this phone's Wi-Fi MAC
                                                // without colons, then timelong, then the command
                                                // suffix. For example, a timelong of "30" makes the
                                                // id end in "30508".
                                                json.put("msgid", "*"
                                                        + WifiUtil.getInstance().getMacAddress().replace(":", "")
                                                        + timelong + "508");
                                                JSONObject ff = new JSONObject();
                                                ff.put("order_id", orderid);
                                                ff.put("mid", mid);
                                                ff.put("uid", uid);
                                                json.put("data", ff);
                                                NIOManager.getInstance(uid, MAC).sendMessage(MAC, json.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }.start();

                                } else {
                                    showCustomToast("请到指定地点开始监播");
                                    Mylog.e("经纬度", BaseApplication.getInstance().lat + "，" + BaseApplication.getInstance().lon);
                                    btnfalg = true;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                } else {
                    showPublicFalureDialog(errorCode, errorInfo);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // isfalg is cleared first, so the onCancelable run by the manual onFinish below resets
        // btnfalg and closes the dialog but shows no toast.
        isfalg = false;
        NIOManager.getInstance(uid, MAC).unRegisterHandle(this);
        // onFinish is called directly because cancel alone would never run it.
        if (timeout != null) {
            timeout.onFinish();
            timeout.cancel();
        }
        // A newer instance may have replaced these statics already; they are cleared only if they
        // still belong to this one.
        if (mContext == this) {
            mContext = null;
            mBASELoadingDialog = null;
            mNIOLoadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void receiveMessage(String uid, String msg) {
        Mylog.e("111111111111111111", "收到消息:" + msg);

        // A bare "99" means the device is not working properly; it becomes outcome 1002.
        if ("99".equals(msg)) {
            mHandler.sendEmptyMessage(1002);
        } else {
            System.out.println("[100]收到消息，广告机(" + uid + ")对我说:" + msg);
            JSONObject jj;
            try {
                jj = new JSONObject(msg);
                // Replies are nested: the outer object has "data", which holds "msgid" and an
                // inner "data" with the result fields. getString returns the text form whether
                // "data" arrives as a string or as an object.
                JSONObject data = new JSONObject(jj.getString("data"));
                JSONObject jj1 = new JSONObject(data.toString());
                String str = jj1.optString("msgid");
                // Only the last three characters of msgid pick the branch. For example,
                // "*...30515" gives "515", while a msgid shorter than three characters is compared
                // whole.
                String lastStr = str.length() >= 3 ? str.substring(str.length() - 3, str.length()) : str;
                // A 515 reply with monitorResult 1 means the device accepted; this screen then
                // sends a 507 message and waits for a 514 reply. Any other result goes straight to
                // outcome 1001.
                if (lastStr.equals("515")) {
                    JSONObject data1 = new JSONObject(jj1.optString("data"));
                    int monitorResult = data1.optInt("monitorResult");
                    if (monitorResult == 1) {
                        // This is the same msgid layout as the 508 send, with suffix 507. The
                        // outer uid field is used because the method's uid parameter hides it.
                        new Thread() {
                            public void run() {
                                JSONObject js = new JSONObject();
                                try {
                                    js.put("msgid", "*" + WifiUtil.getInstance().getMacAddress().replace(":", "")
                                            + timelong + "507");
                                    JSONObject ff = new JSONObject();
                                    ff.put("order_id", orderid);
                                    ff.put("mid", mid);
                                    ff.put("uid", uid);
                                    js.put("data", ff);
                                    NIOManager.getInstance(JianBoMissionBigDetailActivity.this.uid, MAC)
                                            .sendMessage(MAC, js.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();
                    } else {
                        mHandler.sendEmptyMessage(1001);
                    }
                } else if (lastStr.equals("514")) {
                    JSONObject data5 = new JSONObject(jj1.optString("data"));
                    int monitorResult = data5.optInt("monitorResult");
                    // These are stored before the outcome is sent, so the 1033 branch finds them
                    // set when it builds its Intent.
                    countDown = data5.optInt("countDown");
                    monitorCount = data5.optInt("monitorCount");
                    if (monitorResult == 1) {
                        mHandler.sendEmptyMessage(1033);
                    } else if (monitorResult == 2) {
                        mHandler.sendEmptyMessage(1034);
                    } else if (monitorResult == 3) {
                        mHandler.sendEmptyMessage(1035);
                    } else if (monitorResult == 5) {
                        mHandler.sendEmptyMessage(1036);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消失弹出框
     */
    public static void dissDialog() {
        // Null-safe because onDestroy may already have cleared the static dialog.
        if (mBASELoadingDialog != null) {
            if (mBASELoadingDialog.isShowing()) {
                mBASELoadingDialog.dismiss();
            }
        }
    }

    /**
     * No code in this class calls this method.
     */
    public static void dissNIODialog() {
        if (mNIOLoadingDialog != null) {
            if (mNIOLoadingDialog.isShowing()) {
                mNIOLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Called when the timer finishes. It re-enables the button and closes the dialog, and shows a
     * toast only while the activity has not been destroyed.
     */
    public static void onCancelable() {
        btnfalg = true;
        if (mBASELoadingDialog != null) {
            if (mBASELoadingDialog.isShowing()) {
                mBASELoadingDialog.dismiss();
            }
        }
        if (isfalg) {
            // The context is copied into a local, so the posted toast still has it even if
            // onDestroy clears mContext before the post runs.
            final Context context = mContext;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "网络出现异常或取消监播了", 3000).show();
                }
            }, 0);

        }
    }

    /**
     * Only onFinish does anything; onTick is left empty, so the one-second interval has no visible
     * effect.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            onCancelable();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * When a child screen started with CODE returns RESULT_OK, this screen also returns RESULT_OK
     * and closes, after setting indexPoor to 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE) {
                BaseApplication.getInstance().indexPoor = 3;
                setResult(RESULT_OK);
                finish();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
