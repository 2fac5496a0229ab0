/*
 * Drives the local services screens on HostApplication against a stub server, after launching the
 * app and setting a location in setUp. Each category button on MoreContentActivity opens its own
 * list screen, which loads the businesses of the current district. From a list, a business's
 * detail, the dialer, the web description and the join form are reached. Preferences in
 * "userinfo_pref" set the city, district and user before a screen is built. A joined merchant is
 * checked in the server's companies data and then in the reloaded list. The city popup's choice
 * flows through ChangeCityActivity's result back into the district grid, then into the next list.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.HospitalBeans;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local services: the category lists of the district, a business's detail, joining as a merchant, the city choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MoreContentActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // The app is launched and a location is set before each test, so the screens have a city
        // and district without choosing one.
        Host.launch();
        Host.locate();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private static void savePref(String key, String value) {
        // commit writes synchronously, so a screen built right after this call already reads the
        // new value.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // An adapter that is not yet set gives an empty list instead of failing, so waitFor can
        // poll this before the data arrives.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((HospitalBeans) adapter.getItem(i)).getShop_name());
        }
        return names;
    }

    private static int indexOf(ListAdapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are matched by their String.valueOf text; a missing text fails the test with
            // that text as the message.
            if (text.equals(String.valueOf(adapter.getItem(i)))) return i;
        }
        throw new AssertionError(text);
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Pops the intent the activity started last, and asserts it targets the expected class
        // before returning it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ListView list(Activity screen) {
        // Every category list screen uses the same listView id, so one lookup serves all of them.
        return (ListView) screen.findViewById(R.id.listView);
    }

    @Test
    public void eachCategoryButtonOpensItsListOfTheDistrictWhereMerchantsJoinItsCategory() {
        ActivityController<MoreContentActivity> controller = Robolectric.buildActivity(MoreContentActivity.class).setup();
        Activity more = controller.get();
        // Each row is the button id, the screen it must open and one business that screen must
        // list for the district.
        Object[][] buttons = {{R.id.hospital, MoreContentListActivity.class, "西安市儿童医院"},
                {R.id.lifa, HireActivity.class, "贝贝理发店"}, {R.id.sheying, SheYingActivity.class, "童年摄影"},
                {R.id.youyong, BaoBaoYouYongActivity.class, "小海豚宝宝游泳"},
                {R.id.yimiao, YiMiaoJieZhongActivity.class, "未央区疫苗接种点"},
                {R.id.youle, YouLeChangActivity.class, "欢乐游乐场"},
                {R.id.zaojiao, ZaoJiaoZhongXinActivity.class, "金宝贝早教中心"},
                {R.id.youeryua, YouErYuanActivity.class, "阳光幼儿园"},
                {R.id.yuezi, YueZiHuiSuoActivity.class, "爱心月子会所"},
                {R.id.huazhuang, HuaZhuangPInActivity.class, "贝肤化妆品"},
                {R.id.jiazheng, JiazhengFuWuActivity.class, "好帮手家政"},
                {R.id.tongcheng, TonegChengZhiHuan.class, "同城宝贝置换"}};
        for (Object[] button : buttons) {
            more.findViewById((Integer) button[0]).performClick();
            Activity screen = Host.open(next(more, (Class<?>) button[1]));
            // The business name is the failure message, so a failing row names its own category.
            assertTrue(button[2].toString(), Host.waitFor(() -> names(list(screen)).contains(button[2]), 10000));
            // its merchants join under the category of the button
            screen.findViewById(R.id.tvAddCommoncial).performClick();
            // The join form must receive the button's own label as cat_name, so a merchant joins
            // under the category of the button that was clicked.
            assertEquals(((TextView) more.findViewById((Integer) button[0])).getText().toString(),
                    next(screen, AddCommoncialActivity.class).getStringExtra("cat_name"));
        }
        more.findViewById(R.id.integral).performClick();
        next(more, IntegralShopActivity.class);
        // leaving the screen lets go of its location receiver
        assertTrue(Host.hearsLocation(MoreContentActivity.LocationBroadcast.class));
        controller.pause().stop().destroy();
        assertFalse(Host.hearsLocation(MoreContentActivity.LocationBroadcast.class));
    }

    @Test
    public void aBusinessOpensItsDetailItsDescriptionAndTheDialer() {
        Activity screen = Robolectric.buildActivity(MoreContentListActivity.class).setup().get();
        ListView list = list(screen);
        // The district set in setUp has exactly these two hospitals, in this order.
        assertTrue(Host.waitFor(() -> names(list).equals(Arrays.asList("西安市儿童医院", "未央妇幼保健院")), 10000));
        list.performItemClick(null, 1, 1);
        Activity detail = Host.open(next(screen, MoreDetailActivity.class));
        assertEquals("未央妇幼保健院", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals("凤城八路55号", ((TextView) detail.findViewById(R.id.tvAddress)).getText().toString());
        detail.findViewById(R.id.mobileicon).performClick();
        // The phone icon starts a dial intent whose data is a tel: URI of the business's number.
        assertEquals("tel:029-86520000", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.simpleIntro).performClick();
        Activity web = Host.open(next(detail, MoreDetailWeb.class));
        // The description is loaded into the WebView as HTML data, so the loaded data must hold
        // the business's HTML.
        String html = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>妇幼保健</p>"));
    }

    @Test
    public void aDistrictWithoutBusinessesShowsTheEmptyView() {
        savePref("city", "西安");
        // The district has no businesses in the stub data, so the list stays empty.
        savePref("district", "碑林区");
        Activity screen = Robolectric.buildActivity(MoreContentListActivity.class).setup().get();
        TextView empty = (TextView) screen.findViewById(R.id.tvEmptyView);
        assertTrue(Host.waitFor(() -> empty.getText().toString().equals("该地区暂无商户"), 10000));
        // The same TextView must be the list's empty view, not only show the message.
        assertSame(empty, list(screen).getEmptyView());
    }

    @Test
    public void theCityAndDistrictChosenHereAreTheListsDistrict() throws Exception {
        MoreContentActivity more = Robolectric.buildActivity(MoreContentActivity.class).setup().get();
        more.findViewById(R.id.changeCity).performClick();
        // The popup is kept in a private field named popwindown and can only be reached by
        // reflection.
        java.lang.reflect.Field field = MoreContentActivity.class.getDeclaredField("popwindown");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(more);
        assertTrue(popup.isShowing());
        // The popup has its own changeCity view, separate from the screen's button with the same
        // id.
        popup.getContentView().findViewById(R.id.changeCity).performClick();
        Intent pick = next(more, ChangeCityActivity.class);
        Activity change = Host.open(pick);
        ListView provinces = (ListView) change.findViewById(R.id.lvProvince);
        int province = indexOf(provinces.getAdapter(), "陕西");
        // Provinces and cities are found by their text, so the test does not depend on the order
        // of the lists.
        provinces.performItemClick(null, province, province);
        ListView cities = (ListView) change.findViewById(R.id.lvCity);
        int city = indexOf(cities.getAdapter(), "西安");
        cities.performItemClick(null, city, city);
        assertTrue(change.isFinishing());
        // The activity result is not delivered by itself in the test, so ChangeCityActivity's
        // result code and intent are handed back to the screen by hand.
        shadowOf(more).receiveResult(pick, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        GridView districts = (GridView) popup.getContentView().findViewById(R.id.gridview);
        // The district grid is filled from the chosen city, and 雁塔区 is found by the text of each
        // cell.
        int yanta = texts(districts, R.id.city).indexOf("雁塔区");
        districts.getAdapter().getView(yanta, null, districts).findViewById(R.id.city).performClick();
        // Picking a district puts its name on the screen's changeCity button.
        assertEquals("雁塔区", ((TextView) more.findViewById(R.id.changeCity)).getText().toString());
        more.findViewById(R.id.hospital).performClick();
        ListView list = list(Host.open(next(more, MoreContentListActivity.class)));
        // The list now loads for 雁塔区, which has only this one hospital.
        assertTrue(Host.waitFor(() -> names(list).equals(Arrays.asList("雁塔妇幼医院")), 10000));
    }

    @Test
    public void aMerchantWhoJoinsIsListedInTheCategoryOfTheDistrict() {
        // A saved user id is needed for joining, and the server stores it on the new company row.
        savePref("user", "1001");
        ActivityController<MoreContentListActivity> controller = Robolectric.buildActivity(MoreContentListActivity.class).setup();
        ListView list = list(controller.get());
        assertTrue(Host.waitFor(() -> names(list).size() == 2, 10000));
        controller.get().findViewById(R.id.tvAddCommoncial).performClick();
        Activity join = Host.open(next(controller.get(), AddCommoncialActivity.class));
        ((EditText) join.findViewById(R.id.etName)).setText("康宝儿科诊所");
        ((EditText) join.findViewById(R.id.etMobile)).setText("13900001234");
        ((EditText) join.findViewById(R.id.etAddress)).setText("凤城六路6号");
        ((EditText) join.findViewById(R.id.etIntro)).setText("儿科");
        join.findViewById(R.id.tvSubmit).performClick();
        assertTrue(Host.waitFor(join::isFinishing, 10000));
        // The new company is found by its shop name; if none matches, row stays null and the next
        // assertion fails.
        JsonObject row = null;
        for (JsonElement e : server.data().getAsJsonArray("companies")) {
            if (e.getAsJsonObject().get("shop_name").getAsString().equals("康宝儿科诊所")) row = e.getAsJsonObject();
        }
        // The hospital list's category is sent as cat_id "2", with the current district and user
        // beside it.
        assertEquals("2", row.get("cat_id").getAsString());
        assertEquals("未央区", row.get("district").getAsString());
        assertEquals("1001", row.get("user_id").getAsString());
        // Pausing and resuming the list reloads it, which is how the new merchant shows up.
        controller.pause().resume();
        assertTrue(Host.waitFor(() -> names(list).contains("康宝儿科诊所"), 10000));
    }

    @Test
    public void aWrongPhoneNumberIsRefusedAndNothingIsSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCommoncialActivity.class).putExtra("cat_name", "医院");
        Activity join = Host.open(intent);
        // The company count is taken before the submit, so the test can show later that nothing
        // was added.
        int before = server.data().getAsJsonArray("companies").size();
        ((EditText) join.findViewById(R.id.etName)).setText("康宝儿科诊所");
        ((EditText) join.findViewById(R.id.etMobile)).setText("12345");
        ((EditText) join.findViewById(R.id.etAddress)).setText("凤城六路6号");
        join.findViewById(R.id.tvSubmit).performClick();
        // A five-digit number fails the phone check, and its toast shows at once, before any
        // request.
        assertEquals("联系电话格式不正确", ShadowToast.getTextOfLatestToast());
        // A short settle gives any request time to reach the server before the checks that nothing
        // happened.
        Host.settle(300);
        assertFalse(join.isFinishing());
        assertEquals(before, server.data().getAsJsonArray("companies").size());
    }
}
