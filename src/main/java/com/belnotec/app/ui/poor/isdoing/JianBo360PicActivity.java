/*
 * Runs a five-photo capture and submit screen. Each photo slot opens the camera, the captured
 * image is processed, and a JSON record with the slot index is posted to the image router; a
 * success with result 10111 shows the thumbnail and locks that slot. After each accepted photo a
 * 30 second TimeCount starts, and if it runs out before the next photo is accepted, istime turns
 * false, which blocks further photos and submission. On confirm, submit checks that all five paths
 * in mPaths are set and posts them as multipart files to one of three endpoints, chosen by the
 * banyun flag and the type extra. Failures come back through mHandler, which uses RetryCount and
 * imageCount to decide whether to retry, and a successful submit returns RESULT_OK and closes
 * after 1.5 seconds.
 */
package com.belnotec.app.ui.poor.isdoing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbAppUtil;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.Mylog;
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
 * 360拍照界面
 * type 1:异常 其他:巡检
 * banyun 搬运异常提交
 */
public class JianBo360PicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in SecondInitEvents and switched to multi-select mode there.
     */
    private ImageSelectDialog mImageSelectDialog;

    /**
     * Paths of the evidence photos from the "PathKeys" extra; each is sent as certimg0, certimg1,
     * and so on, and type 2 refuses to submit while this is null.
     */
    private String[] mPathKeys;
    private Context mContext = this;
    // 图片框
    private ImageView mIvPhoto1, mIvPhoto2, mIvPhoto3, mIvPhoto4, mIvPhoto5;

    // 拍照地址
    private TextView mTvAddress;
    // 备注 确定
    private EditText mEt;
    private Button mBtConfim;
    private String address;
    private String monitorid;
    /**
     * Local file path for each of the five slots, indexed by position; submit needs all five
     * filled.
     */
    private String[] mPaths = new String[5];
    /**
     * Slot index set by the last photo tap; -1 until then, and postimage treats -1 as slot 0.
     */
    private int position = -1;
    private String monitorCount = "";
    // 播放时长
	private String mPlayTime = "";
    /**
     * True when the "banyun" extra is set; submit then takes the transport-exception branch and
     * uses tranIdBy as the monitorid.
     */
    private boolean isBany = false;
    private String tranIdBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, because FirstInitViews looks up views
        // in it and SecondInitEvents then uses those views.
        setContentView(R.layout.activity_poor_doing_pic);
        super.onCreate(savedInstanceState);
    }

    // 头部点击
    @Override
    public void onHeadClick(int id) {
        if (id == R.id.bt_back) { // 返回
            defaultFinish();
        }
    }

    /**
     * 上传重试及拍照成功处理
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Message 1333 handles a failed submit, 1122 a failed image post, and 1003 a photo that
        // the router accepted.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1333:
                    // A re-post happens only when RetryCount is exactly 3, the value httprequest
                    // sets when its network check fails; submit resets it to 0, and the increment
                    // after a re-post stops a second one.
                    if (RetryCount == 3) {
                        // 巡检接口
                        httprequest(HttpRequest.HttpMethod.POST, 100007, paramcs,
                                "/vt/finishmonitortask");
                        RetryCount++;
                    } else {
                        dismissLoadingDialog();
                        showCustomToast("上传失败，请重试");
                    }
                    break;
                case 1122:
                    // postimage resets imageCount to 0, so a failing image gets up to three more
                    // attempts (0→1, 1→2, 2→3) before the failure toast.
                    if (imageCount < 3) {
                        imageCount++;
                        httprequestqll(HttpRequest.HttpMethod.POST, 10111, iamgeparams,
                                RequestConstant.IMAGE_URL + "/phone/auth");
                    } else {
                        dismissLoadingDialog();
                        showCustomToast("图片上传失败，请重试");
                    }
                    break;
                case 1003:
                    // Clearing imagefalg arms the next timer, so its onFinish counts as a timeout
                    // unless postimage sets the flag again first.
                    imagefalg = false;
                    count++;
                    // No timer starts after the fifth photo (count reaches 5), so finishing all
                    // slots can't time out.
                    if (count < 5) {
                        // time is the 30 second timer that postimage has just built for this
                        // photo.
                        time.start();
                        showCustomToast("拍照成功请在30秒内继续拍照");
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The "type" extra: 1 is an exception report, and any other value is an inspection; it picks
     * the hint text, the endpoint and the timeout messages.
     */
    private int jianbotype;
    /**
     * Working path of the latest image, reused by doResultImage to show the thumbnail.
     */
    private String mCacheStr;

    private TimeCount time;

    @Override
    // 初始化控件
    protected void FirstInitViews() {

        imagefalg = false;
        istime = true;
        // Built here so that onDestroy and postimage can call onFinish and cancel on it before any
        // photo; with imagefalg false at this point, calling onFinish would mark the session as
        // timed out.
        time = new TimeCount(60000, 100); // 构造CountDownTimer对象
        count = 0;
        // 头
        initHeaderView(R.id.poor_doing_mission_title_view, this);

        // getExtras() is read without a null check, so this screen needs to be started with
        // extras.
        isBany = getIntent().getExtras().getBoolean("banyun", false);

        tranIdBy = getIntent().getExtras().getString("tranIdBy");
        // 备注
        mEt = (EditText) findViewById(R.id.editText1);
        // Strips emoji from the note, which is sent as note and/or exceptionnote.
        mEt.setFilters(new InputFilter[]{Utility.getEmojiFilter()});
        // 拍照地址
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mIvPhoto1 = (ImageView) findViewById(R.id.iv_photo_1);
        mIvPhoto2 = (ImageView) findViewById(R.id.iv_photo_2);
        mIvPhoto3 = (ImageView) findViewById(R.id.iv_photo_3);
        mIvPhoto4 = (ImageView) findViewById(R.id.iv_photo_4);
        mIvPhoto5 = (ImageView) findViewById(R.id.iv_photo_5);
        // 确定提交
        mBtConfim = (Button) findViewById(R.id.bt_confim);
    }

    @Override
    // 设置监听
    protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "360度拍照");
        jianbotype = this.getIntent().getExtras().getInt("type");
        if (jianbotype == 1) {
            mEt.setHint("异常申报描述（50字内）");
        } else {
            mEt.setHint("备注信息：（50字之内）");
        }
        mIvPhoto1.setOnClickListener(this);
        mIvPhoto2.setOnClickListener(this);
        mIvPhoto3.setOnClickListener(this);
        mIvPhoto4.setOnClickListener(this);
        mIvPhoto5.setOnClickListener(this);
        mBtConfim.setOnClickListener(this);
        mImageSelectDialog = new ImageSelectDialog(this);
        mImageSelectDialog.setMultiSelectMode();
        // Keeps the confirm button from taking focus away from the note field.
        mBtConfim.setFocusable(false);
    }

    @Override
    // 逻辑操作
    protected void ThirdInitAction() {
        address = getIntent().getStringExtra("address");
        monitorid = getIntent().getStringExtra("monitorid");
        mPathKeys = getIntent().getStringArrayExtra("PathKeys");
        monitorCount = getIntent().getStringExtra("monitorCount");
        mPlayTime = getIntent().getStringExtra("mPlayTime");
        mTvAddress.setText(address);
    }

    @Override
    // 拍照结束
    protected void onResume() {
        // Handles a path put into SelectImageSrc from outside the camera flow; ShowImageDialog
        // clears the list, so a photo taken with the camera leaves it empty.
        if (SelectImageSrc.mPicPathes.size() > 0) {
            try {
                // 选择图片
                mCacheStr = SelectImageSrc.mPicPathes.get(0);
                mCacheStr = ImageUtils.getImage(mCacheStr);
            } catch (Exception e) {
                // On failure mCacheStr keeps the raw first path or the previous value.
                showCustomToast("图片破损，请重新选择");
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        SelectImageSrc.clear();
        // Set before time.onFinish() so that closing the screen doesn't show the timeout toast or
        // clear istime.
        imagefalg = true;
        if (time != null) {
            time.onFinish();
            time.cancel();
        }
        super.onDestroy();
    }

    // 监听拍照
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo_1: // 拍照1
                // Once a timer has expired, istime stays false, and every slot then only shows the
                // restart message.
                if (istime) {
                    this.position = 0;
                    ShowImageDialog();
                } else {
                    showCustomToast("没有在规定时间内完成拍照请重新监播");
                }
                break;
            case R.id.iv_photo_2: // 拍照2
                if (istime) {
                    this.position = 1;
                    ShowImageDialog();
                } else {
                    showCustomToast("没有在规定时间内完成拍照请重新监播");
                }
                break;
            case R.id.iv_photo_3: // 拍照3
                if (istime) {
                    this.position = 2;
                    ShowImageDialog();
                } else {
                    showCustomToast("没有在规定时间内完成拍照请重新监播");
                }
                break;
            case R.id.iv_photo_4: // 拍照4
                if (istime) {
                    this.position = 3;
                    ShowImageDialog();
                } else {
                    showCustomToast("没有在规定时间内完成拍照请重新监播");
                }
                break;
            case R.id.iv_photo_5: // 拍照5
                if (istime) {
                    this.position = 4;
                    ShowImageDialog();
                } else {
                    showCustomToast("没有在规定时间内完成拍照请重新监播");
                }
                break;
            case R.id.bt_confim: // 提交拍照
                // 判断网络
                boolean isTrueNet = AbAppUtil.isNetworkAvailable(JianBo360PicActivity.this);
                if (isTrueNet) {
                    submit();
                } else {
                    showCustomToast("当前网络不能连接外网，请手动切换网络");
                }
                break;
            default:
                break;
        }
    }

    RequestParams iamgeparams;

    RequestParams paramcs;

    /**
     * 提交操作
     */
    private void submit() {
        // Timeout gate; the else branch words its message by the type extra.
        if (istime) {

            // Cleared on every submit, so a retry message can't re-send a body from an earlier
            // submit.
            paramcs = new RequestParams();
            this.RetryCount = 0;
            RequestParams param = new RequestParams();
            if (jianbotype == 2 && (mPathKeys == null)) {
                showCustomToast("取证照片为空,请重新操作");
                return;
            }

            // 拍照本地照片
            for (int i = 0; i < 5; i++) {
                // Rejects the submit if any one of the five slots fails Utility.isData.
                if (!Utility.isData(mPaths[i])) {
                    showCustomToast("360度广告机照片不能为空");
                    return;
                }
            }
            // The transport branch ignores mPathKeys, the playback fields and the type, and its
            // response comes back as 10032.
            if (isBany) {
                param.addBodyParameter("monitorid", this.tranIdBy);
                param.addBodyParameter("faceimg", new File(mPaths[0]));
                param.addBodyParameter("faceleftimg", new File(mPaths[1]));
                param.addBodyParameter("facerightimg", new File(mPaths[2]));
                param.addBodyParameter("backimg", new File(mPaths[3]));
                param.addBodyParameter("signimg", new File(mPaths[4]));
                param.addBodyParameter("exceptionnote", mEt.getText().toString());
                httprequest(HttpRequest.HttpMethod.POST, 10032, param, "/tradrt/transportexceptionEx");
                return;
            }
            // Each evidence file goes under an indexed key, for example three keys give certimg0,
            // certimg1 and certimg2.
            if (mPathKeys != null) {
                for (int i = 0; i < mPathKeys.length; i++) {
                    param.addBodyParameter("certimg" + i, new File(mPathKeys[i]));
                }

            }
            param.addBodyParameter("monitorid", monitorid);
            param.addBodyParameter("faceimg", new File(mPaths[0]));
            param.addBodyParameter("faceleftimg", new File(mPaths[1]));
            param.addBodyParameter("facerightimg", new File(mPaths[2]));
            param.addBodyParameter("backimg", new File(mPaths[3]));
            param.addBodyParameter("signimg", new File(mPaths[4]));
            // The playback duration and count come unchanged from the extras read in
            // ThirdInitAction.
            param.addBodyParameter("realplayperiod", mPlayTime);
            param.addBodyParameter("realplaytimes", monitorCount);
            param.addBodyParameter("note", mEt.getText().toString());
            if (jianbotype == 1) {
                // Exception reports send the note twice, as note and as exceptionnote, and answer
                // as 100008.
                param.addBodyParameter("exceptionnote", mEt.getText().toString());
                // 异常接口
                httprequest(HttpRequest.HttpMethod.POST, 100008, param, "/vt/monitortaskexception");
            } else {
                // Inspections also put the note in the query string and keep the params in
                // paramcs, so message 1333 can re-post them to the same endpoint.
                param.addQueryStringParameter("note", mEt.getText().toString());
                paramcs = param;
                this.RetryCount = 0;
                // 巡检接口
                httprequest(HttpRequest.HttpMethod.POST, 100007, param, "/vt/finishmonitortask");
            }
        } else {
            if (jianbotype == 1) {
                showCustomToast("没有在规定时间内完成拍照,请重新异常申报");
            } else {
                showCustomToast("没有在规定时间内完成拍照请重新进行360度拍照");
            }

        }

    }

    // 打开相机拍照
    private void ShowImageDialog() {
        // 清空缓存地址
        SelectImageSrc.clear();
        // The camera result comes back through onActivityResult with request code 5001.
        ImageUtils.openCameraImage(this);
    }

    /**
     * True while a photo is being handled or the screen is closing; TimeCount.onFinish only counts
     * a timeout while it is false.
     */
    boolean imagefalg;
    String timelong;
    /**
     * Number of photos accepted by the router; mHandler stops starting timers once it reaches 5.
     */
    int count;

    private void postimage(String path) {
        // Each new image starts with its own retry budget in mHandler's 1122 case.
        imageCount = 0;
        // Set before the manual onFinish below so that stopping the running timer doesn't count as
        // a timeout.
        imagefalg = true;
        time.onFinish();
        time.cancel();
        // The new timer is started only from mHandler's 1003 case, once the router accepts this
        // photo.
        time = new TimeCount(30000, 1000); // 构造CountDownTimer对象
        // 图片
        RequestParams param = new RequestParams();
        // 图片
        iamgeparams = new RequestParams();
        if (position == -1){
            position = 0;
        }
        // The path is stored before the upload, so the slot counts as filled for submit even if
        // the router post later fails.
        mPaths[position] = path;
        // 上传参数
        JSONObject json = new JSONObject();
        try {
            // msgid is "*", then the Wi-Fi MAC with its colons removed, then timelong, then the
            // fixed suffix 509; data.qr carries the slot index 0–4.
            json.put("msgid", "*" + WifiUtil.getInstance().getMacAddress().replace(":", "") + timelong
                    + "509");
            JSONObject j = new JSONObject();
            j.put("qr", position);
            json.put("data", j);

            param.addBodyParameter("data", json.toString());
            // Kept so that mHandler's 1122 case can re-post the same body.
            iamgeparams = param;
            httprequestqll(HttpRequest.HttpMethod.POST, 10111, param, RequestConstant.IMAGE_URL+"/phone/auth");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doResultImage() {
        // Shows the thumbnail for the current slot and disables that slot, so a photo can't be
        // retaken; any position outside 0–4 does nothing and sends no 1003.
        switch (position) {
            case 0:
                BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto1, mCacheStr);
                mIvPhoto1.setEnabled(false);
                mHandler.sendEmptyMessage(1003);
                break;
            case 1:
                BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto2, mCacheStr);
                mIvPhoto2.setEnabled(false);
                mHandler.sendEmptyMessage(1003);
                break;
            case 2:
                BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto3, mCacheStr);
                mIvPhoto3.setEnabled(false);
                mHandler.sendEmptyMessage(1003);
                break;
            case 3:
                BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto4, mCacheStr);
                mIvPhoto4.setEnabled(false);
                mHandler.sendEmptyMessage(1003);
                break;
            case 4:
                BaseApplication.getInstance().mBitmapUtils.display(mIvPhoto5, mCacheStr);
                mIvPhoto5.setEnabled(false);
                mHandler.sendEmptyMessage(1003);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result except RESULT_CANCELED is processed, and then only for request code 5001.
        if (resultCode != RESULT_CANCELED) {

            switch (requestCode) {
                case 5001: // 相机拍照
                    // A null camera Uri means no image is posted, so no timer or slot changes.
                    if (ImageUtils.imageUriFromCamera != null) {
                        // 选择图片
                        mCacheStr = ImageUtils.imageUriFromCamera.getPath();
                        Bitmap bitmap = ImageUtils.getResultImage(mCacheStr);

                        // A decoded bitmap is saved to MediaStore and re-read through its content
                        // Uri before compressing. Otherwise, or if saving fails, the camera file
                        // path is processed directly.
                        String insertedUri = bitmap != null ? MediaStore.Images.Media.insertImage(
                                BaseApplication.getInstance().getContentResolver(), bitmap, null, null) : null;
                        if (insertedUri != null) {
                            Uri srcUri = Uri.parse(insertedUri);
                            mCacheStr = ImageUtils.getPath(mContext, srcUri);// 选择路径
                            mCacheStr = ImageUtils.compressImage(mCacheStr);
                        } else {
                            mCacheStr = ImageUtils.getImage(mCacheStr);
                        }
                        // Uploads the processed path to the router and stores it in mPaths for the
                        // current slot.
                        postimage(mCacheStr);
                    }
                    break;
            }
        }
    }

    private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {

        // With no network no request is sent, and RetryCount is set to 3, the value mHandler's
        // 1333 case checks for a retry.
        if (!NetWorkUtils.CheckNetwork()) {
            showCustomToast("无网络请检查网络连接");
            RetryCount = 3;
        } else {
            // 发送网络请求
            BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
                @Override
                // 请求开始
                public void onStart(int type) {
                    showLoadingDialog();
                    super.onStart(type);
                }

                @Override
                // 请求失败
                public void onFailure(HttpException error, String msg) {
                    // isShowCustomToast为true表示提示错误
                    boolean isfalg = isShowCustomToast(error);
                    if (isfalg) {
                        dismissLoadingDialog();
                        showCustomToast(error);
                    } else {
                        mHandler.sendEmptyMessage(1333);
                    }

                }

                @Override
                // 请求成功
                public void onSuccess(ResponseInfo<String> response, int code, String message,
                                      String body, int resultType) {
                    dismissLoadingDialog();
                    LogUtil.getLogger().d("onSuccess=" + body.toString());
                    // code 0 means the server reported no error; resultType echoes the type
                    // argument of this call.
                    if (code == 0) {// 成功没错误
                        switch (resultType) {
                            case 10015: // 广告机拍照
                                doResultImage();
                                break;
                            case 100007: // 巡检接口
                                showCustomToast("提交成功");
                                // The 1.5 second delay lets the success toast show before the
                                // screen returns RESULT_OK and closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(RESULT_OK);
                                        defaultFinish();
                                    }
                                }, 1500);
                                break;
                            case 100008: // 异常接口
                                showCustomToast("提交成功");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(RESULT_OK);
                                        defaultFinish();
                                    }
                                }, 1500);
                                break;
                            case 10032: // 搬运异常
                                showCustomToast("提交成功");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(RESULT_OK);
                                        defaultFinish();
                                    }
                                }, 1500);
                                break;
                            default:
                                break;
                        }
                    } else {// 成功有错误
                        // A non-zero code goes to the shared failure dialog, and the raw response
                        // is logged.
                        showPublicFalureDialog(code, message);
                        Mylog.e("监播提交服务器返回重新登录", response.result);
                        Mylog.e("监播提交TOKEN", BaseApplication.TOKEN);
                    }
                }

            });
        }
    }

    int RetryCount;
    int imageCount;
    boolean httpfalg;
    boolean istime;

    /**
     * Sends through the BBHttpClient router path and shows no message of its own on a failed post;
     * every failure goes to mHandler as 1122 for a bounded retry.
     */
    private void httprequestqll(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
        // 先判断网络
        if (!NetWorkUtils.CheckNetwork()) {
            showCustomToast("无网络请检查网络连接");
            // Unlike httprequest, a missing network here returns without touching the retry
            // counters.
            return;
        }
        // 发送网络请求
        BBHttpClient.getInstance().getRouter(mtype, type, url, params,
                new RequestCallBack<String>() {
                    @Override
                    // 请求开始
                    public void onStart(int type) {
                        showLoadingDialog();
                        super.onStart(type);
                    }

                    @Override
                    // 请求失败
                    public void onFailure(HttpException error, String msg) {
                        Mylog.e("异常", error + "\n");
                        // The loading dialog stays up here; the retry shows it again, or mHandler
                        // dismisses it once retries run out.
                        mHandler.sendEmptyMessage(1122);
                    }

                    @Override
                    // 请求成功
                    public void onSuccess(ResponseInfo<String> response, int code, String message,
                                          String body, int resultType) {
                        dismissLoadingDialog();
                        LogUtil.getLogger().d("onSuccess=" + body.toString());
                        if (code == 0) {// 成功没错误
                            switch (resultType) {
                                case 10111: // 图片上传
                                    // Only a successful image post moves the flow on, by showing
                                    // the thumbnail and sending 1003.
                                    doResultImage();
                                    break;
                                default:
                                    break;
                            }
                        } else {// 成功有错误
                            showPublicFalureDialog(code, message);
                        }
                    }

                });
    }

    /**
     * Marks the photo session as expired when it runs out, unless imagefalg shows that a photo is
     * in progress or the screen is closing.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // postimage and onDestroy call onFinish directly after setting imagefalg, so those
            // calls never reach this branch.
            if (!imagefalg) {
                if (jianbotype == 1) {
                    showCustomToast("未在规定时间间隔内完成，请重新异常申报");
                } else {
                    showCustomToast("未在规定时间间隔内完成，请重新进行360度拍照");
                }

                istime = false;
            }
        }

        /**
         * Nothing runs per tick; only the finish matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
