/*
 * Replacement for AndBase's pull list footer.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AbListViewFooter extends AbLoadingView {

	public AbListViewFooter(Context context) {
		super(context, "加载更多", "正在加载...");
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		progress.setIndeterminateDrawable(drawable);
	}
}
