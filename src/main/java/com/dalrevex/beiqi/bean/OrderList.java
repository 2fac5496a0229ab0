package com.dalrevex.beiqi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 * One order of getMyOrdersList ("orderinfo"). The goods lines come in a separate array and are
 * attached with setProducts. Amounts are text such as "0.00"; status values are numbers as text.
 */
public class OrderList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String order_sn;
	/**
	 * Text such as "0.00"; parse before arithmetic.
	 */
	private String order_amount;
	private String bonus;
	private String integral;
	private String pay_status;
	private String shipping_status;
	private String confirm_time;
	/**
	 * Gson does not fill this from "orderinfo"; it is null until setProducts. The list must be
	 * serializable (ArrayList is) for the order to go into a Bundle.
	 */
	private List<OrderGoods> products;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getBonus() {
		return bonus;
	}

	public String getIntegral() {
		return integral;
	}

	public String getPay_status() {
		return pay_status;
	}

	public String getShipping_status() {
		return shipping_status;
	}

	public String getConfirm_time() {
		return confirm_time;
	}

	public List<OrderGoods> getProducts() {
		return products;
	}

	public void setProducts(List<OrderGoods> products) {
		this.products = products;
	}
}
