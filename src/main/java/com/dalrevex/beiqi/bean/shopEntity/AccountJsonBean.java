/*
 * Wraps a single list of ShopInfoId values, which the setter and getter pass through as the same
 * reference.
 */
package com.dalrevex.beiqi.bean.shopEntity;

import java.util.List;

/**
 * 帐号信息
 */
public class AccountJsonBean {

    /**
     * 账号Id集合
     */
    private List<ShopInfoId> ids;

    public void setIds(List<ShopInfoId> ids) {
        this.ids = ids;
    }

    public List<ShopInfoId> getIds() {
        return ids;
    }

}
