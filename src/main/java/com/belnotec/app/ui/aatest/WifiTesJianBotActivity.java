/*
 * A test screen that sends three kinds of JSON request over the app's shared socket connection,
 * tagged 501, 502 and 503 at the end of their msgid, and shows the phone's Wi-Fi details refreshed
 * every 500 ms. The 502 and 503 requests carry the QR value that the scanner activity returns into
 * mTvToken, so a scan normally comes before those buttons. Each request is framed by startSocket
 * with a 7-byte header and handed to SocketThreadManager, and replies reach the inner
 * SocketCallBack. onCreate also arms a repeating 10-second wake-up alarm aimed at
 * SocketAlarmReceiver.
 */
package com.belnotec.app.ui.aatest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnotec.app.entity.SocketRequestParameter;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.socket.SocketAlarmReceiver;
import com.belnotec.app.socket.SocketCallBackManager;
import com.belnotec.app.socket.SocketThreadManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.zxing.scan.MipcaActivityCapture;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiTesJianBotActivity extends BaseActivity implements HeaderView.OnHeadClickListener, View.OnClickListener {

    private String TAG = "WifiTestActivity";
    private TextView mTV;
    private Button mBtStart, mBWoShou, mBJianBo, mBtSaoMiao;
    private TextView mTvToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.aaactivity_wifi_jianbp);
        ActivityManager.getInstance_2().addActivity(this);
        super.onCreate(savedInstanceState);

        // The custom action and the explicit receiver class identify this broadcast; request code
        // 0 with no flags yields an equal PendingIntent each time the screen is created, so a
        // later setRepeating call replaces the earlier alarm rather than adding a second one.
        Intent intent = new Intent(this, SocketAlarmReceiver.class);
        intent.setAction("com.belnotec.app.socketalarmbroarcastaction");
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        // 10秒一个唤醒，
        long firstime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Fires at once, then every 10 * 1000 = 10000 ms of elapsed time since boot, waking the
        // device if it is asleep.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 10 * 1000, sender);
    }


    @Override
    public void onHeadClick(int id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_bt_start:
                mSatrt();
                break;
            case R.id.wifi_bt_ssid:
                mWoshou();
                break;
            case R.id.wifi_bt_dis_ssid:
                mJianbo();
                break;
            case R.id.button1_saomiao:
                saomiao();
                break;
            default:
                break;
        }
    }

    private void saomiao() {
        Intent intent = new Intent();
        intent.setClass(WifiTesJianBotActivity.this, MipcaActivityCapture.class);
        startActivityForResult(intent, 1);
    }

    private void mSatrt() {
        JSONObject json = new JSONObject();
        try {
            // The msgid joins "*", the MAC address with colons removed, the current time in
            // milliseconds and the request code; e.g. MAC aa:bb:cc:dd:ee:ff at time 1234 gives
            // "*aabbccddeeff1234501".
            json.put("msgid", "*" + WifiUtil.getInstance().getMacAddress().replace(":", "") + System.currentTimeMillis() + "501");
            JSONObject j = new JSONObject();
            j.put("mid", "1");
            j.put("uid", "01234");
            json.put("data", j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the exception is only printed and whatever JSON was built so far is
        // still sent.
        startSocket(json.toString());
    }

    private void mWoshou() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgid", "*" + WifiUtil.getInstance().getMacAddress().replace(":", "") + System.currentTimeMillis() + "502");
            JSONObject j = new JSONObject();
            // Sends whatever the label holds: the scanned QR string after a successful scan, or
            // the layout's initial text before one.
            j.put("qr", mTvToken.getText().toString());
            json.put("data", j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startSocket(json.toString());
    }

    private void mJianbo() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgid", "*" + WifiUtil.getInstance().getMacAddress().replace(":", "") + System.currentTimeMillis() + "503");
            JSONObject j = new JSONObject();
            j.put("qr", mTvToken.getText().toString());
            // Same QR value as the 502 request, plus a fixed times value of "1".
            j.put("times", "1");
            json.put("data", j);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startSocket(json.toString());
    }

    /**
     * Registered once with SocketCallBackManager in SecondInitEvents; success only logs the raw
     * response, and fail and cancel do nothing.
     */
    class SocketCallBack implements com.belnotec.app.socket.SocketCallBack {

        @Override
        public void success(String response) {
            LogUtil.getLogger().d("msg==" + response);
        }

        @Override
        public void fail() {
        }

        @Override
        public void cancel() {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only a result code of 1 from the scanner is used; Activity.RESULT_OK is -1, so a
                // scanner returning that would leave the token label unchanged.
                if (resultCode == 1) {
                    mTvToken.setText(data.getExtras().getString("strQRCode"));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void FirstInitViews() {
        mTV = (TextView) findViewById(R.id.wifi_tv);
        mBtStart = (Button) findViewById(R.id.wifi_bt_start);
        mBWoShou = (Button) findViewById(R.id.wifi_bt_ssid);
        mBJianBo = (Button) findViewById(R.id.wifi_bt_dis_ssid);
        mBtSaoMiao = (Button) findViewById(R.id.button1_saomiao);
        mTvToken = (TextView) findViewById(R.id.wifi_token);
    }

    @Override
    protected void SecondInitEvents() {
        // 在此处进入定时器任务
        mHandler = new Handler();
        // TimerProcess reposts itself, so this single post starts a refresh loop that runs until
        // onDestroy clears the handler.
        mHandler.post(new TimerProcess());
        SocketCallBackManager.getInstance().addCallBack(new SocketCallBack());
    }

    private Handler mHandler;

    @Override
    protected void ThirdInitAction() {
        mBtStart.setOnClickListener(this);
        mBWoShou.setOnClickListener(this);
        mBJianBo.setOnClickListener(this);
        mBtSaoMiao.setOnClickListener(this);
        // The scan list is only logged; a null list returns early, after the click listeners are
        // already set.
        List<ScanResult> list = WifiUtil.getInstance().getWifiList();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            LogUtil.getLogger().d(list.get(i).SSID);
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

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending callback, which stops the TimerProcess loop;
            // otherwise the runnable would keep rescheduling itself and holding the destroyed
            // activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private class TimerProcess implements Runnable {

        @Override
        public void run() {
            showWIFIDetail();
            // Rescheduling itself 500 ms later is what makes the detail text refresh twice a
            // second.
            mHandler.postDelayed(this, 500);
        }
    }

    private void startSocket(String msg) {
        // Nothing is framed or sent unless Utility.isData accepts the message.
        if (Utility.isData(msg)) {
            int length = msg.length();
            byte[] buffer = new byte[7];
            // Header layout: bytes 0 and 1 are 0xFF, byte 2 is 1, and bytes 3 to 6 carry the
            // length big-endian; e.g. a 300-character message gives 00 00 01 2C. The length is
            // String.length(), a character count, which equals the UTF-8 byte count only for ASCII
            // text.
            buffer[0] = -1;
            buffer[1] = -1;
            buffer[2] = 1;
            buffer[3] = (byte) ((length >> 24) & 0xFF);
            buffer[4] = (byte) ((length >> 16) & 0xFF);
            buffer[5] = (byte) ((length >> 8) & 0xFF);
            buffer[6] = (byte) (length & 0xFF);
            SocketRequestParameter p = new SocketRequestParameter();
            p.setByteLength(buffer);
            p.setMsg(msg);
            SocketThreadManager.sharedInstance().sendMsg(p);
            // Logs only the first four header bytes as signed numbers, so 0xFF prints as -1,
            // followed by the message.
            LogUtil.getLogger().d(buffer[0] + "" + buffer[1] + "" + buffer[2] + "" + buffer[3] + msg);
        }
    }
}
