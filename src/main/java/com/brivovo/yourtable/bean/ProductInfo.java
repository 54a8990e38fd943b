/*
 * Serializable value object for one product_info row, filled and stored by ProductDB. price is
 * carried as text. Several fields use other column names: name is productname, productdetail is
 * productdesc, and bigimgaddr and smallimgaddr are picaddressforbig and picaddressforsmall.
 */
package com.brivovo.yourtable.bean;

import java.io.Serializable;

public class ProductInfo implements Serializable{
	
	/**
	 * A fixed id keeps already serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	
	private int productid;
	private String name;
	/**
	 * ProductDB neither reads nor writes this field, so it keeps whatever the caller sets.
	 */
	private int imgid;
	private String price;
	private String bigimgaddr;
	private String smallimgaddr;
	/**
	 * Stored as the typeid column; ProductDB's readers and deletes handle only the values 1 and 2.
	 */
	private int producttype; //商品类型
	private String productdetail;
	private int amount; //商品数量
	private int soldamount; //已售数量
	private int storeflag;

	public int getStoreflag() {
		return storeflag;
	}

	public void setStoreflag(int storeflag) {
		this.storeflag = storeflag;
	}

	public String getProductdetail() {
		return productdetail;
	}

	public void setProductdetail(String productdetail) {
		this.productdetail = productdetail;
	}

	public String getSmallimgaddr() {
		return smallimgaddr;
	}

	public void setSmallimgaddr(String smallimgaddr) {
		this.smallimgaddr = smallimgaddr;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImgid() {
		return imgid;
	}

	public void setImgid(int imgid) {
		this.imgid = imgid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBigimgaddr() {
		return bigimgaddr;
	}

	public void setBigimgaddr(String bigimgaddr) {
		this.bigimgaddr = bigimgaddr;
	}

	public int getProducttype() {
		return producttype;
	}

	public void setProducttype(int producttype) {
		this.producttype = producttype;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getSoldamount() {
		return soldamount;
	}

	public void setSoldamount(int soldamount) {
		this.soldamount = soldamount;
	}

}
