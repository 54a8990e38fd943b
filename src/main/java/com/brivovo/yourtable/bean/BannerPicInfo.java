/*
 * Serializable value object for one row of the pic_info table, filled and stored by BannerPicDB.
 * The fields match that table's columns by name. price is kept as text, so its format is whatever
 * the stored string holds.
 */
package com.brivovo.yourtable.bean;

import java.io.Serializable;

public class BannerPicInfo implements Serializable {

	private int picid;
	private int apkid;
	private int flag;
	/**
	 * Decides which reader returns the row: BannerPicDB.getAllPicInfo takes rows with 1, and
	 * getBannerPicInfo takes rows with 2. addPic writes this field, but neither reader sets it, so
	 * objects they build hold 0 here.
	 */
	private int picflag;
	private int sellerid;
	private int productid;
	private int bannertype;
	private String picaddress;
	private String picdesc;
	private String price;
	/**
	 * url, advertorial and bannername may be null; BannerPicDB.addPic then stores the text "null".
	 */
	private String url;
	private String advertorial;
	private String bannername;

	public String getBannername() {
		return bannername;
	}

	public void setBannername(String bannername) {
		this.bannername = bannername;
	}

	public int getApkid() {
		return apkid;
	}

	public void setApkid(int apkid) {
		this.apkid = apkid;
	}

	public int getPicflag() {
		return picflag;
	}

	public void setPicflag(int picflag) {
		this.picflag = picflag;
	}

	public int getPicid() {
		return picid;
	}

	public void setPicid(int picid) {
		this.picid = picid;
	}

	public int getSellerid() {
		return sellerid;
	}

	public void setSellerid(int sellerid) {
		this.sellerid = sellerid;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public int getBannertype() {
		return bannertype;
	}

	public void setBannertype(int bannertype) {
		this.bannertype = bannertype;
	}

	public String getAdvertorial() {
		return advertorial;
	}

	public void setAdvertorial(String advertorial) {
		this.advertorial = advertorial;
	}

	public String getPicaddress() {
		return picaddress;
	}

	public void setPicaddress(String picaddress) {
		this.picaddress = picaddress;
	}

	public String getPicdesc() {
		return picdesc;
	}

	public void setPicdesc(String picdesc) {
		this.picdesc = picdesc;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
