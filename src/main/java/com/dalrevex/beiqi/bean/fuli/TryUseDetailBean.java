package com.dalrevex.beiqi.bean.fuli;

/**
 * 试用商品详情
 * The trial goods item of the detail reply; start_time and end_time are Unix timestamps as text,
 * goods_desc is HTML.
 */
public class TryUseDetailBean {
	private String goods_name;
	private String goods_sn;
	private String goods_img;
	/**
	 * HTML, not plain text; show it through an HTML view or parser.
	 */
	private String goods_desc;
	private String goods_number;
	private String apply_number;
	/**
	 * Keeps the reply's spelling apply_condations; correcting the name loses the value.
	 */
	private String apply_condations;
	/**
	 * Unix seconds as text; parse and subtract AdDateUtil.timeStamp() to get the seconds left.
	 */
	private String start_time;
	private String end_time;

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getApply_number() {
		return apply_number;
	}

	public String getApply_condations() {
		return apply_condations;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
