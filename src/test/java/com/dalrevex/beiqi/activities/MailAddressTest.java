package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.MailAddrBean;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.activities.PersonCenterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address list, adding an address with the province and city picker, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MailAddressTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        Host.launch();
        PersonCenterActivityTest.login(server, "1001");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The address list as the settings screen opens it. */
    private static Activity list() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailAddrListActivity.class);
        return Host.open(intent.putExtra("activity", "settingActivity"));
    }

    private static List<String> consignees(Activity list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = ((android.widget.ListView) list.findViewById(R.id.mailaddr_manage_listview)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((MailAddrBean) adapter.getItem(i)).getAddress().getConsignee());
        }
        return names;
    }

    private List<String> serverConsignees() {
        List<String> names = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonArray("addresses")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals("1001")) names.add(e.getAsJsonObject().get("consignee").getAsString());
        }
        return names;
    }

    /** Taps the row of the picker's list whose name is the given one. */
    private static void pick(AdapterView<?> picker, String name) {
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            if (name.equals(((Map<?, ?>) picker.getAdapter().getItem(i)).get("name"))) {
                picker.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    /** Opens the add screen from the list's button. */
    private static Activity addScreen() {
        Activity list = list();
        list.findViewById(R.id.add_newaddr_layout).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MailAddressActivity.class.getName(), next.getComponent().getClassName());
        return Host.open(next);
    }

    @Test
    public void theListShowsTheUsersAddresses() {
        Activity list = list();
        assertTrue(Host.waitFor(() -> consignees(list).equals(Arrays.asList("小贝妈妈", "贝爸爸")), 10000));
    }

    @Test
    public void anAddressWithAProvinceAndCityFromThePickerIsAdded() {
        Activity add = addScreen();
        add.findViewById(R.id.msg_province_city).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View picker = popup.getContentView();
        pick((AdapterView<?>) picker.findViewById(R.id.dialog_procity_gridview), "陕西");
        pick((AdapterView<?>) picker.findViewById(R.id.school_id_dialog_second_level), "宝鸡");
        assertEquals("省市区：陕西 宝鸡", text(add, R.id.text_province_city));
        ((EditText) add.findViewById(R.id.msg_street_edit)).setText("渭滨区经二路5号");
        ((EditText) add.findViewById(R.id.msg_reciever_edit)).setText("小贝外婆");
        ((EditText) add.findViewById(R.id.msg_phonenum_edit)).setText("13900000009");
        add.findViewById(R.id.save_btn).performClick();
        assertTrue(Host.waitFor(() -> serverConsignees().contains("小贝外婆"), 10000));
        assertTrue(Host.waitFor(add::isFinishing, 5000));
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(MailAddrListActivity.class.getName(), back.getComponent().getClassName());
        Activity list = Host.open(back);
        assertTrue(Host.waitFor(() -> consignees(list).equals(Arrays.asList("小贝妈妈", "贝爸爸", "小贝外婆")), 10000));
    }

    @Test
    public void anAddressWithoutStreetIsRefused() {
        Activity add = addScreen();
        add.findViewById(R.id.msg_province_city).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick((AdapterView<?>) picker.findViewById(R.id.dialog_procity_gridview), "北京");
        pick((AdapterView<?>) picker.findViewById(R.id.school_id_dialog_second_level), "北京");
        ((EditText) add.findViewById(R.id.msg_reciever_edit)).setText("小贝外婆");
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择街道地址", ShadowToast.getTextOfLatestToast());
        Host.settle(500);
        assertEquals(Arrays.asList("小贝妈妈", "贝爸爸"), serverConsignees());
    }

    @Test
    public void theDeleteHolderOfARowDeletesTheAddress() {
        Activity list = list();
        AdapterView<?> view = (AdapterView<?>) list.findViewById(R.id.mailaddr_manage_listview);
        assertTrue(Host.waitFor(() -> consignees(list).size() == 2, 10000));
        View row = view.getAdapter().getView(0, null, view);
        row.findViewById(R.id.holder).performClick();
        assertTrue(Host.waitFor(() -> consignees(list).equals(Arrays.asList("贝爸爸")), 10000));
        assertEquals(Arrays.asList("贝爸爸"), serverConsignees());
    }

    @Test
    public void aUserWithoutAddressesIsTold() throws Exception {
        PersonCenterActivityTest.login(server, "1002");
        Activity list = list();
        assertTrue(Host.waitFor(() -> "地址列表为空".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, consignees(list).size());
    }
}
