/*
 * Replacement for AndBase's sliding player page change listener.
 */
package com.ab.view.listener;

public interface AbOnChangeListener {
	void onChange(int position);
}
