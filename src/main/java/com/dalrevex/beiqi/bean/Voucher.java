/*
 * Groups three separately typed lists: VoucherUnuse, VoucherUse and VoucherExpirationinfo. Each
 * list starts null and is replaced whole by its setter. The getters return the stored list itself,
 * so changes made through a returned list show up in this object.
 */
package com.dalrevex.beiqi.bean;

import java.util.List;

public class Voucher {
	private List<VoucherUnuse> voucherUnuses;
	private List<VoucherUse> voucherUses;
	private List<VoucherExpirationinfo> voucherExpirationinfos;

	public List<VoucherUnuse> getVoucherUnuses() {
		return voucherUnuses;
	}

	public void setVoucherUnuses(List<VoucherUnuse> voucherUnuses) {
		this.voucherUnuses = voucherUnuses;
	}

	public List<VoucherUse> getVoucherUses() {
		return voucherUses;
	}

	public void setVoucherUses(List<VoucherUse> voucherUses) {
		this.voucherUses = voucherUses;
	}

	public List<VoucherExpirationinfo> getVoucherExpirationinfos() {
		return voucherExpirationinfos;
	}

	public void setVoucherExpirationinfos(
			List<VoucherExpirationinfo> voucherExpirationinfos) {
		this.voucherExpirationinfos = voucherExpirationinfos;
	}
}
