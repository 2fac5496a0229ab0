package com.dalrevex.beiqi.bean.fuli;

/**
 * 我的试用
 * One of the user's trial applications, filled by Gson and cached in the local object store (id is
 * the store's key). shipp_status "1" means shipped and "2" received; status "1" means approved;
 * app_time is a Unix timestamp as text.
 */
public class MyUseBean {
	private int id;
	private String app_id;
	/**
	 * Unix seconds as text; AdDateUtil.TimeStamp2DateFormat gives "" when it is no number.
	 */
	private String app_time;
	private String goods_img;
	private String goods_name;
	private String goods_price;
	private String res_desc;
	private String shipp_status;
	/**
	 * Only "1" (approved) is named; compare it as text, not as a number.
	 */
	private String status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getApp_time() {
		return app_time;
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

	public String getRes_desc() {
		return res_desc;
	}

	public String getShipp_status() {
		return shipp_status;
	}

	/**
	 * Changes only this object; nothing here writes the new status back to the store or the
	 * server.
	 */
	public void setShipp_status(String shipp_status) {
		this.shipp_status = shipp_status;
	}

	public String getStatus() {
		return status;
	}
}
