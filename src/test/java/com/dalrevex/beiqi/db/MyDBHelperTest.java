/*
 * Queries MyDBHelper against the region database that is copied from assets before each test. The
 * tests cover lists by region type and children by parent id. They also cover lookups by a located
 * name carrying a suffix such as 市 or 省, and lookups by name and type. Unknown ids and names give
 * an empty string or null.
 */
package com.dalrevex.beiqi.db;

import com.dalrevex.beiqi.bean.City;
import com.dalrevex.beiqi.tools.AssistTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * MyDBHelper over the region table of address.db (the asset address.db3, copied by AssistTool as
 * HomeActivity does): region_type 1 is a province, 2 a city, 3 a district; parent_id links them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDBHelperTest {

    private MyDBHelper db;

    @Before
    public void setUp() {
        // The copy must succeed, or the queries after it would have no data to read.
        assertTrue(new AssistTool(RuntimeEnvironment.getApplication()).copyAssets("address.db3"));
        db = new MyDBHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Maps regions to their names so a whole list can be compared as one string.
     */
    private static List<String> names(List<City> cities) {
        List<String> out = new ArrayList<>();
        for (City c : cities) out.add(c.getRegion_name());
        return out;
    }

    @Test
    public void provincesAndCitiesAreReadByRegionType() {
        // Provinces come back as 北京, 上海, 陕西; the city list also holds 北京 and 上海 besides 西安 and 宝鸡.
        assertEquals("[北京, 上海, 陕西]", names(db.getProvice()).toString());
        assertEquals("[北京, 上海, 西安, 宝鸡]", names(db.getAllCity()).toString());
    }

    @Test
    public void childrenAreReadByParentId() {
        // 陕西 has id 27, and its children are 西安 (311) and 宝鸡 (312).
        assertEquals("[西安, 宝鸡]", names(db.getCityByParentId("27")).toString());
        assertEquals("[雁塔区, 碑林区]", names(db.getAreaAccountCity("311")).toString());
        assertEquals("渭滨区", db.getCity("312").getRegion_name());
        assertTrue(db.getCityByParentId("9999").isEmpty());
    }

    @Test
    public void locatedNamesFindTheirRegion() {
        // 西安市 with its 市 suffix still finds region 311, and 陕西省 finds 27; unknown names give null.
        assertEquals("311", db.Loaction("西安市").getRegion_id());
        assertEquals("27", db.LoactionProvice("陕西省").getRegion_id());
        assertNull(db.Loaction("火星市"));
        assertNull(db.LoactionProvice("火星省"));
    }

    @Test
    public void cityByNameNeedsTheMatchingType() {
        City c = db.getCity("宝鸡", "2");
        assertEquals("312", c.getRegion_id());
        assertEquals("27", c.getParent_id());
        // The same name with type 1 gives null.
        assertNull(db.getCity("宝鸡", "1"));
    }

    @Test
    public void idAndNameLookupsAnswerEmptyOrNullWhenUnknown() {
        assertEquals("311", db.getReginId("西安"));
        // An unknown name gives an empty string here, while getCityAccoundArea gives null for an
        // unknown id.
        assertEquals("", db.getReginId("火星"));
        assertEquals("雁塔区", db.getCityAccoundArea("2600"));
        assertNull(db.getCityAccoundArea("9999"));
    }
}
