/*
 * One chat message row, with get/set pairs for the fields the screens read. receive_id, read_type,
 * type and isNew have setters only, so they are filled when a message is built or stored but never
 * read back through this class.
 */
package com.example.administrator.ylyx_user.beans;

/**
 * One chat message, parsed from Talkword/getword and kept in the local database. insert_time is in
 * milliseconds once stored.
 */
public class Talk {
	/**
	 * Local database key of the stored row, not a server value.
	 */
	private int id;
	private String name;
	private String header_img;
	private String send_id;
	private String receive_id;
	private String read_type;
	private String message_type;
	private String word;
	/**
	 * Milliseconds, so it can go straight into a Date or a SimpleDateFormat for grouping by day.
	 */
	private long insert_time;
	private String type;
	private int isNew;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader_img() {
		return header_img;
	}

	public void setHeader_img(String header_img) {
		this.header_img = header_img;
	}

	public String getSend_id() {
		return send_id;
	}

	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}

	public void setReceive_id(String receive_id) {
		this.receive_id = receive_id;
	}

	public void setRead_type(String read_type) {
		this.read_type = read_type;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public long getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(long insert_time) {
		this.insert_time = insert_time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
