/*
 * Holds one shop's details as a serializable value object: identity, opening time, phone, name and
 * address as scalars, two id strings, and separate lists of goods and of four kinds of gallery
 * entries. Every method is a plain getter or setter that stores or returns the reference as given,
 * with no copying or validation. A list passed in therefore stays shared with the caller. Java
 * serialization of an instance succeeds only if every non-null element in those lists is itself
 * serializable.
 */
package com.dalrevex.beiqi.bean.circle;

import java.io.Serializable;
import java.util.List;

/**
 * 商家信息
 */

public class ShopInfoBean implements Serializable {
    /**
     * Fixed at 1 so that serialized instances still read back after recompiling, as long as any
     * field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String shop_id;
    private String service_time;
    private String service_tel;
    private String shop_name;
    private String address;
    /**
     * Both id fields keep the server's text as one string; nothing here splits them or links them
     * to the gallery lists below.
     */
    private String env_ids;
    private String atlas_ids;
    private List<CircleShopGoods> circleShopGoods;
    private List<ShopGallery> shopGalleries;
    private List<EevGallery> eevGalleries;
    private List<AtlasGallery> atlasGalleries;
    /**
     * This combined list is stored apart from the three typed gallery lists, and no code here
     * fills it from them or keeps them in step.
     */
    private List<AllGallery> allGalleries;

    /**
     * A null list is accepted and later returned as null, so readers must check before iterating.
     */
    public void setCircleShopGoods(List<CircleShopGoods> circleShopGoods) {
        this.circleShopGoods = circleShopGoods;
    }

    public List<CircleShopGoods> getCircleShopGoods() {
        return circleShopGoods;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public String getService_tel() {
        return service_tel;
    }

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEnv_ids() {
        return env_ids;
    }

    public void setEnv_ids(String env_ids) {
        this.env_ids = env_ids;
    }

    public String getAtlas_ids() {
        return atlas_ids;
    }

    public void setAtlas_ids(String atlas_ids) {
        this.atlas_ids = atlas_ids;
    }


    public List<ShopGallery> getShopGalleries() {
        return shopGalleries;
    }

    public void setShopGalleries(List<ShopGallery> shopGalleries) {
        this.shopGalleries = shopGalleries;
    }

    public List<EevGallery> getEevGalleries() {
        return eevGalleries;
    }

    public void setEevGalleries(List<EevGallery> eevGalleries) {
        this.eevGalleries = eevGalleries;
    }

    public List<AtlasGallery> getAtlasGalleries() {
        return atlasGalleries;
    }

    public void setAtlasGalleries(List<AtlasGallery> atlasGalleries) {
        this.atlasGalleries = atlasGalleries;
    }

    public List<AllGallery> getAllGalleries() {
        return allGalleries;
    }

    public void setAllGalleries(List<AllGallery> allGalleries) {
        this.allGalleries = allGalleries;
    }
}
