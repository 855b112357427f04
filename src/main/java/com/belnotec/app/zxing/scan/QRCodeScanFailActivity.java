/*
 * Shows a scan-failure screen and tells the launching activity what the user chose through a
 * result code: cancelled for the header back button, first-user for the scan-again button.
 */
package com.belnotec.app.zxing.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

public class QRCodeScanFailActivity extends BaseActivity {
    private Button mBtScanAgain = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.activity_qrcode_fail);
        super.onCreate(savedInstanceState);
        // Registers this screen with the shared activity manager.
        ActivityManager.getInstance_2().addActivity(this);
    }
	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			// Cancelled lets the caller tell leaving apart from the scan-again result.
			setResult(RESULT_CANCELED);
			defaultFinish();
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		//init headerview
		initHeaderView(R.id.qrcode_scan_fail_title, this);
		getHead().setCustomBack(true);
		mBtScanAgain = (Button)findViewById(R.id.bt_scan_again);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE,"扫描失败");
		// The button is looked up in FirstInitViews, so that method must run first or the field is
		// still null.
		mBtScanAgain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// result 1 asks the caller to scan again
				setResult(RESULT_FIRST_USER);
				defaultFinish();
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
	}

}
