package com.dalrevex.beiqi.bean;

/**
 * The values every voucher of the voucher reply carries (unused, used or expired), filled by Gson.
 * Amounts are text; expiration_time is a Unix timestamp as text.
 */
public class VoucherInfo {
	private String bonus_id;
	private String bonus_sn;
	/**
	 * Amount and minimum spend stay text; parse them before comparing, since "9.5" sorts after
	 * "10.00" as text.
	 */
	private String bonus_amount;
	private String lowest_consumption;
	/**
	 * Unix seconds as text; AdDateUtil.TimeStamp2Date gives "" when it is no number.
	 */
	private String expiration_time;
	private String shop_id;
	private String shop_name;

	public String getBonus_id() {
		return bonus_id;
	}

	public String getBonus_sn() {
		return bonus_sn;
	}

	public String getBonus_amount() {
		return bonus_amount;
	}

	public String getLowest_consumption() {
		return lowest_consumption;
	}

	public String getExpiration_time() {
		return expiration_time;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}
}
