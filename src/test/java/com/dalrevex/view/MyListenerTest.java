/*
 * Checks that MyListener answers each refresh and load-more on the layout with a SUCCEED result
 * exactly one second later, by stepping the main looper 999 ms and then 1 ms.
 */
package com.dalrevex.view;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The placeholder pull listener: each pull is reported finished with SUCCEED one second later. */
@RunWith(RobolectricTestRunner.class)
public class MyListenerTest {

    /**
     * Records each finish call in order; JUnit makes a new test instance per method, so the list
     * starts empty in every test.
     */
    private final List<String> finished = new ArrayList<>();
    private PullToRefreshLayout layout;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous subclass replaces both finish methods with recording, so the test sees the
        // result code without the layout doing its own finish work.
        layout = new PullToRefreshLayout(activity) {
            @Override
            public void refreshFinish(int result) {
                finished.add("refresh " + result);
            }

            @Override
            public void loadmoreFinish(int result) {
                finished.add("loadmore " + result);
            }
        };
    }

    @Test
    public void refreshFinishesSucceededAfterOneSecond() {
        new MyListener().onRefresh(layout);
        // After 999 ms nothing has run; the extra 1 ms reaches 1000 ms and runs the delayed call,
        // which pins the delay to exactly one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(finished.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("refresh " + PullToRefreshLayout.SUCCEED, finished.get(0));
    }

    @Test
    public void loadMoreFinishesSucceededAfterOneSecond() {
        new MyListener().onLoadMore(layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(finished.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("loadmore " + PullToRefreshLayout.SUCCEED, finished.get(0));
    }
}
