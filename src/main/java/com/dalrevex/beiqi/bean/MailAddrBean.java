/*
 * Holds one address row: four display strings that are set independently, an Address object given
 * to the constructor or set later, and the SlideView that shows the row. The strings and the
 * Address are separate fields, so setting one never updates the other.
 */
package com.dalrevex.beiqi.bean;

import com.dalrevex.beiqi.view.SlideView;

public class MailAddrBean {

	private String provinceStr;

	private String streetStr;

	private String receiverStr;

	private String phoneStr;

	private Address address;

	/**
	 * This field is public and also has a getter and setter, so code may assign it either way. It
	 * stays null until one of them does.
	 */
	public SlideView slideView;

	public MailAddrBean() {
		super();
	}

	public MailAddrBean(Address address) {
		super();
		this.address = address;
	}

	public void setProvinceStr(String pname) {
		this.provinceStr = pname;
	}

	public String getProvinceStr() {
		return provinceStr;
	}

	public void setStreetStr(String sname) {
		this.streetStr = sname;
	}

	public String getStreetStr() {
		return streetStr;
	}

	public void setReceiverStr(String rname) {
		this.receiverStr = rname;
	}

	public String getReceiverStr() {
		return receiverStr;
	}

	public void setPhoneStr(String pname) {
		this.phoneStr = pname;
	}

	public String getPhoneStr() {
		return phoneStr;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public Address getAddress() {
		return address;
	}
}
