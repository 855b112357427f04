/*
 * Hosts two tabbed fragment lists inside the container invest_main_contaner: one built by
 * ApproveManagerHasFragment and one built by ApproveManagerNotFragment. The two header buttons act
 * as tabs. The disabled, gray-backed button marks the tab on screen, and clicking the other one
 * swaps in a freshly constructed fragment. initContent shows the first fragment at startup. Both
 * the back key and the header back button leave through defaultFinish.
 */
package com.belnotec.app.ui.investment.owner;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

/**
 * The two Button fields are only used as tab switches, and their enabled state and background
 * colour are always set together.
 */
public class ApproveManagerActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtInvest, mBtColi;
    private ApproveManagerHasFragment mStepOneFragment;
    private ApproveManagerNotFragment mStepTwoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that the lookups in FirstInitViews can find
        // their views once the init hooks run.
        setContentView(R.layout.activity_approve_manager);

        ActivityManager.getInstance_2().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHeadClick(int res) {
        switch (res) {
            case R.id.bt_back:
                this.defaultFinish();
                break;
        }

    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            // Each tab click builds a new fragment instead of reusing the stored field, so the new
            // fragment's onResume reloads its list from the server.
            case R.id.bt_invest_main_invest:
                changeContent2One();
                break;
            case R.id.bt_invest_main_coil:
                changeContent2Two();
                break;

            default:
                break;
        }
    }

    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.invest_main_title_view, this);
        mBtInvest = (Button) findViewById(R.id.bt_invest_main_invest);
        mBtColi = (Button) findViewById(R.id.bt_invest_main_coil);
    }

    @Override
    protected void SecondInitEvents() {
        // setCustomBack(true) is set together with onHeadClick, which handles bt_back by calling
        // defaultFinish.
        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "我的管理权人");
        getHead().setCustomBack(true);
        initContent();
    }

    @Override
    protected void ThirdInitAction() {
        mBtInvest.setOnClickListener(this);
        mBtColi.setOnClickListener(this);
    }

    /**
     * The startup version of changeContent2One uses no animation and no back stack entry, and it
     * uses a plain commit, so the first tab becomes the base content of the container.
     */
    private void initContent() {
        mBtInvest.setEnabled(false);
        mBtColi.setEnabled(true);
        mBtInvest.setBackgroundResource(R.color.gray);
        mBtColi.setBackgroundResource(R.color.white);
        mStepOneFragment = new ApproveManagerHasFragment(mApplication, this, this);
        FragmentManager localFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
        localFragmentTransaction.replace(R.id.invest_main_contaner, mStepOneFragment);
        localFragmentTransaction.commit();
    }

    public void changeContent2One() {
        mBtInvest.setEnabled(false);
        mBtColi.setEnabled(true);
        mBtInvest.setBackgroundResource(R.color.gray);
        mBtColi.setBackgroundResource(R.color.white);
        mStepOneFragment = new ApproveManagerHasFragment(mApplication, this, this);
        FragmentManager localFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, in that order, and they
        // play on this replace and when the entry is popped.
        localFragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        localFragmentTransaction.replace(R.id.invest_main_contaner, mStepOneFragment);
        localFragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the switch go ahead even if the activity state has already
        // been saved.
        localFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * This is the mirror of changeContent2One: the second button turns disabled and gray, and the
     * first is re-enabled.
     */
    public void changeContent2Two() {
        mBtInvest.setEnabled(true);
        mBtColi.setEnabled(false);
        mBtColi.setBackgroundResource(R.color.gray);
        mBtInvest.setBackgroundResource(R.color.white);
        mStepTwoFragment = new ApproveManagerNotFragment(mApplication, this, this);
        FragmentManager localFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
        localFragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        localFragmentTransaction.replace(R.id.invest_main_contaner, mStepTwoFragment);
        localFragmentTransaction.addToBackStack(null);
        localFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super.onKeyDown, so it never reaches the default back
        // handling. The activity finishes through defaultFinish rather than popping the tab
        // transactions, and the method returns false. Every other key goes to the superclass, and
        // its result is returned.
        boolean f = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.defaultFinish();
        } else {
            f = super.onKeyDown(keyCode, event);
        }
        return f;
    }

}
