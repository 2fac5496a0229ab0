package com.dalrevex.beiqi.bean;

/**
 * 周边商家(原始数据)
 * One shop entry as the server sends it, filled by Gson; the parsers copy it into HospitalBeans
 * together with the entry's "img" array, which this type does not hold.
 */
public class HospitalBean {
	/**
	 * Field names are the JSON keys. Each entry's "img" array and its category are not in this
	 * type; the parsers pass them to HospitalBeans separately.
	 */
	private String shop_id;
	private String shop_name;
	private String pwd;
	private String service_time;
	private String service_tel;
	private String province;
	private String city;
	private String district;
	private String address;
	private String shop_img;
	private String shop_detail;
	private String main_img;

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getPwd() {
		return pwd;
	}

	public String getService_time() {
		return service_time;
	}

	public String getService_tel() {
		return service_tel;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public String getShop_img() {
		return shop_img;
	}

	public String getShop_detail() {
		return shop_detail;
	}

	public String getMain_img() {
		return main_img;
	}
}
