/*
 * Hosts the two-step recovery of the login password in one container. initContent adds
 * FindLoginPassStepOneFragment, and changeContent replaces it with FindLoginPassStepTwoFragment on
 * the back stack. mCurrentFragmentId, set through setCurrentFragment, tells onHeadClick whether
 * the header back button should pop to step one or finish the activity. mIsNeedLogin, which the
 * step-one fragment reads, is cleared when the starting intent carries any extras.
 */
package com.belnotec.app.ui.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;

/**
 * 找回登录密码
 * ClassName:FindLoginPassActivity
 */
public class FindLoginPassActivity extends BaseActivity implements HeaderView.OnHeadClickListener {
    private FindLoginPassStepOneFragment mFPPassStepOneFragment;
    private FindLoginPassStepTwoFragment mFPPassStepTwoFragment;
    /**
     * The step ids are 0 and 1. STEP_TWO is derived from STEP_ONE, so the two always stay one
     * apart.
     */
    public static int CURRENT_FRAGMENT_STEP_ONE = 0;
    public static int CURRENT_FRAGMENT_STEP_TWO = CURRENT_FRAGMENT_STEP_ONE + 1;
    private int mCurrentFragmentId = 0;
    private BaseApplication mApplication;

    /**
     * True by default. SecondInitEvents sets it to false when the intent has any extras bundle,
     * whatever keys the bundle holds.
     */
    private boolean mIsNeedLogin = true;

    public boolean getIsNeedLogin(){
        return mIsNeedLogin;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.find_payment_pass_activity);
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance_2().addActivity(this);
    }

    @Override
    public void onHeadClick(int id) {
        if (id == R.id.bt_back) {
            // On step two the back stack holds the replace transaction, so popping it returns to
            // step one instead of closing the screen.
            if (mCurrentFragmentId == CURRENT_FRAGMENT_STEP_TWO) {
                LogUtil.getLogger().d("onHeadClick");
                getSupportFragmentManager().popBackStack();
            } else {
                defaultFinish();
            }

        }
    }

    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.find_payment_pass_title_view, this);
        getHead().setCustomBack(true);
    }

    @Override
    protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "找回登录密码");
        mApplication = (BaseApplication) this.getApplication();

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            mIsNeedLogin = false;
        }

        initContent();
    }

    @Override
    protected void ThirdInitAction() {

    }

    /**
     * Step one is added without addToBackStack. It is the base entry that back navigation returns
     * to, not an entry that can be popped.
     */
    private void initContent() {
        mFPPassStepOneFragment = new FindLoginPassStepOneFragment(mApplication, this, this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.find_payment_pass_contaner, mFPPassStepOneFragment);
        fragmentTransaction.commit();
    }

    public void changeContent() {
        mFPPassStepTwoFragment = new FindLoginPassStepTwoFragment(mApplication, this, this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The argument order is enter, exit, popEnter, popExit: going forward plays the left-slide
        // pair, and popping back to step one plays the right-slide pair.
        fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,
                R.anim.slide_left_out,
                R.anim.slide_right_in,
                R.anim.slide_right_out);
        fragmentTransaction.replace(R.id.find_payment_pass_contaner, mFPPassStepTwoFragment);
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // at the cost of that change being lost if the state is later restored.
        fragmentTransaction.commitAllowingStateLoss();

    }


    public void setCurrentFragment(int id) {
        mCurrentFragmentId = id;
    }

}
