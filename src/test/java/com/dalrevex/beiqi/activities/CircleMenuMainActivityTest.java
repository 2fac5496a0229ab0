/*
 * Drives the circle tab against a stub server that is started fresh for each test. setUp also
 * launches the home screen and gives the app a GPS fix. The helper category taps one of the
 * CircleLayout's buttons and returns the intent it started. The tests then follow that intent into
 * the shop list, the detail screen, the city picker or the market. The private popup field is read
 * by reflection, because the district choice lives in that popup.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.view.CircleLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle tab: its location line, the city and district choice, its category buttons and the shops of a category. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class CircleMenuMainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Host.locate waits until the app's district is the one the stub geocoder names, which the
        // tests expect to read 未央区.
        ReplacementServer.start();
        Host.launch();
        Host.locate();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The screen that a category button of the circle (0 to 4) opens. */
    static Intent category(Activity circle, int position) {
        ((CircleLayout) circle.findViewById(R.id.main_circle_layout)).getChildAt(position).performClick();
        // getNextStartedActivity returns, and removes, the intent the shadow recorded; it is null
        // if the tap started nothing.
        return shadowOf(circle).getNextStartedActivity();
    }

    @Test
    public void theLocationLineChoosesACityAndDistrictAndLocatesAgain() throws Exception {
        Activity circle = Robolectric.buildActivity(CircleMenuMainActivity.class).setup().get();
        TextView location = (TextView) circle.findViewById(R.id.tvLocationCity);
        // The location line first shows the located district.
        assertEquals("未央区", location.getText().toString());

        location.performClick();
        // The popup is held in a private field, so it is read by reflection.
        java.lang.reflect.Field dropdown = CircleMenuMainActivity.class.getDeclaredField("popwindown");
        dropdown.setAccessible(true);
        PopupWindow pop = (PopupWindow) dropdown.get(circle);
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.changeCity).performClick();
        Intent change = shadowOf(circle).getNextStartedActivity();
        Activity cities = Host.open(change);
        cities.findViewById(R.id.tvLocation).performClick();
        // Tapping the current location sets the picker's result intent; receiveResult delivers it
        // to the circle with the request code of change.
        Intent chosen = shadowOf(cities).getResultIntent();
        assertEquals("西安", chosen.getStringExtra("cityName"));
        shadowOf(circle).receiveResult(change, Activity.RESULT_OK, chosen);

        // After the city result, the popup's grid lists that city's districts.
        GridView districts = (GridView) pop.getContentView().findViewById(R.id.gridview);
        List<String> names = texts(districts, R.id.city);
        assertTrue(names.toString(), names.contains("雁塔区"));
        // getView builds a fresh row for the position; its city view carries the click handler.
        districts.getAdapter().getView(names.indexOf("雁塔区"), null, districts).findViewById(R.id.city).performClick();
        assertEquals("雁塔区", location.getText().toString());
        Intent shops = category(circle, 3);
        assertEquals(BaoBaoSheyingActivity.class.getName(), shops.getComponent().getClassName());
        assertEquals("西安", shops.getStringExtra("city"));
        assertEquals("雁塔区", shops.getStringExtra("district"));
        // The fourth button opens 宝宝摄影 with category id "2" and the chosen city and district.
        assertEquals("2", shops.getStringExtra("cat_id"));

        circle.findViewById(R.id.tvReLocation).performClick();
        // Relocating goes back to the server and geocoder, so the test waits up to ten seconds for
        // the line to return to 未央区.
        assertTrue(Host.waitFor(() -> location.getText().toString().equals("未央区"), 10000));
        circle.findViewById(R.id.relbtn).performClick();
        Intent market = shadowOf(circle).getNextStartedActivity();
        assertEquals(MarketActivity.class.getName(), market.getComponent().getClassName());
        // The market button passes the district now shown.
        assertEquals("未央区", market.getStringExtra("district"));
    }

    @Test
    public void aCategoryButtonListsThatCategorysShopsOfTheDistrict() {
        Activity circle = Robolectric.buildActivity(CircleMenuMainActivity.class).setup().get();
        Activity shops = Host.open(category(circle, 3));
        ListView list = (ListView) shops.findViewById(R.id.listView);
        assertEquals("宝宝摄影", ((TextView) shops.findViewById(R.id.title)).getText().toString());
        // Waits for the server's answer; the list keeps the order the stub serves.
        assertTrue(Host.waitFor(() -> texts(list, R.id.tvName).equals(Arrays.asList("小天使儿童摄影", "宝贝印象摄影")), 10000));

        // The row at position 1 opens the detail screen for shop "14".
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(shops).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("14", detail.getStringExtra("shop_id"));
    }

    @Test
    public void aCategoryWithoutShopsInTheDistrictShowsTheEmptyView() {
        Activity circle = Robolectric.buildActivity(CircleMenuMainActivity.class).setup().get();
        Intent intent = category(circle, 3);
        // The district is replaced before opening with one for which the stub has no shops of this
        // category.
        intent.putExtra("district", "碑林区");
        Activity shops = Host.open(intent);
        ListView list = (ListView) shops.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> list.getEmptyView() == shops.findViewById(R.id.emptyView), 10000));
        // With no shops, no adapter is ever set and the empty view is shown.
        assertEquals(null, list.getAdapter());
    }

    @Test
    public void aButtonAfterOneTakenFromTheCircleReportsItsNewIndex() {
        Activity circle = Robolectric.buildActivity(CircleMenuMainActivity.class).setup().get();
        CircleLayout menu = (CircleLayout) circle.findViewById(R.id.main_circle_layout);
        int[] tapped = {-1};
        menu.setOnItemClickListener((view, position, id, name) -> tapped[0] = position);
        // removeViewAt does not rebind the handlers; the child now at index 1 was at index 2 and
        // reports 1, because the index is read at tap time.
        menu.removeViewAt(0);
        menu.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
    }
}
