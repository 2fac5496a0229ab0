package com.dalrevex.beiqi.bean;

/**
 * 商家消息
 * A shop message from get_shopMsgList / get_shopMsgDetailById: id, title, picture, HTML content
 * and the time span it is valid for.
 */
public class Message {
	private String id;
	private String title;
	private String img;
	/**
	 * HTML text.
	 */
	private String content;
	/**
	 * Both times stay as the server's text; parse them before comparing.
	 */
	private String start_time;
	private String end_time;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getContent() {
		return content;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
