/*
 * Pairs an int id, which stays 0 until set, with a jpush string. The one-argument constructor sets
 * only jpush.
 */
package com.dalrevex.beiqi.bean;

/**
 * 极光推送用户id表
 * 
 */
public class PushId {
	private int id;
	private String jpush;

	public PushId() {
		super();
	}

	public PushId(String jpush) {
		super();
		this.jpush = jpush;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJpush() {
		return jpush;
	}

	public void setJpush(String jpush) {
		this.jpush = jpush;
	}
}
