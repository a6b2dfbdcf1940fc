package com.example.administrator.ylyx_user.beans;

/**
 * One entry of the client's history timeline.
 */
public class RecoveryBean {
	private String id;
	private String ms;
	private String update_time;

	public String getId() {
		return id;
	}

	public String getMs() {
		return ms;
	}

	public String getUpdate_time() {
		return update_time;
	}
}
