/*
 * Runs a monitoring-evidence screen where the user takes two camera photos, writes an optional
 * note and uploads both with the task id, while exchanging JSON messages with a device through
 * NIOManager. The first photo is accepted only after the device replies. After capture a message
 * goes to the device, and the reply comes back through receiveMessage and parseResultJson to
 * mHandler, which stores the path and locks that photo. The second photo is stored as soon as the
 * camera returns. The steps share position, mCacheStr, mPaths and isfalg. A successful upload
 * notifies the device, detaches the listener and finishes with RESULT_OK; leaving by the back key
 * or the header back button sends a cancel message first.
 */
package com.belnotec.app.ui.poor.isdoing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnotec.app.comunication.NIOManager;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.dialog.ImageSelectDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the photo tiles and the confirm button, and as the
 * NIOManager read listener that receives device replies.
 */
public class JianBoGuangDianActivity extends BaseActivity implements View.OnClickListener, NIOManager.NIOReadListener {

    private Button mBtConfim;

    /**
     * Slot 0 holds the photo the device confirmed, slot 1 the environment photo; submit refuses to
     * upload until both are filled.
     */
    private String[] mPaths = new String[2];
    private ImageSelectDialog mImageSelectDialog;

    /**
     * Chooses which mPaths slot the next camera result fills; it stays -1 until a photo tile is
     * tapped, and doResultImage acts only on 0 or 1.
     */
    private int position = -1;
    /**
     * Latest processed camera path, written in onActivityResult and read again by mHandler when
     * the device confirms, so slot 0 gets whatever path is held at reply time.
     */
    private String mCacheStr;
    private ImageView mJianBoPhoto;
    private ImageView mHuanJingPhoto;
    private EditText mEt;
    /**
     * Both come from intent extras in ThirdInitAction; mMAC is part of the NIOManager lookup key
     * and also the destination of every message sent.
     */
    private String monitorid;
    private String mMAC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so view lookups made from inside it already see
        // this layout's views.
        setContentView(R.layout.activity_guangdian_jianbo_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHeadClick(int id) {
        // Sends the cancel message, then finishes 1500 ms later rather than at once.
        if(id == R.id.bt_back){
            cancelJianbo();
            showCustomToast("取消监播");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    defaultFinish();
                }
            }, 1500);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_photo_jianbo_piaozhao:
                // isfalg turns false once the device accepts photo 0, after which tapping this
                // tile only shows a toast and the photo cannot be retaken.
                if(isfalg) {
                    //建波
                    position = 0;
                    ShowImageDialog();
                }else{
                    showCustomToast("监播照片已经拍好啦");
                }
                break;
            // The environment photo has no such lock and can be replaced any number of times.
            case R.id.iv_photo_huanjing_piaozhao:
                //环境
                position = 1;
                ShowImageDialog();
                break;
            case R.id.bt_confim:
                //上交
                submit();
                break;
        }
    }

    /**
     * Starts true and is cleared only in mHandler on a result of 1.
     */
    private boolean isfalg = true;
    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.poor_doing_mission_title_view,this);
        mEt = (EditText) findViewById(R.id.editcontent);
        // Emoji input is filtered out of the note before it reaches the 50-character check in
        // submit.
        mEt.setFilters(new InputFilter[]{Utility.getEmojiFilter()});
        mJianBoPhoto = (ImageView) findViewById(R.id.iv_photo_jianbo_piaozhao);
        mHuanJingPhoto = (ImageView) findViewById(R.id.iv_photo_huanjing_piaozhao);
        mBtConfim = (Button) findViewById(R.id.bt_confim);
    }

    @Override
    protected void SecondInitEvents() {
        // Uses the views found in FirstInitViews, so that method must have run before this one.
        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG,"监播取证");
        mJianBoPhoto.setOnClickListener(this);
        mHuanJingPhoto.setOnClickListener(this);
        mBtConfim.setOnClickListener(this);
        mImageSelectDialog = new ImageSelectDialog(this);
        mImageSelectDialog.setMultiSelectMode();
    }

    @Override
    protected void ThirdInitAction() {
        monitorid = getIntent().getStringExtra("monitorid");
        mMAC = getIntent().getStringExtra("mac");
        // Registers with the instance keyed by userId and mMAC; onDestroy must use the same pair
        // to unregister.
        NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).registerHandle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        SelectImageSrc.clear();
        // Runs even when the success path has already unregistered this listener.
        NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).unRegisterHandle(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            //监播退出
            cancelJianbo();
            showCustomToast("监播操作有误，请重新进行");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    defaultFinish();
                }
            }, 1500);
        }
        return false;
    }
    /**
     * Builds msgid as "*" plus the device MAC without colons, the current milliseconds and the
     * suffix "524"; a MAC of 12:34:56:78:9A:BC gives "*123456789ABC", then the millis, then "524".
     * The send runs on a new thread, off the calling thread.
     */
    private void cancelJianbo() {
        try{
            new Thread(){
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("msgid","*"+WifiUtil.getInstance().getMacAddress().replace(":","")+System.currentTimeMillis()+"524");
                        JSONObject j = new JSONObject();
                        j.put("task_id",JianBoGuangDianActivity.this.monitorid);
                        json.put("data",j);
                        NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).sendMessage(mMAC,json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 点击提交button的时候进行的数据校验
     */
    private void submit() {
        // Each of the two slots must pass Utility.isData; the first empty one stops the upload
        // with a toast.
        for (int i = 0; i < 2; i++) {
            if (!Utility.isData(mPaths[i])) {
                showCustomToast("照片不能为空哦");
                return;
            }
        }
        // The limit counts UTF-16 chars, so a 51-character note is rejected while 50 passes.
        if(mEt.getText().toString().toCharArray().length > 50){
            showCustomToast("字数大于50字了");
        }else{
            String localString;
            // An empty note is replaced by a fixed default text, so the note field is always
            // filled.
            if(!Utility.isData(mEt.getText().toString())){
                localString = "这家伙太懒了，啥都不写！";
            }else{
                localString = mEt.getText().toString();
            }
            LogUtil.getLogger().d("guangdian>>>>>" + "submit10" + "网络请求" + ">>>mPaths[0]=" + mPaths[0] + "  mPaths[1]=" + mPaths[1]+" monitorid="+monitorid+" localString="+localString);
            RequestParams param = new RequestParams();

            // Slot 0 goes up as certimg0 and slot 1 as faceimg; the other image fields are sent as
            // empty strings.
            param.addBodyParameter("certimg0", new File(mPaths[0]));
            param.addBodyParameter("monitorid", monitorid);
            param.addBodyParameter("faceimg", new File(mPaths[1]));
            param.addBodyParameter("faceleftimg", "");
            param.addBodyParameter("facerightimg", "");
            param.addBodyParameter("backimg", "");
            param.addBodyParameter("signimg", "");
            param.addBodyParameter("note", localString);

            // 100007 is passed as the request type and comes back in onSuccess to pick the
            // handling branch.
            httprequest(HttpRequest.HttpMethod.POST,100007,param,"/vt/finishmonitortask");
        }
    }

    /**
     * 拍照
     */
    private void ShowImageDialog() {
        // Clears any previous selection, then launches the camera; the photo arrives later in
        // onActivityResult.
        SelectImageSrc.clear();
        ImageUtils.openCameraImage(this);

    }

    /**
     * Created as a field while the activity is built, so its messages run on the main thread even
     * when receiveMessage is called from another thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 532:
                    // msg.obj carries the device's result as an Integer, read back through its
                    // string form: 1 accepts the photo, while 2, 3 and 4 each show their own
                    // toast.
                    if(1 == Integer.parseInt(msg.obj+"")){
                        BaseApplication.getInstance().mBitmapUtils.display(mJianBoPhoto, mCacheStr);
                        // Stores mCacheStr into the slot chosen by position at the moment the
                        // reply arrives.
                        mPaths[position] = mCacheStr;
                        dismissLoadingDialog();
                        isfalg = false;
                    }else if(2 == Integer.parseInt(msg.obj+"")){
                        showCustomToast("哎呦，该任务已经被抢走了");
                    }else if(3 == Integer.parseInt(msg.obj+"")){
                        showCustomToast("拍照超时，请重新拍照");
                    }else if(4 == Integer.parseInt(msg.obj+"")){
                        showCustomToast("还没到拍照时间，请等待广告机拍照倒计时结束");
                    }
                    break;
                // Also reached by the 1055 message sent when the device reports "99".
                default:
                    showCustomToast("监播时出现异常，请重新监播");
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * 处理拍照得到的图片路径
     *
     * @param path 图片路径
     */
    private void sendImage(String path) {
        doResultImage(path);
    }


    /**
     * Position 0 is not stored here; it waits for the device's reply handled in mHandler. Position
     * 1 is shown and stored at once.
     */
    private void doResultImage(String path) {
        LogUtil.getLogger().d("guangdian>>>>>" + "doResultImage8" + ">>>>>path="+path);
        if (Utility.isData(path)) {
            switch (position) {
                case 0:
                    //建波
                    LogUtil.getLogger().d("guangdian>>>>>" + "doResultImage9" + ">>>>>建波照片");
                    // The loading dialog is dismissed in mHandler when the device returns result
                    // 1.
                    showLoadingDialog();
                    new Thread(){
                        @Override
                        public void run() {
                            JSONObject json = new JSONObject();
                            try {
                                // Same msgid layout as in cancelJianbo, ending in "522" instead.
                                json.put("msgid","*"+WifiUtil.getInstance().getMacAddress().replace(":","")+System.currentTimeMillis()+"522");
                                JSONObject j = new JSONObject();
                                j.put("task_id",JianBoGuangDianActivity.this.monitorid);
                                json.put("data",j);
                                NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).sendMessage(mMAC,json.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                case 1:
                    //环境
                    LogUtil.getLogger().d("guangdian>>>>>" + "doResultImage9");
                    // Shows mCacheStr but stores path; both hold the same value because
                    // onActivityResult passes mCacheStr in.
                    BaseApplication.getInstance().mBitmapUtils.display(mHuanJingPhoto, mCacheStr);
                    mPaths[position] = path;
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getLogger().d("guangdian>>>>>" + "JianBoGuangDianActivity7" + ">>>>>requestCode=" + requestCode + " resultCode=" + resultCode);
        // 0 equals RESULT_CANCELED, so a cancelled camera leaves position and the slots unchanged.
        if (resultCode == 0)
            return;
        switch (requestCode) {
            case 5001:
                // The camera writes to ImageUtils.imageUriFromCamera, which must already be set by
                // openCameraImage.
                if (null != ImageUtils.imageUriFromCamera) {
                    mCacheStr = ImageUtils.imageUriFromCamera.getPath();
                    Bitmap bitmap = ImageUtils.getResultImage(mCacheStr);
                    // When a bitmap decodes, it is inserted into MediaStore, its path is resolved
                    // through the new Uri and the image is compressed; otherwise
                    // ImageUtils.getImage processes the raw path.
                    if (null != bitmap) {
                        Uri srcUri = Uri.parse(MediaStore.Images.Media.insertImage(
                                BaseApplication.getInstance().getContentResolver(), bitmap,
                                null, null));
                        mCacheStr = ImageUtils.getPath(this, srcUri);
                        mCacheStr = ImageUtils.compressImage(mCacheStr);
                    } else {
                        mCacheStr = ImageUtils.getImage(mCacheStr);
                    }
                    sendImage(mCacheStr);
                }
                break;
        }
    }

    private void httprequest(HttpRequest.HttpMethod mtype,int type, RequestParams params, String url){
        if(!NetWorkUtils.CheckNetwork()){
            showCustomToast("无网络请检查网络连接");
        }
        // BBHttpClient sends the request, and the callbacks below run for its start, failure and
        // success.
        BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart(int currentType) {
                showLoadingDialog();
                super.onStart(currentType);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showCustomToast(error);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo,int code,String message,String data ,int type) {
                dismissLoadingDialog();
                LogUtil.getLogger().d("onSuccess=" + data.toString());
                // Only code 0 counts as success; any other code goes to showPublicFalureDialog
                // with the server message.
                if (code == 0) {
                    switch(type){
                        case 100007:
                            LogUtil.getLogger().d("guangdian>>>>>" + "submit11" + ">>>>>>提交成功");
                            // 提交成功，通知设备
                            new Thread(){
                                @Override
                                public void run() {
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("msgid","*"+WifiUtil.getInstance().getMacAddress().replace(":","")+System.currentTimeMillis()+"523");
                                        JSONObject j = new JSONObject();
                                        j.put("task_id",JianBoGuangDianActivity.this.monitorid);
                                        json.put("data",j);
                                        NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).sendMessage(mMAC,json.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                            LogUtil.getLogger().d("guangdian>>>>>" + "submit11" + ">>>>>>顺便通知一下阿杰界面关闭");
                            // Unregisters right away, so no later device message reaches this
                            // activity during the 1500 ms before it closes.
                            NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).unRegisterHandle(JianBoGuangDianActivity.this);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showCustomToast("提交成功");
                                    setResult(RESULT_OK);
                                    defaultFinish();
                                }
                            }, 1500);
                            break;
                    }
                }else{
                    showPublicFalureDialog(code,message);
                }
            }
        });
    }

    @Override
    public void receiveMessage(String uid, String msg) {
        // "99" 表示设备没有正常工作，其余为 JSON 消息
        if("99".equals(msg)){
            System.out.println(uid+"没有正常工作！");
            // 1055 has no case in mHandler, so it falls into the default toast.
            mHandler.sendEmptyMessage(1055);
        }else{

            try {
                // The outer message's "data" is itself a JSON string, parsed again in
                // parseResultJson.
                JSONObject jj = new JSONObject(msg);
                String data = jj.getString("data");
                parseResultJson(data);
            } catch (JSONException e) {
                e.printStackTrace();
                showCustomToast("监播时出现异常，请重新监播");
            }
        }
    }

    private void parseResultJson(String json){
        try {
            JSONObject jj = new JSONObject(json);
            String msgid = jj.optString("msgid");
            // msgid 的最后三位是消息类型
            String lastStr = msgid.substring(msgid.length()-3,msgid.length());
            // A msgid ending in "...532" gives lastStr "532".
            LogUtil.getLogger().d("lastStr="+lastStr);
            JSONObject j = new JSONObject(jj.optString("data"));
            // optInt returns 0 when "result" is absent, which matches no branch in mHandler, so
            // nothing is shown.
            int result = j.optInt("result");
            Message meg = new Message();
            // Only type 532 is forwarded to mHandler; every other type is dropped.
            switch (Integer.parseInt(lastStr)) {
                case 532:
                    meg.what = 532;
                    meg.obj = result;
                    mHandler.sendMessage(meg);
                    break;

                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
