/*
 * Stand-in for the Baidu location SDK's LocationClientOption (a device service that can't be had
 * here). It only keeps the options LocateService sets; see LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	boolean needAddress;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
