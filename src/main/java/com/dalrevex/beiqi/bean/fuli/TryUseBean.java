package com.dalrevex.beiqi.bean.fuli;

/**
 * 试用商品
 * A goods item of the free-trial list, filled by Gson and cached in the local object store (id is
 * the store's key). goods_number is how many are given away and apply_number how many applied,
 * both as text.
 */
public class TryUseBean {
	/**
	 * Store key; stays 0 until setId.
	 */
	private int id;
	private String goods_id;
	private String goods_img;
	/**
	 * Both counts are text; parse them before comparing, e.g. "20" given against "35" applied.
	 */
	private String goods_number;
	private String apply_number;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getApply_number() {
		return apply_number;
	}
}
