/*
 * One report picture record of the client: ids, an image reference, a caption word and an update
 * time, all kept as text. Every field has a getter and a setter, so a screen can build or edit a
 * record directly. The bitmap lets a decoded picture stay with its record.
 */
package com.example.administrator.ylyx_user.beans;

import android.graphics.Bitmap;

/**
 * One CT/report picture of the client; bitmap is a local cache that is neither parsed nor sent.
 */
public class CTInfoBean {
	private String id;
	private String player_id;
	private String report_img;
	private String word;
	private String update_time;
	/**
	 * Because the field is transient, Java serialization skips it.
	 */
	private transient Bitmap bitmap;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(String player_id) {
		this.player_id = player_id;
	}

	public String getReport_img() {
		return report_img;
	}

	public void setReport_img(String report_img) {
		this.report_img = report_img;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
