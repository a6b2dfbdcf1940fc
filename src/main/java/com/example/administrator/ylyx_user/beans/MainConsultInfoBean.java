package com.example.administrator.ylyx_user.beans;

/**
 * Has the same five public String fields as MainClientInfoBean, all accessed directly.
 */
public class MainConsultInfoBean {
	public String name;
	public String sex;
	public String age;
	public String time;
	public String address;
}
