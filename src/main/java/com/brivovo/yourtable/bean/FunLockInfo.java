/*
 * Plain holder for one row of the funlock table, read and written by BannerPicDB. Some field names
 * differ from the column names: imgid maps to id, bigimg to gifaddr and desc to imgdesc.
 */
package com.brivovo.yourtable.bean;

public class FunLockInfo {

	private int imgid;
	private String name;
	private String imgaddr;
	private String desc;
	private String bigimg;
	private String soundaddr;

	public int getImgid() {
		return imgid;
	}

	public void setImgid(int imgid) {
		this.imgid = imgid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgaddr() {
		return imgaddr;
	}

	public void setImgaddr(String imgaddr) {
		this.imgaddr = imgaddr;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBigimg() {
		return bigimg;
	}

	public void setBigimg(String bigimg) {
		this.bigimg = bigimg;
	}

	public String getSoundaddr() {
		return soundaddr;
	}

	public void setSoundaddr(String soundaddr) {
		this.soundaddr = soundaddr;
	}

}
