/*
 * Checks MailAddrAdapter on two addresses parsed from JSON. A new row is a SlideView that shows
 * the province, the city joined with the district, the receiver and the phone. A recycled row is
 * handed back as the same view, filled with the second address. The built row is also stored on
 * the bean's slideView field.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.Address;
import com.dalrevex.beiqi.bean.MailAddrBean;
import com.dalrevex.beiqi.view.SlideView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The address book rows: which parts of the address go where, on a new and on a recycled row. */
@RunWith(RobolectricTestRunner.class)
public class MailAddrAdapterTest {

    private Activity activity;
    private final List<MailAddrBean> addrs = new ArrayList<>();
    private MailAddrAdapter adapter;

    /**
     * Wraps a Gson-parsed Address in a MailAddrBean; both addresses get address_id 1, so the rows
     * differ only in the other fields.
     */
    private static MailAddrBean addr(String consignee, String province, String city, String district, String mobile) {
        return new MailAddrBean(new Gson().fromJson("{address_id:'1',consignee:'" + consignee + "',province:'"
                + province + "',city:'" + city + "',district:'" + district + "',mobile:'" + mobile + "'}", Address.class));
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        addrs.add(addr("Li Lei", "北京", "北京市", "海淀区", "13800000001"));
        addrs.add(addr("Han Mei", "上海", "上海市", "浦东新区", "13800000002"));
        adapter = new MailAddrAdapter(activity, addrs);
    }

    @Test
    public void rowShowsProvinceCityWithDistrictReceiverAndPhoneInASlideRow() {
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertTrue(row instanceof SlideView);
        assertEquals("北京", text(row, R.id.addr_province_text));
        // City and district are joined with no separator: 北京市 + 海淀区.
        assertEquals("北京市海淀区", text(row, R.id.addr_street_text));
        assertEquals("Li Lei", text(row, R.id.addr_reciever_text));
        assertEquals("13800000001", text(row, R.id.addr_phonenum_text));
        // The adapter records the row it built on the bean it came from.
        assertSame(row, addrs.get(0).slideView);
    }

    @Test
    public void recycledRowShowsTheOtherAddress() {
        View first = adapter.getView(0, null, new FrameLayout(activity));
        // Passing the first row as convert view must return that same view, refilled.
        View row = adapter.getView(1, first, new FrameLayout(activity));
        assertSame(first, row);
        // The text must come from address 1, not the values left from address 0.
        assertEquals("上海市浦东新区", text(row, R.id.addr_street_text));
        assertEquals("Han Mei", text(row, R.id.addr_reciever_text));
        assertEquals("13800000002", text(row, R.id.addr_phonenum_text));
    }
}
