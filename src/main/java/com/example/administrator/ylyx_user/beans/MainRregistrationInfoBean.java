package com.example.administrator.ylyx_user.beans;

/**
 * Another holder of the same five public String fields, each null until it is assigned.
 */
public class MainRregistrationInfoBean {
	public String name;
	public String sex;
	public String age;
	public String time;
	public String address;
}
