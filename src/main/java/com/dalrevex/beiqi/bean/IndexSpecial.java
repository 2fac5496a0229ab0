package com.dalrevex.beiqi.bean;

/**
 * 首页推荐商品
 * Entry of get_indexPromoteGoods; the home page only counts the entries, so no value is read.
 */
public class IndexSpecial {
}
