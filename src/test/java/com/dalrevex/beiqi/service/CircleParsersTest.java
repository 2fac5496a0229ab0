/*
 * Checks the two circle parsers that read a single object from "info". CircleShopInfoParse builds
 * a ShopInfoBean carrying its gallery, environment, atlas, all-image and goods lists.
 * CircleGoodDetailParse builds a CircleGoodDetailBean with its goods_gallery images. Both return
 * null when "info" is a string instead of an object. The test JSON uses unquoted keys and single
 * quotes, which org.json accepts.
 */
package com.dalrevex.beiqi.service;

import com.dalrevex.beiqi.bean.circle.CircleGoodDetailBean;
import com.dalrevex.beiqi.bean.circle.ShopInfoBean;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The circle's single-object parsers: a shop with its five lists, and a goods detail with its gallery. */
public class CircleParsersTest {

    /**
     * The five arrays have sizes 1, 2, 0, 1 and 1, so each getter can be matched to its source
     * array. atlas_img is empty to show that an empty array becomes an empty list, not null.
     */
    private static final String SHOP = "{status:'1',info:{shop_id:'11',shop_name:'贝启',"
            + "gallery_img:[{savepath:'g.jpg'}],env_img:[{savepath:'e1.jpg'},{savepath:'e2.jpg'}],"
            + "atlas_img:[],all_img:[{savepath:'a.jpg'}],goods:[{goods_id:'3'}]}}";

    @Test
    public void shopInfoGetsItsFiveListsFromInfo() throws Exception {
        ShopInfoBean shop = new CircleShopInfoParse().getData(new JSONObject(SHOP));
        assertEquals("贝启", shop.getShop_name());
        assertEquals("g.jpg", shop.getShopGalleries().get(0).getSavepath());
        // getEevGalleries is filled from env_img, the only array with two entries.
        assertEquals(2, shop.getEevGalleries().size());
        assertEquals(0, shop.getAtlasGalleries().size());
        assertEquals(1, shop.getAllGalleries().size());
        assertEquals("3", shop.getCircleShopGoods().get(0).getGoods_id());
    }

    @Test
    public void shopInfoIsNullWhenInfoIsNoObject() throws Exception {
        assertNull(new CircleShopInfoParse().getData(new JSONObject("{status:'0',info:'none'}")));
    }

    @Test
    public void goodDetailCarriesItsGallery() throws Exception {
        CircleGoodDetailBean d = new CircleGoodDetailParse().getData(new JSONObject(
                "{info:{goods_id:'3',goods_name:'奶瓶',goods_gallery:[{img_url:'1.jpg'},{img_url:'2.jpg'}]}}"));
        assertEquals("奶瓶", d.getGoods_name());
        assertEquals("2.jpg", d.getGalleyies().get(1).getImg_url());
    }

    @Test
    public void goodDetailWithoutGalleryIsStillReturned() throws Exception {
        CircleGoodDetailBean d = new CircleGoodDetailParse().getData(new JSONObject("{info:{goods_id:'3'}}"));
        assertEquals("3", d.getGoods_id());
        // Without goods_gallery the bean is still built, and its gallery list stays null rather
        // than empty.
        assertNull(d.getGalleyies());
    }

    @Test
    public void goodDetailIsNullWhenInfoIsNoObject() throws Exception {
        assertNull(new CircleGoodDetailParse().getData(new JSONObject("{status:'0',info:'none'}")));
    }
}
