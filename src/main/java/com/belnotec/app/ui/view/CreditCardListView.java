/*
 * Adds nothing to NoScrollListView beyond the one- and two-argument constructors, so it inherits
 * that class's full-height measuring.
 */
package com.belnotec.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 已绑定银行卡列表，高度随内容展开
 */
public class CreditCardListView extends NoScrollListView {

	public CreditCardListView(Context context) {
		super(context);
	}

	public CreditCardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
