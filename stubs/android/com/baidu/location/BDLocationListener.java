/*
 * Stand-in for the Baidu location SDK's listener interface: called with each fix.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
