/*
 * Hosts two device lists, activated and not yet activated, in the view_content container and
 * switches between them with two buttons. SecondInitEvents stores the application object before
 * calling initContent, because each fragment is built with it. The button for the list on screen
 * is kept disabled, so only the other one can be pressed. Each switch replaces the fragment with
 * mirrored slide animations and pushes the old one on the back stack.
 */
package com.belnotec.app.ui.investment.owner;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;

/**
 * 【厂商】我的设备
 */
public class MyDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in SecondInitEvents and passed to every fragment this screen creates.
     */
    private BaseApplication mApplication = null;

    private Button mBtActivatedList = null;

    private Button mBtInactivateList = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_my_devices);
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance_2().addActivity(this);
    }

    @Override protected void FirstInitViews() {
        initHeaderView(R.id.my_devices_title_view, this);
        mBtActivatedList = (Button) findViewById(R.id.bt_activated);
        mBtInactivateList = (Button) findViewById(R.id.bt_inactivate);
    }

    @Override protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "我的设备");
        mApplication = (BaseApplication) getApplication();

        mBtActivatedList.setOnClickListener(this);
        mBtInactivateList.setOnClickListener(this);
        initContent();

    }

    @Override public void onHeadClick(int id) {
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_activated:
            toActivatedList();
            break;
        case R.id.bt_inactivate:
            toInactivateList();
            break;

        default:
            break;
        }
    }

    @Override protected void ThirdInitAction() {

    }

    /**
     * 功能描述：初始化，默认激活列表<br/>
     */
    private void initContent() {
        // The first fragment is added with no back stack entry, so it sits at the base of the
        // stack.
        mBtActivatedList.setEnabled(false);
        mBtInactivateList.setEnabled(true);

        MyDeviceListActivatedFragment myDeviceListActivatedFragment = new MyDeviceListActivatedFragment(mApplication, this, this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.view_content, myDeviceListActivatedFragment);
        transaction.commit();
    }

    /**
     * 功能描述：显示 已激活列表<br/>
     */
    public void toActivatedList() {
        mBtActivatedList.setEnabled(false);
        mBtInactivateList.setEnabled(true);

        MyDeviceListActivatedFragment myDeviceListActivatedFragment = new MyDeviceListActivatedFragment(mApplication, this, this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Entering and exiting use the right-slide animations and popping uses the left ones;
        // toInactivateList uses the reverse pairing.
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out);
        transaction.replace(R.id.view_content, myDeviceListActivatedFragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, at the cost that the change can be lost if the activity is restored from
        // that state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 功能描述：显示 未激活列表<br/>
     */
    public void toInactivateList() {
        mBtActivatedList.setEnabled(true);
        mBtInactivateList.setEnabled(false);

        MyDeviceListInactivedFragment myDeviceListInctivateFragment = new MyDeviceListInactivedFragment(mApplication, this, this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        transaction.replace(R.id.view_content, myDeviceListInctivateFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The back key is consumed and finishes the activity, so fragments pushed by the switch
     * methods are not popped one by one; any other key returns false.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rt_code = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键的value值为4
            rt_code = true;
            finish();
        }
        return rt_code;
    }
}
