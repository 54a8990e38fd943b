/*
 * Stand-in for the Baidu location SDK's LocationClientOption (a device service that can't be had
 * here). Of the options LocateService sets it keeps openGps, the one LocationClient uses; the
 * others are accepted and ignored.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
