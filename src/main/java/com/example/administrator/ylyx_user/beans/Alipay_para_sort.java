/*
 * Read-only holder of the AliPay order parameters from the payment reply, one getter per
 * parameter. Every value, including the fee, stays as text, just as the reply gave it. No setters
 * are declared, so the fields can only be set from outside the class, such as by reflection.
 */
package com.example.administrator.ylyx_user.beans;

/**
 * The AliPay order parameters inside the Doctor/doalipay reply, named as the reply's keys.
 */
public class Alipay_para_sort {
	private String partner;
	private String seller_id;
	private String out_trade_no;
	private String subject;
	private String body;
	private String total_fee;
	private String notify_url;
	private String service;
	private String payment_type;
	/**
	 * The leading underscore matches the reply key, and the getter keeps that name.
	 */
	private String _input_charset;
	private String it_b_pay;
	private String show_url;

	public String getPartner() {
		return partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getService() {
		return service;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public String get_input_charset() {
		return _input_charset;
	}

	public String getIt_b_pay() {
		return it_b_pay;
	}

	public String getShow_url() {
		return show_url;
	}
}
