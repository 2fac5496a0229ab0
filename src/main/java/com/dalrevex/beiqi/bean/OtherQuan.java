package com.dalrevex.beiqi.bean;

/**
 * 圈子
 * A circle of the circle list, filled by Gson, tagged with the category list it came from
 * ("tongcheng", "shenghuo", "yunyu" or "gengduo") and kept in the local object store (id is the
 * store's key). is_focus is "1" when the user follows it; counts are text.
 */
public class OtherQuan {
	/**
	 * Store key, 0 until saved.
	 */
	private int id;
	private String cat_id;
	private String cat_name;
	private String cat_img;
	private String article_count;
	private String focus_count;
	/**
	 * Text; compare it with "1" rather than parsing it.
	 */
	private String is_focus;
	/**
	 * Not part of the reply; set it before storing, or the stored row carries null.
	 */
	private String category;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public String getCat_img() {
		return cat_img;
	}

	public String getArticle_count() {
		return article_count;
	}

	public String getFocus_count() {
		return focus_count;
	}

	public void setFocus_count(String focus_count) {
		this.focus_count = focus_count;
	}

	public String getIs_focus() {
		return is_focus;
	}

	public void setIs_focus(String is_focus) {
		this.is_focus = is_focus;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
