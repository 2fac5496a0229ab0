package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.db.SignService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in screen: today's button once the sign-in log has been asked for, and the points rule dialog. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE).edit()
                .putString("user", "1001").putString("check_in", "5").commit();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private static int drawableOf(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void todayAlreadySignedShowsSignedButtonThatDoesNothing() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        new SignService(RuntimeEnvironment.getApplication()).saveSignInfo(today, 5);
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        ImageView button = activity.findViewById(R.id.btnSign);
        assertTrue(Host.waitFor(() -> drawableOf(button) == R.drawable.signok, 10000));
        assertFalse(button.hasOnClickListeners());
    }

    @Test
    public void todayNotSignedShowsSignButtonThatTakesTaps() {
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        ImageView button = activity.findViewById(R.id.btnSign);
        assertTrue(Host.waitFor(button::hasOnClickListeners, 10000));
        assertEquals(R.drawable.gosign, drawableOf(button));
    }

    @Test
    public void ruleDialogCountsUpFromTheCheckInPointsForFiveDays() {
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        activity.findViewById(R.id.integralrule).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("教你赚积分", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("每天签到即可获得积分，连续签到积分逐日增加：\n第1天：5积分\n第2天：6积分\n第3天：7积分\n"
                + "第4天：8积分\n第5天：9积分\n第6天起：9积分",
                ((TextView) dialog.findViewById(R.id.intro)).getText().toString());
        assertEquals("连续签到5天以后，每天签到积分不再增加",
                ((TextView) dialog.findViewById(R.id.tvInfo)).getText().toString());
    }
}
