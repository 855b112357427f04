/*
 * Lets the user take five photos (one per tapped slot) and a short note, then submits them as a
 * multipart POST. Tapping a slot stores its index in position and opens the camera. The processed
 * image path comes back through onActivityResult (request 5001) or through the shared
 * SelectImageSrc list in onResume, and sendImage stores it in mPaths at that index. In transport
 * mode the thumbnail is shown at once; otherwise the file is first uploaded to a router endpoint,
 * and that callback shows the thumbnail. The confirm button runs submit, which picks an endpoint
 * from the transport flag, type and the Wi‑Fi SSID suffix; a successful response finishes the
 * activity after a short delay.
 */
package com.belnotec.app.ui.poor.isdoing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

public class JianBoyc360PicActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext = this;
    private EditText mEt;
    private ImageView mIvPhoto1;
    private ImageView mIvPhoto2;
    private ImageView mIvPhoto3;
    private ImageView mIvPhoto4;
    private ImageView mIvPhoto5;
    private Button mBtConfim;
    private ImageSelectDialog mImageSelectDialog;
    /**
     * Holds the slot being filled. onClick sets it before the camera opens, and sendImage and
     * doResultImage read it when the image comes back. It stays -1 until a slot has been tapped.
     */
    private int position = -1;  //第几张图片，索引从0开始
    /**
     * Path of the most recently processed image. doResultImage displays this field, not the string
     * passed to it, so it must be set before sendImage runs.
     */
    private String mCacheStr;
    /**
     * One path per slot. submit requires all five to be non-empty and maps index 0..4 to faceimg,
     * faceleftimg, facerightimg, backimg and signimg.
     */
    private String[] mPaths = new String[5];
    private String monitorid;
    /**
     * Optional extra image paths from the intent, sent as certimg0, certimg1 and so on. When type
     * is 2 and this is null, submission is refused.
     */
    private String[] mPathKeys;
    /**
     * Read from the intent in SecondInitEvents. Any value other than 1 gets the remark hint and
     * the finish-task endpoint.
     */
    private int type; //1 为 异常  2 为 正常
    private String address;
    private TextView mTvAddress;
    private String monitorCount = "";
    private String mPlayTime = "";
    /**
     * Comes from the "banyun" extra. When true, photos skip the per-image router upload and submit
     * posts to the transport endpoint, using tranIdBy as monitorid.
     */
    private boolean isBany = false;//是否是搬运操作
    private String tranIdBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_poor_doing_pic);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHeadClick(int id) {
        // Only the back button is handled; other header ids do nothing.
        if (id == R.id.bt_back) {
            defaultFinish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each photo view records its 0-based index before opening the camera, so the result lands
        // in the matching slot; for example, tapping iv_photo_3 fills mPaths[2] and shows the
        // thumbnail in mIvPhoto3.
        switch (v.getId()) {
            case R.id.iv_photo_1:
                position = 0;
                ShowImageDialog();
                break;
            case R.id.iv_photo_2:
                position = 1;
                ShowImageDialog();
                break;
            case R.id.iv_photo_3:
                position = 2;
                ShowImageDialog();
                break;
            case R.id.iv_photo_4:
                position = 3;
                ShowImageDialog();
                break;
            case R.id.iv_photo_5:
                position = 4;
                ShowImageDialog();
                break;
            case R.id.bt_confim:
                // Submission runs only if AbAppUtil reports a usable network; httprequest later
                // checks again through NetWorkUtils.
                boolean isTrueNet = AbAppUtil.isNetworkAvailable(this);
                if (isTrueNet) {
                    submit();
                } else {
                    showCustomToast("当前网络不能连接外网，请手动切换网络");
                }
                break;
        }

    }

    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.poor_doing_mission_title_view, this);
        // Expects the launching intent to carry extras, because getExtras() is dereferenced
        // directly here and in SecondInitEvents.
        isBany = getIntent().getExtras().getBoolean("banyun", false);
        tranIdBy = getIntent().getExtras().getString(
                                "tranIdBy"
        );
        mEt = (EditText)findViewById(R.id.editText1);
        // setFilters replaces the whole filter array, so the emoji filter is the only input filter
        // on this field.
        mEt.setFilters(new InputFilter[] {Utility.getEmojiFilter()});
        mTvAddress = (TextView)findViewById(R.id.tv_address);

        mIvPhoto1 = (ImageView)findViewById(R.id.iv_photo_1);
        mIvPhoto2 = (ImageView)findViewById(R.id.iv_photo_2);
        mIvPhoto3 = (ImageView)findViewById(R.id.iv_photo_3);
        mIvPhoto4 = (ImageView)findViewById(R.id.iv_photo_4);
        mIvPhoto5 = (ImageView)findViewById(R.id.iv_photo_5);
        mBtConfim = (Button)findViewById(R.id.bt_confim);


    }

    @Override
    protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "360度拍照");
        // getInt returns 0 when the extra is absent, which takes the non-1 branch and shows the
        // remark hint.
        type = getIntent().getExtras().getInt("type");

        if (type == 1) {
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

    }

    @Override
    protected void ThirdInitAction() {
        // Each of these extras may be absent and then stays null; monitorCount and mPlayTime are
        // sent as realplaytimes and realplayperiod in submit.
        address = getIntent().getStringExtra("address");
        monitorid = getIntent().getStringExtra("monitorid");
        mPathKeys = getIntent().getStringArrayExtra("PathKeys");
        monitorCount = getIntent().getStringExtra("monitorCount");
        mPlayTime = getIntent().getStringExtra("mPlayTime");
        mTvAddress.setText(address);
    }

    @Override
    protected void onResume() {
        // Consumes images picked into the static SelectImageSrc list. Only the first path is used:
        // it is rescaled by ImageUtils.getImage and sent to the current slot. Any exception along
        // the way shows the broken-image toast instead.
        if (SelectImageSrc.mPicPathes.size() > 0) {
            try {
                mCacheStr = SelectImageSrc.mPicPathes.get(0);
                mCacheStr = ImageUtils.getImage(mCacheStr);
                sendImage(mCacheStr);
            } catch (Exception e) {
                showCustomToast("图片破损，请重新选择");
            }
        }
        // Clearing after each resume stops the same pick from being sent again the next time the
        // activity resumes.
        SelectImageSrc.clear();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The pick list is static and shared, so it is emptied here to keep leftover paths out of
        // later screens.
        SelectImageSrc.clear();
        super.onDestroy();
    }

    private void submit() {
        RequestParams param = new RequestParams();
        // This check runs before the note and photo checks, so a type-2 request without evidence
        // paths stops here whatever else is filled in.
        if (type == 2 && mPathKeys == null) {
            showCustomToast("取证照片为空,请重新操作");
        } else {
            // The note must pass Utility.isData first; after that all five slots must be filled,
            // and the first empty one aborts with a toast.
            if (Utility.isData(mEt.getText().toString())) {
                for (int i = 0; i < 5; i++) {
                    if (!Utility.isData(mPaths[i])) {
                        showCustomToast("广告机照片不能为空");
                        return;
                    }
                }
                // The transport branch sends tranIdBy as monitorid, the five photos, and the note
                // as exceptionnote under request code 10032. It returns before the certimg,
                // play-time and SSID logic.
                if (isBany) {//搬运操作
                    param.addBodyParameter("monitorid", tranIdBy);
                    param.addBodyParameter("faceimg", new File(mPaths[0]));
                    param.addBodyParameter("faceleftimg", new File(mPaths[1]));
                    param.addBodyParameter("facerightimg", new File(mPaths[2]));
                    param.addBodyParameter("backimg", new File(mPaths[3]));
                    param.addBodyParameter("signimg", new File(mPaths[4]));

                    param.addBodyParameter("exceptionnote", mEt.getText().toString());
                    httprequest(
                            HttpRequest.HttpMethod.POST, 10032, param, "/tradrt/transportexceptionEx"
                    );
                    return;
                }
                if (mPathKeys != null) {

                    // Field names are numbered from 0; for example, three paths give certimg0,
                    // certimg1 and certimg2.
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

                param.addBodyParameter("realplayperiod", mPlayTime);
                param.addBodyParameter("realplaytimes", monitorCount);

                param.addBodyParameter("note", mEt.getText().toString());
                // endStr is the SSID's last character; for example, an SSID ending in "N" gives
                // "N".
                String endStr = WifiUtil.getInstance().getSSID()
                                        .substring(WifiUtil.getInstance().getSSID().length() - 1,
                                                   WifiUtil.getInstance().getSSID().length()
                                        );
                LogUtil.getLogger().e("endStr=" + endStr);
                // Any suffix other than "N" or "M" submits at once in the same way as "N". Type 1
                // adds the note as exceptionnote and posts under 100008; otherwise the note is
                // also added as a query parameter and posted under 100007.
                if (!"N".equals(endStr) && !"M".equals(endStr)) {
                    if (type == 1) {
                        param.addBodyParameter("exceptionnote", mEt.getText().toString());
                        httprequest(
                                HttpRequest.HttpMethod.POST, 100008, param,
                                "/vt/monitortaskexception"
                        );
                    } else {
                        param.addQueryStringParameter("note", mEt.getText().toString());
                        httprequest(
                                HttpRequest.HttpMethod.POST, 100007, param,
                                "/vt/finishmonitortask"
                        );
                    }
                    return;
                }
                if ("N".equals(endStr)) {
                    if (type == 1) {
                        param.addBodyParameter("exceptionnote", mEt.getText().toString());
                        httprequest(
                                HttpRequest.HttpMethod.POST, 100008, param,
                                "/vt/monitortaskexception"
                        );
                    } else {
                        param.addQueryStringParameter("note", mEt.getText().toString());
                        httprequest(
                                HttpRequest.HttpMethod.POST, 100007, param,
                                "/vt/finishmonitortask"
                        );
                    }
                } else {
                    // Reached only when the SSID ends in "M"; nothing is sent.
                    showCustomToast("请切换网络操作");
                }
            } else {
                showCustomToast("描述不能为空");
            }
        }

    }

    private void ShowImageDialog() {
        // Pending picks are cleared so onResume cannot send a stale selection into the new slot.
        // The camera result returns through onActivityResult as request 5001, which reads
        // ImageUtils.imageUriFromCamera.
        SelectImageSrc.clear();

        ImageUtils.openCameraImage(this);
    }

    private void sendImage(String path) {
        RequestParams param = new RequestParams();
        // The path is stored before any upload, so submit treats the slot as filled whether or not
        // the router upload succeeds.
        mPaths[position] = path;
        if (isBany) {
            // doResultImage only needs a non-empty string here; it then shows mCacheStr in the
            // slot's view.
            doResultImage("banyun");
            return;
        }
        File file = new File(path);
        param.addBodyParameter("imgpath", file);

        RequestConstant.getRouterMethodUrl("/upload", (position + 1) + ".jpg+" + file.length()
        );
        // Uploads the file to the router under the name "<slot>.jpg+<size>"; for example, slot
        // index 2 with a 48213-byte file gives "3.jpg+48213", under request code 10015.
        routerHttprequest(
                HttpRequest.HttpMethod.POST, 10015, param,
                RequestConstant.getRouterMethodUrl(
                        "/upload", (position + 1) + ".jpg+" + file.length()
                )
        );
    }

    /**
     * Apart from checking that json is non-empty, its content is ignored. A position outside 0..4
     * (such as the initial -1) matches no case and nothing is displayed.
     */
    private void doResultImage(String json) {

        if (Utility.isData(json)) {
            switch (position) {
                case 0:

                    BaseApplication.getInstance().mBitmapUtils.display(
                            mIvPhoto1, mCacheStr
                    );
                    break;
                case 1:

                    BaseApplication.getInstance().mBitmapUtils.display(
                            mIvPhoto2, mCacheStr
                    );
                    break;
                case 2:

                    BaseApplication.getInstance().mBitmapUtils.display(
                            mIvPhoto3, mCacheStr
                    );
                    break;
                case 3:

                    BaseApplication.getInstance().mBitmapUtils.display(
                            mIvPhoto4, mCacheStr
                    );
                    break;
                case 4:

                    BaseApplication.getInstance().mBitmapUtils.display(
                            mIvPhoto5, mCacheStr
                    );
                    break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancel is processed, and only request code 5001 is handled.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 5001: {
                    if (ImageUtils.imageUriFromCamera != null) {
                        // mCacheStr starts as the camera file path. If ImageUtils.getResultImage
                        // yields a bitmap, it is inserted into MediaStore, its path is resolved
                        // back through the new URI and compressed. Otherwise the original file is
                        // rescaled with getImage. Either result goes to sendImage.
                        mCacheStr = ImageUtils.imageUriFromCamera.getPath();
                        Bitmap bitmap = ImageUtils.getResultImage(
                                ImageUtils.imageUriFromCamera.getPath()
                        );
                        if (bitmap != null) {
                            Uri srcUri = Uri.parse(
                                    MediaStore.Images.Media.insertImage(
                                            BaseApplication.getInstance().getContentResolver(), bitmap,
                                            null, null
                                    )
                            );
                            mCacheStr = ImageUtils.getPath(mContext, srcUri);
                            mCacheStr = ImageUtils.compressImage(mCacheStr);
                        } else {
                            mCacheStr = ImageUtils.getImage(
                                    mCacheStr
                            );
                        }
                        sendImage(mCacheStr);
                    }
                    break;

                }

            }
        }
    }

    private void httprequest(
            final HttpRequest.HttpMethod mtype, final int type, final RequestParams params, final String url
    ) {
        // Without a network the request is dropped with a toast and no callback runs, so no
        // loading dialog appears.
        if (!NetWorkUtils.CheckNetwork()) {
            showCustomToast("无网络请检查网络连接");
            return;
        }
        BBHttpClient.getInstance().get(
                mtype, type, url, params, new RequestCallBack<String>() {

                    @Override
                    public void onStart(int currentType) {
                        showLoadingDialog();
                        super.onStart(currentType);
                    }

                    @Override
                    public void onLoading(
                            long total, long current, boolean isUploading
                    ) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onFailure(
                            HttpException exception, String message
                    ) {
                        dismissLoadingDialog();
                        Mylog.e("搬运异常", exception.toString());
                        // In transport mode, a refused connection to the
                        // RequestConstant.APK_DOWN_URL host becomes the switch-network toast;
                        // every other failure shows the exception itself.
                        if (isBany) {
                            String net = "Connection to "
                                    + RequestConstant.APK_DOWN_URL
                                    + " refused";
                            if (exception.getLocalizedMessage().contains(
                                    net
                            )) {
                                showCustomToast("当前网络不能连接外网，请手动切换网络");
                            } else {
                                showCustomToast(
                                        exception
                                );
                            }
                        } else {
                            showCustomToast(
                                    exception
                            );
                        }
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo, int code, String message,
                            String result, int requestCode
                    ) {
                        dismissLoadingDialog();
                        LogUtil.getLogger().d("onSuccess=" + result.toString());
                        // Code 0 dispatches on the request code; any other code opens the shared
                        // failure dialog with the server message. After a successful submission
                        // the toast is shown and the activity finishes 1500 ms later, so the toast
                        // stays visible.
                        if (code == 0) {
                            switch (requestCode) {
                                case 10015:
                                    doResultImage(result);
                                break;
                                case 100007:
                                    showCustomToast("提交成功");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            defaultFinish();
                                        }
                                    }, 1500
                                                             );

                                break;
                                case 100008:
                                    showCustomToast("提交成功");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            defaultFinish();
                                        }
                                    }, 1500
                                                             );
                                break;
                                case 10032:
                                    showCustomToast("提交成功");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The result is set before finishing so the caller
                                            // sees RESULT_OK for a completed transport.
                                            setResult(RESULT_OK);
                                            defaultFinish();
                                        }
                                    }, 1500
                                                             );
                                    break;
                            }
                        } else {
                            showPublicFalureDialog(
                                    code, message
                            );
                        }
                    }
                }
        );
    }

    private void routerHttprequest(
            HttpRequest.HttpMethod mtype, final int type, RequestParams params, String url
    ) {
        // Router uploads show no loading dialog on start, although both outcomes call
        // dismissLoadingDialog.
        if (!checkAndShowNetworkState()) return;
        BBHttpClient.getInstance().getRouter(
                mtype, type, url, params, new RequestCallBack<String>() {

                    @Override
                    public void onStart(int currentType) {
                        // 会在网络请求前被调用
                        super.onStart(currentType);
                    }

                    @Override
                    public void onLoading(
                            long total, long current, boolean isUploading
                    ) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onFailure(
                            HttpException exception, String message
                    ) {
                        dismissLoadingDialog();
                        showCustomToast(
                                exception
                        );
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo, int code, String message,
                            String result, int requestCode
                    ) {
                        dismissLoadingDialog();
                        if (code == 0) {
                            switch (requestCode) {
                                case 10015:
                                    // The thumbnail appears only when the code is 0 and the
                                    // message is exactly "OK"; doResultImage then shows mCacheStr
                                    // in the current slot.
                                    if (message.equals("OK")) {
                                        doResultImage(
                                                "ok"
                                        );
                                    }
                                break;

                            }
                        } else {
                            showPublicFalureDialog(
                                    code, message
                            );
                        }
                    }
                }
        );
    }
}
