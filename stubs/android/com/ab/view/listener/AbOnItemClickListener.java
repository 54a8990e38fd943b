/*
 * Replacement for AndBase's sliding player item click listener.
 */
package com.ab.view.listener;

public interface AbOnItemClickListener {
	void onClick(int position);
}
