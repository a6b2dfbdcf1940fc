/*
 * One news article, with its comments nested as NewsCommentBean items. The class is Serializable,
 * so the whole article, comments included, can be passed between screens. Most fields are
 * read-only, so their values come from parsing.
 */
package com.example.administrator.ylyx_user.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news article; comment holds its comments and strHtml a page fetched for it.
 */
public class NewsInfoBean implements Serializable {
	private String id;
	private String title;
	private String neirong;
	private String img_name;
	private String insert_time;
	private String news_admin;
	/**
	 * The comment count is text, and its setter lets a screen change the shown count without a new
	 * fetch.
	 */
	private String news_comment_count;
	private String url_share_news;
	private int type;
	/**
	 * Has a setter, unlike type, so a screen can change this value on the article it holds.
	 */
	private int collection_type;
	private ArrayList<NewsCommentBean> comment;
	/**
	 * Has a setter but no getter.
	 */
	private String strHtml;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getNeirong() {
		return neirong;
	}

	public String getImg_name() {
		return img_name;
	}

	public String getInsert_time() {
		return insert_time;
	}

	public String getNews_admin() {
		return news_admin;
	}

	public String getNews_comment_count() {
		return news_comment_count;
	}

	public void setNews_comment_count(String news_comment_count) {
		this.news_comment_count = news_comment_count;
	}

	public String getUrl_share_news() {
		return url_share_news;
	}

	public int getType() {
		return type;
	}

	public int getCollection_type() {
		return collection_type;
	}

	public void setCollection_type(int collection_type) {
		this.collection_type = collection_type;
	}

	public ArrayList<NewsCommentBean> getComment() {
		return comment;
	}

	public void setComment(ArrayList<NewsCommentBean> comment) {
		this.comment = comment;
	}

	public void setStrHtml(String strHtml) {
		this.strHtml = strHtml;
	}
}
