/*
 * Checks the agents' native ad paths: native data passed to the game, the native interstitial and
 * splash that draw records through the NativeLoadData cache, a native banner item used directly,
 * and the template interstitial. setUp reuses OppoAdsTest.startGame, empties that cache, and
 * writes a 40x20 PNG to a temporary file. The file's path serves as both icon and image of each
 * record, so image loads read a local file. Tests that wait for images use await, which idles the
 * looper until a condition holds or fails after ten seconds.
 */
package com.ly.plugins.aa;

import static com.ly.plugins.aa.OppoAdsTest.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.core.SdkManager;
import com.ly.core.ads.AdManager;
import com.ly.core.ads.NativeSplashAdActivity;
import com.ly.core.nativ.NativeCalls;
import com.ly.plugins.aa.oppo.NativeBannerAdItem;
import com.ly.plugins.aa.oppo.NativeLoadData;
import com.lywx.framework.R;
import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.params.NativeAdData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Native ads of the OPPO agents: ad data to the game, the native splash, interstitial and banner
 * items over the NativeLoadData cache and the template interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class OppoNativeAdsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    final MobAdManager sdk = MobAdManager.getInstance();
    final AdManager ads = AdManager.getInstance();
    Activity activity;
    String png;

    @Before
    public void setUp() throws Exception {
        activity = OppoAdsTest.startGame();
        // m_loadDatas is static and outlives each test, so leftover records would skew the cache
        // size checks.
        NativeLoadData.m_loadDatas.clear();
        File file = folder.newFile("ad.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        png = file.getAbsolutePath();
    }

    @After
    public void tearDown() {
        SdkManager.getInstance().activityOnDestroy(activity);
        Glide.tearDown();
    }

    NativeAdData record(String title) {
        // Icon and image both point at the temporary PNG, so the images load from disk.
        return new NativeAdData(title, "Desc", png, png, 1);
    }

    /**
     * Runs the main looper until done, for at most ten seconds (images load on other threads).
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void await(String call) throws InterruptedException {
        // Waits for an exact call string, arguments included.
        await(() -> NativeCalls.all().contains(call));
    }

    @Test
    public void nativeDataReachesTheGameForEachQueuedAd() {
        // The null between the two records is skipped: two records give two nativeOnNativeAd
        // calls, and the last value is true for the record built with 2 and false for the one
        // built with 1.
        sdk.queueAds("oppo_native", new NativeAdData("T1", "D1", "icon1", "img1", 2), null,
                new NativeAdData("T2", "D2", null, null, 1));
        ads.loadAd(activity, AdManager.TYPE_NATIVE, "native");
        idle();
        assertEquals(asList("nativeOnNativeAd(native,T1,D1,icon1,img1,http://cdn.example/share/native_tag.png,true)",
                "nativeOnNativeAd(native,T2,D2,null,null,http://cdn.example/share/native_tag.png,false)"), NativeCalls.all());

        NativeCalls.clear();
        ads.loadAd(activity, AdManager.TYPE_NATIVE, "native");
        idle();
        // The second load finds nothing queued and fails with 3000 and no fill.
        assertEquals(asList("nativeOnLoadFail(5,native,3000,1,no fill)"), NativeCalls.all());
    }

    @Test
    public void nativeInterstitialUsesEachCachedRecordOnce() throws Exception {
        sdk.queueAds("oppo_native_interstitial", record("A"), record("B"));
        ads.loadAd(activity, AdManager.TYPE_INTERSTITIAL, "native_interstitial");
        await("nativeOnLoadSuccess(3,native_interstitial)");
        // After the first load, one record is left in the NativeLoadData cache.
        assertEquals(1, NativeLoadData.getLoadedDataSize("oppo_native_interstitial"));
        ads.showAd(activity, AdManager.TYPE_INTERSTITIAL, "native_interstitial");
        // Record A, queued first, is the one shown.
        assertEquals("A", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // Pressing the native interstitial's close button grants a reward before closed, and no
        // click is reported.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        idle();
        assertEquals(asList("nativeOnLoadSuccess(3,native_interstitial)", "nativeOnShowSuccess(3,native_interstitial)",
                "nativeOnReward(3,native_interstitial)", "nativeOnClosed(3,native_interstitial)"), NativeCalls.all());

        NativeCalls.clear();
        ads.loadAd(activity, AdManager.TYPE_INTERSTITIAL, "native_interstitial");
        await("nativeOnLoadSuccess(3,native_interstitial)");
        // The second load is served from the cache, leaving it empty; a third finds neither cache
        // nor queue and fails with 3001.
        assertEquals(0, NativeLoadData.getLoadedDataSize("oppo_native_interstitial"));

        NativeCalls.clear();
        ads.loadAd(activity, AdManager.TYPE_INTERSTITIAL, "native_interstitial");
        idle();
        assertEquals(asList("nativeOnLoadFail(3,native_interstitial,3001,1,no fill)"), NativeCalls.all());
    }

    @Test
    public void nativeSplashShowsInItsActivityAndFailsAs3000() throws Exception {
        sdk.queueAds("oppo_native_splash", record("Splash"));
        ads.loadAd(activity, AdManager.TYPE_SPLASH, "native_splash");
        await("nativeOnLoadSuccess(1,native_splash)");
        ads.showAd(activity, AdManager.TYPE_SPLASH, "native_splash");
        Activity splash = Robolectric.buildActivity(NativeSplashAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Splash", ((TextView) splash.findViewById(R.id.tv_title)).getText().toString());
        splash.findViewById(R.id.close).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(asList("nativeOnLoadSuccess(1,native_splash)", "nativeOnShowSuccess(1,native_splash)",
                "nativeOnClosed(1,native_splash)"), NativeCalls.all());

        NativeCalls.clear();
        // A second load with an empty queue fails for the native splash with 3000, not the 3001
        // the native interstitial gives.
        ads.loadAd(activity, AdManager.TYPE_SPLASH, "native_splash");
        idle();
        assertEquals(asList("nativeOnLoadFail(1,native_splash,3000,1,no fill)"), NativeCalls.all());
    }

    @Test
    public void nativeBannerShowsInTheContainerAndFailsAs3000() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<>();
        // An anonymous subclass logs the protected callbacks, since the item is used directly
        // rather than through AdManager.
        NativeBannerAdItem banner = new NativeBannerAdItem(new AdParam("oppo_native_banner")) {
            @Override
            protected void onLoadSuccess() {
                events.add("load");
            }

            @Override
            protected void onLoadFail(AdError adError) {
                events.add("fail " + adError.getCode() + " " + adError.getSdkCode());
            }

            @Override
            protected void onShowSuccess() {
                events.add("show");
            }

            @Override
            protected void onClosed() {
                events.add("closed");
            }
        };
        NativeAdData record = record("Banner");
        sdk.queueAds("oppo_native_banner", record);
        banner.load(activity);
        await(() -> events.contains("load"));
        banner.show(activity);
        FrameLayout container = PluginUtil.getAdContainer(activity);
        assertEquals(1, container.getChildCount());
        // The record's shows counter is 1 after the single show.
        assertEquals(1, record.shows);
        container.findViewById(R.id.close).performClick();
        assertEquals(0, container.getChildCount());

        // Reloading with the queue empty reports code 3000 with SDK code 1.
        banner.load(activity);
        idle();
        assertEquals(asList("load", "show", "closed", "fail 3000 1"), events);
    }

    @Test
    public void templateInterstitialRewardsOnlyItsCloseView() {
        TextView template = new TextView(activity);
        sdk.queueAds("oppo_native_temp", template);
        ads.loadAd(activity, AdManager.TYPE_INTERSTITIAL, "native_temp");
        idle();
        ads.showAd(activity, AdManager.TYPE_INTERSTITIAL, "native_temp");
        // The queued view is the template itself; after show, its root is the dialog's decor view,
        // so it sits inside the dialog.
        assertTrue(template.getRootView() == ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        idle();
        // Show success appears twice; the click, reward and close come after idling and pressing
        // the dialog's close button.
        assertEquals(asList("nativeOnLoadSuccess(3,native_temp)", "nativeOnShowSuccess(3,native_temp)",
                "nativeOnShowSuccess(3,native_temp)", "nativeOnClicked(3,native_temp)", "nativeOnReward(3,native_temp)",
                "nativeOnClosed(3,native_temp)"), NativeCalls.all());

        // The template's own close (the SDK's onAdClose, after the click) grants no reward.
        NativeCalls.clear();
        sdk.queueAds("oppo_native_temp", new TextView(activity));
        ads.loadAd(activity, AdManager.TYPE_INTERSTITIAL, "native_temp");
        idle();
        ads.showAd(activity, AdManager.TYPE_INTERSTITIAL, "native_temp");
        // Nothing is pressed this time: idling lets the template click and close by itself, the
        // dialog is dismissed, and the list has no reward.
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(asList("nativeOnLoadSuccess(3,native_temp)", "nativeOnShowSuccess(3,native_temp)",
                "nativeOnShowSuccess(3,native_temp)", "nativeOnClicked(3,native_temp)",
                "nativeOnClosed(3,native_temp)"), NativeCalls.all());
    }
}
