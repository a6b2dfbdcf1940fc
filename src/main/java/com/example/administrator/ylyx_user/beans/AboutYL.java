package com.example.administrator.ylyx_user.beans;

/**
 * Text of the about screen (News/getAppJs), filled through its setter from key neirong.
 */
public class AboutYL {
	private String neirong;

	public String getNeirong() {
		return neirong;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}
}
