package com.example.administrator.ylyx_user.beans;

/**
 * Envelope of every server reply, filled through its setters from keys status and data; data keeps
 * the raw JSON text.
 */
public class ResultInfo {
	private ResultStatus status;
	private String data;

	public ResultStatus getStatus() {
		return status;
	}

	public void setStatus(ResultStatus status) {
		this.status = status;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
