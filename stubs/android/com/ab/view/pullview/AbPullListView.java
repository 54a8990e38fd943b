/*
 * Replacement for AndBase's AbPullListView: a ListView with a pull header at position 0 and a
 * load-more footer. Pulling down from the top past a threshold calls onRefresh; clicking the
 * footer, or scrolling to it, calls onLoadMore. stopRefresh and stopLoadMore end the states.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullListView extends ListView {
	private static final int PULL_DISTANCE = 120;
	private final AbListViewHeader header;
	private final AbListViewFooter footer;
	private AbOnListViewListener listener;
	private boolean refreshEnable, loadEnable, refreshing, loading;
	private float downY = -1;

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new AbListViewHeader(context);
		footer = new AbListViewFooter(context);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
				if (state == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
					startLoadMore();
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		header.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public AbListViewHeader getHeaderView() {
		return header;
	}

	public AbListViewFooter getFooterView() {
		return footer;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		header.setLoading(false);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setLoading(false);
	}

	/**
	 * Unlike AndBase's AbPullListView, which stretches its header as the finger moves, this stub
	 * only compares where the finger went down with where it lifted: a drag of more than 120
	 * pixels while position 0 shows starts a refresh.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && getFirstVisiblePosition() == 0)
				startRefresh();
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		if (!refreshEnable || refreshing || listener == null)
			return;
		refreshing = true;
		header.setLoading(true);
		listener.onRefresh();
	}

	private void startLoadMore() {
		if (!loadEnable || loading || listener == null)
			return;
		loading = true;
		footer.setLoading(true);
		listener.onLoadMore();
	}
}
