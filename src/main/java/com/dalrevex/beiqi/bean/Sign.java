package com.dalrevex.beiqi.bean;

/**
 * 签到
 * One sign-in: the day of the month and the points it gave.
 */
public class Sign {
	private int day;
	private int amount;

	/**
	 * Stored as given; nothing checks that day lies within a month or that amount is positive.
	 */
	public Sign(int day, int amount) {
		this.day = day;
		this.amount = amount;
	}

	public int getDay() {
		return day;
	}

	public int getAmount() {
		return amount;
	}
}
