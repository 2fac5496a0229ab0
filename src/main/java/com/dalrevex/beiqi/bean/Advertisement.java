package com.dalrevex.beiqi.bean;

/**
 * 首页广告
 * One carousel entry: img is the picture path under the server root, content the text that
 * AdvertisementActivity shows.
 */
public class Advertisement {
	/**
	 * A relative path; prefix the server root before loading it.
	 */
	private String img;
	private String content;

	public String getImg() {
		return img;
	}

	public String getContent() {
		return content;
	}
}
