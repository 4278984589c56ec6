/*
 * Posts ending_ad payloads with play times to an EndingAdController and checks its countdown, its
 * close once the seconds run out, and that it shows again after ending.
 */
package com.qq.e.comm.plugin.stream.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.qq.e.ads.stream.StreamADData;
import com.qq.e.ads.stream.view.HighlightAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EndingAdControllerTest extends StreamAdTestBase {

    /** The ending ad counts its seconds down from the play time and hides when they run out. */
    @Test
    public void countsDownFromPlayTime() throws Exception {
        EndingAdController ad = add(new EndingAdController(new StreamADData("pos7")));
        post("{\"idle_ad\":" + adJson(1, "/img.png", 5) + "}", 95);
        String json = "{\"ending_ad\":" + adJson(16, "/img.png", 10) + "}";
        // Shown at time 100 for 10 seconds, with desc text T16 for ad 16.
        post(json, 100);
        await(() -> has(1, 10008));
        HighlightAdView view = (HighlightAdView) shown();
        TextView desc = view.findViewById(activity.getResources()
                .getIdentifier("xad_desc", "id", activity.getPackageName()));
        TextView countdown = (TextView) ((android.view.ViewGroup) desc.getParent()).getChildAt(2);
        assertEquals("T16", desc.getText().toString());
        post(json, 103);
        // At 103 the countdown reads 10 - 3 = 7s.
        await(() -> "7s".equals(countdown.getText().toString()));
        // An earlier time, 102, leaves the countdown at 7s and does not close the ad.
        post(json, 102);
        idle(Duration.ZERO);
        assertEquals("7s", countdown.getText().toString());
        assertFalse(has(2, 10010));
        post(json, 110);
        // At 110, ten seconds on, the close event (type 2, 10010) arrives and the view is gone.
        await(() -> has(2, 10010));
        assertNull(shown());
        // once ended it may be requested again: the next ticks show it anew, with one close so far
        post(json, 111);
        await(() -> events.stream().filter(e -> e.getType() == 1).count() == 2);
        post(json, 112);
        idle(Duration.ZERO);
        assertEquals(1, events.stream().filter(e -> e.getType() == 2).count());
    }
}
