/*
 * Serializable order record that OrderDetailActivity reads from the orderdetail extra. It carries
 * the id, quantity, total price and status flag, the amounts paid by Alipay, balance and cash, and
 * the ordered ProductInfo.
 */
package com.brivovo.yourtable.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int orderid;
	private int amount;
	private double totalprice;
	/**
	 * OrderDetailActivity shows 1, 2 and 3 as its three status labels and leaves the status text
	 * untouched for any other value.
	 */
	private int orderflag;
	private double alipay;
	private double balancepay;
	private double payment;
	private ProductInfo product;

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public double getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}

	public int getOrderflag() {
		return orderflag;
	}

	public void setOrderflag(int orderflag) {
		this.orderflag = orderflag;
	}

	public double getAlipay() {
		return alipay;
	}

	public void setAlipay(double alipay) {
		this.alipay = alipay;
	}

	public double getBalancepay() {
		return balancepay;
	}

	public void setBalancepay(double balancepay) {
		this.balancepay = balancepay;
	}

	public double getPayment() {
		return payment;
	}

	public void setPayment(double payment) {
		this.payment = payment;
	}

	public ProductInfo getProduct() {
		return product;
	}

	public void setProduct(ProductInfo product) {
		this.product = product;
	}
}
