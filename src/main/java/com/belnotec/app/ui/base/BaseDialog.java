/*
 * All views come from the dialog_base layout and are found once in the constructor. Every button
 * is wired to this dialog's single onClick, which finds the tapped button's index in mButtons and
 * calls the listener stored at the same index. All getDialog overloads lead to the eight-argument
 * one, which resets the title, the message and all three buttons. As a result, an earlier setup
 * does not carry over when the dialog is reused. A button without a listener closes the dialog
 * when tapped.
 */
package com.belnotec.app.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belnotec.app.ui.R;

/**
 * 通用对话框：标题、标题线、消息、内容区和最多三个按钮。
 * 第一个按钮回调 BUTTON_POSITIVE，第二个 BUTTON_NEUTRAL，第三个 BUTTON_NEGATIVE；
 * 文字为空的按钮不显示。子类用 setDialogContentView 放入自己的内容。
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
	private TextView mTvTitle;
	private View mTitleLine;
	private TextView mTvMessage;
	private ViewGroup mContent;
	/**
	 * Parallel arrays indexed 0-2: mListeners[i] belongs to mButtons[i] and is reported with
	 * WHICH[i].
	 */
	private Button[] mButtons = new Button[3];
	private DialogInterface.OnClickListener[] mListeners = new DialogInterface.OnClickListener[3];
	private static final int[] WHICH = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
			DialogInterface.BUTTON_NEGATIVE };

	public BaseDialog(Context context) {
		super(context);
		// Must come before setContentView, because requesting a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_base);
		mTvTitle = (TextView) findViewById(R.id.dialog_base_title);
		mTitleLine = findViewById(R.id.dialog_base_title_line);
		mTvMessage = (TextView) findViewById(R.id.dialog_base_message);
		mContent = (ViewGroup) findViewById(R.id.dialog_base_content);
		mButtons[0] = (Button) findViewById(R.id.dialog_base_button1);
		mButtons[1] = (Button) findViewById(R.id.dialog_base_button2);
		mButtons[2] = (Button) findViewById(R.id.dialog_base_button3);
		// Every button is wired even while hidden; setButton decides visibility later.
		for (Button button : mButtons) {
			button.setOnClickListener(this);
		}
	}

	/** 把布局放进内容区，之后子类可用 findViewById 找到其中的控件 */
	public void setDialogContentView(int layoutResID) {
		// Earlier content is removed, so a second call replaces the layout instead of stacking it.
		mContent.removeAllViews();
		// Inflating with mContent as parent attaches the views, so the dialog's findViewById finds
		// them.
		LayoutInflater.from(getContext()).inflate(layoutResID, mContent);
		mContent.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTvTitle.setText(title);
		// null or empty hides the title; for example getDialog(message) passes null and the
		// message shows alone.
		mTvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setTitleLineVisibility(int visibility) {
		mTitleLine.setVisibility(visibility);
	}

	public void setMessage(String message) {
		mTvMessage.setText(message);
		mTvMessage.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setButton1(String text, DialogInterface.OnClickListener listener) {
		setButton(0, text, listener);
	}

	public void setButton2(String text, DialogInterface.OnClickListener listener) {
		setButton(1, text, listener);
	}

	public void setButton3(String text, DialogInterface.OnClickListener listener) {
		setButton(2, text, listener);
	}

	/**
	 * index 0-2 selects both the button and its listener slot. Empty text hides the button but
	 * still stores the listener.
	 */
	private void setButton(int index, String text, DialogInterface.OnClickListener listener) {
		mButtons[index].setText(text);
		mButtons[index].setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		mListeners[index] = listener;
	}

	public BaseDialog getDialog(String message) {
		// Missing parts are passed as null, so their views are hidden and their listeners cleared.
		return getDialog(null, message, null, null, null, null, null, null);
	}

	public BaseDialog getDialog(String message, String button1, DialogInterface.OnClickListener listener1) {
		return getDialog(null, message, button1, listener1, null, null, null, null);
	}

	public BaseDialog getDialog(String message, String button1, DialogInterface.OnClickListener listener1,
			String button2, DialogInterface.OnClickListener listener2) {
		return getDialog(null, message, button1, listener1, button2, listener2, null, null);
	}

	public BaseDialog getDialog(String title, String message, String button1,
			DialogInterface.OnClickListener listener1, String button2, DialogInterface.OnClickListener listener2,
			String button3, DialogInterface.OnClickListener listener3) {
		setTitle(title);
		setMessage(message);
		setButton1(button1, listener1);
		setButton2(button2, listener2);
		setButton3(button3, listener3);
		return this;
	}

	@Override
	public void onClick(View v) {
		// Compares by identity, so at most one of the three buttons matches.
		for (int i = 0; i < mButtons.length; i++) {
			if (v == mButtons[i]) {
				// With a listener the dialog stays open unless that listener dismisses it. Without
				// one, the tap only closes it.
				if (mListeners[i] != null) {
					mListeners[i].onClick(this, WHICH[i]);
				} else {
					dismiss();
				}
			}
		}
	}
}
