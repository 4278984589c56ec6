package com.qq.e.comm.plugin.stream.controller;

import static org.junit.Assert.assertEquals;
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
}
