/*
 * Groups one record made of a ClientInfoBean plus two lists, one of CTInfoBean and one of
 * RecoveryBean, and exposes ready-made generic Type values for both lists. It implements
 * Serializable, so the whole bundle can be passed on as a single value.
 */
package com.example.administrator.ylyx_user.beans;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ClientDetailsInfoBean implements Serializable {

	private ArrayList<CTInfoBean> img;
	private ArrayList<RecoveryBean> axis;
	private ClientInfoBean info;
	/**
	 * An anonymous TypeToken subclass keeps the full generic type ArrayList<CTInfoBean>, which a
	 * plain class literal loses; getImgType returns it, and axisType below does the same for
	 * RecoveryBean.
	 */
	public Type imgType = new TypeToken<ArrayList<CTInfoBean>>() {
	}.getType();
	public Type axisType = new TypeToken<ArrayList<RecoveryBean>>() {
	}.getType();

	public Type getImgType() {
		return imgType;
	}

	public Type getAxisType() {
		return axisType;
	}

	public ClientInfoBean getInfo() {
		return info;
	}

	public void setInfo(ClientInfoBean info) {
		this.info = info;
	}

	public ArrayList<CTInfoBean> getImg() {
		return img;
	}

	public void setImg(ArrayList<CTInfoBean> img) {
		this.img = img;
	}

	public ArrayList<RecoveryBean> getAxis() {
		return axis;
	}

	public void setAxis(ArrayList<RecoveryBean> axis) {
		this.axis = axis;
	}

}
