package com.dalrevex.beiqi.bean;

/**
 * 已使用代金券
 * A used voucher of the voucher reply; same values as an unused one (see {@link VoucherInfo}).
 */
public class VoucherUse extends VoucherInfo {
}
