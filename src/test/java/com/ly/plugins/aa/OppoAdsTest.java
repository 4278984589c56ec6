/*
 * Drives the ad agents end to end through AdManager.loadAd and showAd. It checks the calls logged
 * in NativeCalls, each written as a method name followed by its arguments. Tests queue ads on the
 * MobAdManager singleton under a placement id, load and show by ad type and name, then idle the
 * main looper so posted callbacks run before the asserts. startGame resets the singleton's queue
 * and the permissions and creates the game activity, which also reports the ad sources.
 * OppoNativeAdsTest reuses startGame, setting and idle.
 */
package com.ly.plugins.aa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ly.child.PluginUtil;
import com.ly.core.SdkManager;
import com.ly.core.ads.AdManager;
import com.ly.core.ads.SplashActivity;
import com.ly.core.nativ.NativeCalls;
import com.opos.mobad.api.MobAdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The OPPO ad agents as the game reaches them through AdManager, with the SDK stand-in serving
 * queued ads: ad sources, banner, interstitial, interstitial video, reward video and the SDK
 * splash.
 */
@RunWith(RobolectricTestRunner.class)
public class OppoAdsTest {
    /**
     * Both permissions are granted at start; the ad source test denies READ_PHONE_STATE to show
     * that SDK init is refused without it.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    final MobAdManager sdk = MobAdManager.getInstance();
    final AdManager ads = AdManager.getInstance();
    Activity activity;

    @Before
    public void setUp() {
        activity = startGame();
    }

    /**
     * Starts the SDK and hands it the game's activity, with no ads queued and no calls recorded.
     */
    static Activity startGame() {
        Application app = RuntimeEnvironment.getApplication();
        // MobAdManager is a singleton shared across tests, so ads left queued by an earlier test
        // are dropped first.
        MobAdManager.getInstance().clearAds();
        shadowOf(app).grantPermissions(PERMISSIONS);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().activityOnCreate(activity);
        // Cleared after activityOnCreate so the calls made while starting the game are not counted
        // by the tests.
        NativeCalls.clear();
        return activity;
    }

    @After
    public void tearDown() {
        SdkManager.getInstance().activityOnDestroy(activity);
    }

    static void setting(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes straight into the package's manifest meta-data Bundle, where the agents read
        // settings such as their app ids.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString(key, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void appIds(String appId) {
        // Each of the four agents has its own app id key, built from the ly_aa_ prefix, the agent
        // name and _appid.
        for (String agent : asList("OPPO", "OPPOV", "OPPONative", "OppoNativeTemp")) {
            setting("ly_aa_" + agent + "_appid", appId);
        }
    }

    /**
     * The ad source results among the native calls; the game's activity also inits the market.
     */
    static List<String> adSourceCalls() {
        List<String> calls = NativeCalls.all();
        // Drops every call that is not an ad source result, keeping the order in which the agents
        // reported.
        calls.removeIf(call -> !call.startsWith("nativeOnAdSource"));
        return calls;
    }

    @Test
    public void adSourcesInitSdkOnceAndRefuseAnotherIdOrWithoutPermissionOrId() {
        // the game's start initialized the SDK with the manifest's id; each agent reuses it
        SdkManager.getInstance().activityOnCreate(activity);
        // A second activityOnCreate reports success for all four agents in order, and the manifest
        // id appears only once in the SDK's init list, so the id is not initialized again.
        assertEquals(asList("nativeOnAdSourceLoadSuccess(OPPO)", "nativeOnAdSourceLoadSuccess(OPPOV)",
                "nativeOnAdSourceLoadSuccess(OPPONative)", "nativeOnAdSourceLoadSuccess(OppoNativeTemp)"), adSourceCalls());
        assertEquals(1, Collections.frequency(sdk.getInitAppIds(), "oppo_app_id"));

        NativeCalls.clear();
        appIds("other_app_id");
        SdkManager.getInstance().activityOnCreate(activity);
        // With a different id in the settings, the first and last agents report 1001 and the SDK
        // never receives other_app_id.
        assertEquals("nativeOnAdSourceLoadFail(OPPO,1001,0,)", adSourceCalls().get(0));
        assertEquals("nativeOnAdSourceLoadFail(OppoNativeTemp,1001,0,)", adSourceCalls().get(3));
        assertTrue(!sdk.getInitAppIds().contains("other_app_id"));

        // before any id is initialized, a missing permission refuses it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Called directly on a new agent: with READ_PHONE_STATE denied it returns false and the id
        // never reaches the SDK.
        assertTrue(!new OppoAdsAgent().initSdk(activity, "refused_app_id"));
        assertTrue(!sdk.getInitAppIds().contains("refused_app_id"));

        NativeCalls.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // An empty id also fails with 1001, checked here for the fourth agent.
        appIds("");
        SdkManager.getInstance().activityOnCreate(activity);
        assertEquals("nativeOnAdSourceLoadFail(OppoNativeTemp,1001,0,)", adSourceCalls().get(3));
        // Leaves the settings with the same id the game started with.
        appIds("oppo_app_id");
    }

    @Test
    public void bannerShowsInTheContainerAndCloses() {
        sdk.queueAds("oppo_banner", "Banner ad");
        ads.loadAd(activity, AdManager.TYPE_BANNER, "banner");
        ads.showAd(activity, AdManager.TYPE_BANNER, "banner");
        FrameLayout container = PluginUtil.getAdContainer(activity);
        // Read before idling: the banner view is already in the container, and its text is filled
        // in later.
        TextView banner = (TextView) container.getChildAt(0);
        assertEquals(1, container.getChildCount());
        // Idling lets the queued SDK callbacks run: the banner gets its text, is clicked and
        // closed, and leaves the container.
        idle();
        assertEquals("Banner ad", banner.getText().toString());
        assertEquals(0, container.getChildCount());
        // Load success appears twice before show success in the expected list.
        assertEquals(asList("nativeOnLoadSuccess(2,banner)", "nativeOnLoadSuccess(2,banner)", "nativeOnShowSuccess(2,banner)",
                "nativeOnClicked(2,banner)", "nativeOnClosed(2,banner)"), NativeCalls.all());

        NativeCalls.clear();
        ads.showAd(activity, AdManager.TYPE_BANNER, "banner");
        idle();
        assertEquals(0, container.getChildCount());
        // With the queue empty, the show fails with 3001 and the SDK's no fill message, and
        // nothing is added to the container.
        assertEquals(asList("nativeOnShowFailed(2,banner,3001,1,no fill)"), NativeCalls.all());
    }

    @Test
    public void interstitialLoadsShowsClosesWithRewardThenHasNoAd() {
        sdk.queueAds("oppo_interstitial", "Interstitial ad");
        ads.loadAd(activity, AdManager.TYPE_INTERSTITIAL, "interstitial");
        idle();
        ads.showAd(activity, AdManager.TYPE_INTERSTITIAL, "interstitial");
        idle();
        // A show after close without a new load fails at once with 3003 and no SDK message; the
        // load that follows fails with 3001 no fill because the queue is empty.
        ads.showAd(activity, AdManager.TYPE_INTERSTITIAL, "interstitial");
        ads.loadAd(activity, AdManager.TYPE_INTERSTITIAL, "interstitial");
        idle();
        assertEquals(asList("nativeOnLoadSuccess(3,interstitial)", "nativeOnShowSuccess(3,interstitial)",
                "nativeOnClicked(3,interstitial)", "nativeOnReward(3,interstitial)", "nativeOnClosed(3,interstitial)",
                "nativeOnShowFailed(3,interstitial,3003,0,)", "nativeOnLoadFail(3,interstitial,3001,1,no fill)"), NativeCalls.all());
    }

    /**
     * The interstitial video reports the same sequence as the interstitial, reward included.
     */
    @Test
    public void interstitialVideoPlaysAndClosesWithReward() {
        sdk.queueAds("oppo_interstitial_video", "Video ad");
        ads.loadAd(activity, AdManager.TYPE_INTERSTITIAL, "interstitial_video");
        idle();
        ads.showAd(activity, AdManager.TYPE_INTERSTITIAL, "interstitial_video");
        idle();
        assertEquals(asList("nativeOnLoadSuccess(3,interstitial_video)", "nativeOnShowSuccess(3,interstitial_video)",
                "nativeOnClicked(3,interstitial_video)", "nativeOnReward(3,interstitial_video)",
                "nativeOnClosed(3,interstitial_video)"), NativeCalls.all());
    }

    @Test
    public void rewardVideoRewardsAndCloses() {
        sdk.queueAds("oppo_reward_video", "Video ad");
        ads.loadAd(activity, AdManager.TYPE_VIDEO, "video");
        idle();
        ads.showAd(activity, AdManager.TYPE_VIDEO, "video");
        idle();
        // A show after the video has closed, with no new load, fails with 3003.
        ads.showAd(activity, AdManager.TYPE_VIDEO, "video");
        assertEquals(asList("nativeOnLoadSuccess(4,video)", "nativeOnShowSuccess(4,video)", "nativeOnClicked(4,video)",
                "nativeOnReward(4,video)", "nativeOnClosed(4,video)", "nativeOnShowFailed(4,video,3003,0,)"), NativeCalls.all());
    }

    @Test
    public void sdkSplashShowsInTheSplashScreen() {
        sdk.queueAds("oppo_splash", "Splash ad");
        ads.loadAd(activity, AdManager.TYPE_SPLASH, "splash");
        ads.showAd(activity, AdManager.TYPE_SPLASH, "splash");
        // showAd starts SplashActivity; building it from the recorded intent gives the SDK its
        // screen, and idling plays the click and close, which finish the activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(splash.isFinishing());
        assertEquals(asList("nativeOnLoadSuccess(1,splash)", "nativeOnShowSuccess(1,splash)",
                "nativeOnClicked(1,splash)", "nativeOnClosed(1,splash)"), NativeCalls.all());

        NativeCalls.clear();
        // With the queue empty the splash screen still opens, then finishes, and the show fails
        // with 3001 and no fill.
        ads.showAd(activity, AdManager.TYPE_SPLASH, "splash");
        splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(splash.isFinishing());
        assertEquals(asList("nativeOnShowFailed(1,splash,3001,0,no fill)"), NativeCalls.all());
    }
}
