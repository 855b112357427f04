/*
 * Hosts the second step as two tabs that swap a child fragment into the activity's
 * set_equipment_main_contaner container. The add tab uses SetEuipmentTypeStepTwoAddFragment and
 * the reduce tab uses SetEuipmentTypeStepTwoReduceFragment. The add tab is shown first and its
 * button is greyed to mark it active. The class also holds a static list that step one fills with
 * the chosen devices.
 */
package com.belnotec.app.ui.investment.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnotec.app.entity.RefuseadEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.LogUtil;

import java.util.List;

public class SetEuipmentTypeStepTwoFragment extends BaseFragment implements
		View.OnClickListener {
	private SetEuipmentTypeStepTwoAddFragment addFragment;
	private SetEuipmentTypeStepTwoReduceFragment reduceFragment;
	private Button btn_reduce, btn_add;
	/**
	 * Static, so it is shared across instances and survives fragment recreation.
	 * SetEuipmentTypeStepOneFragment assigns it before asking the activity to move to this step.
	 */
	public static List<RefuseadEntity> mList;

	public SetEuipmentTypeStepTwoFragment(BaseApplication app, Activity act,
			Context cxt) {
		super(app, act, cxt);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		return inflater.inflate(R.layout.fragment_set_privatepwd_one1,
				container, false);

	}

	@Override
	protected void FirstInitViews() {
		btn_reduce = (Button) findViewById(R.id.btn_reduce);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_reduce.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		// 初次加载时将增加广告屏蔽颜色设为灰色
		btn_add.setBackgroundColor(getResources().getColor(R.color.gray));

	}

	@Override
	protected void SecondInitEvents() {

		// initContent runs from the events hook, after FirstInitViews has wired the tab buttons.
		initContent();
	}

	@Override
	protected void ThirdInitAction() {

	}

	// 初次显示的是拒绝广告屏蔽
	private void initContent() {
		// The activity's fragment manager is used, so the child goes into a container owned by the
		// activity layout rather than by this fragment. This first add is not put on the back
		// stack.
		addFragment = new SetEuipmentTypeStepTwoAddFragment(mApplication,
				getActivity(), getActivity());
		android.support.v4.app.FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.set_equipment_main_contaner, addFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reduce:
			btn_reduce.setBackgroundColor(getResources().getColor(R.color.gray));
			btn_add.setBackgroundColor(getResources().getColor(R.color.white));
			// 切换至拒绝增加广告类型
			changeContent2One();

			break;
		case R.id.btn_add:
			btn_reduce.setBackgroundColor(getResources()
					.getColor(R.color.white));
			btn_add.setBackgroundColor(getResources().getColor(R.color.gray));
			// 切换至拒绝广告屏蔽广告类型
			changeContent2Two();

			break;
		default:
			break;
		}

	}

	// 切换至拒绝类型
	public void changeContent2One() {
		// Every tap builds a new instance, so the reduce page reloads each time and any earlier
		// instance is dropped by replace.
		reduceFragment = new SetEuipmentTypeStepTwoReduceFragment(mApplication,
				getActivity(), getActivity());
		android.support.v4.app.FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.set_equipment_main_contaner, reduceFragment);
		// Each tab switch pushes a back-stack entry, so Back steps through earlier tab switches
		// before leaving the screen.
		transaction.addToBackStack(null);
		/**
		 * 调用commitAllowingStateLoss方法
		 */
		transaction.commitAllowingStateLoss();
	}

	// 切换至广告类型
	public void changeContent2Two() {
		// As with the reduce tab, a new add fragment is built on every switch, so it re-requests
		// the ad-type list and starts with nothing selected.
		addFragment = new SetEuipmentTypeStepTwoAddFragment(mApplication,
				getActivity(), getActivity());
		android.support.v4.app.FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out, R.anim.slide_right_in,
				R.anim.slide_right_out);
		transaction.replace(R.id.set_equipment_main_contaner, addFragment);
		transaction.addToBackStack(null);
		/**
		 * 调用commitAllowingStateLoss方法
		 */
		transaction.commitAllowingStateLoss();

	}

}
