/*
 * Collects a user's real name, ID number, card number, card type and two ID photos, and submits
 * them for platform verification. On start, a GET of type 4018 fills in the name and card number
 * through doEnter. Tapping a photo slot sets mUploadFlag and opens phoneVerifyDialog, and the crop
 * result arriving in onActivityResult posts the file through uploadIDPicture. Every reply comes
 * back through httprequest, which dispatches by request type, so doGetImageUrl stores the returned
 * file key in whichever slot mUploadFlag names at that moment. doOk checks every input and then
 * posts type 4009 with both file keys, after which doVerifying shows the outcome and closes the
 * screen.
 */
package com.belnotec.app.ui.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.ImageUrlEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.SimpleWebPageActivity;
import com.belnotec.app.ui.dialog.CreditCardDialog;
import com.belnotec.app.ui.dialog.PhoneVerifyDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.BankInfoUtil;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.TextUtils;
import com.belnotec.app.utils.Utility;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 平台认证
 */
public class PlantformVerifyActivity extends BaseActivity implements HeaderView.OnHeadClickListener, View.OnClickListener {

    private InputEditText mEtName, mEtID, mEtCreditCardNo;
    private InputEditText mEtCreditCardType;
    private Button mBtOk;
    private TextView mTvAgreement;
    private CheckBox mCkAgreeBox;
    private ImageView mPhotobyhand, mPhotobyfront;


    /**
     * 判单银行卡类型对话框是否已经弹出
     */
    private boolean isClickCount = false;

    /**
     * 银行卡选择对话框
     */
    CreditCardDialog dialog;

    /**
     * 姓名
     */
    private String mStrName;
    /**
     * 身份证号
     */
    private String mStrIDno;
    /**
     * 银行卡号
     */
    private String mStrCreditCardNo;
    /**
     * Mirrors the agreement checkbox through its change listener, and validateProtol reads this
     * flag instead of the view.
     */
    private Boolean mCheckBoolean = false;

    /**
     * Built once in SecondInitEvents and shared by both photo slots, which only mUploadFlag tells
     * apart.
     */
    private PhoneVerifyDialog phoneVerifyDialog;


    /**
     * File key returned for the hand-held photo and sent as holdphotokey on submit; it stays null
     * until an upload for that slot succeeds.
     */
    private String mStrPathkeyOne = null;
    /**
     * Image URL built from that key; the empty string means no upload yet, which validatImageUrl
     * rejects and uploadIDPicture treats as no pathKey to send.
     */
    private String mStrImageUrlone = "";

    /**
     * File key for the front photo, sent as idcardphotokey on submit.
     */
    private String mStrPathkeyTwo = null;
    private String mStrImageUrltwo = "";

    /**
     * Stays 0 until a photo slot is tapped, and while it is 0 doGetImageUrl stores nothing because
     * neither branch matches. It is not reset after an upload, so a later reply still fills the
     * last tapped slot.
     */
    private int mUploadFlag = 0;

    /**
     * Values of mUploadFlag naming the hand-held slot and the front slot.
     */
    private final static int PICTURE_HAND = 1;
    private final static int PICTURE_FRONT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.plantform_verify_activity);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void FirstInitViews() {
        // SecondInitEvents attaches listeners to the views found here, so this lookup has to run
        // first.
        initHeaderView(R.id.plantform_title_view, this);
        mEtName = (InputEditText) findViewById(R.id.platform_verify_inputname_type);
        mEtName.setType(1);
        mEtName.setTagAndHint("姓名", "请输入真实姓名");
        mEtID = (InputEditText) findViewById(R.id.platform_verify_no);
        mEtID.setType(4);
        mEtID.setTagAndHint("身份证号", "请输入身份证号");
        mEtCreditCardNo = (InputEditText) findViewById(R.id.platform_verify_type);
        mEtCreditCardNo.setType(5);
        mEtCreditCardNo.setTagAndHint("卡号", "请输入卡号");
        mEtCreditCardType = (InputEditText) findViewById(R.id.platform_verify_name);
        mEtCreditCardType.setType(0);
        mEtCreditCardType.setTagAndHint("卡类型", "请点击选择");
        mPhotobyhand = (ImageView) findViewById(R.id.iv_take_picture_by_hand_pic);
        mPhotobyfront = (ImageView) findViewById(R.id.iv_take_picture_pic);
        mTvAgreement = (TextView) findViewById(R.id.tv_platform_verify_agreement);
        mCkAgreeBox = (CheckBox) findViewById(R.id.ck_platform_verify_checkbox);
        mBtOk = (Button) findViewById(R.id.bt_platform_verify_ok);

    }

    @Override
    protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "邦众认证");
        mPhotobyhand.setOnClickListener(this);
        mPhotobyfront.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);
        mBtOk.setOnClickListener(this);
        TextUtils.addHyperlinks(mTvAgreement, 3, 11, this);
        mCkAgreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mCheckBoolean = b;
            }
        });

        mEtCreditCardType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN keeps the gesture coming to this listener so that
                // ACTION_UP arrives; other actions return false and pass on to the view.
                boolean bValue = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The keyboard is hidden on press, guarded because there may be no focused
                    // view or window token.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //判断是否为空
                    if (PlantformVerifyActivity.this.getCurrentFocus() != null && PlantformVerifyActivity.this.getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(PlantformVerifyActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // isClickCount stops a second dialog from opening while one is showing, for
                    // example on a quick double tap; the dismiss listener clears it whether the
                    // user picks a bank or just closes the dialog.
                    if (!isClickCount) {
                        isClickCount = true;
                        dialog = new CreditCardDialog(PlantformVerifyActivity.this, BankInfoUtil.getBankList(), new CreditCardDialog.DateListener() {
                            @Override
                            public void onReturnDate(String date) {
                                // The picked bank name is shown as a toast, the dialog is closed
                                // (which fires the dismiss listener), and the name goes into the
                                // card-type field that doOk checks.
                                showShortToast(date);
                                dialog.dismiss();
                                mEtCreditCardType.setText(date);
                            }
                        });

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

                                isClickCount = false;
                            }
                        });

                        dialog.show();

                    }
                    bValue = false;
                } else {
                    bValue = false;

                }

                return bValue;

            }
        });

        // Loading and failure placeholders and the RGB_565 format (two bytes per pixel rather than
        // four for ARGB_8888) are set on mApplication's bitmap utility, which later shows the
        // uploaded photos.
        mApplication.mBitmapUtils.configDefaultLoadingImage(R.drawable.mine_take_photo_add);
        mApplication.mBitmapUtils.configDefaultLoadFailedImage(R.drawable.mine_take_photo_add);
        mApplication.mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

        phoneVerifyDialog = new PhoneVerifyDialog(this);


    }

    @Override
    protected void ThirdInitAction() {


        // Asks for prefill data; when the result is 0, the reply is routed to doEnter under type
        // 4018.
        httprequest(HttpRequest.HttpMethod.GET, 4018, null,
                "/mine/identityverifyenter");
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_take_picture_by_hand_pic:
                // mUploadFlag records which slot the next upload fills.
                mUploadFlag = PICTURE_HAND;
                phoneVerifyDialog.show();
                break;
            case R.id.iv_take_picture_pic:
                mUploadFlag = PICTURE_FRONT;
                phoneVerifyDialog.show();
                break;

            case R.id.tv_platform_verify_agreement:
                getServiceagreement();


                break;
            case R.id.bt_platform_verify_ok:


                doOk();
                break;


        }
    }

    private void getServiceagreement() {
        // The page title and address are passed under the strTitle and strUrl keys.
        Bundle bundle = new Bundle();
        bundle.putString("strTitle", "服务协议");
        bundle.putString("strUrl", "http://app.example/license.html");
        startActivity(SimpleWebPageActivity.class, bundle);


    }

    /**
     * 提交认证信息
     */
    private void doOk() {
        // The checks short-circuit in order, so only the first failure shows its message: with the
        // box unticked and no photos, the user sees only the agreement toast and validatImageUrl
        // is never called.
        if (mEtName.validate() && mEtID.validate() && mEtCreditCardNo.validate() && validateProtol() && validatImageUrl()) {

            // The card-type text must pass Utility.isChineseName; if it fails, a toast is shown
            // and nothing is sent.
            boolean isCheck = Utility.isChineseName(mEtCreditCardType.getText().toString());


            if (!isCheck) {

                showCustomToast("请选择卡类型！");

            } else {

                mStrName = mEtName.getText().toString();
                mStrIDno = mEtID.getText().toString();
                mStrCreditCardNo = mEtCreditCardNo.getText().toString();
                // Every field, including both photo file keys, goes as a query string parameter of
                // a POST of type 4009, whose reply reaches doVerifying.
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("username", mStrName);
                params.addQueryStringParameter("identityno", mStrIDno);
                params.addQueryStringParameter("creditno", mStrCreditCardNo);
                params.addQueryStringParameter("bankname", mEtCreditCardType.getText().toString());
                params.addQueryStringParameter("holdphotokey", mStrPathkeyOne);
                params.addQueryStringParameter("idcardphotokey", mStrPathkeyTwo);

                httprequest(HttpRequest.HttpMethod.POST, 4009, params,
                        "/mine/identityverify");
            }
        }
    }




    /**
     * 解析输入
     *
     * @param json
     */
    private void doEnter(String json) {
        // Reads the prefill reply into enterEntity; a field equal to the empty string leaves its
        // input as it was.
        Gson gson = new Gson();
        enterEntity en = gson.fromJson(json, enterEntity.class);
        if (!"".equals(en.realName)) {
            mEtName.setText(en.realName);
        }
        if (!"".equals(en.cardNum)) {
            mEtCreditCardNo.setText(en.cardNum);
        }
    }

    /**
     * Gson target for the prefill reply, filled by matching the JSON keys to these private field
     * names.
     */
    class enterEntity {
        private String realName;
        private String cardNum;

        private String failMessage;
    }

    @Override
    public void onHeadClick(int id) {

    }

    /**
     * Sends through the shared BBHttpClient, passing type as the tag that comes back as
     * currentType; when checkAndShowNetworkState returns false, nothing is sent.
     */
    private void httprequest(HttpRequest.HttpMethod mtype, final int type, RequestParams params, String url) {
        if (checkAndShowNetworkState()) {
            BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart(int currentType) {
                    super.onStart(currentType);
                    showLoadingDialog();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    showCustomToast(error);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, int result, String msg, String data, int currentType) {
                    LogUtil.getLogger().d("onSuccess=" + responseInfo.result);
                    dismissLoadingDialog();
                    // Only result 0 is dispatched by type; any other code goes to
                    // showPublicFalureDialog with the server message, and types without a case
                    // here are ignored.
                    if (result == 0) {
                        switch (currentType) {
                            case 4009:
                                // A JSONException from doVerifying is logged here, and since it is
                                // thrown before the delayed finish is posted, the screen stays
                                // open.
                                try {
                                    doVerifying(data);
                                } catch (Exception e) {
                                    LogUtil.getLogger().e(e);
                                }

                                break;
                            case 4018:

                                doEnter(data);
                                break;

                            case 4014:
                                doGetImageUrl(data);
                                break;
                            default:
                                break;


                        }
                    } else {

                        showPublicFalureDialog(result, msg);
                    }
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped for every request code.
        if (resultCode != RESULT_CANCELED) {

            switch (requestCode) {
                case 5001:
                    // A camera result crops the file at ImageUtils.imageUriFromCamera, while a
                    // gallery result crops the Uri carried in the returned Intent.
                    if (ImageUtils.imageUriFromCamera != null) {
                        ImageUtils.cropImage(this, ImageUtils.imageUriFromCamera, 5001);
                    }
                    break;

                case 5002:
                    Uri uri = data.getData();
                    if (uri != null) {
                        ImageUtils.cropImage(this, uri, 5002);
                    }
                    break;

                case 5003:
                    // Code 5003 starts the upload once ImageUtils.cropImageUri is set, and the
                    // file sent is the one at ImageUtils.urlString.
                    if (ImageUtils.cropImageUri != null) {
                        uploadIDPicture();
                    }

                    break;
            }
        }
    }

    /**
     * 返回认证结果
     *
     * @param data
     */
    private void doVerifying(String data) throws JSONException {
        // The message is only chosen when data passes Utility.isData; status "100" gets the longer
        // message, which also says cards under other names will be unbound, and any other status
        // gets the short one.
        if (Utility.isData(data)) {
            JSONObject json = new JSONObject(data);


            // getString throws JSONException when bverifystatus is absent, which ends this method
            // before the finish is scheduled.
            String code = json.getString("bverifystatus");
            if (code != null && code.equals("100")) {


                showCustomToast("您的信息已成功提交，请耐心等待系统审核，此过程可能需要一到两个工作日。如通过邦众平台认证，您此前所提交的其它姓名的卡，将会被全部解绑");
            } else {
                showCustomToast("您的信息已经成功提交，请耐心等待系统审核，此过程可能需要1到2个工作日");

            }

        }

        // The screen closes 1500 ms later so the toast is seen first; this also happens when data
        // fails isData.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                defaultFinish();
            }

        }, 1500);


    }


    /**
     * Stores the returned file key and its image URL in the slot mUploadFlag names, while the
     * preview shows the local file at ImageUtils.urlString rather than the remote URL. Example:
     * after tapping the front photo, mUploadFlag is 2, so the key lands in mStrPathkeyTwo and
     * mPhotobyfront shows the picture.
     */
    private void doGetImageUrl(String data) {
        if (Utility.isData(data)) {
            ImageUrlEntity imageurl = ParseJson.parseJson2ImageUrlEntity(data);
            LogUtil.getLogger().d("imageurl=" + RequestConstant.getImageURL(imageurl.getFileKey()));
            if (mUploadFlag == PICTURE_HAND) {
                mStrPathkeyOne = imageurl.getFileKey();
                mStrImageUrlone = RequestConstant.getImageURL(imageurl.getFileKey());
                mApplication.mBitmapUtils.display(mPhotobyhand, ImageUtils.urlString);
            } else if (mUploadFlag == PICTURE_FRONT) {
                mStrPathkeyTwo = imageurl.getFileKey();
                mStrImageUrltwo = RequestConstant.getImageURL(imageurl.getFileKey());
                mApplication.mBitmapUtils.display(mPhotobyfront, ImageUtils.urlString);

            }
        } else {
            showCustomToast("返回数据格式错误");
        }


    }


    /**
     * 上传身份证照片
     */
    private void uploadIDPicture() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("imagetype", "0");
        // pathKey takes the URL of the slot that mUploadFlag selects, when that slot is already
        // set.
        if (mUploadFlag == PICTURE_HAND && (mStrImageUrlone != null) && (!mStrImageUrlone.equals(""))) {
            params.addQueryStringParameter("pathKey", mStrImageUrlone);
        } else if (mUploadFlag == PICTURE_FRONT && mStrImageUrltwo != null && (!mStrImageUrltwo.equals(""))) {
            params.addQueryStringParameter("pathKey", mStrImageUrltwo);
        }


        // The file travels as a body part while the other values stay in the query string; the
        // reply comes back as type 4014 to doGetImageUrl.
        params.addBodyParameter("file", new File(ImageUtils.urlString));
        httprequest(HttpRequest.HttpMethod.POST, 4014, params,
                "/user/uploadpicture");


    }


    /**
     * 验证图片是否上传
     *
     * @return
     */
    private Boolean validatImageUrl() {
        // The hand-held photo is checked first, so with neither photo uploaded only its message
        // appears; a null URL and an empty URL both count as missing.
        if (mStrImageUrlone == null || mStrImageUrlone.equals("")) {
            showCustomToast("请上传手持身份证照片");
            return false;

        } else if (mStrImageUrltwo == null || mStrImageUrltwo.equals("")) {
            showCustomToast("请上传身份证正面照片");
            return false;

        }

        return true;
    }


    /**
     * 判断是否勾选服务协议
     *
     * @return
     */
    private Boolean validateProtol() {
        // Shows a toast and returns false while mCheckBoolean is false.
        if (mCheckBoolean) {
            return true;

        } else {
            showCustomToast("请同意服务协议");
            return false;

        }

    }

    /**
     * Fills the card-type field from the card number: 16 or more characters start a lookup through
     * BankInfoUtil.getNameOfBank, and fewer clear the field, so 15 digits leave it empty and the
     * 16th digit fills it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() >= 16) {
                mEtCreditCardType.setText(BankInfoUtil.getNameOfBank(String.valueOf(s)));
            } else {

                mEtCreditCardType.setText("");
            }


        }


        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
