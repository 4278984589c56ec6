/*
 * Test share agent: getInstance lazily makes one shared instance, init reports success or failure
 * according to the public initResult flag, each text share is recorded in shared and answered with
 * an immediate success, and a mini-app open finishes successfully only when a path is given.
 */
package com.ly.plugins.share;

import android.app.Activity;

import com.ly.child.BaseShareAgent;
import com.ly.child.share.ShareDef;
import com.ly.child.share.SharePlatform;
import com.ly.child.share.media.TextMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * A share plug-in as a game would ship one: inits at once, records what it is asked to share and
 * answers mini-app opens.
 */
public class WeChatShareAgent extends BaseShareAgent {
    private static WeChatShareAgent mInstance;
    public final List<String> shared = new ArrayList<>();
    /**
     * Tests set this to false before init to drive the onInitFail path.
     */
    public boolean initResult = true;

    public static WeChatShareAgent getInstance() {
        if (mInstance == null) {
            mInstance = new WeChatShareAgent();
        }
        return mInstance;
    }

    @Override
    public void init(Activity activity) {
        if (initResult) {
            onInitSuccess();
        } else {
            onInitFail();
        }
    }

    @Override
    public int getSharePlatform() {
        return SharePlatform.WeChat;
    }

    @Override
    public void shareText(Activity activity, TextMedia shareMedia) {
        shared.add(shareMedia.getText());
        onShareFinish(ShareDef.ShareResult_Success, "ok");
    }

    @Override
    public boolean isOpenMiniApp() {
        return true;
    }

    @Override
    public boolean openMiniApp(Activity activity, String userName, String path) {
        // A null path reports failure through the callback, yet the method still returns true.
        onOpenMiniAppFinish(path != null);
        return true;
    }
}
