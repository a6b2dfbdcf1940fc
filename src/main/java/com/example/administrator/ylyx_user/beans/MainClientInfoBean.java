package com.example.administrator.ylyx_user.beans;

/**
 * Five public String fields, read and written directly, with no accessors or defaults.
 */
public class MainClientInfoBean {
	public String name;
	public String sex;
	public String age;
	public String time;
	public String address;
}
