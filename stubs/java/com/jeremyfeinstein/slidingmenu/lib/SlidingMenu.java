/*
 * Stand-in for SlidingMenu's SlidingMenu (left menu, content sliding): attachToActivity puts the
 * activity's content over a menu laid at the left, setMenu inflates the menu. toggle() opens the
 * menu by sliding the content right until only the behind offset of it still shows (the menu is
 * as wide as the rest), and closes it by sliding the content back; a tap on the content left
 * showing also closes it. The menu is hidden while closed. The menu is the first child, so
 * findViewById looks in the menu before the content. It opens and closes in one step, without
 * dragging; the shadow is drawn along the left edge of the slid content.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private boolean menuShowing;
	private boolean closeTouch;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind);
		addView(above);
	}

	/** The left menu is the only mode. */
	public void setMode(int mode) {
	}

	/** The content is not dragged, so there is no touch mode to apply. */
	public void setTouchModeAbove(int i) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** The menu opens in one step, so it is never shown partly faded. */
	public void setFadeDegree(float f) {
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View content = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			above.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		behind.removeAllViews();
		behind.addView(LayoutInflater.from(getContext()).inflate(res, behind, false));
	}

	public void toggle() {
		menuShowing = !menuShowing;
		behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		above.setTranslationX(contentOffset());
		requestLayout();
		invalidate();
	}

	/** How far the content is slid: the menu's width while the menu shows, else 0. */
	private int contentOffset() {
		return menuShowing ? Math.max(0, getWidth() - behindOffset) : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), heightSpec);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
		above.layout(0, 0, r - l, b - t);
		above.setTranslationX(contentOffset());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			closeTouch = menuShowing && ev.getX() >= contentOffset();
		}
		return closeTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!closeTouch) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			closeTouch = false;
			if (menuShowing && ev.getX() >= contentOffset()) {
				toggle();
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			closeTouch = false;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = (int) above.getTranslationX();
		if (shadowDrawable != null && shadowWidth > 0 && left > 0) {
			shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
			shadowDrawable.draw(canvas);
		}
	}
}
