/*
 * Serves a 16x16 PNG from a local HTTP server so that the image and icon URLs in the ad JSON
 * resolve. A Robolectric player activity initialises the ad manager and tries a reward video with
 * nothing loaded. The static AdEventHub fields are then set, and five stream ad controllers each
 * get their own host view. The same JSON is posted for play times 100 to 106, with the main looper
 * pumped between posts. Every controller is then reset and unsubscribed, and the server is
 * stopped.
 */
package com.qq.e.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.stream.StreamADData;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.rewardvideo.RewardVideoAd2;
import com.qq.e.comm.plugin.stream.AdEventHub;
import com.qq.e.comm.plugin.stream.controller.EndingAdController;
import com.qq.e.comm.plugin.stream.controller.IdleAD;
import com.qq.e.comm.plugin.stream.controller.IdleAdController;
import com.qq.e.comm.plugin.stream.controller.IdleAdController2;
import com.qq.e.comm.plugin.stream.controller.InnerAD;
import com.qq.e.comm.plugin.stream.controller.RoseAdController;
import com.qq.e.comm.plugin.stream.layout.AdView;
import com.qq.e.comm.plugin.stream.task.TaskContext;
import com.qq.e.comm.plugin.stream.task.event.PlayerDataEvent;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * Does the ad SDK shell's part: makes a reward video ad (its loading is hidden native code that
 * cannot run here, so only showing without an ad is tried) and each stream ad controller, sets the event hub,
 * gives each a container over a host view of a player activity, posts the player's ad JSON (its
 * images served from 127.0.0.1) and prints the events the plug-in sends back.
 * Run: bash tools/test.sh -q -Dtest=StreamAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class StreamAdExample {

    @Test
    public void run() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Fills every pixel with one opaque colour, so the compressed PNG is a real, non-blank
        // image.
        bitmap.eraseColor(0xFFCC3333);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port. The port actually bound is read back through
        // getAddress when img is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every path gets the same bytes, and the declared length equals the body's size, so a
            // client reading by content length receives the whole image.
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        String img = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";

        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        GDTADManager.getInstance().initWith(player.getApplicationContext(), "example-app");
        RewardVideoAd2 rewardVideo = new RewardVideoAd2(player, "example-app", "reward", e ->
                System.out.println("reward video event " + e.getType() + ", paras " + java.util.Arrays.toString(e.getParas())));
        rewardVideo.showAD();
        // Runs whatever showAD posted to the main thread, so its events print before hasShown is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("reward video shown: " + rewardVideo.hasShown());

        FrameLayout root = new FrameLayout(player);
        player.setContentView(root);
        // These hub fields are static and are shared by every controller, so they are set before
        // any controller below is created or attached.
        AdEventHub.contextRef = new WeakReference<>(player);
        AdEventHub.config = "example-app";
        // The listener expects an event's first parameter to be the StreamADData and its second to
        // be a code.
        AdEventHub.adListener = (ADEvent e) -> System.out.println("event " + e.getType() + " from "
                + ((StreamADData) e.getParas()[0]).getPosId() + ", code " + e.getParas()[1]);

        InnerAD[] ads = {new IdleAD(new StreamADData("idle-qgame")),
                new IdleAdController(new StreamADData("idle-douyu")),
                new IdleAdController2(new StreamADData("idle-panda")),
                new RoseAdController(new StreamADData("rose")),
                new EndingAdController(new StreamADData("ending"))};
        for (InnerAD ad : ads) {
            FrameLayout host = new FrameLayout(player);
            root.addView(host, new ViewGroup.LayoutParams(300, 400));
            // The unload callback is set before attachAdView, so an ad unloaded during attaching
            // is still reported.
            ad.setCallback(data -> System.out.println("unloaded " + data));
            ad.attachAdView(new AdView(host));
        }

        // Idle and rose ads last 3 seconds and the ending ad lasts 5.
        String json = "{\"idle_ad\":" + ad(1, img, 3) + ",\"rose_ad\":" + ad(2, img, 3)
                + ",\"ending_ad\":" + ad(3, img, 5) + "}";
        // Each of the seven posts is followed by 50 rounds. Each round sleeps 20 ms of real time
        // and advances the looper clock by 20 ms. That gives about one second for both background
        // work, such as image downloads, and main-thread tasks before the next play time.
        for (int playTime = 100; playTime <= 106; playTime++) {
            System.out.println("player data at " + playTime + "s");
            TaskContext.getDefault().post(new PlayerDataEvent(json, playTime));
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        }
        for (InnerAD ad : ads) {
            ad.reset();
            ad.unsubscribe();
        }
        // Runs callbacks that reset or unsubscribe posted before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
    }

    /**
     * Builds one ad object without escaping, so img must not contain quotes. For example, ad(2,
     * img, 3) gives ad_id 2, title "Ad 2", a click URL ending in /2, a 50x30 box at 5,5, duration
     * 3 and order id 2.
     */
    private static String ad(int id, String img, int seconds) {
        return "{\"ad_id\":" + id + ",\"title\":\"Ad " + id + "\",\"desc\":\"Example ad\",\"image_url\":\""
                + img + "\",\"icon_url\":\"" + img + "\",\"click_url\":\"https://example.test/" + id
                + "\",\"left\":5,\"top\":5,\"width\":50,\"height\":30,\"duration\":" + seconds
                + ",\"order\":{\"id\":" + id + "}}";
    }
}
