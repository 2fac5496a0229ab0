package com.dalrevex.beiqi.bean;

/**
 * 商品评论
 * One goods comment from "infos" of get_goodscomments: who wrote it, the text and the time (a Unix
 * timestamp as text).
 */
public class Comment {
	private String username;
	private String content;
	/**
	 * Seconds since 1970 as text, e.g. "1400000000"; multiply by 1000 for java.util.Date.
	 */
	private String add_time;

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}
}
