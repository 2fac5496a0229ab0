/*
 * Checks DataCacheImpl storing MyQuan beans through the Robolectric application: save, find all,
 * find by a column value, remove one, replace a list, and null calls that must not throw. Each
 * test builds a new cache. The first assert shows no MyQuan in the store at the start.
 */
package com.dalrevex.beiqi.cache;

import com.dalrevex.beiqi.bean.MyQuan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** DataCacheImpl over DataOpService: beans saved to, found in and removed from the local store. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class DataCacheImplTest {

    private DataCacheImpl<MyQuan> cache;

    // The cat id sets both the first field (t plus the id) and the third; the second is fixed at
    // 1001.
    private static MyQuan quan(String catId, String name) {
        return new MyQuan("t" + catId, "1001", catId, name);
    }

    @Before
    public void setUp() {
        cache = new DataCacheImpl<>(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedBeanIsFoundAgain() {
        assertFalse(cache.dataIsInCache(MyQuan.class));
        cache.addCache(quan("7", "孕期"));
        assertTrue(cache.dataIsInCache(MyQuan.class));
        List<MyQuan> all = cache.findAll(MyQuan.class);
        assertEquals(1, all.size());
        assertEquals("孕期", all.get(0).getCat_name());
    }

    @Test
    public void findObjectByIdMatchesTheColumnValue() {
        // Two beans share cat_id 7, and the lookup matches on the column named cat_id.
        cache.addListCache(Arrays.asList(quan("7", "孕期"), quan("8", "育儿"), quan("7", "胎教")));
        List<MyQuan> found = cache.findObjectById(MyQuan.class, "cat_id", "7");
        assertEquals(2, found.size());
        // Matches come back in save order, 孕期 then 胎教.
        assertEquals("胎教", found.get(1).getCat_name());
        assertTrue(cache.findObjectById(MyQuan.class, "cat_id", "9").isEmpty());
    }

    @Test
    public void removeCacheDeletesOnlyThatBean() {
        MyQuan a = quan("7", "孕期");
        cache.addCache(a);
        cache.addCache(quan("8", "育儿"));
        // The bean that was saved is the one passed to removeCache, and the other bean stays.
        cache.removeCache(a);
        List<MyQuan> all = cache.findAll(MyQuan.class);
        assertEquals(1, all.size());
        assertEquals("育儿", all.get(0).getCat_name());
    }

    @Test
    public void replacingTheListRemovesTheOldBeans() {
        cache.addListCache(Arrays.asList(quan("7", "old1"), quan("8", "old2")));
        // The saved beans are read back and handed to removeListCache before the new list is
        // added, as a caller replacing its cached data would.
        List old = cache.findAll(MyQuan.class);
        cache.removeListCache(old);
        cache.addListCache(Arrays.asList(quan("9", "new")));
        List<MyQuan> all = cache.findAll(MyQuan.class);
        assertEquals(1, all.size());
        assertEquals("new", all.get(0).getCat_name());
    }

    @Test
    public void failuresAreSwallowed() {
        // A null bean and null lists must not throw, and no MyQuan is stored afterwards.
        cache.addCache(null);
        cache.addListCache(null);
        cache.removeListCache(null);
        assertFalse(cache.dataIsInCache(MyQuan.class));
    }
}
