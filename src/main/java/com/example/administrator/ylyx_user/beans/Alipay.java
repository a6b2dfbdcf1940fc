/*
 * Carries doctor_id, money, isSgin and orderId as strings plus one Alipay_para_sort object; each
 * accessor only reads or writes its own field, with no checks or defaults.
 */
package com.example.administrator.ylyx_user.beans;

public class Alipay {
	private String doctor_id;
	private String money;
	private String isSgin;
	private String orderId;
	/**
	 * Null until setPara_sort stores a value; getPara_sort hands back that same reference, so
	 * changes made through it show up here.
	 */
	private Alipay_para_sort para_sort;
	
	public String getDoctor_id() {
		return doctor_id;
	}
	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getIsSgin() {
		return isSgin;
	}
	public void setIsSgin(String isSgin) {
		this.isSgin = isSgin;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public Alipay_para_sort getPara_sort() {
		return para_sort;
	}
	public void setPara_sort(Alipay_para_sort para_sort) {
		this.para_sort = para_sort;
	}
}
