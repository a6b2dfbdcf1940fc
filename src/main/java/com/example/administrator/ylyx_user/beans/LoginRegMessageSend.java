/*
 * Carries a single randnumber string whose getter returns an empty string in place of null.
 */
package com.example.administrator.ylyx_user.beans;

public class LoginRegMessageSend {
	String randnumber;

	public String getRandnumber() {
		if (randnumber == null) {
			return "";
		}
		return randnumber;
	}

	public void setRandnumber(String randnumber) {
		this.randnumber = randnumber;
	}

}
