package com.qq.e.comm.plugin.stream.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.qq.e.ads.stream.StreamADData;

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
        post("{\"idle_ad\":" + ad(11, "/img.png", 5).replace("\"order\":{\"o\":11}", "\"order\":{}") + "}", 0);
        await(() -> ad.status == 3);
        post("{\"rose_ad\":{}}", 0);
        await(() -> ad.status == 0);
        post("{\"idle_ad\":" + ad(12, "/missing.png", 5) + "}", 0);
        await(() -> has(3, 3001));
        assertEquals(5, ad.status);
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
        post("{\"idle_ad\":" + ad(21, "/img.png", 3) + "}", 0);
        await(() -> has(1, 10008));
        post("{\"idle_ad\":" + ad(22, "/img.png", 30) + "}", 0);
        Thread.sleep(200);
        idle(Duration.ZERO);
        assertEquals(21, ad.getAdInfo().getAdId());

        shown().findViewById(activity.getResources().getIdentifier("xad_close", "id", activity.getPackageName()))
                .performClick();
        await(() -> has(2, 10009));
        idle(Duration.ofSeconds(1));
        post("{}", 0);
        await(() -> ad.status == 0);
        post("{\"idle_ad\":" + ad(23, "/img.png", 30) + "}", 0);
        await(() -> ad.status == 1);
        idle(Duration.ofSeconds(3));
        assertEquals(1, ad.status);
        assertFalse(has(2, 10010));

        IdleAdController2 other = add(new IdleAdController2(new StreamADData("pos9")));
        post("{\"idle_ad\":" + ad(24, "/img.png", 30) + "}", 0);
        await(() -> other.status == 9);
        post("{}", 0);
        await(() -> other.status == 0);
        assertEquals(1, ad.status);
    }
}
