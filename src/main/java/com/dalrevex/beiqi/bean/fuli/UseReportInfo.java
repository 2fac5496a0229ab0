package com.dalrevex.beiqi.bean.fuli;

/**
 * 报告信息
 * One trial report: its id, author, author image, text and time (Unix timestamp as text), and the
 * goods it is about (image, name, price).
 */
public class UseReportInfo {
	private String rep_id;
	private String user_name;
	private String img;
	private String content;
	/**
	 * Unix seconds as text; AdDateUtil.TimeStamp2Date gives "" when it is no number.
	 */
	private String add_time;
	/**
	 * These describe the goods reported on, not the author.
	 */
	private String goods_img;
	private String goods_name;
	private String goods_price;

	public String getRep_id() {
		return rep_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getImg() {
		return img;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}
}
