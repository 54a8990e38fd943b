/*
 * Replacement for AndBase's pull list listener: pull-to-refresh and load-more.
 */
package com.ab.view.listener;

public interface AbOnListViewListener {
	void onRefresh();

	void onLoadMore();
}
