/*
 * One comment of a news article, Serializable so it can go into a Bundle. news_id and player_id
 * have setters but no getters; they tie a comment being written to its article and author.
 */
package com.example.administrator.ylyx_user.beans;

import java.io.Serializable;

/**
 * One comment of a news article.
 */
public class NewsCommentBean implements Serializable {
	private String name;
	private String text;
	private String insert_time;
	private String news_id;
	private String player_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public void setPlayer_id(String player_id) {
		this.player_id = player_id;
	}
}
