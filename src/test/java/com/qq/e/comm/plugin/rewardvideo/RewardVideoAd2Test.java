/*
 * Robolectric tests of RewardVideoAd2 cover id registration, showing with no ad data, and
 * downloading a video into the cache. setUp inits GDTADManager and starts a loopback HTTP server
 * on a free port that serves VIDEO at /video.mp4, counting hits, and answers /missing.mp4 with a
 * 404. newAd attaches a listener that records each event together with the thread it ran on, and a
 * callback that counts cache failures. Events are delivered through the main looper, so
 * awaitEvents idles it while polling.
 */
package com.qq.e.comm.plugin.rewardvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.util.AdIdUtil;
import com.qq.e.comm.plugin.util.CacheFileUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAd2Test {
    /**
     * The content is irrelevant; the cached file is compared byte for byte with it.
     */
    private static final byte[] VIDEO = "not really a video".getBytes();

    private final List<ADEvent> events = new CopyOnWriteArrayList<>();
    private final List<Thread> eventThreads = new CopyOnWriteArrayList<>();
    private final AtomicInteger cacheFailures = new AtomicInteger();
    private final AtomicInteger videoHits = new AtomicInteger();
    /**
     * Counts each time the ad reports through its callback; the download tests expect one count
     * per failed cache.
     */
    private final RewardVideoCallback callback = cacheFailures::incrementAndGet;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GDTADManager.getInstance().initWith(context, "app1");
        // Port 0 picks a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", exchange -> {
            videoHits.incrementAndGet();
            exchange.sendResponseHeaders(200, VIDEO.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(VIDEO);
            }
        });
        server.createContext("/missing.mp4", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private RewardVideoAd2 newAd() {
        ADListener listener = event -> {
            events.add(event);
            eventThreads.add(Thread.currentThread());
        };
        RewardVideoAd2 ad = new RewardVideoAd2(RuntimeEnvironment.getApplication(), "app1",
                "pos1", listener);
        ad.setAdCallback(callback);
        return ad;
    }

    /** Runs main-thread work until the listener has heard the given number of events. */
    private void awaitEvents(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Idling before each sleep lets events posted from background threads reach the listener.
        while (events.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // An exact count also fails when extra events arrived.
        assertEquals(count, events.size());
    }

    private void assertError5002(int index) {
        assertEquals(9, events.get(index).getType());
        assertArrayEquals(new Object[]{5002}, events.get(index).getParas());
    }

    @Test
    public void constructorRegistersEachInstanceUnderItsId() {
        // Each constructor takes the next id from the same counter: if before is 5, the two ads
        // register as 6 and 7, while an id never handed out gives null.
        int before = AdIdUtil.generateId();
        RewardVideoAd2 first = newAd();
        RewardVideoAd2 second = newAd();
        assertSame(first, RewardVideoAd2.getInstanceById(before + 1));
        assertSame(second, RewardVideoAd2.getInstanceById(before + 2));
        assertNull(RewardVideoAd2.getInstanceById(before + 1000));
    }

    @Test
    public void showWithoutAdDataSendsError4014OnMainThread() throws Exception {
        RewardVideoAd2 ad = newAd();
        // Calling showAD off the main thread posts the error event instead of delivering it, so
        // nothing is heard until the main looper is idled.
        Thread caller = new Thread(ad::showAD);
        caller.start();
        caller.join(5000);
        assertTrue(events.isEmpty());
        awaitEvents(1);
        assertEquals(9, events.get(0).getType());
        assertArrayEquals(new Object[]{4014}, events.get(0).getParas());
        assertSame(Looper.getMainLooper().getThread(), eventThreads.get(0));
        assertFalse(ad.hasShown());
        // The last report carries event id 40052 and the ad's position id.
        List<JSONObject> reports = ReportManager.getReports();
        JSONObject last = reports.get(reports.size() - 1);
        assertEquals(40052, last.getInt("eventId"));
        assertEquals("pos1", last.getJSONObject("params").getString("pID"));
    }

    @Test
    public void downloadVideoCachesFileAndSendsCachedEventOnce() throws Exception {
        String url = base + "/video.mp4";
        RewardVideoAd2 ad = newAd();
        ad.downloadVideo(url);
        awaitEvents(1);
        assertEquals(2, events.get(0).getType());
        assertSame(Looper.getMainLooper().getThread(), eventThreads.get(0));
        File cached = CacheFileUtil.getCachedVideoFile(url);
        assertArrayEquals(VIDEO, Files.readAllBytes(cached.toPath()));
        // No .tmp sibling remains once the download succeeds.
        assertFalse(new File(cached.getPath() + ".tmp").exists());

        // Already cached: nothing is fetched again and no event is sent.
        ad.downloadVideo(url);
        // Gives any second fetch time to run before checking that none happened.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(1, videoHits.get());
        assertEquals(0, cacheFailures.get());
    }

    @Test
    public void failedDownloadOrMissingCacheFolderGives5002AndCacheFailed() throws Exception {
        RewardVideoAd2 ad = newAd();
        String url = base + "/missing.mp4";
        ad.downloadVideo(url);
        awaitEvents(1);
        assertError5002(0);
        // A 404 fails the download, counts one cache failure and leaves no cached file.
        assertEquals(1, cacheFailures.get());
        assertFalse(CacheFileUtil.getCachedVideoFile(url).exists());

        // A plain file where the cache folder belongs: the folder cannot be made.
        File dir = CacheFileUtil.getVideoCacheDir();
        // The folder is emptied first, since File.delete cannot remove a non-empty directory, and
        // is then replaced by an empty file.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
        new FileOutputStream(dir).close();
        ad.downloadVideo(base + "/video.mp4");
        awaitEvents(2);
        assertError5002(1);
        assertEquals(2, cacheFailures.get());
        // The server was never asked for the video, so this failure comes before any fetch.
        assertEquals(0, videoHits.get());
    }
}
