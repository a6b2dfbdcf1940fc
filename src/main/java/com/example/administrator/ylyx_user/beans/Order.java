package com.example.administrator.ylyx_user.beans;

/**
 * UnionPay order returned by the order URL, filled through its setter from key orderId.
 */
public class Order {
	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
