/*
 * Holds one doctor's profile: identity and contact strings, three int fields, and a list of
 * HospitalBean entries with a ready-made generic Type for that list. Most accessors only read or
 * write a field, and getName alone turns a missing name into an empty string. The int fields read
 * as 0 when never set, while the String and list fields read as null. It implements Serializable,
 * so the object can be handed on as one value.
 */
package com.example.administrator.ylyx_user.beans;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class DoctorInfoBean implements Serializable {

	private String player_id;
	private String user_type;
	private String phone;
	private String company_type;
	private String name;
	private String sex;
	private String header_img;
	private String age;
	private String birthday;
	private String company_name;
	/**
	 * Primitive int, so an absent value reads as 0 rather than null, and code cannot tell an unset
	 * value from an explicit 0; the same holds for doctor_type_new and collection_type.
	 */
	private int attention_type;
	private int doctor_type_new;
	private int collection_type;
	private String player_sm_app;
	private String doctor_zy;
	private String doctor_zhiwei;
	/**
	 * Captures ArrayList<HospitalBean> through an anonymous TypeToken subclass, because a class
	 * literal cannot keep the element type. It is a public, non-final field, so
	 * setHospital_nameType or direct assignment can replace it, and later reads then get the
	 * replacement.
	 */
	public Type hospital_nameType = new TypeToken<ArrayList<HospitalBean>>() {
	}.getType();
	/**
	 * Null until set; getHospital_name returns this same list object, so any changes a caller
	 * makes to it are visible through this bean.
	 */
	private ArrayList<HospitalBean> hospital_name;

	public int getAttention_type() {
		return attention_type;
	}

	public void setAttention_type(int attention_type) {
		this.attention_type = attention_type;
	}

	public int getDoctor_type_new() {
		return doctor_type_new;
	}

	public void setDoctor_type_new(int doctor_type_new) {
		this.doctor_type_new = doctor_type_new;
	}

	public int getCollection_type() {
		return collection_type;
	}

	public void setCollection_type(int collection_type) {
		this.collection_type = collection_type;
	}

	public String getPlayer_sm_app() {
		return player_sm_app;
	}

	public void setPlayer_sm_app(String player_sm_app) {
		this.player_sm_app = player_sm_app;
	}

	public Type getHospital_nameType() {
		return hospital_nameType;
	}

	public void setHospital_nameType(Type hospital_nameType) {
		this.hospital_nameType = hospital_nameType;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public ArrayList<HospitalBean> getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(ArrayList<HospitalBean> hospital_name) {
		this.hospital_name = hospital_name;
	}

	public String getDoctor_zhiwei() {
		return doctor_zhiwei;
	}

	public void setDoctor_zhiwei(String doctor_zhiwei) {
		this.doctor_zhiwei = doctor_zhiwei;
	}

	public String getDoctor_zy() {
		return doctor_zy;
	}

	public void setDoctor_zy(String doctor_zy) {
		this.doctor_zy = doctor_zy;
	}

	/**
	 * Further String fields declared after the first group of accessors; they follow the same
	 * plain get and set pattern as the fields above.
	 */
	private String pass_type;
	private String push_user_id;
	private String couriers_type;
	private String player_sm;
	private String hospital_id;
	private String insert_time;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCompany_type() {
		return company_type;
	}

	public void setCompany_type(String company_type) {
		this.company_type = company_type;
	}

	/**
	 * Returns an empty string instead of null, so callers can show or join the name without a null
	 * check; for example, after setName(null), getName() yields "" while the field itself still
	 * holds null.
	 */
	public String getName() {
		if (name == null) {
			return "";
		}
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPass_type() {
		return pass_type;
	}

	public void setPass_type(String pass_type) {
		this.pass_type = pass_type;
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

}
