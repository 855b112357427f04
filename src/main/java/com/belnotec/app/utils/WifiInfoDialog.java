/*
 * Dialog that asks for a Wi-Fi password: it keeps the chosen ScanResult, shows the password layout
 * and gives the entered text through getPassword.
 */
package com.belnotec.app.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.widget.EditText;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;

/**
 * WIFI信息录入
 */
public class WifiInfoDialog extends BaseDialog {

    private EditText mEtPwdInput = null;

    private ScanResult scanResult;

    public WifiInfoDialog(Context context, ScanResult scanResult) {
        super(context);
        this.scanResult = scanResult;
        setDialogContentView(R.layout.wifi_info_content_pwd);
        // initView runs after the content view is set, because findViewById looks up et_pwd_input
        // in that layout.
        this.initView();
    }

    private void initView() {
        mEtPwdInput = (EditText) findViewById(R.id.et_pwd_input);
    }

    /**
     * get the password
     */
    public String getPassword() {
        // Returns the text exactly as typed, with no trimming.
        return mEtPwdInput.getText().toString();
    }
}
