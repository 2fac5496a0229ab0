/*
 * Carries a total as an int count and a double price. Both start at zero and change only through
 * their setters.
 */
package com.dalrevex.beiqi.bean;

public class CaculateTotale {
	private int totalAmount;
    private double totalPrice;
    
    
	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}
	
	public int getTotalAmount() {
		return totalAmount;
	}
	
	public double getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
}
