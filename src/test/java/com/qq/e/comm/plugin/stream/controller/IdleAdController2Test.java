/*
 * Drives IdleAdController2 through the shared shell by posting player payloads and running the
 * main looper until a status or an event shows up. The first test walks the empty, not-shown and
 * failed states. The second checks that a later ad leaves the shown ad alone. It also checks that
 * a second controller on the same container is refused until a payload arrives without its ad.
 */
package com.qq.e.comm.plugin.stream.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.qq.e.ads.stream.StreamADData;
import com.qq.e.comm.plugin.stream.controller.InnerAD.AdStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IdleAdController2Test extends StreamAdTestBase {

    /** An empty order stops at 3; an icon the server lacks ends in 5 with 3/3001. */
    @Test
    public void emptyOrderAndImageError() throws Exception {
        IdleAdController2 ad = add(new IdleAdController2(new StreamADData("pos4")));
        // The replace only matches because adJson writes the order as {"o":id}, so with id 11 it
        // turns the order into an empty object.
        post("{\"idle_ad\":" + adJson(11, "/img.png", 5).replace("\"order\":{\"o\":11}", "\"order\":{}") + "}", 0);
        await(() -> ad.status == AdStatus.AD_EMPTY);
        post("{\"rose_ad\":{}}", 0);
        await(() -> ad.status == AdStatus.AD_NOT_SHOW);
        // The test server answers 404 for any path other than /img.png, so this image load fails.
        post("{\"idle_ad\":" + adJson(12, "/missing.png", 5) + "}", 0);
        await(() -> has(3, 3001));
        assertEquals(AdStatus.AD_REQUEST_FAIL, ad.status);
        idle(Duration.ofSeconds(1));
        assertNull(shown());
    }

    /**
     * A shown ad keeps its info; its timer spares an ad shown after it was closed; a view the
     * container refuses (9) waits for a payload without a new ad.
     */
    @Test
    public void closeThenNextAdAndConflict() throws Exception {
        IdleAdController2 ad = add(new IdleAdController2(new StreamADData("pos8")));
        post("{\"idle_ad\":" + adJson(21, "/img.png", 3) + "}", 0);
        await(() -> has(1, 10008));
        post("{\"idle_ad\":" + adJson(22, "/img.png", 30) + "}", 0);
        // The sleep lets steps on worker threads finish before idle runs what they posted to the
        // main looper.
        Thread.sleep(200);
        idle(Duration.ZERO);
        assertEquals(21, ad.getAdInfo().getAdId());

        // The close button's id is looked up by name at run time from the app's resources.
        shown().findViewById(activity.getResources().getIdentifier("xad_close", "id", activity.getPackageName()))
                .performClick();
        await(() -> has(2, 10009));
        idle(Duration.ofSeconds(1));
        post("{}", 0);
        await(() -> ad.status == AdStatus.AD_NOT_SHOW);
        post("{\"idle_ad\":" + adJson(23, "/img.png", 30) + "}", 0);
        await(() -> ad.status == AdStatus.AD_SHOW);
        // Three seconds covers ad 21's duration of 3, so a hide from its timer would have come by
        // now.
        idle(Duration.ofSeconds(3));
        assertEquals(AdStatus.AD_SHOW, ad.status);
        assertFalse(has(2, 10010));

        // Attached to the same container as the first controller, which still shows ad 23.
        IdleAdController2 other = add(new IdleAdController2(new StreamADData("pos9")));
        post("{\"idle_ad\":" + adJson(24, "/img.png", 30) + "}", 0);
        await(() -> other.status == AdStatus.AD_CONFLICT);
        post("{}", 0);
        await(() -> other.status == AdStatus.AD_NOT_SHOW);
        assertEquals(AdStatus.AD_SHOW, ad.status);
    }
}
