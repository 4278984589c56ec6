/*
 * Robolectric tests of the SDK start-up: the application class, foreground and background tracking
 * by ApplicationLoader through its manager list, and share agents named in the manifest's
 * meta-data, their init with the game Activity, and how shares and mini-app opens are routed to
 * them. setUp resets the loader's static state and adds a recording manager that tearDown removes
 * again, so managers do not pile up across tests. NativeCalls collects the calls made toward
 * native code, and the share test reads it back.
 */
package com.ly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ly.child.BaseAgent;
import com.ly.child.share.SharePlatform;
import com.ly.child.share.media.TextMedia;
import com.ly.child.share.media.VideoMedia;
import com.ly.core.base.BaseManager;
import com.ly.core.nativ.NativeCalls;
import com.ly.core.share.ShareManager;
import com.ly.plugins.share.WeChatShareAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private Application app;
    private final List<String> events = new ArrayList<>();
    /**
     * An extra manager whose foreground and background callbacks append a word to events, so a
     * test can check the order of transitions.
     */
    private final BaseManager recorder = new BaseManager() {
        @Override
        protected String getPluginsPackagePath() {
            return "none";
        }

        @Override
        protected Class getPluginBaseClass() {
            return BaseAgent.class;
        }

        @Override
        public void onBecameForeground() {
            events.add("foreground");
        }

        @Override
        public void onBecameBackground() {
            events.add("background");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops native calls recorded by earlier tests, so each test sees only its own.
        NativeCalls.clear();
        // The loader's state is static and outlives each test's application.
        ApplicationLoader.mRefCount = 0;
        // Starting in the background makes the first Activity start a transition that reports
        // foreground.
        ApplicationLoader.mIsBackground = true;
        ApplicationLoader.mManagerList.add(recorder);
    }

    @After
    public void tearDown() {
        ApplicationLoader.mManagerList.remove(recorder);
    }

    /**
     * Makes the shadow ActivityManager list only this process with the given importance; the test
     * sets it before stop to choose whether that stop counts as going to the background.
     */
    private void setProcessImportance(Context context, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.pid = android.os.Process.myPid();
        info.importance = importance;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void startAndActivityLifecycleDriveForegroundAndBackground() {
        assertTrue(app instanceof LyApplication);
        assertSame(app, SdkManager.getInstance().getApplication());
        // Seven managers are registered at start besides the recorder added in setUp.
        assertEquals(7, ApplicationLoader.mManagerList.size() - 1);

        // Only created at first, so the process importance can be set before start.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create();
        setProcessImportance(game.get(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        game.start();
        assertFalse(ApplicationLoader.mIsBackground);
        assertTrue(SdkManager.getInstance().isForeground());

        // The last stop while the process is still foreground keeps the foreground state, so the
        // restart reports foreground again.
        game.stop();
        assertEquals(Collections.singletonList("foreground"), events);

        game.restart();
        // With the process cached, this stop flips the state to background; the restart before it
        // has added a second "foreground".
        setProcessImportance(game.get(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        game.stop();
        assertTrue(ApplicationLoader.mIsBackground);
        assertFalse(SdkManager.getInstance().isForeground());
        assertEquals(java.util.Arrays.asList("foreground", "foreground", "background"), events);
    }

    private WeChatShareAgent loadShareAgent(boolean initResult) {
        android.content.pm.ApplicationInfo info =
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new android.os.Bundle();
        }
        // MissingAgent is expected to be skipped, as the test checks, leaving only the WeChat
        // agent.
        info.metaData.putString("ly_plugins_share", "WeChatShareAgent, MissingAgent");
        ShareManager.getInstance().init(app);
        WeChatShareAgent agent = (WeChatShareAgent) ShareManager.getInstance().getAgentByName("WeChatShareAgent");
        // ShareManager is reached through getInstance, so the agent is reset here and carries no
        // init result or shares over from another test.
        agent.initResult = initResult;
        agent.shared.clear();
        return agent;
    }

    @Test
    public void agentsLoadFromSettingsAndInitWithTheGameActivity() {
        WeChatShareAgent agent = loadShareAgent(false);
        assertNotNull(agent);
        assertNull(ShareManager.getInstance().getAgentByName("MissingAgent"));

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The agent's init fails on the first call; the second call, after initResult is set,
        // retries it and succeeds.
        SdkManager.getInstance().activityOnCreate(game);
        assertEquals(BaseAgent.INIT_FAIL, agent.getInitStatus());
        agent.initResult = true;
        SdkManager.getInstance().activityOnCreate(game);
        assertEquals(BaseAgent.INIT_SUCCESS, agent.getInitStatus());
        assertSame(game, SdkManager.getInstance().getActivity());
        // Destroying the game Activity clears the one the SDK holds.
        SdkManager.getInstance().activityOnDestroy(game);
        assertNull(SdkManager.getInstance().getActivity());
    }

    @Test
    public void shareGoesOnlyToInitedAgentsOfThePlatform() {
        WeChatShareAgent agent = loadShareAgent(false);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager share = ShareManager.getInstance();
        SdkManager.getInstance().activityOnCreate(game);
        // No agent has inited yet, so sharing is unsupported and the WeChat text reaches nobody.
        assertFalse(share.isSupportShare());
        share.shareText(game, SharePlatform.WeChat, new TextMedia("before init"));
        assertTrue(agent.shared.isEmpty());

        agent.initResult = true;
        SdkManager.getInstance().activityOnCreate(game);
        assertTrue(share.isSupportShare());
        assertTrue(share.isSupportShare(SharePlatform.WeChat));
        assertFalse(share.isSupportShare(SharePlatform.QQ));
        // Of these three calls only the WeChat text ends up in the agent's shared list.
        share.shareText(game, SharePlatform.QQ, new TextMedia("to qq"));
        share.shareVideo(game, SharePlatform.WeChat, new VideoMedia("t", "d", "http://v", null));
        share.shareText(game, SharePlatform.WeChat, new TextMedia("hello"));
        assertEquals(Collections.singletonList("hello"), agent.shared);
        List<String> calls = NativeCalls.all();
        // Other native calls are recorded too; only the share callbacks are compared, expecting
        // one finish with code 0.
        calls.removeIf(call -> !call.startsWith("nativeOnShare"));
        assertEquals(Collections.singletonList("nativeOnShareFinish(0,ok)"), calls);

        final List<Boolean> opened = new ArrayList<>();
        // An unknown agent name fails at once and never calls the callback.
        assertFalse(share.openMiniApp(game, "NoSuchAgent", "id", "path", opened::add));
        assertFalse(share.isOpenMiniApp("NoSuchAgent"));
        assertTrue(share.isOpenMiniApp("WeChatShareAgent"));
        assertTrue(share.openMiniApp(game, "WeChatShareAgent", "id", "pages/index", opened::add));
        // The open result is posted to the main looper, so it is run here before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(true), opened);
    }
}
