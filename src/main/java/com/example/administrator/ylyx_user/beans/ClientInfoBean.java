/*
 * The client's own details. The class is Serializable, so the whole record can travel in an Intent
 * or a Bundle between screens. player_id has no setter, so screens can read it but not change it.
 */
package com.example.administrator.ylyx_user.beans;

import java.io.Serializable;

/**
 * The client's own details; sex is 1 for men and 2 for women.
 */
public class ClientInfoBean implements Serializable {
	private String player_id;
	private String name;
	private int sex;
	/**
	 * Age is held as text, not as a number.
	 */
	private String age;
	private String address;
	private String phone;

	public String getPlayer_id() {
		return player_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
