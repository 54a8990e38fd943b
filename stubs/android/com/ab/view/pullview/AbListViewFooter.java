/*
 * Replacement for AndBase's pull list footer: a progress circle and a "load more" text.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewFooter extends LinearLayout {
	final ProgressBar progress;
	final TextView text;

	public AbListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setMinimumHeight(96);
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		text = new TextView(context);
		text.setText("加载更多");
		addView(progress, new LayoutParams(48, 48));
		addView(text);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		progress.setIndeterminateDrawable(drawable);
	}

	void setLoading(boolean loading) {
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		text.setText(loading ? "正在加载..." : "加载更多");
	}
}
