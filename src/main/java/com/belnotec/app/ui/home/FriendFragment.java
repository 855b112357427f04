/*
 * Supplies the friend tab as a fragment: onCreateView passes the class's simple name to the base
 * getPageName and inflates the tab layout, while the base class's createView and its three init
 * hooks are given empty bodies here.
 */
package com.belnotec.app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;

/**
 * @ClassName: FriendFragment.java 
 * @Description: 好友界面
 *
 */
public class FriendFragment extends BaseFragment{

	public FriendFragment() {
		super() ;
	}
	
	public FriendFragment(BaseApplication application, Activity activity, Context context) {
		super(application, activity, context) ;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getPageName(FriendFragment.class.getSimpleName()) ;
		// False keeps the inflated view unattached, because the fragment framework adds the
		// returned view to the container itself.
		return inflater.inflate(R.layout.tab_friend_fragment, container, false);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The returned view comes from the onCreateView override above, so this base hook only
		// returns null.
		return null;
	}
	
	@Override
	protected void FirstInitViews() {
		
	}
	
	@Override
	protected void SecondInitEvents() {
		
	}
	
	@Override
	protected void ThirdInitAction() {
		
	}

}
