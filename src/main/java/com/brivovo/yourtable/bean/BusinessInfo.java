/*
 * Serializable record for a seller: id, name, address, description, picture path, service type and
 * id, phone, and x and y coordinates as doubles. mapadress can be set but has no getter here;
 * every other field has a matching getter and setter.
 */
package com.brivovo.yourtable.bean;

import java.io.Serializable;

public class BusinessInfo implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay compatible as long as the field layout does not
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	private int sellerid;
	private String sellername;
	private String address;
	private String mapadress;
	private String sellerdesc;
	private String picaddr;
	private String servicetype;
	private int serviceid;
	private double x;
	private double y;
	private String tel;

	public int getSellerid() {
		return sellerid;
	}

	public void setSellerid(int sellerid) {
		this.sellerid = sellerid;
	}

	public String getSellername() {
		return sellername;
	}

	public void setSellername(String sellername) {
		this.sellername = sellername;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMapadress(String mapadress) {
		this.mapadress = mapadress;
	}

	public String getSellerdesc() {
		return sellerdesc;
	}

	public void setSellerdesc(String sellerdesc) {
		this.sellerdesc = sellerdesc;
	}

	public String getPicaddr() {
		return picaddr;
	}

	public void setPicaddr(String picaddr) {
		this.picaddr = picaddr;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public int getServiceid() {
		return serviceid;
	}

	public void setServiceid(int serviceid) {
		this.serviceid = serviceid;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
