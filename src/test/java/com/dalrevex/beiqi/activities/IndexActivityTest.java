/*
 * Robolectric tests of the home index screen under HostApplication, run against a
 * ReplacementServer that is started, followed by Host.launch, before each test. They cover three
 * areas. The first is the advertisement carousel, which loads per district and is counted through
 * pages. The second is the promoted goods list, read by reflection from a private field. The third
 * is the buttons that start other screens. startedBy builds a fresh index, clicks one button and
 * returns the intent it started.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostApplication;
import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.google.gson.JsonElement;
import com.renvavik.beiqiregister.ValidateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class IndexActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        Host.launch();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Returns zero while the pager has no adapter, so polling can begin before the ads arrive.
     */
    private static int pages(IndexActivity index) {
        PagerAdapter adapter = ((ViewPager) index.findViewById(R.id.pager)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCarouselShowsTheDistrictsAdsAndATapOpensTheAd() {
        // A location is given before the index is built, so its district's two ads load.
        Host.locate();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> pages(index) == 2, 10000));
        ViewPager pager = (ViewPager) index.findViewById(R.id.pager);
        // instantiateItem builds the first page's view straight from the adapter, the way the
        // pager would.
        View first = (View) pager.getAdapter().instantiateItem(pager, 0);
        ImageView picture = (ImageView) first.findViewById(R.id.advertisement);
        assertTrue(Host.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable, 10000));
        // Tapping the page starts AdvertisementActivity with the ad's content text, and that
        // intent is then built into an activity to check it starts.
        first.performClick();
        Intent ad = shadowOf(index).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("新店开业，全场八折", ad.getStringExtra("content"));
        Robolectric.buildActivity(AdvertisementActivity.class, ad).setup();
    }

    @Test
    public void withoutAPlaceNoAdsAreShownAndRelocatingLoadsThem() {
        // Emptying the static city and district makes the index load with no place, which shows
        // the no-ads toast and leaves zero pages.
        IApplication.cityParent = "";
        IApplication.district = "";
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> "该地区暂无广告".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, pages(index));

        // After a position is supplied, the refresh button loads the two ads into the same index.
        Host.givePosition();
        index.findViewById(R.id.ivFresh).performClick();
        assertTrue(Host.waitFor(() -> pages(index) == 2, 10000));
    }

    @Test
    public void thePromotedGoodsAreKeptAndTheSpecialAreaOpensTheSaleList() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // indexSpecials is private and is read reflectively. Its size must equal the number of
        // server goods whose is_promote is "1".
        java.lang.reflect.Field specials = IndexActivity.class.getDeclaredField("indexSpecials");
        specials.setAccessible(true);
        int promoted = 0;
        for (JsonElement g : server.data().getAsJsonArray("goods")) {
            if (g.getAsJsonObject().get("is_promote").getAsString().equals("1")) promoted++;
        }
        // The lambda needs an effectively final copy of the count.
        int expected = promoted;
        assertTrue(Host.waitFor(() -> {
            try {
                return specials.get(index) != null && ((List<?>) specials.get(index)).size() == expected;
            } catch (IllegalAccessException e) {
                // The supplier cannot throw a checked exception, so IllegalAccessException is
                // wrapped.
                throw new IllegalStateException(e);
            }
        }, 10000));
        // The special area starts SaleActivity and finishes the index.
        index.findViewById(R.id.special).performClick();
        assertEquals(SaleActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertTrue(index.isFinishing());
    }

    @Test
    public void theButtonsOpenTheirScreensAndTheCircleAsksForLoginFirst() {
        // Each pair is a button id and the activity class it must start, and each button is tried
        // on a fresh index. With no user stored, motherquan leads to ValidateActivity.
        Object[][] buttons = {{R.id.mengbao, MengBaoHomeActivity.class}, {R.id.motherquan, ValidateActivity.class},
                {R.id.fuli, QiangFuLiActivity.class}, {R.id.jifenshangcheng, MoreContentActivity.class},
                {R.id.search, SearchGoodsActivity.class}};
        for (Object[] button : buttons) {
            IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
            index.findViewById((Integer) button[0]).performClick();
            Intent started = shadowOf(index).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
            Host.open(started);
        }
        // The login screen is told that ValidateActivity called it. Once user 1001 is stored in
        // the preferences, the same button opens MaMaQuanActivity instead.
        Intent login = startedBy(R.id.motherquan);
        assertEquals("ValidateActivity", login.getStringExtra("activity"));

        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo_pref", 0).edit().putString("user", "1001").commit();
        Intent circles = startedBy(R.id.motherquan);
        assertEquals(MaMaQuanActivity.class.getName(), circles.getComponent().getClassName());
        Host.open(circles);
    }

    private static Intent startedBy(int button) {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(button).performClick();
        return shadowOf(index).getNextStartedActivity();
    }
}
