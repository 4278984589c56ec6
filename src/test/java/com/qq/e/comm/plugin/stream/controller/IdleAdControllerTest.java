/*
 * Tests IdleAdController through the shared shell, checking both the listener's events and the
 * reports ReportManager collects. reported searches only the reports added since this test
 * instance was made, so reports left by earlier tests don't count.
 */
package com.qq.e.comm.plugin.stream.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.e.ads.stream.StreamADData;
import com.qq.e.ads.stream.view.DouyuIdleAdView;
import com.qq.e.comm.plugin.stream.controller.InnerAD.AdStatus;
import com.qq.e.comm.plugin.report.ReportManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IdleAdControllerTest extends StreamAdTestBase {

    /**
     * JUnit makes a new instance for each test method, so this size is taken afresh before every
     * test.
     */
    private final int before = ReportManager.getReports().size();

    private boolean reported(int eventId) {
        List<JSONObject> reports = ReportManager.getReports();
        for (JSONObject r : reports.subList(before, reports.size())) {
            if (r.optInt("eventId") == eventId) return true;
        }
        return false;
    }

    /** Reads the ad under "ad_id", shows it and hides it after its duration with 2/10010. */
    @Test
    public void showsThenHidesAfterDuration() throws Exception {
        IdleAdController ad = add(new IdleAdController(new StreamADData("pos2")));
        post("{\"idle_ad\":" + adJson(9, "/img.png", 5) + "}", 0);
        await(() -> has(1, 10008));
        assertTrue(shown() instanceof DouyuIdleAdView);
        // another ad while this one shows leaves the shown ad's info alone
        post("{\"idle_ad\":" + adJson(20, "/img.png", 5) + "}", 0);
        // Sleep then idle lets worker-thread steps finish and their main-looper posts run before
        // the info is read.
        Thread.sleep(200);
        idle(Duration.ZERO);
        assertEquals(9, ad.getAdInfo().getAdId());
        // Reports are checked 700 ms after the show, well inside the duration of 5.
        idle(Duration.ofMillis(700));
        assertTrue(reported(60242));
        assertTrue(reported(60232));
        // About 2.7 s in, the ad is still showing; the next 3 s pass its duration of 5.
        idle(Duration.ofSeconds(2));
        assertEquals(AdStatus.AD_SHOW, ad.status);
        idle(Duration.ofSeconds(3));
        assertTrue(has(2, 10010));
        assertNull(shown());
        assertEquals(AdStatus.AD_NOT_SHOW, ad.status);
    }

    /** A broken ad object (no ad_id) ends in 5 with 3/3001; a payload without the ad frees it. */
    @Test
    public void serverErrorThenReset() throws Exception {
        IdleAdController ad = add(new IdleAdController(new StreamADData("pos3")));
        post("{\"idle_ad\":{\"title\":\"x\"}}", 0);
        await(() -> has(3, 3001));
        assertEquals(AdStatus.AD_REQUEST_FAIL, ad.status);
        assertTrue(reported(60282));
        // A valid ad posted while the controller is failed leaves the status unchanged.
        post("{\"idle_ad\":" + adJson(10, "/img.png", 5) + "}", 0);
        Thread.sleep(200);
        idle(Duration.ZERO);
        assertEquals(AdStatus.AD_REQUEST_FAIL, ad.status);
        // An empty string as the payload also counts as one without the ad.
        post("", 0);
        await(() -> ad.status == AdStatus.AD_NOT_SHOW);
    }
}
