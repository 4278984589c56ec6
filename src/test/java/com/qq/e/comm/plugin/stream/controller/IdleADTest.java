/*
 * Drives an IdleAD through idle_ad payloads and checks its view's texts, image and position, the
 * click that opens the ad's URL, the close that sets AD_CLOSE, and how a payload without the ad
 * resets the status.
 */
package com.qq.e.comm.plugin.stream.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.stream.StreamADData;
import com.qq.e.ads.stream.view.QGameIdleAdView;
import com.qq.e.comm.plugin.stream.controller.InnerAD.AdStatus;
import com.qq.e.comm.plugin.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IdleADTest extends StreamAdTestBase {

    /**
     * Finds a child by its resource id name in the activity's package.
     */
    private View child(View v, String name) {
        return v.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Shows with texts, image and place, reports show; click opens the URL; close ends with 4. */
    @Test
    public void showClickCloseAndReset() throws Exception {
        IdleAD ad = add(new IdleAD(new StreamADData("pos1")));
        post("{\"idle_ad\":" + adJson(7, "/img.png", 30) + "}", 0);
        await(() -> has(1, 10008));
        idle(Duration.ofMillis(500));
        View view = shown();
        assertTrue(view instanceof QGameIdleAdView);
        // Once the ad is shown, its status is AD_SHOW.
        assertEquals(AdStatus.AD_SHOW, ad.status);
        assertEquals("T7", ((TextView) child(view, "xad_title")).getText().toString());
        assertEquals("D7", ((TextView) child(view, "xad_content")).getText().toString());
        assertEquals("广告", ((TextView) child(view, "xad_identity")).getText().toString());
        assertEquals(8, ((BitmapDrawable) ((ImageView) child(view, "xad_icon")).getDrawable()).getBitmap().getWidth());
        assertEquals(30, view.getLeft());
        assertEquals(80, view.getTop());
        assertEquals(120, view.getWidth());

        // Clicking opens the click URL as an activity and also stores it in the ad data's ext
        // under clickUrl.
        view.performClick();
        await(() -> has(4, 10008));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://ad.test/c7", opened.getDataString());
        assertEquals("https://ad.test/c7", ad.adData.getExt().get("clickUrl"));

        // The close button sends type 2 with 10009; after a second of main-looper time the view
        // has been removed.
        child(view, "xad_close").performClick();
        await(() -> has(2, 10009));
        assertEquals(AdStatus.AD_CLOSE, ad.status);
        idle(Duration.ofSeconds(1));
        assertEquals(null, shown());

        // the same ad again is refused while AD_CLOSE holds; a payload without the ad frees it
        post("{\"idle_ad\":" + adJson(8, "/img.png", 30) + "}", 0);
        // The sleep and the idle give the refused payload time to be handled before the status
        // check.
        Thread.sleep(200);
        idle(Duration.ZERO);
        assertEquals(AdStatus.AD_CLOSE, ad.status);
        post("{}", 0);
        await(() -> ad.status == AdStatus.AD_NOT_SHOW);
        assertNotEquals(0, ResourceUtil.getLayoutId(activity, "view_xad_root"));
    }
}
