/*
 * Plays the ad shell for the controller tests. Before each test it starts a loopback server
 * serving one small PNG, builds a Robolectric activity with a host and an AdView container, and
 * points AdEventHub's static context and listener at this test. Subclasses register controllers
 * with add, feed player data with post, drive the main looper with idle and await, and read
 * results through has and shown. Teardown resets and unsubscribes every registered controller
 * before clearing the listener and stopping the server.
 */
package com.qq.e.comm.plugin.stream.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.plugin.stream.AdEventHub;
import com.qq.e.comm.plugin.stream.layout.AdView;
import com.qq.e.comm.plugin.stream.task.TaskContext;
import com.qq.e.comm.plugin.stream.task.event.PlayerDataEvent;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Does the ad shell's part for the controller tests: a host view with the container, the event
 * listener, a 127.0.0.1 server for the images (/img.png, anything else 404), and the player's data.
 */
public abstract class StreamAdTestBase {
    HttpServer server;
    Activity activity;
    FrameLayout host;
    AdView container;
    /**
     * Copy-on-write lists, so has can iterate while events are added from other threads without a
     * ConcurrentModificationException.
     */
    final List<ADEvent> events = new CopyOnWriteArrayList<>();
    final List<InnerAD> ads = new CopyOnWriteArrayList<>();

    @Before
    public void setUpShell() throws Exception {
        // The PNG is encoded once, and every request for /img.png gets these same bytes.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean ok = ex.getRequestURI().getPath().equals("/img.png");
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
            if (ok) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new FrameLayout(activity);
        activity.setContentView(host, new ViewGroup.LayoutParams(300, 400));
        container = new AdView(host);
        AdEventHub.contextRef = new WeakReference<>(activity);
        AdEventHub.adListener = events::add;
    }

    @After
    public void tearDownShell() {
        // Each controller is reset and unsubscribed, and then a second of looper time runs. This
        // lets their pending tasks finish before the listener is cleared.
        for (InnerAD ad : ads) {
            ad.reset();
            ad.unsubscribe();
        }
        idle(Duration.ofSeconds(1));
        AdEventHub.adListener = null;
        server.stop(0);
    }

    <T extends InnerAD> T add(T ad) {
        ad.setCallback(data -> { });
        // All controllers in a test share this one container, which is how the conflict cases put
        // two ads side by side.
        ad.attachAdView(container);
        ads.add(ad);
        return ad;
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** An ad object of the player's JSON, with an order, placed at 10,20 in a 40x30 box. */
    String adJson(long id, String image, int duration) {
        return "{\"ad_id\":" + id + ",\"title\":\"T" + id + "\",\"desc\":\"D" + id + "\",\"image_url\":\""
                + url(image) + "\",\"icon_url\":\"" + url(image) + "\",\"click_url\":\"https://ad.test/c" + id
                + "\",\"left\":10,\"top\":20,\"width\":40,\"height\":30,\"duration\":" + duration
                + ",\"order\":{\"o\":" + id + "}}";
    }

    void post(String json, int playTime) {
        TaskContext.getDefault().post(new PlayerDataEvent(json, playTime));
        // Idling zero time runs whatever the post queued on the main looper right away.
        idle(Duration.ZERO);
    }

    void idle(Duration d) {
        // idleFor moves the clock by d and runs the tasks due in it; the second idle runs tasks
        // those queued for now.
        shadowOf(Looper.getMainLooper()).idleFor(d);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (steps also run on worker threads). */
    void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the assertion below fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(Duration.ZERO);
        }
        assertTrue(condition.getAsBoolean());
    }

    boolean has(int type, int code) {
        for (ADEvent e : events) {
            Object[] p = e.getParas();
            // The type is checked first, so only events of that type have their last parameter
            // unboxed as the code.
            if (e.getType() == type && code == (Integer) p[p.length - 1]) return true;
        }
        return false;
    }

    android.view.View shown() {
        // The host's first child is taken as the container's root; null means that root holds no
        // ad view.
        ViewGroup root = (ViewGroup) host.getChildAt(0);
        return root.getChildCount() == 0 ? null : root.getChildAt(0);
    }
}
