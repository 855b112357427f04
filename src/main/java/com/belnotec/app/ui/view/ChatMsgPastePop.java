/*
 * Shows a small popup with a paste button above a chosen view; pressing it copies the trimmed
 * clipboard text into one EditText. One instance is kept for each pair of context and EditText:
 * getInstance builds it, and with it the PopupWindow, and replaces it when either argument
 * changes. getPopupWindow builds the window when the field is null, and otherwise dismisses the
 * current window before returning it, so a shown popup is closed and then reshown by showPop.
 * dismiss drops the window while it is showing, so the next call inflates a fresh layout.
 */
package com.belnotec.app.ui.view;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belnotec.app.ui.R;

public class ChatMsgPastePop {
	private Context mContext;
	private EditText mEditText;
	private PopupWindow popupWindow;
	private View popupWindow_view;
	/**
	 * The one shared instance, bound to the context and EditText it was built with.
	 */
	private static ChatMsgPastePop instance;

	private ChatMsgPastePop() {

	}

	/**
	 * 单例模式
	 */
	public static synchronized ChatMsgPastePop getInstance(Context mContext,
			EditText mEditText) {
		// A call with a different context or EditText replaces the kept instance.
		if (instance == null || instance.mContext != mContext
				|| instance.mEditText != mEditText) {
			if (instance != null) {
				// The old popup is closed first so it does not stay on screen after the instance
				// is replaced.
				instance.dismiss();
			}
			instance = new ChatMsgPastePop(mContext, mEditText);
		}
		return instance;
	}

	/**
	 * 在注入上下文
	 */
	private ChatMsgPastePop(Context mContext, EditText mEditText) {
		this.mContext = mContext;
		this.mEditText = mEditText;
		getPopupWindow();
	}

	@SuppressLint("ServiceCast")
	protected void initPopuptWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindow_view = mLayoutInflater.inflate(
				R.layout.chat_msg_pop_paste_up, null);
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// The popup is dismissed, and returning false leaves the touch unconsumed.
				return false;
			}
		});
		LinearLayout mPaste = (LinearLayout) popupWindow_view
				.findViewById(R.id.tv_paste);

		mPaste.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ClipboardManager plaster = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				CharSequence text = plaster.getText();
				// 剪贴板为空时不粘贴
				if (text != null) {
					String content = text.toString().trim();
					mEditText.setText(content);
				}
				dismiss();
			}
		});
	}

	public void showPop(View anchor) {
		int[] location = new int[2];
		int[] anchorCenter = new int[2];
		anchor.getLocationOnScreen(location);
		// Worked example: an anchor at x=300 that is 200 wide gives a center of 400, so the
		// popup's left edge lands at 300. The top is the anchor's top, minus popupWindow_margin,
		// minus 50 pixels.
		anchorCenter[0] = location[0] + anchor.getWidth() / 2;
		anchorCenter[1] = location[1];
		// 显示popupWindow
		ChatMsgPastePop.getInstance(mContext, mEditText).getPopupWindow()
				.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP,
						anchorCenter[0] - (100),
						anchorCenter[1] - (anchor.getContext().getResources().getDimensionPixelSize(R.dimen.popupWindow_margin)) - (50));
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Clearing the field makes the next getPopupWindow build a new window. A window that
			// is not showing is kept as it is.
			popupWindow = null;
		}
	}

	public PopupWindow getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
		return popupWindow;
	}
}
