/*
 * Plain holder for a city's id and name, linked to its province through provinceid, which matches
 * ProvinceInfo's provinceid.
 */
package com.brivovo.yourtable.bean;

public class CityInfo {

	private int cityid;
	private String cityname;
	private int provinceid;

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public int getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(int provinceid) {
		this.provinceid = provinceid;
	}
}
