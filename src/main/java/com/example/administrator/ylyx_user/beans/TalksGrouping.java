package com.example.administrator.ylyx_user.beans;

import java.util.ArrayList;

/**
 * The chat messages of one day; title is the day.
 */
public class TalksGrouping {
	private String title;
	private ArrayList<Talk> talkArrayList = new ArrayList<Talk>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<Talk> getTalkArrayList() {
		return talkArrayList;
	}
}
