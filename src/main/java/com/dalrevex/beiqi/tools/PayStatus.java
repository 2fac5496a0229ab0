/*
 * Payment state codes: 0 unpaid, 1 paying, and a third state, 2.
 */
package com.dalrevex.beiqi.tools;

/**
 * 类描述：支付状态
 * 
*/
public class PayStatus {
    // 未支付
    public static final int UNPAYFOR = 0;

    // 支付中
    public static final int PAYFORING = 1;

    public static final int PAYFORED = 2;

}
