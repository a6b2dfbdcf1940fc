/*
 * Holds a user profile as thirteen String fields, including invite_code, each with a plain getter
 * and setter; no field is checked or defaulted, so an unset field reads as null.
 */
package com.example.administrator.ylyx_user.beans;

/**
 * Matches UserInfo field for field, except that UserInfo also has phone and rand; code that copies
 * between the two must handle those two fields on its own.
 */
public class LoginRegRegister {
	private String player_id;
	private String user_type;
	private String company_type;
	private String name;
	private String sex;
	private String header_img;
	/**
	 * age is a String, so numeric checks or arithmetic need the caller to parse it and to handle
	 * null or non-numeric text.
	 */
	private String age;

	private String push_user_id;
	private String couriers_type;
	private String player_sm;
	private String hospital_id;
	private String insert_time ;
	private String invite_code;
	
	public String getPlayer_id() {
		return player_id;
	}
	public void setPlayer_id(String player_id) {
		this.player_id = player_id;
	}
	public String getUser_type() {
		return user_type;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public String getCompany_type() {
		return company_type;
	}
	public void setCompany_type(String company_type) {
		this.company_type = company_type;
	}
	/**
	 * Unlike DoctorInfoBean.getName, this returns null when no name was set.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getPush_user_id() {
		return push_user_id;
	}
	public void setPush_user_id(String push_user_id) {
		this.push_user_id = push_user_id;
	}
	public String getCouriers_type() {
		return couriers_type;
	}
	public void setCouriers_type(String couriers_type) {
		this.couriers_type = couriers_type;
	}
	public String getHeader_img() {
		return header_img;
	}
	public void setHeader_img(String header_img) {
		this.header_img = header_img;
	}
	public String getPlayer_sm() {
		return player_sm;
	}
	public void setPlayer_sm(String player_sm) {
		this.player_sm = player_sm;
	}
	public String getHospital_id() {
		return hospital_id;
	}
	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}
	public String getInsert_time() {
		return insert_time;
	}
	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}
	/**
	 * invite_code appears here and in UserInfo but not in DoctorInfoBean.
	 */
	public String getInvite_code() {
		return invite_code;
	}
	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}
	
}
