/*
 * Groups the province, city and district objects that make up one location. They are set together
 * through the three-argument constructor or one at a time through setters.
 */
package com.dalrevex.beiqi.bean.shopEntity;

/**
 * 地区类
 */
public class ShopArea {

    /**
     * 城市实体类
     */
    private ShopCity shopCity;

    /**
     * 省实体类
     */
    private ShopProvice shopProvice;

    /**
     * 县实体类
     */
    private ShopDistrict shopDistrict;

    /**
     * Leaves all three parts null, so each getter returns null until its setter runs.
     */
    public ShopArea() {
        super();
    }

    /**
     * Parameter order is city, then province, then district, so callers must not pass them in
     * province-first order.
     */
    public ShopArea(ShopCity shopCity, ShopProvice shopProvice,
                    ShopDistrict shopDistrict) {
        super();
        this.shopCity = shopCity;
        this.shopProvice = shopProvice;
        this.shopDistrict = shopDistrict;
    }

    public ShopCity getShopCity() {
        return shopCity;
    }

    public void setShopCity(ShopCity shopCity) {
        this.shopCity = shopCity;
    }

    public ShopProvice getShopProvice() {
        return shopProvice;
    }

    public void setShopProvice(ShopProvice shopProvice) {
        this.shopProvice = shopProvice;
    }

    public ShopDistrict getShopDistrict() {
        return shopDistrict;
    }

    public void setShopDistrict(ShopDistrict shopDistrict) {
        this.shopDistrict = shopDistrict;
    }

    /**
     * Relies on each part's own toString; a part that is not set prints as "null".
     */
    @Override
    public String toString() {
        return "ShopArea [shopCity=" + shopCity + ", shopProvice=" + shopProvice
                + ", shopDistrict=" + shopDistrict + "]";
    }


}
