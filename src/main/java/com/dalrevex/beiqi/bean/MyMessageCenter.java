package com.dalrevex.beiqi.bean;

/**
 * 消息中心
 * One message of the user's message centre; status "0" is unread.
 */
public class MyMessageCenter {
	private String msg_id;
	private String msg_content;
	private String shop_name;
	private String add_time;
	/**
	 * Kept as text; "0".equals(status) tests for unread and also copes with a missing status.
	 */
	private String status;

	public String getMsg_id() {
		return msg_id;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getStatus() {
		return status;
	}
}
