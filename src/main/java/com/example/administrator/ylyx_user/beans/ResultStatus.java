package com.example.administrator.ylyx_user.beans;

/**
 * Status part of every server reply: code 0 is success, 10010 an unknown session.
 */
public class ResultStatus {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
