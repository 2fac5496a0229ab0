package com.dalrevex.beiqi.bean;

/**
 * 我的收藏
 * A collected shop (get_selfCollect): id, name, owner image and promotion words.
 */
public class MyCollect {
	private String shop_id;
	private String shop_name;
	/**
	 * A relative image path; prefix the server root to load it.
	 */
	private String own_img;
	private String promote_words;

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getOwn_img() {
		return own_img;
	}

	public String getPromote_words() {
		return promote_words;
	}
}
