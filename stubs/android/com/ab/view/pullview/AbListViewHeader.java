/*
 * Replacement for AndBase's pull list header.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AbListViewHeader extends AbLoadingView {

	public AbListViewHeader(Context context) {
		super(context, "下拉刷新", "正在刷新...");
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		progress.setIndeterminateDrawable(drawable);
	}
}
