/*
 * Replacement for AndBase's pull list header and footer body: a progress circle and a state text.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class AbLoadingView extends LinearLayout {
	final ProgressBar progress;
	private final TextView text;
	private final String idle, busy;

	AbLoadingView(Context context, String idle, String busy) {
		super(context);
		this.idle = idle;
		this.busy = busy;
		setGravity(Gravity.CENTER);
		setMinimumHeight(96);
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		text = new TextView(context);
		text.setText(idle);
		addView(progress, new LayoutParams(48, 48));
		addView(text);
	}

	void setLoading(boolean loading) {
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		text.setText(loading ? busy : idle);
	}
}
