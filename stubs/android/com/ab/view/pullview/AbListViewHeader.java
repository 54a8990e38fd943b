/*
 * Replacement for AndBase's pull list header: a progress circle and a state text.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {
	final ProgressBar progress;
	final TextView text;

	public AbListViewHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		text = new TextView(context);
		text.setText("下拉刷新");
		addView(progress, new LayoutParams(48, 48));
		addView(text);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		progress.setIndeterminateDrawable(drawable);
	}

	void setLoading(boolean loading) {
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		text.setText(loading ? "正在刷新..." : "下拉刷新");
	}
}
