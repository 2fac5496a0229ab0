/*
 * Exercises SignService on the Robolectric application context. It saves sign-in rows as (day,
 * amount) pairs and reads them back as the latest row, as all rows in insertion order, or as one
 * row matched by day text, and it checks that a delete leaves nothing. setUp builds a fresh
 * service before each test.
 */
package com.dalrevex.beiqi.db;

import com.dalrevex.beiqi.bean.Sign;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SignService: the local record of sign-ins (day of month, points) behind the sign-in calendar. */
@RunWith(RobolectricTestRunner.class)
public class SignServiceTest {

    private SignService signs;

    @Before
    public void setUp() {
        signs = new SignService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void latestSignIsTheLastSaved() {
        // Before any save, findSignInfo returns null rather than an empty Sign, so callers must
        // check for null.
        assertNull(signs.findSignInfo());
        signs.saveSignInfo(3, 5);
        signs.saveSignInfo(4, 10);
        Sign last = signs.findSignInfo();
        assertEquals(4, last.getDay());
        assertEquals(10, last.getAmount());
    }

    @Test
    public void everySaveAddsARowInOrderEvenForTheSameDay() {
        signs.saveSignInfo(3, 5);
        // Saving day 3 twice creates two rows, so the list holds three entries: the duplicate at
        // indexes 0 and 1 and day 7 at index 2.
        signs.saveSignInfo(3, 5);
        signs.saveSignInfo(7, 8);
        List<Sign> all = signs.findAllSignInfo();
        assertEquals(3, all.size());
        assertEquals(3, all.get(1).getDay());
        assertEquals(7, all.get(2).getDay());
    }

    @Test
    public void findSignMatchesTheDayGivenAsText() {
        signs.saveSignInfo(12, 5);
        // The day is passed as a String; "13" matches no saved row and yields null.
        assertEquals(5, signs.findSign("12").getAmount());
        assertNull(signs.findSign("13"));
    }

    @Test
    public void deleteClearsEveryDay() {
        signs.saveSignInfo(1, 5);
        signs.saveSignInfo(2, 5);
        signs.deleteSignInfo();
        assertTrue(signs.findAllSignInfo().isEmpty());
        assertNull(signs.findSignInfo());
    }
}
