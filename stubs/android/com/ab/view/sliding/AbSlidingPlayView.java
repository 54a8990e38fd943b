/*
 * Replacement for AndBase's AbSlidingPlayView: a paging picture player. addView adds a page,
 * startPlay turns to the next page every few seconds, a click on a page and a page change are
 * reported to the listeners.
 */
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ab.view.listener.AbOnChangeListener;
import com.ab.view.listener.AbOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView extends FrameLayout {
	private static final int PLAY_DELAY = 5000;
	private final ViewPager pager;
	private final List<View> pages = new ArrayList<View>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AbOnItemClickListener itemClickListener;
	private AbOnChangeListener changeListener;
	private boolean playing;

	private final PagerAdapter adapter = new PagerAdapter() {
		public int getCount() {
			return pages.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			if (page.getParent() == null)
				container.addView(page);
			return page;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	private final Runnable next = new Runnable() {
		public void run() {
			if (playing && pages.size() > 0) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
				handler.postDelayed(this, PLAY_DELAY);
			}
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				if (changeListener != null)
					changeListener.onChange(position);
			}
		});
		super.addView(pager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Adds a page. */
	@Override
	public void addView(View page) {
		final int position = pages.size();
		page.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (itemClickListener != null)
					itemClickListener.onClick(position);
			}
		});
		pages.add(page);
		adapter.notifyDataSetChanged();
	}

	/** The page indicator pictures; this player shows none. */
	public void setPageLineImage(Bitmap displayImage, Bitmap hideImage) {
	}

	public void startPlay() {
		if (!playing) {
			playing = true;
			handler.postDelayed(next, PLAY_DELAY);
		}
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnPageChangeListener(AbOnChangeListener listener) {
		changeListener = listener;
	}
}
