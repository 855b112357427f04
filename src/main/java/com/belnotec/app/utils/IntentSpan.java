/*
 * A ClickableSpan that passes each tap to the View.OnClickListener given at construction, so span
 * taps can reuse ordinary click handlers.
 */
package com.belnotec.app.utils;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字片段，点击时交给 listener 处理
 */
public class IntentSpan extends ClickableSpan {

	private final View.OnClickListener mListener;

	public IntentSpan(View.OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View widget) {
		mListener.onClick(widget);
	}
}
