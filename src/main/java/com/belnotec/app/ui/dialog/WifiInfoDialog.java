/*
 * Shows details of one Wi-Fi hotspot entity: its signal level as a word, its password type, and
 * either a connection status row or a password input. Which of the last two appears depends on
 * whether a password is saved and the hotspot is connected. The entity is read only in initView
 * during construction, so later changes to it do not update the dialog.
 */
package com.belnotec.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnotec.app.entity.WifiHotspotEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.view.ClearEditText;

/**
 * Wifi信息对话框
 */
public class WifiInfoDialog extends BaseDialog {
	private Context mContext = null;
	
	private WifiHotspotEntity mWifiHotspotEntity = null;
	
	private View mVgLinkStatus = null;
	private TextView mTvSignalLevel = null;
	
	private TextView mTvPasswordType = null;
	private View mVgPasswordInput = null;
	private ClearEditText mEtPwdInput = null;

	/** 
	* @param context 上下文
	* @param entity wifi热点实体
	*/ 
	public WifiInfoDialog(Context context, WifiHotspotEntity entity) {
		super(context);
		mContext = context;
		mWifiHotspotEntity = entity;
		setDialogContentView(R.layout.wifi_info_content);
		initView();
	}
	
	private void initView() {
		mVgLinkStatus = findViewById(R.id.ll_link_status);
		mTvSignalLevel = (TextView)findViewById(R.id.tv_signal_level);
		int intSignalLevel = WifiHotspotEntity.getSignalStrength(mWifiHotspotEntity.getSignal_level());
		// Only the three signal constants set text; any other value from getSignalStrength leaves
		// the layout's own text in place.
		switch(intSignalLevel) {
		case WifiHotspotEntity.SIGNAL_STRENGTH_BAD:
			mTvSignalLevel.setText("差");
			break;
		case WifiHotspotEntity.SIGNAL_STRENGTH_WEAK:
			mTvSignalLevel.setText("弱");
			break;
		case WifiHotspotEntity.SIGNAL_STRENGTH_STRONG:
			mTvSignalLevel.setText("强");
			break;
		}
		mTvPasswordType = (TextView)findViewById(R.id.tv_password_type);
		mTvPasswordType.setText(mWifiHotspotEntity.getPasswd_type());
		mVgPasswordInput = findViewById(R.id.ll_password_input);
		mEtPwdInput = (ClearEditText) findViewById(R.id.et_pwd_input);
		// A saved and connected hotspot keeps the status row and hides the input, while an unsaved
		// one keeps the input and hides the status row.
		if (mWifiHotspotEntity.isPasswd_saved()) {
			if (mWifiHotspotEntity.isConnect()) {
				mVgPasswordInput.setVisibility(View.GONE);
			}
			// 已保存密码且未连接的wifi热点，密码输入框和显示连接状态栏都隐藏
			else {
				mVgLinkStatus.setVisibility(View.GONE);
				mVgPasswordInput.setVisibility(View.GONE);
			}
		}
		else {
			mVgLinkStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取输入的wifi热点密码
	 * @return 输入的密码
	 */
	public String getPassword() {
		// Returns the field's current text even when the input row is hidden.
		return mEtPwdInput.getText().toString();
	}
}
