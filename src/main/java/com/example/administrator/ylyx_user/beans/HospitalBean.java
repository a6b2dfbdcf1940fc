package com.example.administrator.ylyx_user.beans;

import java.io.Serializable;

/**
 * A hospital a doctor works at.
 */
public class HospitalBean implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
