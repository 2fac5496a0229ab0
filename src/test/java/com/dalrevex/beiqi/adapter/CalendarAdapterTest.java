/*
 * Builds the sign-in calendar adapter for given months and checks grid positions, leading blanks,
 * trailing filler and the mark under each day from stored sign-ins. The constructor takes month
 * and year offsets before the base year, month and day. Positions run Sunday-first, so a month's
 * day d sits at its blank count plus d minus one.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.db.SignService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sign-in calendar's days, as SignActivity builds it for the current month. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

    /**
     * Robolectric's application context, shared by the adapters and SignService.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theMonthStartsOnItsWeekdayAndFillsWholeWeeks() {
        // April 2026 starts on a Wednesday and has 30 days: 3 blanks + 30 days = 5 weeks.
        CalendarAdapter april = new CalendarAdapter(context, context.getResources(), 0, 0, 2026, 4, 14);
        assertEquals(35, april.getCount());
        assertFalse(april.isEnabled(2));
        assertEquals(1, april.getItem(3));
        assertEquals(30, april.getItem(32));
        // Positions after the 30th are filler and return 0.
        assertEquals(0, april.getItem(33));
        // moving back one month from January lands in December of the year before
        CalendarAdapter december = new CalendarAdapter(context, context.getResources(), -1, 0, 2026, 1, 5);
        assertEquals(1, december.getItem(1)); // December 2025 starts on a Monday
    }

    @Test
    public void signedDaysShowTheirPointsAndTodayIsMarkedUntilSigned() {
        // Day 13 is signed for 6 points. April 14 is today, so position 3 + 13 (the 14th) shows
        // the today label while it is unsigned.
        new SignService(context).saveSignInfo(13, 6);
        CalendarAdapter april = new CalendarAdapter(context, context.getResources(), 0, 0, 2026, 4, 14);
        FrameLayout parent = new FrameLayout(context);
        assertEquals("+6", text(april.getView(3 + 12, null, parent), R.id.tvMark));
        assertEquals("今天", text(april.getView(3 + 13, null, parent), R.id.tvMark));

        // Once the 14th is signed for 7, the rebind shows its points instead of the today label.
        new SignService(context).saveSignInfo(14, 7);
        april.notifyDataSetChanged();
        assertEquals("+7", text(april.getView(3 + 13, null, parent), R.id.tvMark));
        // May 2026 starts on a Friday, giving five blanks. Its 13th shows no mark, so April's
        // sign-in for day 13 does not appear in May.
        CalendarAdapter may = new CalendarAdapter(context, context.getResources(), 1, 0, 2026, 4, 14);
        assertTrue(text(may.getView(5 + 12, null, parent), R.id.tvMark).isEmpty());
    }
}
