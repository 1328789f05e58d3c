package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zx.R;

/**
 * ListView with a pull-to-refresh header row and a load-more footer row. The header is always
 * the first row, so item positions are one ahead of the adapter's. Pulling the list down at its
 * top opens the header; released beyond the header's full height it calls onRefresh. The footer
 * (shown once setPullLoadEnable(true)) calls onLoadMore when tapped, or when a scroll ends with
 * the footer in view. The listener ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	// A pull moves the header by this fraction of the finger's travel.
	private static final float OFFSET_RADIO = 1.8f;

	private float lastY = -1;
	private boolean pulling;
	private IXListViewListener listViewListener;

	private LinearLayout headerContainer;
	private TextView headerHint;
	private TextView headerTime;
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing;

	private View footerContent;
	private TextView footerHint;
	private boolean enablePullLoad;
	private boolean pullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = View.inflate(context, R.layout.xlistview_header, null);
		headerContainer = (LinearLayout) header.findViewById(R.id.xlistview_header_container);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		addHeaderView(header, null, false);

		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		pullLoading = false;
		footerHint.setText("加载更多");
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerHint.setText("加载更多");
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int visible = headerContainer.getLayoutParams().height;
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (visible > 0 || deltaY > 0)) {
				pulling = true;
				setHeaderHeight(visible + (int) (deltaY / OFFSET_RADIO));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pulling) {
				pulling = false;
				if (headerContainer.getLayoutParams().height > headerHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				// The list saw no move, so it is told the gesture was cancelled rather than
				// taking the release as a tap on the row under the finger.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
		lp.height = height;
		headerContainer.setLayoutParams(lp);
		if (!pullRefreshing) {
			headerHint.setText(height > headerHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void startRefresh() {
		pullRefreshing = true;
		setHeaderHeight(headerHeight);
		headerHint.setText("正在刷新…");
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		footerHint.setText("正在加载…");
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
