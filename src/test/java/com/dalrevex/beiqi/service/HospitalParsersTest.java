/*
 * Runs the same assertions against HirePsrse and HospitalPsrse, which both turn the "info" array
 * into HospitalBeans, one per entry. Image lists and cat_id are checked through Gson's JSON tree
 * of each bean, under the field names imgs and cat_id.
 */
package com.dalrevex.beiqi.service;

import com.dalrevex.beiqi.bean.HospitalBeans;
import com.dalrevex.minicourses.netservice.AbsDataPase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** HirePsrse and HospitalPsrse: one HospitalBeans per "info" entry, with that entry's own images. */
public class HospitalParsersTest {

    private static final String TWO = "{status:'1',info:["
            + "{shop_id:'1',shop_name:'月子会所',service_tel:'110',main_img:'m1',img:['a1','a2']},"
            + "{shop_id:'2',shop_name:'早教中心',img:['b1']}]}";
    private static final String SECOND_WITHOUT_IMG = "{info:[{shop_id:'1',img:['a1']},{shop_id:'2'},{shop_id:'3',img:[]}]}";

    @SuppressWarnings("unchecked")
    private static AbsDataPase<HospitalBeans>[] parsers() {
        // Java cannot create an AbsDataPase<HospitalBeans>[] directly, so a raw array is returned
        // and the unchecked warning is suppressed.
        return new AbsDataPase[]{new HirePsrse(), new HospitalPsrse()};
    }

    private static JsonObject tree(HospitalBeans b) {
        return new Gson().toJsonTree(b).getAsJsonObject();
    }

    @Test
    public void eachEntryKeepsItsOwnImagesAndCategoryTwo() throws Exception {
        for (AbsDataPase<HospitalBeans> p : parsers()) {
            List<HospitalBeans> list = p.dataPase(new JSONObject(TWO));
            assertEquals(2, list.size());
            assertEquals("月子会所", list.get(0).getShop_name());
            assertEquals("m1", list.get(0).getMain_img());
            assertEquals("[\"a1\",\"a2\"]", tree(list.get(0)).get("imgs").toString());
            assertEquals("[\"b1\"]", tree(list.get(1)).get("imgs").toString());
            // The input has no cat_id field, so the "2" on the second entry is set by the parser
            // itself.
            assertEquals("2", tree(list.get(1)).get("cat_id").getAsString());
        }
    }

    @Test
    public void anEntryWithoutImgEndsTheListBeforeIt() throws Exception {
        for (AbsDataPase<HospitalBeans> p : parsers()) {
            List<HospitalBeans> list = p.dataPase(new JSONObject(SECOND_WITHOUT_IMG));
            // Of three entries only the first is returned. The list stops before the second entry,
            // which has no img, so the third, with an empty img array, is not included either.
            // With no info at all, the result is an empty list.
            assertEquals(1, list.size());
            assertEquals(0, p.dataPase(new JSONObject("{status:'0'}")).size());
        }
    }
}
