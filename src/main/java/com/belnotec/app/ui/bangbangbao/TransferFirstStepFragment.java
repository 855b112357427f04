/*
 * Collects a transfer recipient's phone number and an amount, and checks them with the server
 * before the confirmation step. The type read from the hosting TransferActivity sets the phone
 * hint and decides whether the note button opens the system contacts (0) or a friends-list screen
 * (1). Picker results arrive in onActivityResult, which fills mStrName, mStrPhoneno and the phone
 * field. Pressing next validates locally and sends request 3004; on result code 0, forward passes
 * the name, number, amount, server user id, a recipient type and a friend nickname back to
 * TransferActivity, which shows the next step.
 */
package com.belnotec.app.ui.bangbangbao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.BangBangTransferCheckEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.dialog.RadioSelectDialog;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.AZSortUtil;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class TransferFirstStepFragment extends BaseFragment {

    public TransferFirstStepFragment(Context context) {
        super(context);
    }

    /**
     * Copied from TransferActivity.getType() in FirstInitViews; 0 selects the contacts picker, 1
     * the friends list, and any other value leaves the field without a hint and the note button
     * doing nothing.
     */
    private int mIntType = 0;
    private EditText mEtPhoneno = null;
    private ImageButton mIbNoteSelect = null;
    private InputEditText mEtMoney = null;
    private Button mBtNext = null;

    /**
     * Number last set by a picker or by pressing next; it is the value sent to the server and
     * handed to the next step, not the raw field text.
     */
    private String mStrPhoneno = null;
    private String mStrMoney = null;

    /**
     * Recipient name from a picker or a contacts lookup; it is cleared when the typed number no
     * longer matches the picked one, so a name is never passed on with the wrong number.
     */
    private String mStrName = null;
    private String mStrMoneyEdit = "";
    private String mStrNameEdit = "";

    private RadioSelectDialog mRadioSelectDialog = null;

    public TransferFirstStepFragment() {
    }

    public TransferFirstStepFragment(BaseApplication context, Activity activity,
            Context con) {
        super(context, activity, con);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getPageName("TransferFirstStepFragment");
        return inflater.inflate(R.layout.transfer_stepone_fragment, container, false);
    }

    @Override
    protected void FirstInitViews() {
        // The cast requires the fragment to be hosted by TransferActivity; any other host throws
        // ClassCastException here.
        mIntType = ((TransferActivity) getActivity()).getType();
        mEtPhoneno = (EditText) findViewById(R.id.et_transfer_stepone_phoneno);
        mEtPhoneno.setHeight(50);
        switch (mIntType) {
            case 0:
                mStrNameEdit = getResources().getString(R.string.strInputRegisterPhoneHint);
                mEtPhoneno.setHint(mStrNameEdit);
                break;
            case 1:
                mStrNameEdit = getResources().getString(R.string.strInputFriendsHint);
                mEtPhoneno.setHint(mStrNameEdit);
                break;
            default:
                break;
        }
        mIbNoteSelect = (ImageButton) findViewById(R.id.ib_stepone_note);
        mEtMoney = (InputEditText) findViewById(R.id.et_transfer_stepone_money);
        mEtMoney.setType(7);
        mEtMoney
                .setTagAndHint(getResources().getString(R.string.strTagTransferMoney),
                        getResources().getString(R.string.strInputTransferMoneyHint));
        mStrMoneyEdit = getResources().getString(R.string.strInputTransferMoneyHint);
        mBtNext = (Button) findViewById(R.id.btn_stepone_next);
    }

    @Override
    protected void SecondInitEvents() {
        mIbNoteSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mIntType) {
                    case 0:
                        // Request code 0 is matched in onActivityResult together with RESULT_OK;
                        // if no app can handle the pick, the exception is caught and a toast is
                        // shown instead of crashing.
                        try {
                            Intent intent1 = new Intent(Intent.ACTION_PICK);
                            intent1.setData(ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(intent1, 0);
                        } catch (ActivityNotFoundException e) {
                            showCustomToast("邦众无法读取联系人信息！");
                        }
                        break;
                    case 1:
                        // Request code 1 is only accepted in onActivityResult when the friends
                        // screen also returns result code 1 with strName and strPhoneno extras.
                        final Intent intent = new Intent();
                        intent.setClass(mContext, BBFriendsListActivity.class);
                        startActivityForResult(intent, 1);
                        break;
                    default:
                        break;
                }
            }
        });
        mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If a number was picked earlier and the user has since edited the field, the
                // picked name is dropped before the field text replaces mStrPhoneno. Example: pick
                // a contact with 13800000000, then type 13900000000, and mStrName becomes "".
                if (null != mStrPhoneno && !"".equals(mStrPhoneno)) {
                    if (!mStrPhoneno.equals(mEtPhoneno.getText().toString().trim())) {
                        mStrName = "";
                    }
                }
                mStrPhoneno = mEtPhoneno.getText().toString().trim();
                if (!mStrPhoneno.equals(mEtPhoneno.getText().toString().trim())) {
                    mStrName = "";
                }
                // The amount is kept as raw text here; it is only parsed as a double in
                // checkBeforetransfer, after the field's own validate() passes.
                mStrMoney = mEtMoney.getText().toString().trim();
                checkBeforetransfer();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Friends-list result: name and number are taken as returned, without getFormatPhoneno.
        if (requestCode == 1 && resultCode == 1) {
            mStrName = data.getStringExtra("strName");
            mStrPhoneno = data.getStringExtra("strPhoneno");
            mEtPhoneno.setText(mStrPhoneno);
        }
        // Contact result: reads the display name and id of the picked contact first, then queries
        // every phone row that belongs to that id.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            final ContentResolver reContentResolverol = getActivity()
                    .getContentResolver();
            Uri contactData = data.getData();
            Cursor cursor;
            // A failing query shows a toast and returns before any cursor exists, so nothing needs
            // closing.
            try {
                cursor = reContentResolverol.query(contactData, null, null, null, null);
            } catch (IllegalStateException e) {
                showCustomToast("邦众无法读取联系人信息！");
                return;
            }
            if (cursor.moveToFirst()) {
                mStrName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phone = reContentResolverol.query(Phone.CONTENT_URI, null,
                        Phone.CONTACT_ID + " = " + contactId, null, null);

                List<String> strLPhones = new ArrayList<String>();
                while (phone.moveToNext()) {
                    String strPhoneNumber = phone
                            .getString(phone.getColumnIndex(Phone.NUMBER));
                    // Spaces are removed from each number, so "138 0000 0000" is stored as
                    // "13800000000".
                    String strPho = strPhoneNumber.replace(" ", "");
                    strLPhones.add(strPho);
                }
                phone.close();
                // Several numbers: a radio dialog lets the user choose, and the choice is applied
                // only when the dialog is dismissed. If the selection is empty or null, the field
                // keeps its text.
                if (strLPhones.size() > 1) {
                    mRadioSelectDialog = new RadioSelectDialog(mContext, strLPhones);
                    DialogInterface.OnClickListener btCancel = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    mRadioSelectDialog.getDialog("", "取消", btCancel);
                    mRadioSelectDialog.show();
                    // The dismiss listener is attached after show(), but it still runs when the
                    // dialog closes, whether through the cancel button or otherwise.
                    mRadioSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            String strSelectPhone = ((RadioSelectDialog) dialog)
                                    .getSelectText();
                            if (!"".equals(strSelectPhone) && null != strSelectPhone) {
                                mStrPhoneno = getFormatPhoneno(strSelectPhone);
                                mEtPhoneno.setText(mStrPhoneno);
                            }
                        }
                    });
                } else if (strLPhones.size() == 1) {
                    // With exactly one number it is used directly. With none, the field is
                    // cleared, while mStrName still holds the contact's name.
                    mStrPhoneno = getFormatPhoneno(strLPhones.get(0));
                    mEtPhoneno.setText(mStrPhoneno);
                } else {
                    mEtPhoneno.setText("");
                    showCustomToast("该联系人没有手机号码！");
                }
            }
            // The contact cursor is closed whether or not moveToFirst found a row.
            cursor.close();
        }
    }

    /**
     * Removes spaces and keeps only the last 11 characters, dropping any leading characters.
     * Example: "+8613800000000" (14 characters) is reversed, its first 11 characters are taken and
     * reversed back, giving "13800000000". Shorter strings are returned without spaces and
     * otherwise unchanged.
     */
    private String getFormatPhoneno(String strPhoneno) {

        String strTmp = strPhoneno.replace(" ", "");
        if (strTmp.length() > 11) {
            StringBuffer stringBuffer = new StringBuffer(strTmp);
            StringBuffer buffer = new StringBuffer(stringBuffer.reverse()
                    .substring(0, 11));
            return buffer.reverse().toString();
        } else {
            return strTmp;
        }
    }

    /**
     * Checks run in order and stop at the first failure: the amount field's own validate(), the
     * phone format of the field text, a comparison with the user's own number from the "phoneno"
     * shared preference, then the amount range. Only when all of them pass is request 3004 sent.
     */
    private void checkBeforetransfer() {
        if (mEtMoney.validate()) {
            if (!Utility.isPhoneNo(mEtPhoneno.getText().toString().trim())) {
                showCustomToast("请输入正确的手机号码！");
            } else {
                final String strLocalPhoneno = mApplication
                        .getSharedPreferencesValue("phoneno");
                if (mStrPhoneno.equals(strLocalPhoneno)) {
                    showCustomToast("不能转账给自己，请重新输入！");
                    mEtPhoneno.requestFocus();
                } else {
                    double intMoney = Double.parseDouble(mStrMoney);
                    // Both bounds are inclusive: 10 and 50000 pass, while 9.99 and 50000.01 are
                    // rejected and focus moves to the amount field.
                    if (intMoney < 10 || intMoney > 50000) {
                        showCustomToast("单次转账限额为10~50000元！");
                        mEtMoney.requestFocus();
                    } else {
                        final RequestParams params = new RequestParams();
                        params.addQueryStringParameter("phoneno", mStrPhoneno);
                        params.addQueryStringParameter("money", mStrMoney);
                        // 3004 is echoed back as requestType in onSuccess, and that is how the
                        // switch routes the response to forward.
                        httprequest(3004, params, "/bangbangpay/beforetransfer");
                    }
                }
            }
        }
    }

    /**
     * Sends nothing when checkAndShowNetworkState() returns false. onStart shows the loading
     * dialog and onSuccess dismisses it. Result code 0 counts as success; any other code shows the
     * server's message through showPublicFalureDialog.
     */
    private void httprequest(final int type, RequestParams params, String url) {
        if (checkAndShowNetworkState()) {
            BBHttpClient.getInstance().get(type, url, params,
                    new RequestCallBack<String>() {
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
                        public void onSuccess(ResponseInfo<String> responseInfo,
                                int code, String message, String data, int requestType) {
                            LogUtil.getLogger().d("onSuccess=" + responseInfo.result);
                            dismissLoadingDialog();
                            if (0 == code) {
                                switch (requestType) {
                                    case 3004:
                                        forward(data);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                showPublicFalureDialog(code, message);
                            }
                        }
                    });
        }
    }

    /**
     * Recipient type for the next step. Friends-list mode gives 1. Contacts mode gives 0 when the
     * typed number matches a row in the device contacts, and 2 otherwise. The second step uses
     * this to choose which rows it shows.
     */
    private int getType() {

        if (mIntType == 0) {
            boolean flag = getContactNameByPhoneNumber(mEtPhoneno.getText().toString()
                    .trim());
            if (flag) {
                return 0;
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    /**
     * Matches Phone.NUMBER exactly against the given text through a selection argument, so a
     * number stored with spaces or a prefix does not match. On the first row whose number or name
     * is non-empty, it sets mStrPhoneno to that row's number, fills mStrName only if it is empty,
     * closes the cursor and returns true.
     */
    private boolean getContactNameByPhoneNumber(String phoneNumber) {

        String[] projection = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };

        Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI,
                projection, // Which columns to return.
                Phone.NUMBER + " = ?", // WHERE clause.
                new String[] { phoneNumber }, // WHERE clause value substitution
                null);

        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int nameFieldColumnIndex = cursor
                        .getColumnIndex(Phone.DISPLAY_NAME);
                int numberFieldColumuIndex = cursor.getColumnIndex(Phone.NUMBER);

                String strCursorPhone = cursor.getString(numberFieldColumuIndex);
                String strCursorName = cursor.getString(nameFieldColumnIndex);
                // A row is skipped only when both the number and the name are empty; a row with
                // just one of them still counts as a match.
                if (Utility.isNullOrEmpty(strCursorPhone)
                        && Utility.isNullOrEmpty(strCursorName)) {
                    continue;
                } else {
                    if (mStrName == null || mStrName.equals("")) {
                        mStrName = strCursorName;
                    }
                    mStrPhoneno = strCursorPhone;
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        }
        return false;
    }

    /**
     * getType runs before changeContent because its contacts lookup can rewrite mStrName and
     * mStrPhoneno, which are then passed on. The server data must pass Utility.isData before it is
     * parsed for the recipient's user id.
     */
    private void forward(String data) {

        if (Utility.isData(data)) {
            BangBangTransferCheckEntity bgEntity = ParseJson
                    .parseJson2BBTransferCheckEntity(data);
            int intType = getType();
            ((TransferActivity) getActivity()).changeContent(mStrName, mStrPhoneno,
                    mStrMoney, bgEntity.getUserId().toString(), intType,
                    getNikeName(mStrPhoneno));

        } else {
            showCustomToast("数据格式错误");
        }
    }

    @Override
    protected void ThirdInitAction() {

    }

    /**
     * Loads the AZSortEntity rows through DBManger, runs them through AZSortUtil.filledData, and
     * returns the nickname of the first row whose mobile equals the number. It returns "" when
     * there are no rows, no match or a null number.
     */
    private String getNikeName(String phoneNumber) {
        String nickName = "";
        if ((List) DBManger.getInstance(mContext).Search(
                AZSortEntity.class) != null
                && DBManger.getInstance(mContext).Search(AZSortEntity.class).size() > 0) {
            List<AZSortEntity> friendsList = AZSortUtil.filledData(DBManger
                    .getInstance(mContext).Search(AZSortEntity.class));
            for (int i = 0; i < friendsList.size(); i++) {
                if (phoneNumber != null && phoneNumber.equals(friendsList.get(i).getMobile())) {
                    nickName = friendsList.get(i).getNickname();
                    return nickName;
                }
            }
            if (friendsList != null && friendsList.size() > 0) {
                nickName = "";
                return nickName;
            }
        }
        return nickName;
    }
}
