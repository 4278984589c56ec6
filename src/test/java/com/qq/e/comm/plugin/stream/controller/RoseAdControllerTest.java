/*
 * Tests RoseAdController alone and beside an IdleAdController2 on the same container. Alone, its
 * image loads from the test server and it hides after its duration. While the idle ad shows, a
 * rose ad is refused; once a payload lacks the rose ad, the idle ad's view stays in place.
 */
package com.qq.e.comm.plugin.stream.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.qq.e.ads.stream.StreamADData;
import com.qq.e.ads.stream.view.PandaIdleAdView;
import com.qq.e.ads.stream.view.RoseAdView;
import com.qq.e.comm.plugin.stream.controller.InnerAD.AdStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RoseAdControllerTest extends StreamAdTestBase {

    /** The rose ad shows its image; with another ad in the container it is refused with 9. */
    @Test
    public void showsAloneAndIsRefusedBesideAnother() throws Exception {
        RoseAdController rose = add(new RoseAdController(new StreamADData("pos5")));
        post("{\"rose_ad\":" + adJson(13, "/img.png", 2) + "}", 0);
        await(() -> has(1, 10008));
        assertTrue(shown() instanceof RoseAdView);
        // The first child of the rose view is an ImageView whose drawable comes from the served
        // PNG.
        assertNotNull(((ImageView) ((RoseAdView) shown()).getChildAt(0)).getDrawable());
        // Three seconds pass the rose ad's duration of 2.
        idle(Duration.ofSeconds(3));
        assertTrue(has(2, 10010));
        assertEquals(AdStatus.AD_NOT_SHOW, rose.status);

        IdleAdController2 idleAd = add(new IdleAdController2(new StreamADData("pos6")));
        post("{\"idle_ad\":" + adJson(14, "/img.png", 30) + "}", 0);
        await(() -> idleAd.status == AdStatus.AD_SHOW);
        post("{\"rose_ad\":" + adJson(15, "/img.png", 30) + "}", 0);
        await(() -> rose.status == AdStatus.AD_CONFLICT);
        post("{}", 0);
        await(() -> rose.status == AdStatus.AD_NOT_SHOW);
        idle(Duration.ofMillis(500));
        assertTrue(shown() instanceof PandaIdleAdView);
    }
}
