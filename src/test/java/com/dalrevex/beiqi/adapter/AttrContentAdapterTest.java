/*
 * Checks three grid adapters over the same two attribute values and one shared map. A chosen cell
 * has a red rounded background and white text; any other cell has the plain background and black
 * text. The chosen value is written into the map under "attr1". Cells are rebuilt without a
 * convertView each time, so each reflects the adapter's current choice.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.Attribute;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single-choice attribute grids (AttrContentAdapter, its price-keeping AttrContentTwoAdapter and
 * ContentOneAdapter, which starts on the first value): the chosen value is drawn red and written as "attr1".
 */
@RunWith(RobolectricTestRunner.class)
public class AttrContentAdapterTest {

    private Activity activity;
    /**
     * Shared with each adapter under test; it holds an entry only once a value is chosen.
     */
    private final Map<String, String> map = new HashMap<>();
    /**
     * Two values with prices: Red at index 0 and Blue at index 1.
     */
    private final List<Attribute> values = new Gson().fromJson(
            "[{attr_value:'Red',attr_price:'1.00'},{attr_value:'Blue',attr_price:'2.50'}]",
            new TypeToken<List<Attribute>>() { }.getType());

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private TextView cell(BaseAdapter adapter, int position) {
        // Built without a convertView, so the cell reflects the adapter's current choice.
        return adapter.getView(position, null, new FrameLayout(activity)).findViewById(R.id.attrbuteContent);
    }

    private void assertChosen(TextView cell, boolean chosen) {
        // Compares the resource the background drawable was created from, and the text colour
        // resolved from the colour resource.
        assertEquals(chosen ? R.drawable.yuanjiao_red : R.drawable.yuanjiao,
                shadowOf(cell.getBackground()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(chosen ? R.color.white : R.color.black),
                cell.getCurrentTextColor());
    }

    @Test
    public void nothingIsChosenUntilAPositionIsSet() {
        AttrContentAdapter adapter = new AttrContentAdapter(activity, values, map);
        TextView first = cell(adapter, 0);
        assertEquals("Red", first.getText().toString());
        assertChosen(first, false);
        assertTrue(map.isEmpty());
        // Before setPos the map is empty and getContent returns null.
        assertNull(adapter.getContent());
    }

    @Test
    public void chosenValueIsRedAndRecordedAsAttr1() {
        AttrContentAdapter adapter = new AttrContentAdapter(activity, values, map);
        adapter.setPos(1);
        assertChosen(cell(adapter, 0), false);
        assertChosen(cell(adapter, 1), true);
        assertEquals("Blue", adapter.getContent());
        assertEquals("Blue", map.get("attr1"));
    }

    @Test
    public void secondGridAlsoKeepsTheChosenValuesPrice() {
        AttrContentTwoAdapter adapter = new AttrContentTwoAdapter(activity, values, map);
        // The price set beforehand is replaced by the chosen value's own price, 2.50, once
        // position 1 is set.
        adapter.setPrice("9.99");
        adapter.setPos(1);
        assertChosen(cell(adapter, 1), true);
        assertEquals("2.50", adapter.getPrice());
        assertEquals("Blue", map.get("attr1"));
    }

    @Test
    public void contentOneStartsOnTheFirstValue() {
        ContentOneAdapter adapter = new ContentOneAdapter(activity, values, map);
        assertChosen(cell(adapter, 0), true);
        assertChosen(cell(adapter, 1), false);
        assertEquals("Red", map.get("attr1"));
    }
}
