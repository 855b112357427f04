/*
 * A drawn on/off switch: a tap flips the state, and a horizontal drag past the touch slop sets it
 * by the direction of the drag on release. mChecked drives the drawing, and the listener fires
 * only when a touch actually changes it.
 */
package com.belnotec.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.belnotec.app.ui.R;

/**
 * 开关按钮：点击切换，或按住滑块向左/右拖动后松手决定开关
 */
public class TouchSwitchButton extends View {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked);
	}

	private boolean mChecked;
	private OnCheckedChangeListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	private float mDownX;
	private boolean mDragging;

	public TouchSwitchButton(Context context) {
		super(context);
	}

	public TouchSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 只改变显示，不回调监听 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 开关画在控件右侧，高度占满，宽度为高度的 1.8 倍
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The track width is capped by the space inside the horizontal padding.
		float w = Math.min(h * 1.8f, getWidth() - getPaddingLeft() - getPaddingRight());
		float left = getWidth() - getPaddingRight() - w;
		float top = getPaddingTop();
		mRect.set(left, top, left + w, top + h);
		mPaint.setColor(getResources().getColor(mChecked ? R.color.green : R.color.grey));
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		// The knob radius is 5h/12, which leaves a margin of h/12 inside the track; with h = 60
		// the track is 108 wide and the knob radius is 25.
		float radius = h / 2 - h / 12;
		float cx = mChecked ? left + w - h / 2 : left + h / 2;
		mPaint.setColor(getResources().getColor(R.color.white));
		canvas.drawCircle(cx, top + h / 2, radius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDragging = false;
			// Stops scrolling parents from taking over the gesture once the finger moves.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release to the right of the down point turns the switch on and one to the left
			// turns it off, whatever the current state; a tap inverts it. Already on and dragged
			// right means no change and no callback.
			boolean checked = mDragging ? event.getX() > mDownX : !mChecked;
			if (checked != mChecked) {
				setChecked(checked);
				if (mListener != null) {
					mListener.onCheckedChanged(checked);
				}
			}
			break;
		}
		return true;
	}
}
