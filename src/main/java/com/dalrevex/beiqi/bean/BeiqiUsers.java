package com.dalrevex.beiqi.bean;

/**
 * 用户信息
 * The logged-in user, filled by Gson from the login and profile replies and kept in the local
 * object store (one row, found by user_id; id is the store's own key). All values are text, e.g.
 * sex "1" for male and payPoints the points balance.
 */
public class BeiqiUsers {
	/**
	 * Store key, 0 on a new object; the stored row itself is found by user_id.
	 */
	private int id;
	/**
	 * No setter, so it is set only by Gson from the replies.
	 */
	private String user_id;
	private String user_name;
	private String img;
	private String intro;
	private String sex;
	private String area;
	private String birthday;
	private String baby_sex;
	private String province;
	private String city;
	private String district;
	private String mobile_phone;
	/**
	 * Points as text, e.g. "120"; parse before any arithmetic and write the result back as text
	 * with setPayPoints.
	 */
	private String payPoints;
	private String used_amount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBaby_sex() {
		return baby_sex;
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

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getPayPoints() {
		return payPoints;
	}

	public void setPayPoints(String payPoints) {
		this.payPoints = payPoints;
	}

	public String getUsed_amount() {
		return used_amount;
	}
}
