package com.dalrevex.beiqi.bean.circle;

import java.util.List;

/**
 * 商圈商品详情
 * The goods item of the shop-goods detail reply, filled by Gson from "info"; its "goods_gallery"
 * array is parsed on its own and attached with setGalleyies.
 */
public class CircleGoodDetailBean {
	private String goods_id;
	private String goods_name;
	private String goods_sn;
	private String goods_img;
	private String goods_desc;
	/**
	 * Price and shipping are text as sent; parse them before any arithmetic.
	 */
	private String shop_price;
	private String shop_shipping;
	private String is_promote;
	private String shop_id;
	private String shop_nick;
	/**
	 * Gson leaves this null, since the reply key is goods_gallery, not galleyies; only
	 * setGalleyies fills it.
	 */
	private List<CircleGoodDetailGalleries> galleyies;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public String getShop_price() {
		return shop_price;
	}

	public String getShop_shipping() {
		return shop_shipping;
	}

	public String getIs_promote() {
		return is_promote;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_nick() {
		return shop_nick;
	}

	public List<CircleGoodDetailGalleries> getGalleyies() {
		return galleyies;
	}

	public void setGalleyies(List<CircleGoodDetailGalleries> galleyies) {
		this.galleyies = galleyies;
	}
}
