package com.ly.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.ly.child.PluginUtil;
import com.ly.core.ApplicationLoader;
import com.ly.core.SdkManager;
import com.ly.core.nativ.JniSysConfig;
import com.ly.core.nativ.NativeCalls;
import com.ly.core.share.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part for the SDK core: Robolectric starts the application from the manifest, the
 * game's activity hands itself to the SDK, and the game asks the SDK what it can do. Each step
 * prints what it returned; what reached the game's native side is printed last.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static void print(String step, Object result) {
        System.out.println("[game] " + step + " -> " + result);
    }

    @Test
    public void run() {
        print("application", SdkManager.getInstance().getApplication().getClass().getName());
        // The player grants the runtime permissions the manifest asks for.
        shadowOf(SdkManager.getInstance().getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        Activity game = controller.get();
        print("game activity handed to the SDK", SdkManager.getInstance().getActivity() == game);
        print("in background", ApplicationLoader.mIsBackground);
        print("device properties", JniSysConfig.initProperties());
        print("net state", JniSysConfig.getNetState());
        print("screen", PluginUtil.getScreenWidth() + "x" + PluginUtil.getScreenHeight()
                + (PluginUtil.isScreenPortrait(game) ? " portrait" : " landscape"));
        print("10dp in px", PluginUtil.dp2px(10));
        print("ad container", PluginUtil.getAdContainer(game));
        print("share supported", ShareManager.getInstance().isSupportShare());
        print("mini app through an unknown agent", ShareManager.getInstance().openMiniApp(game, "WeChat", "id", "path", ok -> { }));
        controller.pause().stop().destroy();
        print("in background after the game stopped", ApplicationLoader.mIsBackground);
        print("calls on the game's native side", NativeCalls.all());
    }
}
