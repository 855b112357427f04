/*
 * Lets the user pick a transfer kind: each of the two buttons starts TransferActivity with a
 * "type" extra of TYPE_NOTE or TYPE_FRIENDS. A static reference to the live screen is set in
 * onCreate and exposed through getInstance. It is cleared on destroy, on a header click or on the
 * back key, so callers get null once the screen is closing.
 */
package com.belnotec.app.ui.bangbangbao;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

/**
 *         帮帮宝转账选 择转账类型,1.转给银行卡便签2。转给好友
 *         <hr>
 */
public class TransferSelectTypeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Values sent as the "type" extra to TransferActivity: 0 for the bank card note path, 1 for
	 * the friends path.
	 */
	public static final int TYPE_NOTE = 0;
	public static final int TYPE_FRIENDS = 1;

	private static TransferSelectTypeActivity mInstance = null;

	// 转给银行卡便签
	private Button mBtTypeNote = null;
	// 转给好友
	private Button mBtTypeFriends = null;

	public static TransferSelectTypeActivity getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.transfer_select_type_activity);
		super.onCreate(savedInstanceState);
		mInstance = this;
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only when it still points to this object, so destroying an
		// older copy cannot wipe the reference to a newer one.
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onHeadClick(int id) {
		getHead().setCustomBack(true);
		if (null != mInstance) {
			mInstance = null;
		}
		defaultFinish();
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.transfer_title_view, this);
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "转账");

		mBtTypeNote = (Button) findViewById(R.id.btn_transfer_type_note);
		mBtTypeFriends = (Button) findViewById(R.id.btn_transfer_type_friends);
	}

	@Override
	protected void SecondInitEvents() {
		mBtTypeNote.setOnClickListener(this);
		mBtTypeFriends.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {

	}

	@Override
	public void onClick(View v) {
		// The default branch leaves this bundle with no "type" entry, although only the two type
		// buttons get this listener.
		Bundle bundle = new Bundle();
		/**
		 * 跳转到目标账号页
		 */
		switch (v.getId()) {
		// 转到银行卡便签
		case R.id.btn_transfer_type_note:
			bundle.putInt("type", TYPE_NOTE);
			break;
		// 转账好友
		case R.id.btn_transfer_type_friends:
			bundle.putInt("type", TYPE_FRIENDS);
			break;
		default:
			break;
		}
		startActivity(TransferActivity.class, bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the static reference and finishes the screen, then still hands the event to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != mInstance) {
				mInstance = null;
			}
			defaultFinish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
