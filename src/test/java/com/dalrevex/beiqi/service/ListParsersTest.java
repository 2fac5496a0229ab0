/*
 * Covers five parsers that map each object of the "info" array to one bean through dataPase. It
 * also covers PictureGallery, which reads info only when status is present and not "0". Every one
 * of them returns a non-null empty list when info is missing or is plain text, so callers can
 * iterate without a null check.
 */
package com.dalrevex.beiqi.service;

import com.dalrevex.beiqi.bean.Advertisement;
import com.dalrevex.beiqi.bean.GoodsGallery;
import com.dalrevex.beiqi.bean.MyCollect;
import com.dalrevex.beiqi.bean.MyQuan;
import com.dalrevex.beiqi.bean.circle.CircleWholeBean;
import com.dalrevex.beiqi.bean.circle.ShopBean;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The parsers that turn the "info" array of an answer into a list of beans. */
public class ListParsersTest {

    /**
     * Shorthand for new JSONObject. Keys and strings in the test JSON are unquoted or
     * single-quoted, which org.json accepts.
     */
    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    @Test
    public void infoArrayBecomesOneBeanPerEntry() throws Exception {
        // The second ad has no content key yet is still parsed, so an absent field does not drop
        // its entry.
        List<Advertisement> ads = new AdvertiseParse().dataPase(json("{status:'1',info:[{img:'a.png',content:'x'},{img:'b.png'}]}"));
        assertEquals(2, ads.size());
        assertEquals("b.png", ads.get(1).getImg());
        List<MyQuan> quans = new MyQuanParse().dataPase(json("{info:[{cat_id:'7',cat_name:'孕期'}]}"));
        assertEquals("孕期", quans.get(0).getCat_name());
        List<ShopBean> shops = new CircleShopListParse().dataPase(json("{info:[{shop_id:'11',shop_name:'贝启'}]}"));
        assertEquals("11", shops.get(0).getShop_id());
        List<CircleWholeBean> goods = new CircleWholeDataParse().dataPase(json("{info:[{goods_id:'3',shop_price:'9.90'}]}"));
        assertEquals("9.90", goods.get(0).getShop_price());
        List<MyCollect> collects = new MyCollectParse().dataPase(json("{info:[{shop_id:'5',own_img:'o.png'}]}"));
        assertEquals("o.png", collects.get(0).getOwn_img());
    }

    @Test
    public void missingOrMalformedInfoGivesEmptyListNotNull() throws Exception {
        JSONObject noInfo = json("{status:'0'}");
        JSONObject text = json("{status:'0',info:'no data'}");
        // Both a missing info and an info that is plain text must give an empty, non-null list for
        // all five parsers.
        for (JSONObject j : new JSONObject[]{noInfo, text}) {
            assertEmpty(new AdvertiseParse().dataPase(j));
            assertEmpty(new MyQuanParse().dataPase(j));
            assertEmpty(new CircleShopListParse().dataPase(j));
            assertEmpty(new CircleWholeDataParse().dataPase(j));
            assertEmpty(new MyCollectParse().dataPase(j));
        }
    }

    @Test
    public void pictureGalleryReadsInfoOnlyWhenStatusIsNotZero() throws Exception {
        List<GoodsGallery> g = new PictureGallery().dataPase(json("{status:'1',info:[{img_url:'p1.jpg'},{img_url:'p2.jpg'}]}"));
        assertEquals(2, g.size());
        assertEquals("p2.jpg", g.get(1).getImg_url());
        // With status "0" the info array is ignored, and with no status it is ignored too.
        assertEmpty(new PictureGallery().dataPase(json("{status:'0',info:[{img_url:'p1.jpg'}]}")));
        assertEmpty(new PictureGallery().dataPase(json("{info:[{img_url:'p1.jpg'}]}")));
    }

    /**
     * Fails on null before checking emptiness, so a null list is reported by the assertion instead
     * of surfacing as a NullPointerException.
     */
    private static void assertEmpty(List<?> list) {
        assertNotNull(list);
        assertTrue(list.isEmpty());
    }
}
