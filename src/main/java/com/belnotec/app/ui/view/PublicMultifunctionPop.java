/*
 * Builds a horizontal popup of text buttons, one per string, each of which closes the popup and
 * then runs its paired click listener. getInstence checks the input and returns a new window on
 * every call, and the constructor lays out the buttons once through getChildrenView. The window
 * wraps its width, is 100 pixels high, does not take focus and reacts to touches outside it.
 */
package com.belnotec.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.app.ui.R;

import java.util.List;

public class PublicMultifunctionPop extends PopupWindow
{

	private static PublicMultifunctionPop publicMultifunctionPop = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<String> mStrList = null;
	private List<View.OnClickListener> mActionList = null;

	private PublicMultifunctionPop(Context context, List<String> strList, List<View.OnClickListener> actionList)
	{
		this.mContext = context;
		this.mStrList = strList;
		this.mActionList = actionList;
		this.mInflater = LayoutInflater.from(context);
		this.setContentView(getChildrenView());

		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(100);
		this.setFocusable(false);
		this.setOutsideTouchable(true);
	}

	/**
	 * Returns null for a null context or a null or empty string list; actionList must hold at
	 * least as many entries as strList.
	 */
	public static PublicMultifunctionPop getInstence(Context context, List<String> strList, List<View.OnClickListener> actionList)
	{
		if (context == null || strList == null || strList.size() < 1)
		{
			return null;
		}
		publicMultifunctionPop = null;

		return new PublicMultifunctionPop(context, strList, actionList);
	}

	@SuppressLint("InflateParams")
	private View getChildrenView()
	{
		LinearLayout container = (LinearLayout) mInflater.inflate(R.layout.view_public_popup, null);
		int added = 0;

		for (int i = 0; i < mStrList.size(); i++)
		{
			String text = mStrList.get(i);
			final View.OnClickListener action = mActionList.get(i);

			// Entries with null text or a null listener are skipped, and added keeps the remaining
			// views contiguous: for texts [a, null, c] the views land at 0 and 1.
			if (text != null && action != null)
			{
				final TextView textView = new TextView(mContext);

				textView.setGravity(Gravity.CENTER);
				textView.setText(text);
				textView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Dismisses first, so the popup is closed before the action runs, even if
						// the action opens another window or throws.
						dismiss();
						action.onClick(textView);
					}
				});

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParams.setMargins(10, 0, 10, 0);
				container.addView(textView, added++, layoutParams);
			}
		}

		return container;
	}

}
