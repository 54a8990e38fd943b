/*
 * Serializable holder for one app entry: id, package download address, code, type, image address
 * and name. Only the id, download address and name have getters, so code, type and image address
 * can be set but not read back through this class.
 */
package com.brivovo.yourtable.bean;

import java.io.Serializable;

public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int appid;
	private String apkAddress;
	private String appcode;
	private int apptype;
	private String appimgaddress;
	private String appname;

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getApkAddress() {
		return apkAddress;
	}

	public void setApkAddress(String apkAddress) {
		this.apkAddress = apkAddress;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public void setApptype(int apptype) {
		this.apptype = apptype;
	}

	public void setAppimgaddress(String appimgaddress) {
		this.appimgaddress = appimgaddress;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}
}
