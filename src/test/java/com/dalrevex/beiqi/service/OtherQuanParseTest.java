/*
 * Checks that OtherQuanParse reads the arrays tongcheng, shenghuo, yunyu and gengduo from "info"
 * into a map keyed by array name, and stamps each OtherQuan with that key as its category. The map
 * is read through getMap after dataPase. It holds nothing unless all four keys are present.
 */
package com.dalrevex.beiqi.service;

import com.dalrevex.beiqi.bean.OtherQuan;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** OtherQuanParse: the four circle categories of "info", each kept in the map under its key. */
public class OtherQuanParseTest {

    /**
     * Reads the category field through Gson's JSON tree of the bean.
     */
    private static String category(OtherQuan q) {
        return new Gson().toJsonTree(q).getAsJsonObject().get("category").getAsString();
    }

    @Test
    public void eachCategoryListIsMappedByKeyAndTaggedWithIt() throws Exception {
        OtherQuanParse parse = new OtherQuanParse();
        parse.dataPase(new JSONObject("{status:'1',info:{"
                + "tongcheng:[{cat_id:'1'},{cat_id:'2'}],shenghuo:[{cat_id:'3'}],yunyu:[],gengduo:[{cat_id:'4'}]}}"));
        Map<String, List<OtherQuan>> map = parse.getMap();
        assertEquals(4, map.size());
        assertEquals(2, map.get("tongcheng").size());
        assertEquals("2", map.get("tongcheng").get(1).getCat_id());
        assertEquals("tongcheng", category(map.get("tongcheng").get(1)));
        assertEquals("shenghuo", category(map.get("shenghuo").get(0)));
        assertEquals("gengduo", category(map.get("gengduo").get(0)));
        // An empty array still gets its own map entry, as an empty list.
        assertTrue(map.get("yunyu").isEmpty());
    }

    @Test
    public void aMissingCategoryLeavesAnEmptyMap() throws Exception {
        OtherQuanParse parse = new OtherQuanParse();
        parse.dataPase(new JSONObject("{info:{tongcheng:[{cat_id:'1'}],shenghuo:[],yunyu:[]}}"));
        assertNotNull(parse.getMap());
        // With gengduo absent, the three lists that are present are left out as well, and getMap
        // returns an empty map, not null.
        assertTrue(parse.getMap().isEmpty());
    }
}
