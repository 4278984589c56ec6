/*
 * Drives the three native ad wrappers that NativeAdUtil returns and checks two logs: the events
 * the Recorder listener receives and the calls made back on the TestAds.Ad. Each test builds an ad
 * whose URLs point at TestAds' local image server, sets the Recorder as listener, loads the
 * wrapper, then shows it on a Robolectric activity. Loading fetches images over HTTP, so tests
 * that need a finished load pump the main looper through TestAds.await. setUp starts a fresh
 * server and activity for every test, and tearDown stops the server and tears Glide down.
 */
package com.ly.core.ads.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.NativeAdUtil;
import com.ly.child.ads.NativePublicBanner;
import com.ly.child.ads.NativePublicInterstitial;
import com.ly.child.ads.NativeTempPublicInterstitial;
import com.lywx.framework.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Native banner, native interstitial and template interstitial, made through NativeAdUtil as the
 * ad plug-ins make them.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdWrappersTest {
    private HttpServer mServer;
    private Activity mActivity;
    /**
     * One recorder serves every wrapper in a test; JUnit creates a new test instance for each
     * method, so events never carry over between tests.
     */
    private final TestAds.Recorder mRecorder = new TestAds.Recorder();

    @Before
    public void setUp() throws Exception {
        mServer = TestAds.startServer();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        // Glide keeps a process-wide instance, so it is torn down here and the next test's loads
        // start with a fresh one and an empty cache.
        Glide.tearDown();
    }

    /**
     * A null path leaves that URL null, and any path other than /img.png gets a 404 from the
     * server, which the wrappers report as a failed load.
     */
    private TestAds.Ad ad(String iconPath, String imgPath) {
        TestAds.Ad ad = new TestAds.Ad();
        ad.iconUrl = iconPath == null ? null : TestAds.url(mServer, iconPath);
        ad.imgUrl = imgPath == null ? null : TestAds.url(mServer, imgPath);
        return ad;
    }

    @Test
    public void bannerLoadsShowsAtBottomClicksAndCloses() throws Exception {
        TestAds.Ad ad = ad("/img.png", null);
        // With app set, the banner inflates the layout that carries the action button, as the
        // check on action_bn below confirms.
        ad.app = true;
        NativePublicBanner banner = NativeAdUtil.createNativePublicBanner(new AdParam("b"), ad);
        banner.setAdListener(mRecorder);
        banner.load();
        // The icon is fetched over HTTP, so the main looper is pumped until loadSuccess is
        // recorded, for up to ten seconds.
        TestAds.await(mRecorder, "loadSuccess");
        // NativeAdUtil returns a NativeBannerWrapper, so the banner object is itself the view and
        // its children can be looked up directly.
        NativeBannerWrapper view = (NativeBannerWrapper) banner;
        assertNotNull(view.findViewById(R.id.action_bn));
        assertEquals("Title", ((TextView) view.findViewById(R.id.title_tv)).getText().toString());

        banner.show(mActivity);
        FrameLayout container = PluginUtil.getAdContainer(mActivity);
        // show() does not add the banner straight to the ad container: it sits in an extra
        // FrameLayout, and that layer carries the bottom-centre gravity.
        FrameLayout wrapper = (FrameLayout) view.getParent();
        assertSame(container, wrapper.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) wrapper.getLayoutParams()).gravity);
        // A click on the banner view reports clicked to both the listener and the ad; the close
        // button then removes the wrapper, leaving the container empty.
        view.performClick();
        view.findViewById(R.id.close).performClick();
        assertEquals(0, container.getChildCount());

        // Showing again after close is refused with code 3001, and the ad's calls end with
        // destroy, so a closed banner cannot be reused.
        banner.show(mActivity);
        assertEquals(Arrays.asList("loadSuccess", "showSuccess", "clicked", "closed", "showFailed 3001"),
                mRecorder.events);
        assertEquals(Arrays.asList("exposured", "clicked", "destroy"), ad.calls);
    }

    @Test
    public void bannerWithoutAppUsesPlainLayoutAndFailsOnBrokenIcon() throws Exception {
        // /missing.png gets a 404 from the server, and ad.app stays false.
        NativePublicBanner banner = NativeAdUtil.createNativePublicBanner(new AdParam("b"), ad("/missing.png", null));
        banner.setAdListener(mRecorder);
        banner.load();
        // These checks run straight after load(), before the icon arrives, so the layout is picked
        // from isApp at load time: the plain layout has a title but no action button.
        assertNull(((View) banner).findViewById(R.id.action_bn));
        assertNotNull(((View) banner).findViewById(R.id.title_tv));
        TestAds.await(mRecorder, "loadFail 3001");

        // After a failed load, show reports code 3003 rather than the 3001 that a closed banner
        // gives.
        banner.show(mActivity);
        assertEquals(Arrays.asList("loadFail 3001", "showFailed 3003"), mRecorder.events);
    }

    /**
     * Three ads with different assets get three layouts: icon, image and title give logo and
     * poster; no title gives a poster without a title; no image gives the icon-only layout. The
     * checks run right after load(), so the layout does not wait for the images.
     */
    @Test
    public void interstitialPicksLayoutByAssets() {
        NativeInterstitialWrapper full = (NativeInterstitialWrapper) NativeAdUtil.createNativePublicInterstitial(
                new AdParam("i"), ad("/img.png", "/img.png"));
        TestAds.Ad noTitle = ad("/img.png", "/img.png");
        noTitle.title = null;
        // Built with the constructor rather than NativeAdUtil, which the test can do because it
        // shares the wrapper's package.
        NativeInterstitialWrapper posterOnly = new NativeInterstitialWrapper(new AdParam("i"), noTitle);
        NativeInterstitialWrapper iconOnly = new NativeInterstitialWrapper(new AdParam("i"), ad("/img.png", null));
        for (NativeInterstitialWrapper wrapper : Arrays.asList(full, posterOnly, iconOnly)) {
            wrapper.setAdListener(mRecorder);
            wrapper.load();
        }
        assertNotNull(full.findViewById(R.id.img_logo));
        assertNotNull(full.findViewById(R.id.img_poster));
        assertNull(posterOnly.findViewById(R.id.tv_title));
        assertNotNull(posterOnly.findViewById(R.id.img_poster));
        assertNotNull(iconOnly.findViewById(R.id.img_icon));
        assertNull(iconOnly.findViewById(R.id.img_poster));

        TestAds.Recorder noAssetsRecorder = new TestAds.Recorder();
        // With neither icon nor image the load fails with 3001 at once: no looper pumping is
        // needed and nothing else is recorded.
        NativeInterstitialWrapper noAssets = new NativeInterstitialWrapper(new AdParam("i"), ad(null, null));
        noAssets.setAdListener(noAssetsRecorder);
        noAssets.load();
        assertEquals(Arrays.asList("loadFail 3001"), noAssetsRecorder.events);
    }

    /**
     * The first show comes before any load and is refused with 3003; tips and logo set before
     * load() must still appear once the layout is built.
     */
    @Test
    public void interstitialShowsTipsAndLogoReportsClickAndCloses() throws Exception {
        TestAds.Ad ad = ad("/img.png", "/img.png");
        NativePublicInterstitial interstitial = NativeAdUtil.createNativePublicInterstitial(new AdParam("i"), ad);
        interstitial.setAdListener(mRecorder);
        interstitial.show(mActivity);
        interstitial.setTipsVisible(true);
        interstitial.setTipsText("tips");
        // The logo bitmap is 4x2 but a 30x20 size is asked for, and the view's layout width
        // follows the requested 30, not the bitmap's 4.
        interstitial.setAdLogo(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888), 30, 20);
        interstitial.load();
        // The interstitial wrapper is itself a Dialog, so isShowing and getWindow are called on it
        // directly.
        NativeInterstitialWrapper dialog = (NativeInterstitialWrapper) interstitial;
        TextView tips = dialog.findViewById(R.id.ly_interstitial_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("tips", tips.getText().toString());
        assertEquals(30, dialog.findViewById(R.id.ly_interstitial_logo).getLayoutParams().width);
        TestAds.await(mRecorder, "loadSuccess");

        interstitial.show(mActivity);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.getWindow().getAttributes().token);
        // The dialog's window uses the activity window's token, so the dialog attaches over that
        // activity.
        assertSame(mActivity.getWindow().getAttributes().token, dialog.getWindow().getAttributes().token);
        // mAdView is the clickable ad area, read straight from the wrapper's field.
        dialog.mAdView.performClick();
        dialog.findViewById(R.id.close).performClick();
        // The looper is idled first so that any dismissal work posted to it has run before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("showFailed 3003", "loadSuccess", "showSuccess", "clicked", "closed"),
                mRecorder.events);
        assertEquals(Arrays.asList("exposured", "clicked", "destroy"), ad.calls);
    }

    @Test
    public void templateInterstitialShowsTheAdViewAndReportsClose() {
        // The template ad supplies a ready-made view instead of URLs, so nothing is fetched and no
        // await is needed.
        TestAds.Ad ad = new TestAds.Ad();
        ad.adView = new View(RuntimeEnvironment.getApplication());
        NativeTempPublicInterstitial interstitial = NativeAdUtil.createNativeTempPublicInterstitial(new AdParam("t"), ad);
        interstitial.setAdListener(mRecorder);
        interstitial.show(mActivity);
        // The shown dialog is taken from Robolectric's record of the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // show() places the ad's own view inside the dialog's ly_temp_ad_container.
        assertSame(dialog.findViewById(R.id.ly_temp_ad_container), ad.adView.getParent());

        dialog.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second show after close fails with 3001; the ad logs exposured and destroy but no
        // clicked, because no click was made.
        interstitial.show(mActivity);
        assertEquals(Arrays.asList("showSuccess", "closed", "showFailed 3001"), mRecorder.events);
        assertEquals(Arrays.asList("exposured", "destroy"), ad.calls);
    }
}
