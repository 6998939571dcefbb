/*
 * Carries one order's fields as a mutable bean, with a private field and a plain getter and setter
 * for each, stored and returned as given. It can be written through Java object serialization
 * because every field is a String or an int.
 */
package com.jalrevan.meihaomeirong.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class's
 * shape. Adding, removing or retyping a field changes that value, and previously serialized
 * instances then fail to deserialize with InvalidClassException.
 */
public class OrderInfo implements Serializable {

	private String creatername;

	public String getCreatername() {
		return creatername;
	}

	public void setCreatername(String creatername) {
		this.creatername = creatername;
	}

	private String jifenyouhui;

	public String getJifenyouhui() {
		return jifenyouhui;
	}

	public void setJifenyouhui(String jifenyouhui) {
		this.jifenyouhui = jifenyouhui;
	}

	private String chengijaojia;

	public String getChengijaojia() {
		return chengijaojia;
	}

	public void setChengijaojia(String chengijaojia) {
		this.chengijaojia = chengijaojia;
	}

	private String ifdeal;

	public String getIfdeal() {
		return ifdeal;
	}

	public void setIfdeal(String ifdeal) {
		this.ifdeal = ifdeal;
	}

	/**
	 * Like yuanjia, chengijaojia and jifenyouhui, paymoney is a String. Any arithmetic on it needs
	 * the caller to parse it first and handle null or non-numeric text.
	 */
	private String paymoney;

	public String getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}

	private String createdt;

	public String getCreatedt() {
		return createdt;
	}

	public void setCreatedt(String createdt) {
		this.createdt = createdt;
	}

	private String productid;

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	private String yuanjia;

	public String getYuanjia() {
		return yuanjia;
	}

	public void setYuanjia(String yuanjia) {
		this.yuanjia = yuanjia;
	}

	private String paymethod;

	public String getPaymethod() {
		return paymethod;
	}

	public void setPaymethod(String paymethod) {
		this.paymethod = paymethod;
	}

	private String orderid;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	private String createrid;

	public String getCreaterid() {
		return createrid;
	}

	public void setCreaterid(String createrid) {
		this.createrid = createrid;
	}

	private String productname;

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	private String creatertel;

	public String getCreatertel() {
		return creatertel;
	}

	public void setCreatertel(String creatertel) {
		this.creatertel = creatertel;
	}

	/**
	 * orderstatus and ifdeal are Strings compared by their text, and this class defines no allowed
	 * values for them.
	 */
	private String orderstatus;

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	private String ordernum;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	private String imgSrc;
	
	/**
	 * This is the only primitive field here. It reads 0 until set, so an unset value looks the
	 * same as an explicit 0.
	 */
	private int youhuijuan;

	public int getYouhuijuan() {
		return youhuijuan;
	}

	public void setYouhuijuan(int youhuijuan) {
		this.youhuijuan = youhuijuan;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

}
