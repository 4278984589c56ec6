/*
 * Covers the two splash paths. In the first, a native splash loads its images and then starts a
 * dedicated activity that fetches the splash from AM by id. In the second, PluginUtil starts
 * SplashActivity and hands it to a SplashCallback as a SplashBridge. Each started activity is
 * caught through Robolectric's activity shadow and built by hand from the recorded intent, and the
 * main looper is advanced by hand so timeouts run. Each test gets its own image server and
 * activity.
 */
package com.ly.core.ads.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.NativeAdUtil;
import com.ly.child.ads.NativePublicSplash;
import com.ly.child.ads.SplashBridge;
import com.ly.child.ads.SplashCallback;
import com.ly.core.AM;
import com.ly.core.ads.NativeSplashAdActivity;
import com.ly.core.ads.SplashActivity;
import com.lywx.framework.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The native splash in its activity, and the SDK's splash screen behind AdManager.showSplash.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest {
    private HttpServer mServer;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = TestAds.startServer();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        // Glide is torn down so the next test does not reuse this test's loader or cache.
        Glide.tearDown();
    }

    @Test
    public void nativeSplashShowsInItsActivityOnce() throws Exception {
        TestAds.Ad ad = new TestAds.Ad();
        ad.iconUrl = TestAds.url(mServer, "/img.png");
        ad.imgUrl = TestAds.url(mServer, "/img.png");
        NativePublicSplash splash = NativeAdUtil.createNativePublicSplash(new AdParam("s"), ad);
        TestAds.Recorder recorder = new TestAds.Recorder();
        splash.setAdListener(recorder);
        // load() waits for the images, so it runs on a thread of its own, as the game calls it.
        Thread loader = new Thread(splash::load);
        loader.start();
        // join returns after at most ten seconds even if load() has not finished, and the test
        // then carries on.
        loader.join(10000);

        splash.show(mActivity);
        // show() draws nothing itself: it starts the native splash activity, whose intent is read
        // back here.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(AM.getNativeSplashAdActivityClass().getName(), intent.getComponent().getClassName());
        NativeSplashAdActivity activity = Robolectric.buildActivity(NativeSplashAdActivity.class, intent).setup().get();
        ImageView poster = activity.findViewById(R.id.img_poster);
        // The poster holds the server's 40-pixel-wide image, so the bitmap loaded earlier reaches
        // the activity.
        assertEquals(TestAds.IMG_W, ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth());
        assertEquals("Title", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Building the activity takes the splash out of AM: afterwards fetchNativeSplash returns
        // null for its id, and a second activity built from the same intent finishes at once.
        assertNull(AM.fetchNativeSplash(((NativeSplashWrapper) splash).getId()));
        assertTrue(Robolectric.buildActivity(NativeSplashAdActivity.class, intent).setup().get().isFinishing());

        // A click on the content view counts as an ad click and the close button finishes the
        // activity; the ad logs no destroy, unlike the wrapper tests.
        activity.findViewById(android.R.id.content).performClick();
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("loadSuccess", "showSuccess", "clicked", "closed"), recorder.events);
        assertEquals(Arrays.asList("exposured", "clicked"), ad.calls);
    }

    @Test
    public void splashScreenHandsBridgeAndTimesOutUnlessCleared() {
        List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous callback hand the bridge out to the test.
        SplashBridge[] bridge = new SplashBridge[1];
        SplashCallback callback = new SplashCallback() {
            public void onShow(SplashBridge splashBridge) {
                bridge[0] = splashBridge;
                events.add("show");
            }

            public void onFail() {
                events.add("fail");
            }

            public void onClose() {
                events.add("close");
            }
        };

        PluginUtil.createSplashActivity(mActivity, callback);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        // Building the activity is what calls onShow, so the bridge's activity is this instance.
        SplashActivity timedOut = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertSame(timedOut, bridge[0].getActivity());
        // With no clearTimeout, advancing the looper by SplashActivity.TIMEOUT finishes the screen
        // and reports fail, not close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.TIMEOUT));
        assertTrue(timedOut.isFinishing());
        assertEquals(Arrays.asList("show", "fail"), events);

        // The second run reuses the same callback, so the event list is emptied first.
        events.clear();
        PluginUtil.createSplashActivity(mActivity, callback);
        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup();
        // After clearTimeout, twice the timeout passes without a fail; only back and destroy end
        // the screen, and close is reported once.
        bridge[0].clearTimeout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.TIMEOUT * 2));
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("show", "close"), events);
    }
}
