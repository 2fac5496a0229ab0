/*
 * Tests the personal centre and the screens it leads to against a ReplacementServer, reading view
 * text through Host.text and started intents through Robolectric's shadows. Some tests build their
 * activity with Robolectric.buildActivity(...).setup() and others open an intent through Host;
 * every test logs a user in first, so the screens request that user's data. The collection tests
 * share the collect field: collection sets it, and then shops and the intent checks read that same
 * activity.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.MyCollect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre, its entries, the person info screens and the collected shops. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void theCentreShowsTheUsersNamePointsUnreadMessagesAndUnusedVouchers() throws Exception {
        Host.login(server, "1001");
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // The name arrives from the server, so the test waits for it. The points line is then
        // asserted without waiting.
        assertTrue(Host.waitFor(() -> text(centre, R.id.textview_xingming).equals("小贝妈妈"), 10000));
        assertEquals("当前积分:120", text(centre, R.id.textview_chushengnianyue));
        // The voucher badge turns visible only once its count arrives. The message badge is then
        // checked without waiting.
        assertTrue(Host.waitFor(() -> centre.findViewById(R.id.voucherAlt).getVisibility() == View.VISIBLE, 10000));
        assertEquals("1", text(centre, R.id.voucherAlt));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.messageCount).getVisibility());
        assertEquals("2", text(centre, R.id.messageCount));
    }

    @Test
    public void eachEntryOfTheCentreOpensItsScreen() throws Exception {
        Host.login(server, "1001");
        Activity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // Each pair maps a clickable view id to the activity class its click must start.
        Object[][] entries = {{R.id.daizhifu, DaizhifuOrderActivity.class}, {R.id.youxiaodingdan, LoseEfficacyOrderActivity.class},
                {R.id.quanbudingdan, WholeOrderActivity.class}, {R.id.button_daijinjuan, VoucherActivity.class},
                {R.id.messageCenter, MyMessageActivity.class}, {R.id.myCollect, MyCollectionActivity.class},
                {R.id.button_gongsijianjie, CompanyIntroActivity.class}, {R.id.jifenhuoquguize, IntegralRuleActivity.class},
                {R.id.button_guanyubeiqi, GuanyubeiqiActivity.class}, {R.id.shezhiim, SettingActivity.class},
                {R.id.touxiang, PersonInfoActivity.class}};
        for (Object[] entry : entries) {
            // Each click has to start exactly one intent. getNextStartedActivity takes the oldest
            // intent, so an extra intent would shift every later comparison.
            centre.findViewById((Integer) entry[0]).performClick();
            Intent next = shadowOf(centre).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // Only the avatar entry is checked for the user_id extra, which carries the logged-in
            // user "1001".
            if (entry[1] == PersonInfoActivity.class) assertEquals("1001", next.getStringExtra("user_id"));
        }
        centre.findViewById(R.id.button_lianxikefu).performClick();
        // Contacting service opens a dialog. Its num1 button starts an intent with a tel: URI and
        // closes the dialog.
        Dialog service = ShadowDialog.getLatestDialog();
        service.findViewById(R.id.num1).performClick();
        assertEquals("tel:4001234567", shadowOf(centre).getNextStartedActivity().getData().toString());
        assertFalse(service.isShowing());
    }

    @Test
    public void personInfoShowsTheUserThatItsCallerSends() throws Exception {
        Host.login(server, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class);
        // user_id "1002" differs from the logged-in "1001", so the screen must show the user its
        // caller names, not the session's user.
        intent.putExtra("activity", "PersonCenterActivity").putExtra("user_id", "1002");
        Activity info = Host.open(intent);
        assertTrue(Host.waitFor(() -> text(info, R.id.userName).equals("乐乐爸爸"), 10000));
        // The post count comes separately from the profile, so it gets its own wait.
        assertTrue(Host.waitFor(() -> text(info, R.id.argumentCount).equals("3条"), 10000));
        assertEquals("男", text(info, R.id.sex));
        assertEquals("女", text(info, R.id.babbySex));
        assertEquals("2014-03-12", text(info, R.id.babbyAge));
        assertEquals("陕西省西安市雁塔区", text(info, R.id.address));
    }

    @Test
    public void personalMsgShowsTheLoggedInUserAndTheCountsFromTheServer() throws Exception {
        Host.login(server, "1001");
        PersonalMsgActivity msg = Robolectric.buildActivity(PersonalMsgActivity.class).setup().get();
        // Name, intro and location are asserted at once, so they are present as soon as setup
        // returns. Only the topic count waits for the server.
        assertEquals("小贝妈妈", text(msg, R.id.personal_name_txt));
        assertEquals("宝宝一岁啦", text(msg, R.id.personal_introduce_txt));
        assertEquals("北京", text(msg, R.id.personal_location_txt));
        assertTrue(Host.waitFor(() -> text(msg, R.id.topic).equals("(3)"), 10000));
        assertEquals("1", text(msg, R.id.personal_praise_time));
    }

    // ---- the collection ----

    private MyCollectionActivity collect;

    /** The collected shops' ids that the collection screen shows to the user. */
    private ListView collection(String user) throws Exception {
        Host.login(server, user);
        collect = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        return (ListView) collect.findViewById(R.id.listView);
    }

    private static List<String> shops(ListView list) {
        List<String> ids = new ArrayList<>();
        // A list without an adapter yet yields an empty list, so the waits keep polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ids.add(((MyCollect) list.getAdapter().getItem(i)).getShop_id());
        }
        return ids;
    }

    @Test
    public void theCollectedShopsShowAndATapOpensTheShop() throws Exception {
        ListView list = collection("1001");
        assertTrue(Host.waitFor(() -> shops(list).equals(Arrays.asList("11", "12")), 10000));
        // There is no header here, so position 1 is the second shop, "12", which is the shop_id
        // the intent must carry.
        list.performItemClick(null, 1, 1);
        Intent shop = shadowOf(collect).getNextStartedActivity();
        assertEquals(InshopInfoActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("12", shop.getStringExtra("shop_id"));
    }

    @Test
    public void cancellingAShopTakesItOutOfTheCollection() throws Exception {
        ListView list = collection("1001");
        assertTrue(Host.waitFor(() -> shops(list).size() == 2, 10000));
        // getView builds a fresh row for position 0, and clicking its delete button works because
        // the adapter wires the listener inside getView.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        assertTrue(Host.waitFor(() -> shops(list).equals(Arrays.asList("12")), 10000));
        // The server's collections are compared as an exact JSON string, so only user 1001's
        // remaining shop may be left, in this field order.
        assertEquals("[{\"user_id\":\"1001\",\"shop_id\":\"12\"}]", server.data().get("collections").toString());
    }

    @Test
    public void aUserWithoutCollectedShopsSeesTheEmptyView() throws Exception {
        ListView list = collection("1002");
        // The list's empty view is set only once the load finishes, hence the wait.
        assertTrue(Host.waitFor(() -> list.getEmptyView() == collect.findViewById(R.id.emptyView), 10000));
    }
}
