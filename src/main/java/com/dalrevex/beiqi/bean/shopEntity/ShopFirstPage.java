/*
 * Pairs a recommendation type string with its list of ShopRecommend items. The only constructor
 * takes both, and setters can replace either one later.
 */
package com.dalrevex.beiqi.bean.shopEntity;

import java.util.List;

/**
 * 商家首页推荐
 */
public class ShopFirstPage {

    /**
     * 商品集合
     */
    private List<ShopRecommend> list;
    /**
     * 推荐类型
     */
    private String type;

    /**
     * Both values are stored as given, with no null check, and the list reference is shared with
     * the caller.
     */
    public ShopFirstPage(List<ShopRecommend> list, String type) {
        super();
        this.list = list;
        this.type = type;
    }

    public void setList(List<ShopRecommend> list) {
        this.list = list;
    }

    public List<ShopRecommend> getList() {
        return list;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
