/*
 * Holds one plan record as five String fields with plain accessors; only getText replaces null
 * with an empty string.
 */
package com.example.administrator.ylyx_user.beans;

public class HealthyPlanBean {
	/**
	 * 医生id 患者id 计划 时间
	 * */

	private String doctor_id;
	private String player_id;
	private String plan;
	private String insert_time;
	private String text;

	/**
	 * Returns "" when text was never set or was set to null, so callers can show it without a null
	 * check; the other getters in this class can return null.
	 */
	public String getText() {
		if (text == null) {
			return "";
		}
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(String player_id) {
		this.player_id = player_id;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}

}
