package com.dalrevex.beiqi.bean;

/**
 * 未使用代金券
 * An unused voucher ("unusedinfo"), filled by Gson and cached in the local object store (id is the
 * store's key; vouchers are found by shop_id). Its values are those of {@link VoucherInfo}.
 */
public class VoucherUnuse extends VoucherInfo {
	/**
	 * Store key; stays 0 until setId.
	 */
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
