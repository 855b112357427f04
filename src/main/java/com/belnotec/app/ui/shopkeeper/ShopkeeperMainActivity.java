/*
 * Shows the shopkeeper screen by setting its layout, binding the header view and giving it a
 * back-and-title style with the title "老板与职员". Header clicks and ThirdInitAction do nothing.
 */
package com.belnotec.app.ui.shopkeeper;

import android.os.Bundle;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

public class ShopkeeperMainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shopkeeper_main_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {

	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.shopkeeper_title_view, this);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "老板与职员");
	}

	@Override
	protected void ThirdInitAction() {
		
	}
}
