package com.example.administrator.ylyx_user.beans;

/**
 * A bookable slot of a doctor at a hospital; show_time is the text shown in the wheel.
 */
public class DoctorHospitalTimeBean {
	private String time_star;
	private String time_end;
	private String show_time;

	public String getTime_star() {
		return time_star;
	}

	public String getTime_end() {
		return time_end;
	}

	public String getShow_time() {
		return show_time;
	}
}
