/*
 * A test screen that talks to a router over HTTP and shows the phone's Wi-Fi details, refreshed
 * every 500 ms. Button requests go through httprequest, which keeps only the scheme and host of
 * RequestConstant.ROUTER_BASE_URL, appends a path, and tags the call with an int type that
 * onSuccess switches on. Login needs an order: getToken fetches a mac and time, getMd5Result turns
 * them into the token stored in StrTokrn, and only then does sendToken post a real token, since
 * StrTokrn starts empty. Other buttons fetch AD information, post an address or add an open
 * network through WifiUtil.
 */
package com.belnotec.app.ui.aatest;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnotec.app.entity.SocketRequestParameter;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.socket.SocketThreadManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class WifiTestActivity extends BaseActivity implements HeaderView.OnHeadClickListener, View.OnClickListener {

    private String TAG = "WifiTestActivity";
    private TextView mTV;
    private Button mBtStart, mBtStop, mBtGetToken, mBtSendToken, mBtLogout;
    private TextView mTvToken;
    private Button mBtVoice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.aaactivity_wifi);
        ActivityManager.getInstance_2().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    @Override
    public void onHeadClick(int id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_bt_gettoken:
                getToken();
                break;
            case R.id.wifi_bt_sendtoken:
                sendToken();
                break;
            case R.id.wifi_bt_logout:
                // Sends GET /cgi-bin/ADInfo with type 888001; no case in onSuccess matches 888001,
                // so a success only logs and closes the dialog.
                httprequest(HttpRequest.HttpMethod.GET, 888001, null, "/cgi-bin/ADInfo");
                break;
            case R.id.wifi_bt_ssid:
                // Builds a network config for a fixed SSID with an empty password and type
                // argument 1, then adds it through WifiUtil.
                WifiUtil.getInstance().AddNetwork(WifiUtil.getInstance().CreateWifiInfo("bangbang_free", "", 1));
                break;
            case R.id.wifi_bt_dis_ssid:
                getAdIP();

                break;
            case R.id.wifi_bt_dis_voice:
                sendAddress2Router("示例路1号XXXX");
                break;
            default:
                break;
        }
    }

    private void setVoice() {
        startSocket();

    }

    private void sendAddress2Router(String addr) {
        // The address is appended after "?" as it is, with no URL encoding, and the request also
        // uses type 888001.
        httprequest(HttpRequest.HttpMethod.POST, 888001, null, "/cgi-bin/PostMacAddr?" + addr);
    }

    private void sendImg2Router() {
        //发图
        RequestParams param = new RequestParams();
        try {
            // The file goes in as a body part with an empty field name; any exception thrown while
            // building or starting the request is only printed.
            param.addBodyParameter("", new File("/storage/emulated/0/DCIM/Camera/1.jpg"));
            httprequest(HttpRequest.HttpMethod.POST, 888002, param, "/cgi-bin/upload");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendImg2Router(String content) {
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // Fixed address and port, independent of the ROUTER_BASE_URL that httprequest uses.
            url = new URL("http://192.168.43.1:2060/cgi-bin/upload");
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "multipart/form-data");
            conn.connect();
            OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            // The body written is the name "1.jpg", two newlines, then content, all as UTF-8 text.
            osw.append("1.jpg");
            osw.append('\n');
            osw.append('\n');
            osw.append(content);
            osw.flush();
            osw.close();
            int contentLength = conn.getContentLength();
            is = conn.getInputStream();

            // The reply is read only when the server declares a length; it fills an array of
            // exactly that size in 512-byte chunks, e.g. 1200 bytes arrive as 512, 512 and 176.
            // With no declared length (-1) nothing is read or logged.
            if (contentLength != -1) {
                byte[] byteArray = new byte[contentLength];
                byte[] temp = new byte[512];
                int len = 0;
                int destPos = 0;
                while ((len = is.read(temp)) > 0) {
                    System.arraycopy(temp, 0, byteArray, destPos, len);
                    destPos += len;
                }
                String result = new String(byteArray, "UTF-8");
                LogUtil.getLogger().d("result=" + result);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed and the connection dropped here even after an IOException.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Reads the file in 1024-byte chunks, decoding each chunk as UTF-8 and appending it; an empty
     * file gives an empty buffer, and any exception, such as a missing file, gives null.
     */
    private StringBuffer readFile(String file) {
        StringBuffer buffer = null;
        FileInputStream mIStream = null;
        try {
            mIStream = new FileInputStream(file);
            byte[] buf = new byte[1024];
            buffer = new StringBuffer();
            while (true) {
                int len;
                len = mIStream.read(buf);
                if (len == -1) {
                    break;
                }
                LogUtil.getLogger().d("消息处理中。。。。");
                String s = new String(buf, 0, len, "utf-8");
                buffer.append(s);
                LogUtil.getLogger().d("result-temp=" + buffer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mIStream != null) {
                try {
                    mIStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * Copies the whole of a fixed file into memory in 1024-byte chunks; exceptions, including a
     * missing file, go to the caller.
     */
    public byte[] readInputStream() throws Exception {
        FileInputStream mIStream = new FileInputStream("/sdcard/1.jpg");
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = mIStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        mIStream.close();
        return outStream.toByteArray();
    }

    /**
     * Writes data to a fixed path, replacing any existing file there; failures are only printed.
     */
    private static void createFile(byte[] data) {
        File imageFile = new File("/sdcard/BeautyGirl.jpg");
        try {
            FileOutputStream outStream = new FileOutputStream(imageFile);
            outStream.write(data);
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request type int pairs a request with its case in onSuccess, so these values must stay
     * distinct from one another.
     */
    private static final int getTokenType = 900001;
    private static final String getTokenUrl = "/getkey";

    private void getToken() {
        httprequest(HttpRequest.HttpMethod.GET, getTokenType, null, getTokenUrl);
    }

    private static final int sendTokenType = 900002;
    private static final String sendTokenUrl = "/auth";

    private void sendToken() {
        // Posts to "/auth/?" followed by the token; before a successful getToken this sends an
        // empty token.
        httprequest(HttpRequest.HttpMethod.POST, sendTokenType, null, sendTokenUrl + "/?" + StrTokrn);
    }

    private static final int logOutType = 900003;
    private static final String logOutTokenUrl = "/LogOut";

    private void logOut() {
        httprequest(HttpRequest.HttpMethod.GET, logOutType, null, logOutTokenUrl);
    }

    /**
     * 88801 differs from the 888001 used by the address and ADInfo requests, so those replies do
     * not reach this case.
     */
    private static final int setVoiceType = 88801;


    private void getAdIP() {
        // Type 900004 is matched in onSuccess, which shows the raw response in the token label.
        httprequest(HttpRequest.HttpMethod.GET, 900004, null, "/ADInfo");
    }


    /**
     * Holds the last token derived in onSuccess and read by sendToken; starts empty.
     */
    private String StrTokrn = "";

    @Override
    protected void FirstInitViews() {
        mTV = (TextView) findViewById(R.id.wifi_tv);
        mBtStart = (Button) findViewById(R.id.wifi_bt_start);
        // The start button begins disabled, and SecondInitEvents swaps it for the stop button when
        // WifiUtil reports Wi-Fi on.
        mBtStart.setEnabled(false);
        mBtStop = (Button) findViewById(R.id.wifi_bt_stop);
        mBtGetToken = (Button) findViewById(R.id.wifi_bt_gettoken);
        mBtSendToken = (Button) findViewById(R.id.wifi_bt_sendtoken);
        mBtLogout = (Button) findViewById(R.id.wifi_bt_logout);
        mTvToken = (TextView) findViewById(R.id.wifi_token);
        mBtConnected = (Button) findViewById(R.id.wifi_bt_ssid);
        mDisConnected = (Button) findViewById(R.id.wifi_bt_dis_ssid);
        mBtVoice = (Button) findViewById(R.id.wifi_bt_dis_voice);
    }

    @Override
    protected void SecondInitEvents() {
        if (WifiUtil.getInstance().wifiState()) {
            mBtStart.setVisibility(View.INVISIBLE);
            mBtStop.setVisibility(View.VISIBLE);
        }
        // 在此处进入定时器任务
        mHandler = new Handler();
        // TimerProcess reposts itself every 500 ms, so this one post starts a loop that only
        // onDestroy's removeCallbacksAndMessages ends.
        mHandler.post(new TimerProcess());
    }

    private Handler mHandler;

    @Override
    protected void ThirdInitAction() {
        mBtStart.setOnClickListener(this);
        mBtStop.setOnClickListener(this);
        mBtGetToken.setOnClickListener(this);
        mBtSendToken.setOnClickListener(this);
        mBtLogout.setOnClickListener(this);
        mBtConnected.setOnClickListener(this);
        mDisConnected.setOnClickListener(this);
        mBtVoice.setOnClickListener(this);
        // Scan results are only logged; a null list returns after the listeners are set, so the
        // buttons still work.
        List<ScanResult> list = WifiUtil.getInstance().getWifiList();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            LogUtil.getLogger().d(list.get(i).SSID);
            LogUtil.getLogger().d(list.get(i).BSSID);
        }
    }

    public void showWIFIDetail() {

        mTV.setText(//
                "BSSID : " + WifiUtil.getInstance().getBSSID()//
                        + "\nSSID : " + WifiUtil.getInstance().getSSID()//
                        + "\nIpAddress : " + WifiUtil.getInstance().getIPAddress()//
                        + "\nMacAddress : " + WifiUtil.getInstance().getMacAddress()//
                        + "\nNetworkId : " + WifiUtil.getInstance().getNetworkId()//
                        + "\nLinkSpeed : " + WifiUtil.getInstance().getLinkSpeed() + "Mbps"//
                        + "\nRssi : " + WifiUtil.getInstance().getRssi()//
        );

    }

    private IntentFilter mWifiIntentFilter;
    private BroadcastReceiver mWifiIntentReceiver;
    private Button mBtConnected, mDisConnected;

    private class TimerProcess implements Runnable {

        @Override
        public void run() {
            showWIFIDetail();
            mHandler.postDelayed(this, 500);
        }
    }

    private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
        if (checkAndShowNetworkState()) {
            BBHttpClient.getInstance().getRouter(mtype, type, RequestConstant.ROUTER_BASE_URL.replaceFirst("(//[^/]+).*", "$1") + url, params, new RequestCallBack<String>() {
                        @Override
                        public void onStart(int currentType) {
                            super.onStart(currentType);
                            // The loading dialog shown here is dismissed in both onFailure and
                            // onSuccess.
                            showLoadingDialog();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            showCustomToast(error);
                            LogUtil.getLogger().d("onFailure=" + msg.toString());
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, int code,
                                              String message, String response, int type) {
                            LogUtil.getLogger().d("onSuccess=" + response.toString());
                            dismissLoadingDialog();
                            // A code of 0 means success and is routed by type; any other code goes
                            // to showPublicFalureDialog with the message.
                            if (code == 0) {
                                switch (type) {
                                    case getTokenType:
                                        Gson g = new Gson();
                                        // Gson fills JsonEn by field name from the getkey
                                        // response; only mac and time feed the token.
                                        JsonEn jj = g.fromJson(response, JsonEn.class);
                                        String mac = jj.mac;
                                        String time = jj.time;
                                        StrTokrn = getMd5Result(mac, time);
                                        mTvToken.setText("token: " + StrTokrn);
                                        break;
                                    case sendTokenType:
                                        showCustomToast("登陆成功");
                                        break;
                                    //交换机退出登录
                                    case logOutType:
                                        showCustomToast("退出登陆");
                                        break;
                                    //获取交换机AdIp
                                    case 900004:
                                        if (Utility.isData(response)) {
                                            mTvToken.setText(response);
                                        }
                                        break;
                                    case setVoiceType:
                                        showCustomToast(response);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                showPublicFalureDialog(code, message);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Target for the getkey response; the JSON keys must match the field names mac, time and
     * routeMac.
     */
    public class JsonEn {
        public String mac;
        public String time;
        public String routeMac;
    }

    public static String getMd5Result(String mac, String time) {
        int[] ps = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        String MC;//机器码＋时间戳
        String newMC = "";

        MC = mac + time;
        for (int i = 0; i < ps.length; i++) {
            // Each entry starts at 0 and stays 0 after the modulo; an empty MC makes this a
            // division by zero that throws ArithmeticException.
            ps[i] = ps[i] % MC.length();
        }
        // After this only ps[0] differs from 0, pointing at MC's last character.
        ps[0] = (MC.length() - 1);
        //密钥打印
        String s = "";
        for (int i = 0; i < ps.length; i++) {
            s += ps[i] + ",";
        }
        LogUtil.getLogger().d("s==" + s);

        for (int j = 0; j < MC.length(); j++) {
            // Index ps[j % 20] picks MC's last character when j is a multiple of 20 and its first
            // character otherwise; e.g. mac "ab" and time "12" give MC "ab12", ps[0] = 3 and newMC
            // "2aaa", whose MD5 is returned.
            newMC += MC.charAt(ps[j % ps.length]);
        }

        LogUtil.getLogger().d("newMC==" + newMC);
        // Logs the hash of a fixed string; it has no effect on the returned value.
        LogUtil.getLogger().d("md5-123456 : " + Utility.md5("123456"));
        return Utility.md5(newMC);
    }

    private void startSocket() {
        SocketRequestParameter p = new SocketRequestParameter();
        p.setKeyId(123);
        // Sends an empty string through the shared socket manager.
        SocketThreadManager.sharedInstance().sendMsg("");
    }
}
