/*
 * Stand-in for ViewPagerIndicator's TabPageIndicator: a strip of tabs, one per page of the
 * pager's adapter, each showing the page title. Tapping a tab shows its page, and the tab of the
 * page shown is marked (selected, in another colour) and scrolled into view.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView {

	private static final int COLOR_SELECTED = 0xFF1E88E5;
	private static final int COLOR_NORMAL = 0xFF666666;

	private final LinearLayout tabLayout;
	private ViewPager viewPager;

	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setCurrentTab(position);
		}
	};

	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem((Integer) v.getTag());
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(pageChangeListener);
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager with no adapter is taken here and gives an empty strip, where the library throws
		// IllegalStateException.
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		ColorStateList textColor = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
				new int[] { COLOR_SELECTED, COLOR_NORMAL });
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setTextColor(textColor);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setTag(i);
			tab.setOnClickListener(tabClickListener);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentTab(viewPager.getCurrentItem());
	}

	private void setCurrentTab(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			final View tab = tabLayout.getChildAt(i);
			boolean selected = i == position;
			tab.setSelected(selected);
			if (selected) {
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}
}
