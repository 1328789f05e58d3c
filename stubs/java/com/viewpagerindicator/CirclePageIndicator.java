/*
 * Stand-in for ViewPagerIndicator's CirclePageIndicator: a row of dots, one per page of the
 * pager's adapter, centred in the view, the dot of the page shown filled in another colour. It
 * redraws when the page changes and when the adapter's data changes.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {

	private static final int COLOR_CURRENT = 0xFF1E88E5;
	private static final int COLOR_OTHER = 0xFFCCCCCC;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private PagerAdapter adapter;
	private int currentPage;

	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			invalidate();
		}
	};

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			currentPage = viewPager.getCurrentItem();
			requestLayout();
			invalidate();
		}
	};

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Unlike the library's view, which reads its radius, colours and other settings from these
		// attributes and its style, this stub passes attrs only to View, so the dots are always
		// 3dp with fixed colours.
		radius = 3 * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.FILL);
	}

	public void setViewPager(ViewPager view) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(pageChangeListener);
		// A pager with no adapter is taken here and shows no dots, where the library throws
		// IllegalStateException.
		adapter = viewPager.getAdapter();
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * 2 * radius + 1);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = 4 * radius;
		float rowWidth = (count - 1) * step;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPage ? COLOR_CURRENT : COLOR_OTHER);
			canvas.drawCircle(left + i * step, cy, radius, paint);
		}
	}
}
