/*
 * Robolectric tests of the mail address list and the add-address screen, with user 1001 logged in
 * against a ReplacementServer before each test. list opens the list the way the settings screen
 * does, addScreen reaches the add screen through the list's button, and consignees reads names
 * from the list's adapter items. Results are checked both on screen and in the server's addresses
 * data, which starts with the two addresses 小贝妈妈 and 贝爸爸.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.MailAddrBean;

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

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        Host.login(server, "1001");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The address list as the settings screen opens it. */
    private static Activity list() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailAddrListActivity.class);
        // The activity extra names the settings screen as the caller.
        return Host.open(intent.putExtra("activity", "settingActivity"));
    }

    private static List<String> consignees(Activity list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = ((android.widget.ListView) list.findViewById(R.id.mailaddr_manage_listview)).getAdapter();
        // The list stays empty while the adapter is null, so callers can poll before the addresses
        // load.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((MailAddrBean) adapter.getItem(i)).getAddress().getConsignee());
        }
        return names;
    }

    private String serverAddresses() {
        // The addresses are turned into JSON text so that tests can check them with substring
        // matches.
        return server.data().get("addresses").toString();
    }

    /** Taps the picker's row of that name. */
    private static void pick(AdapterView<?> picker, String name) {
        // Picker items are maps with a name entry. An unknown name fails with an AssertionError
        // that carries the name.
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            if (name.equals(((Map<?, ?>) picker.getAdapter().getItem(i)).get("name"))) {
                picker.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** Opens the add screen from the list's button. */
    private static Activity addScreen() {
        Activity list = list();
        list.findViewById(R.id.add_newaddr_layout).performClick();
        return Host.open(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theListShowsTheUsersAddresses() {
        Activity list = list();
        assertTrue(Host.waitFor(() -> consignees(list).equals(Arrays.asList("小贝妈妈", "贝爸爸")), 10000));
    }

    @Test
    public void anAddressWithAProvinceAndCityFromThePickerIsAdded() {
        Activity add = addScreen();
        // The picker popup has two levels: the grid takes the province and the second list takes a
        // city. The label then reads 陕西 宝鸡.
        add.findViewById(R.id.msg_province_city).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick((AdapterView<?>) picker.findViewById(R.id.dialog_procity_gridview), "陕西");
        pick((AdapterView<?>) picker.findViewById(R.id.school_id_dialog_second_level), "宝鸡");
        assertEquals("省市区：陕西 宝鸡", text(add, R.id.text_province_city));
        ((EditText) add.findViewById(R.id.msg_street_edit)).setText("渭滨区经二路5号");
        ((EditText) add.findViewById(R.id.msg_reciever_edit)).setText("小贝外婆");
        ((EditText) add.findViewById(R.id.msg_phonenum_edit)).setText("13900000009");
        add.findViewById(R.id.save_btn).performClick();
        // The substring check expects consignee, province and city next to each other in this key
        // order in the stored JSON.
        assertTrue(Host.waitFor(() -> serverAddresses().contains("\"consignee\":\"小贝外婆\",\"province\":\"陕西\",\"city\":\"宝鸡\""), 10000));
        // After saving, the add screen finishes and starts the list again. That intent is opened
        // to find the new third address.
        assertTrue(Host.waitFor(add::isFinishing, 5000));
        Activity list = Host.open(shadowOf(add).getNextStartedActivity());
        assertTrue(Host.waitFor(() -> consignees(list).equals(Arrays.asList("小贝妈妈", "贝爸爸", "小贝外婆")), 10000));
    }

    @Test
    public void openingTheAddScreenKeepsTheDefaultAddress() {
        // A default receiver is stored first, and merely opening the add screen must leave it
        // unchanged.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo_pref", 0).edit().putString("defaultReciever", "贝爸爸").commit();
        addScreen();
        assertEquals("贝爸爸", RuntimeEnvironment.getApplication().getSharedPreferences("userinfo_pref", 0).getString("defaultReciever", ""));
    }

    @Test
    public void anAddressWithoutProvinceIsRefused() {
        Activity add = addScreen();
        ((EditText) add.findViewById(R.id.msg_street_edit)).setText("渭滨区经二路5号");
        // Without a province the save is refused with a toast. The 500 ms settle gives any stray
        // request time to land before the server is checked for its two addresses.
        add.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        Host.settle(500);
        assertEquals(2, server.data().getAsJsonArray("addresses").size());
    }

    @Test
    public void theDeleteHolderOfARowDeletesTheAddress() {
        Activity list = list();
        AdapterView<?> view = (AdapterView<?>) list.findViewById(R.id.mailaddr_manage_listview);
        assertTrue(Host.waitFor(() -> consignees(list).size() == 2, 10000));
        // getView builds row 0, 小贝妈妈, directly from the adapter. Its holder click deletes that
        // address from both the list and the server.
        View row = view.getAdapter().getView(0, null, view);
        row.findViewById(R.id.holder).performClick();
        assertTrue(Host.waitFor(() -> consignees(list).equals(Arrays.asList("贝爸爸")), 10000));
        assertFalse(serverAddresses().contains("小贝妈妈"));
    }
}
