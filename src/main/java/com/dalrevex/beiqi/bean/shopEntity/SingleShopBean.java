/*
 * Describes one shop's home page: identity, owner, contact, promotional text, images, location ids
 * and goods counts, all kept as strings, plus one ShopArea object. Every method is a plain getter
 * or setter that stores or returns the value unchanged, with no parsing, validation or defaults.
 * Any field left unset reads back as null.
 */
package com.dalrevex.beiqi.bean.shopEntity;

/**
 * 商家主页
 */
public class SingleShopBean {

    /**
     * Held apart from the provice, city and district id strings below. Nothing here derives one
     * from the other or keeps them in step, so a caller that changes one must update the other
     * itself.
     */
    private ShopArea shopArea;
    /**
     * 店铺主页Id
     */
    private String id;
    /**
     * 店铺名称
     */
    private String shop_name;
    /**
     * 掌柜名
     */
    private String own_name;
    /**
     * 客服电话
     */
    private String service_tel;
    /**
     * 店铺二维码
     */
    private String code_img;
    /**
     * 店铺描述
     */
    private String desc;
    /**
     * 促销短语
     */
    private String promote_words;
    /**
     * 粉丝个数
     */
    private String funs_count;
    /**
     * 店铺皮肤
     */
    private String shop_skin;
    /**
     * 掌柜头像
     */
    private String own_img;
    /**
     * 商家标识
     */
    private String shop_id;
    /**
     * 添加时间
     */
    private String add_time;
    /**
     * 省市Id
     */
    private String provice;
    /**
     * 城市Id
     */
    private String city;
    /**
     * 县Id
     */
    private String district;
    /**
     * 全部商品数
     */
    private String goods_alltotal;
    /**
     * 新品数
     */
    private String goods_newtotal;
    /**
     * 促销数
     */
    private String goods_promotetotal;
    /**
     * 消息数量
     */
    private String msg_count;

    /**
     * The message count stays a string: display code can show it directly, but must parse it, and
     * handle null or non-numeric text, before comparing or adding.
     */
    public void setMsg_count(String msg_count) {
        this.msg_count = msg_count;
    }

    public String getMsg_count() {
        return msg_count;
    }

    /**
     * id and shop_id are separate fields with their own accessors; setting one never changes the
     * other.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getOwn_name() {
        return own_name;
    }

    public void setOwn_name(String own_name) {
        this.own_name = own_name;
    }

    public String getService_tel() {
        return service_tel;
    }

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }

    public String getCode_img() {
        return code_img;
    }

    public void setCode_img(String code_img) {
        this.code_img = code_img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPromote_words() {
        return promote_words;
    }

    public void setPromote_words(String promote_words) {
        this.promote_words = promote_words;
    }

    /**
     * The fan count follows the same string rule as the message count and needs parsing before any
     * arithmetic.
     */
    public String getFuns_count() {
        return funs_count;
    }

    public void setFuns_count(String funs_count) {
        this.funs_count = funs_count;
    }

    public String getShop_skin() {
        return shop_skin;
    }

    public void setShop_skin(String shop_skin) {
        this.shop_skin = shop_skin;
    }

    public String getOwn_img() {
        return own_img;
    }

    public void setOwn_img(String own_img) {
        this.own_img = own_img;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * The time is kept as received text; nothing here parses or formats it as a date.
     */
    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * These three ids are plain strings, and nothing in this class resolves them against the
     * objects in shopArea.
     */
    public String getProvice() {
        return provice;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * The three goods totals are independent strings; nothing checks that the new and promotion
     * counts stay within the overall total.
     */
    public String getGoods_alltotal() {
        return goods_alltotal;
    }

    public void setGoods_alltotal(String goods_alltotal) {
        this.goods_alltotal = goods_alltotal;
    }

    public String getGoods_newtotal() {
        return goods_newtotal;
    }

    public void setGoods_newtotal(String goods_newtotal) {
        this.goods_newtotal = goods_newtotal;
    }

    public String getGoods_promotetotal() {
        return goods_promotetotal;
    }

    public void setGoods_promotetotal(String goods_promotetotal) {
        this.goods_promotetotal = goods_promotetotal;
    }

    /**
     * Returns null unless setShopArea has been called, since no constructor or field initializer
     * creates a ShopArea.
     */
    public ShopArea getShopArea() {
        return shopArea;
    }

    public void setShopArea(ShopArea shopArea) {
        this.shopArea = shopArea;
    }
}
