/*
 * Shared fixtures for the wrapper and splash tests: a local HTTP server serving one generated PNG,
 * a URL builder for it, a wait that pumps the main looper, and two recorders. The recorders
 * implement the ad interfaces and all four listener interfaces and log each call as a string.
 * Tests point an Ad's URLs at the server, attach a Recorder, and compare both logs against
 * expected lists.
 */
package com.ly.core.ads.internal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ly.child.ads.AdError;
import com.ly.child.ads.NativeAd;
import com.ly.child.ads.NativePublicBannerListener;
import com.ly.child.ads.NativePublicInterstitialListener;
import com.ly.child.ads.NativePublicSplashListener;
import com.ly.child.ads.NativeTempAd;
import com.ly.child.ads.NativeTempPublicInterstitialListener;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Test helpers: a 127.0.0.1 server with one 40x20 PNG at /img.png (anything else is 404), a native
 * ad and a listener that record what they are told.
 */
class TestAds {
    static final int IMG_W = 40;
    static final int IMG_H = 20;

    static HttpServer startServer() throws Exception {
        // A blank 40x20 RGB image, encoded to PNG once and reused for every request.
        BufferedImage image = new BufferedImage(IMG_W, IMG_H, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which url() reads back from the server's
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/img.png");
            // For 404, -1 means no response body; for 200 the body length is sent so the client
            // knows where the body ends.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            // The exchange is closed on both paths, so every request completes.
            exchange.close();
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Runs the main looper until the recorder holds the event, for at most ten seconds.
     */
    static void await(Recorder recorder, String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each round idles the main looper so posted callbacks can record their events, then
        // sleeps 20 ms so background image loads can make progress.
        while (!recorder.events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If the event never arrived, the failure message includes the events that were recorded.
        assertTrue(event + " in " + recorder.events, recorder.events.contains(event));
    }

    static class Ad implements NativeAd, NativeTempAd {
        /**
         * Copy-on-write lists, since calls may be added from loader threads while the test thread
         * reads the lists.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        boolean app;
        String title = "Title";
        String desc = "Desc";
        String iconUrl;
        String imgUrl;
        View adView;

        public boolean isApp() { return app; }
        public boolean isAppInstalled() { return false; }
        public String getTitle() { return title; }
        public String getDesc() { return desc; }
        public String getLogoUrl() { return ""; }
        public String getIconUrl() { return iconUrl; }
        public String getImgUrl() { return imgUrl; }
        public View getAdView() { return adView; }
        public void onExposured(View view) { calls.add("exposured"); }
        public void onClicked(View view) { calls.add("clicked"); }
        public void destroy() { calls.add("destroy"); }
    }

    static class Recorder implements NativePublicBannerListener, NativePublicInterstitialListener,
            NativePublicSplashListener, NativeTempPublicInterstitialListener {
        final List<String> events = new CopyOnWriteArrayList<>();

        public void onLoadSuccess() { events.add("loadSuccess"); }
        /**
         * Failures log the AdError code after the event name, for example "loadFail 3001", which
         * is the form the tests compare against.
         */
        public void onLoadFail(AdError error) { events.add("loadFail " + error.getCode()); }
        public void onShowSuccess() { events.add("showSuccess"); }
        public void onShowFailed(AdError error) { events.add("showFailed " + error.getCode()); }
        public void onClosed() { events.add("closed"); }
        public void onClicked() { events.add("clicked"); }
    }
}
