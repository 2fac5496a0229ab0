/*
 * Builds SignDialog and SelectAreaDialog on a Robolectric activity and checks their views once
 * shown. SignDialog takes its title, intro and note texts before build, and its query button runs
 * the callback once and dismisses. SelectAreaDialog works from an address.db in the activity's
 * files directory, which the area test writes first. Its query button reports province, city and
 * district, then dismisses.
 */
package com.dalrevex.beiqi.view;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.dalrevex.beiqi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SignDialog (texts given before build, "知道了" calls back and closes) and SelectAreaDialog (reports the chosen area). */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads the displayed text of a view inside the dialog; the view must be a TextView.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void signDialogShowsTitleRuleAndNoteAndCallsBackOnQuery() {
        // A one-element array lets the lambda count calls, since a lambda cannot reassign a
        // captured local.
        int[] calls = {0};
        SignDialog sign = new SignDialog(activity, () -> calls[0]++);
        sign.setTitleStr("教你赚积分");
        sign.setText("第1天：5积分");
        sign.setTvInfoString("连续签到5天以后，每天签到积分不再增加");
        Dialog dialog = sign.build();
        dialog.show();
        assertEquals("教你赚积分", text(dialog, R.id.title));
        assertEquals("第1天：5积分", text(dialog, R.id.intro));
        assertEquals("连续签到5天以后，每天签到积分不再增加", text(dialog, R.id.tvInfo));
        dialog.findViewById(R.id.query).performClick();
        assertEquals(1, calls[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void areaDialogReportsProvinceCityAndDistrictThenCloses() {
        // Seeds an address table in the activity's files directory for the dialog to offer.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(activity.getFilesDir() + "/address.db", null);
        db.execSQL("create table address (region_id text, parent_id text, region_name text, region_type text,"
                + " agency_id text)");
        // Each row's parent_id is the region_id of the row before it, forming a single province,
        // city and district chain.
        db.execSQL("insert into address values ('2','1','北京','1','0'), ('52','2','北京市','2','0'),"
                + " ('500','52','海淀区','3','0')");
        db.close();
        List<String> got = new ArrayList<>();
        Dialog dialog = new SelectAreaDialog(activity, new SelectAreaDialog.QueryCallBack() {
            public void getProvoince(String s) {
                got.add(s);
            }

            public void getCityString(String s) {
                got.add(s);
            }

            public void getCounturyString(String s) {
                got.add(s);
            }
        }).build();
        dialog.show();
        assertTrue(dialog.isShowing());
        // With one choice at each level, pressing query without picking reports the three names in
        // province, city, district order.
        dialog.findViewById(R.id.query).performClick();
        assertEquals(Arrays.asList("北京", "北京市", "海淀区"), got);
        assertFalse(dialog.isShowing());
    }
}
