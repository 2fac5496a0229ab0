package com.dalrevex.beiqi.bean.shopEntity;

/**
 * 商家商品类别
 * Entry of the shop goods category reply; no value of it is read yet.
 */
public class ShopGoodsCategory {
}
