/*
 * Checks RetryBackoff's throttling by counting which of a run of shouldRequest calls pass. With up
 * to three recorded errors nothing is held back, and from the fourth error on the passes thin out.
 * The passes are matched against events sent through AdEventHub. reset and setErrorCount change
 * the error state directly.
 */
package com.qq.e.comm.plugin.stream.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.plugin.stream.AdEventHub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RetryBackoffTest {

    @After
    public void tearDown() {
        // The static listener is cleared so later tests don't add events to this test's list.
        AdEventHub.adListener = null;
    }

    /** Calls that pass, out of n, after four errors; each pass doubles the interval up to 320. */
    private List<Integer> passes(RetryBackoff backoff, int n) {
        List<Integer> passed = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            if (backoff.shouldRequest()) passed.add(i);
        }
        return passed;
    }

    @Test
    public void throttlesAfterFourErrorsUntilReset() {
        final List<ADEvent> events = new ArrayList<>();
        AdEventHub.adListener = events::add;
        RetryBackoff backoff = new RetryBackoff();
        for (int i = 0; i < 3; i++) backoff.recordError();
        assertEquals(5, passes(backoff, 5).size());
        backoff.recordError();
        // retry counts 10, 20, 40, 80, 160, 320, 640, 960, ...: the interval stops at 320
        List<Integer> passed = passes(backoff, 1000);
        // The gaps between passes are 10, 10, 20, 40, 80, 160, 320, 320.
        assertEquals(List.of(10, 20, 40, 80, 160, 320, 640, 960), passed);
        // Running the main looper delivers events posted there before they are counted; the eight
        // events match the eight passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, events.size());
        assertEquals(3, events.get(0).getType());
        assertEquals(3001, events.get(0).getParas()[0]);
        backoff.reset();
        assertEquals(3, passes(backoff, 3).size());
        backoff.setErrorCount(4);
        // With four errors the first pass comes at call 10, as above, so nine calls see none.
        assertTrue(passes(backoff, 9).isEmpty());
    }
}
