/*
 * Wraps a list of DoctorInfoBean together with the generic Type of that list, for code that needs
 * both the element type and the data in one object.
 */
package com.example.administrator.ylyx_user.beans;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DoctorInfoListBean {
	/*
	 * doctorInfoBeans:ArrayList<DoctorInfoBean>
	 */

	public Type doctorInfoBeansType = new TypeToken<ArrayList<DoctorInfoBean>>() {
	}.getType();
	private ArrayList<DoctorInfoBean> doctorInfoBeans;

	public Type getDoctorInfoBeansType() {
		return doctorInfoBeansType;
	}

	/**
	 * Replaces the stored Type, so getDoctorInfoBeansType returns this new value from then on
	 * instead of the ArrayList<DoctorInfoBean> type.
	 */
	public void setDoctorInfoBeansType(Type doctorInfoBeansType) {
		this.doctorInfoBeansType = doctorInfoBeansType;
	}

	public ArrayList<DoctorInfoBean> getDoctorInfoBeans() {
		return doctorInfoBeans;
	}

	public void setDoctorInfoBeans(ArrayList<DoctorInfoBean> doctorInfoBeans) {
		this.doctorInfoBeans = doctorInfoBeans;
	}

}
