package com.dalrevex.beiqi.bean;

/**
 * 已过期代金券
 * An expired voucher of the voucher reply; same values as an unused one (see {@link VoucherInfo}).
 */
public class VoucherExpirationinfo extends VoucherInfo {
}
