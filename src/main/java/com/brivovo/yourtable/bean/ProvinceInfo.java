/*
 * Plain holder for a province's id and name; CityInfo refers back to it through provinceid.
 */
package com.brivovo.yourtable.bean;

public class ProvinceInfo {

	private int provinceid;
	private String provincename;

	public int getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(int provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}
}
