/*
 * Shows the reject-ad-type screen: a header plus two tab buttons that swap one container between a
 * reduce fragment and an add fragment. initContent, run from SecondInitEvents, places the reduce
 * fragment first. Later tab taps call changeContent2One or changeContent2Two, which replace the
 * content with a slide animation. mCurrentFragment records the shown tab and drives both the
 * header back button and the hardware back key: on the add tab, back returns to reduce; on the
 * reduce tab, it finishes the screen.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;

/**
 * 拒绝广告
 */
public class SetEquipmentRejectAdTypeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Tracks which tab the container shows: 1 after the reduce fragment is placed, 2 after the add
     * fragment. Both back paths switch on it, so every method that swaps content must set it.
     */
    private int mCurrentFragment = 0;
   private SetEuipmentTypeStepTwoAddFragment addFragment;
    private  SetEuipmentTypeStepTwoFragment mStepTwoFragment;
    private SetEuipmentTypeStepTwoReduceFragment reduceFragment;
    /**
     * A gray background marks the tab whose fragment is shown and white marks the other. The
     * reduce tab starts gray because initContent shows the reduce fragment first.
     */
    private Button btn_reduce,btn_add;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.set_equipment_type_mian_activity);
        ActivityManager.getInstance_2().addActivity(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.set_equipment_main_title_view, this);
        btn_reduce = (Button) findViewById(R.id.btn_reduce);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_reduce.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    @Override
    protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "拒绝广告类型");
        getHead().setCustomBack(true);
        btn_reduce.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        initContent();
    }


    @Override
    protected void ThirdInitAction() {

    }

    @Override
    public void onHeadClick(int id) {
        switch (id) {
            case R.id.bt_back:
                // Mirrors the hardware back key in onKeyDown: the reduce view finishes the screen,
                // and the add view returns to reduce with the tab colours reset.
                switch (mCurrentFragment) {
                    case 1:
                        defaultFinish();
                        break;
                    case 2:
                        btn_reduce.setBackgroundColor(getResources().getColor(R.color.gray));
                        btn_add.setBackgroundColor(getResources().getColor(R.color.white));
                        changeContent2One();
                        break;
                    case 3:
                        changeContent2Two();
                        break;
                }
                break;
            default:
                break;
        }
    }
    /**
     * Places the first reduce fragment with add rather than replace, since the container is still
     * empty, and with no back stack entry or animation.
     */
    private void initContent() {
        mCurrentFragment = 1;
        reduceFragment = new SetEuipmentTypeStepTwoReduceFragment(mApplication, this, this);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.set_equipment_main_contaner, reduceFragment);
        transaction.commit();

    }

    public void changeContent2One() {
        mCurrentFragment = 1;
        reduceFragment = new SetEuipmentTypeStepTwoReduceFragment(mApplication, this, this);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit. commitAllowingStateLoss
        // lets the switch go through even after the activity state was saved, where commit would
        // throw.
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        transaction.replace(R.id.set_equipment_main_contaner, reduceFragment);
        // The entry is recorded on the back stack, but onKeyDown consumes the back key without
        // calling super, so these entries are not popped by it.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void changeContent2Two() {
        mCurrentFragment = 2;
        addFragment = new SetEuipmentTypeStepTwoAddFragment(mApplication, this, this);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        transaction.replace(R.id.set_equipment_main_contaner, addFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // Both tabs recolour and then switch even when the tapped tab is already shown. This
        // replaces the shown fragment with a new instance.
        switch (view.getId()) {
            case R.id.btn_reduce:
                btn_reduce.setBackgroundColor(getResources().getColor(R.color.gray));
                btn_add.setBackgroundColor(getResources().getColor(R.color.white));
                changeContent2One();
                break;
            case R.id.btn_add:
                btn_reduce.setBackgroundColor(getResources().getColor(R.color.white));
                btn_add.setBackgroundColor(getResources().getColor(R.color.gray));
                changeContent2Two();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (mCurrentFragment) {
                case 1:
                    defaultFinish();
                    break;
                case 2:
                    btn_reduce.setBackgroundColor(getResources().getColor(R.color.gray));
                    btn_add.setBackgroundColor(getResources().getColor(R.color.white));
                    changeContent2One();
                    break;
                case 3:
                    changeContent2Two();
                    break;
            }
            // Returning false without calling super keeps the default back handling from running,
            // so only the switch above decides whether the screen closes.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
