/*
 * Lays out every adapter item side by side in one row and scrolls the row by an offset that a
 * GestureDetector drives. Each touch reaches the detector first. A scroll moves mOffsetX within 0
 * to mMaxX and asks for a layout; a tap finds the child under the finger and fires the item click.
 * Every layout pass drops all the children, builds one view per item shifted left by the offset,
 * and recomputes mMaxX. Adapter changes also cause a relayout through the observer.
 */
package com.brivovo.yourtable.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表，可左右滑动，点击某项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * How far the row is shifted left, in pixels; 0 puts the first item at the left edge.
	 */
	private int mOffsetX = 0;
	/**
	 * The largest allowed offset, set by each layout pass; it is 0 when the whole row fits.
	 */
	private int mMaxX = 0;
	private GestureDetector mGesture;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector go on to report the scrolls and taps
				// of this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left. For example, offset 100 plus
				// distance 30 with mMaxX 120 clamps to 120.
				mOffsetX = Math.max(0, Math.min(mMaxX, mOffsetX + (int) distanceX));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index doubles as the adapter position, because onLayout adds
						// the children in adapter order from item 0.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// This stops changes in the old adapter from still relaying out this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		// A new adapter starts scrolled back to its first item.
		mOffsetX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Nothing is recycled: every pass recreates all the children, and getView always receives
		// a null convertView.
		removeAllViewsInLayout();
		if (mAdapter == null)
			return;
		int x = -mOffsetX;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			// A child may be at most as large as this view in each direction.
			child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// The total row width minus the view width. For example, three 200 px items in a 450 px
		// view end the loop at x = 600 - offset, so mMaxX is 150.
		mMaxX = Math.max(0, x + mOffsetX - getWidth());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | still passes the event to the children when the detector has
		// consumed it.
		return mGesture.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
	}
}
