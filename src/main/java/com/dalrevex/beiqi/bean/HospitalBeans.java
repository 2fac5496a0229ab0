package com.dalrevex.beiqi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 周边商家
 * A shop of one service category (cat_id), shown in the lists and passed to MoreDetailActivity
 * in a Bundle. The lists also cache it in the local object store, queried by cat_id; imgs is not
 * a stored column.
 */
public class HospitalBeans implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Store key, 0 until the object store saves the bean.
	 */
	private int id;
	private String shop_id;
	private String shop_name;
	private String pwd;
	private String service_time;
	private String service_tel;
	private String cat_id;
	private String province;
	private String city;
	private String district;
	private String address;
	private String shop_img;
	private String shop_detail;
	private String main_img;
	/**
	 * Declared as List, but the actual list must be serializable (ArrayList is), or putting the
	 * bean in a Bundle fails when it is written.
	 */
	private List<String> imgs;

	/**
	 * Rebuilds an empty bean; used by the object store.
	 */
	public HospitalBeans() {
	}

	public HospitalBeans(String shop_id, String shop_name, String pwd, String service_time,
			String service_tel, String cat_id, String province, String city, String district,
			String address, String shop_img, String shop_detail, String main_img) {
		// All thirteen arguments are String, so swapping two still compiles. Keep HospitalBean's
		// field order, with cat_id after service_tel.
		this.shop_id = shop_id;
		this.shop_name = shop_name;
		this.pwd = pwd;
		this.service_time = service_time;
		this.service_tel = service_tel;
		this.cat_id = cat_id;
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
		this.shop_img = shop_img;
		this.shop_detail = shop_detail;
		this.main_img = main_img;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getService_time() {
		return service_time;
	}

	public String getService_tel() {
		return service_tel;
	}

	public String getAddress() {
		return address;
	}

	public String getShop_detail() {
		return shop_detail;
	}

	public String getMain_img() {
		return main_img;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}
}
