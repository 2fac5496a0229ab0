/*
 * Checks that TimeLineDataPase reads the posts in info.infos and gives each post, as its praise
 * count, the count at the same index of info.counts.
 */
package com.dalrevex.beiqi.service;

import com.dalrevex.beiqi.bean.PreClassBean;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** TimeLineDataPase: the posts of "info.infos", each with the praise count at its index in "info.counts". */
public class TimeLineDataPaseTest {

    @Test
    public void eachPostGetsTheCountAtItsIndex() throws Exception {
        List<PreClassBean.PreClassMsgBean> posts = new TimeLineDataPase().dataPase(new JSONObject(
                "{info:{infos:[{id:'1',title:'first'},{id:'2',title:'second'}],counts:[{count:'5'},{count:'0'}]}}"));
        assertEquals(2, posts.size());
        assertEquals("second", posts.get(1).getTitle());
        // Pairing is by position only: post 0 gets "5" and post 1 gets "0", whatever their ids.
        assertEquals("5", posts.get(0).getPraiseCount());
        assertEquals("0", posts.get(1).getPraiseCount());
    }

    @Test
    public void postsPastTheCountsKeepNoCount() throws Exception {
        List<PreClassBean.PreClassMsgBean> posts = new TimeLineDataPase().dataPase(new JSONObject(
                "{info:{infos:[{id:'1'},{id:'2'}],counts:[{count:'3'}]}}"));
        assertEquals(2, posts.size());
        assertEquals("3", posts.get(0).getPraiseCount());
        // With one count for two posts, the second post's praise count stays null and parsing does
        // not fail.
        assertNull(posts.get(1).getPraiseCount());
    }

    @Test
    public void noInfoObjectGivesEmptyList() throws Exception {
        // An info that is an empty string rather than an object gives an empty list, not null.
        assertTrue(new TimeLineDataPase().dataPase(new JSONObject("{status:'0',info:''}")).isEmpty());
    }
}
