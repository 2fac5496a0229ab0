/*
 * Plain record of an int id and eight strings with getters and setters. The four-argument
 * constructor fills tag_id, user_id, cat_id and cat_name. The no-argument constructor fills
 * nothing, so every field starts at its default.
 */
package com.dalrevex.beiqi.bean;

public class MyQuan {
	/**
	 * Unlike the string fields, which default to null, id defaults to 0, and neither constructor
	 * sets it.
	 */
	private int id;
	private String tag_id;
	private String user_id;
	private String cat_id;
	private String tag_words;
	private String cat_name;
	/**
	 * Both counts are stored as strings, so callers must parse them before doing arithmetic, and
	 * they stay null until their setters run.
	 */
	private String focus_count;
	private String article_count;
	private String cat_img;
	
	public String getFocus_count() {
		return focus_count;
	}

	public void setFocus_count(String focus_count) {
		this.focus_count = focus_count;
	}

	public String getArticle_count() {
		return article_count;
	}

	public void setArticle_count(String article_count) {
		this.article_count = article_count;
	}

	public String getCat_img() {
		return cat_img;
	}

	public void setCat_img(String cat_img) {
		this.cat_img = cat_img;
	}

	public MyQuan(){}
	
	/**
	 * tag_words, focus_count, article_count and cat_img are left null here, and id is left at 0.
	 * Each needs its own setter call.
	 */
	public MyQuan(String tag_id, String user_id, String cat_id,
			String cat_name) {
		super();
		this.tag_id = tag_id;
		this.user_id = user_id;
		this.cat_id = cat_id;
		this.cat_name = cat_name;
	}
	
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	
	public String getCat_name() {
		return cat_name;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getTag_id() {
		return tag_id;
	}
	
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
	
	public String getUser_id() {
		return user_id;
	}
	
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getCat_id() {
		return cat_id;
	}
	
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	
	public String getTag_words() {
		return tag_words;
	}
	
	public void setTag_words(String tag_words) {
		this.tag_words = tag_words;
	}
	
}
