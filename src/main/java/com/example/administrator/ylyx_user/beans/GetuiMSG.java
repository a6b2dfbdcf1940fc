package com.example.administrator.ylyx_user.beans;

/**
 * A push message kept in the local database for the health reminders; id is the table key.
 */
public class GetuiMSG {
	private int id;
	private String content;
	private boolean read;
	private long time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
