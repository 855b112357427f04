/*
 * Builds a right-side message popup two thirds of the display wide and the full display high,
 * listing grouped messages in a list with a pinned header. getInstance caches one instance per
 * Context, and the private constructor calls getPopupWindow, which builds the window the first
 * time because the field is still null. Later getPopupWindow calls dismiss the existing window and
 * return it. A touch on the content dismisses the window and clears the field, so the next
 * getPopupWindow call builds a fresh one.
 */
package com.belnotec.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.belnotec.app.adapter.MSGListAdapter;
import com.belnotec.app.entity.MSGChildEntity;
import com.belnotec.app.entity.MSGEntity;
import com.belnotec.app.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @use 消息 弹出窗Pop
 * 
 */
public class MsgPop {
	private static MsgPop instance;

	private Activity mActivity;
	private Context mContext;
	private PopupWindow popupWindow;
	private View popupWindow_view;
	private MSGListAdapter mAdapter;

	/**
	 * One instance at a time. A call with a different context replaces it with one built for that Activity.
	 */
	public static synchronized MsgPop getInstance(Context context) {
		if (instance == null || instance.mContext != context) {
			instance = new MsgPop(context);
		}

		return instance;
	}

	private MsgPop() {}

	private MsgPop(Context context) {
		mActivity = (Activity) context;
		mContext = context;
		getPopupWindow();
	}

	@SuppressLint("ServiceCast")
	protected void initPopuptWindow() {
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popupWindow_view = inflate.inflate(R.layout.msg_pop_right, null);
		// On a display 1080 pixels wide the width is 1080 * 2 / 3 = 720.
		popupWindow = new PopupWindow(popupWindow_view, mActivity
				.getWindowManager().getDefaultDisplay().getWidth() * 2 / 3,
				mActivity.getWindowManager().getDefaultDisplay().getHeight(),
				true);
		popupWindow.setAnimationStyle(R.style.MSG_POP_AnimationFade);

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		
		// Fills the list with three fixed groups that all share one child list, which holds the
		// same entry ten times.
		List<MSGEntity> MSGList = new ArrayList<MSGEntity>();
		List<MSGChildEntity> MSGChildList = new ArrayList<MSGChildEntity>();
		MSGChildEntity mce = new MSGChildEntity();
		mce.setTime("10:47");
		mce.setContent("尬丝帮土豪买了个Iphone6 Plus");
		for(int j =0;j<10;j++){
			MSGChildList.add(mce);
		}
		for(int i =0;i<3;i++){
			MSGEntity m = new MSGEntity();
			switch (i) {
			case 0:
				m.setHead("我要找人帮忙");
				break;
			case 1:
				m.setHead("我要为别人帮忙");
				break;
			case 2:
				m.setHead("系统消息");
				break;
			default:
				break;
			}
			m.setContents(MSGChildList);
			MSGList.add(m);
		}
		TrasHistoryListview msgList = (TrasHistoryListview) popupWindow_view.findViewById(R.id.msg_history_list);
		 mAdapter = new MSGListAdapter(null, mActivity, MSGList);
		msgList.setAdapter(mAdapter);
		// Inflated against the list for layout parameters but not attached; the list draws it as
		// its pinned header.
		View headView=mActivity.getLayoutInflater().inflate(R.layout.include_msg_head, msgList, false);
		msgList.setPinnedHeaderView(headView);
	}

	public PopupWindow getPopupWindow() {
		 if (popupWindow != null) {
		 popupWindow.dismiss();
		 }else{
			 initPopuptWindow();
		     }
		return popupWindow;
	}

}
