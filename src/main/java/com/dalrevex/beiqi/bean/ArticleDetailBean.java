package com.dalrevex.beiqi.bean;

/**
 * 文章详情
 * Title and HTML content of one article, filled by Gson.
 */
public class ArticleDetailBean {
	private String title;
	/**
	 * HTML text, so it needs an HTML-capable view to render.
	 */
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
