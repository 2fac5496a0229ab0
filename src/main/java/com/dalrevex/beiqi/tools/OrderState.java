/*
 * Integer codes for order states, 0 through 5, that order status values are compared against.
 */
package com.dalrevex.beiqi.tools;

/**
 * 类描述：订单各种状态
 * 
 * 
 */
public class OrderState {
    // 没有查询的状态
    public static final int NOQUERY = 0;

    public static final int QUERY = 1;
    
    // 取消订单
    public static final int CANCEL=2;
    
    //失效订单
    public static final int LOSEEFFICACY=3;
    
  //退货成功
    public static final int REBACKGOODS=4;
    
    //发单成功
    public static final int SNEDSINGLE=5;
    
   
    

}
