/*
 * Defines the base share agent for one platform: subclasses override the share and mini-app
 * methods their platform supports, and the defaults here do nothing or return false. A subclass
 * reports a finished share or mini-app launch through onShareFinish or onOpenMiniAppFinish, which
 * pass this agent and the outcome to the ShareManager singleton.
 */
package com.ly.child;

import android.app.Activity;

import com.ly.child.share.media.MiniAppMedia;
import com.ly.child.share.media.MusicMedia;
import com.ly.child.share.media.PictureMedia;
import com.ly.child.share.media.TextMedia;
import com.ly.child.share.media.VideoMedia;
import com.ly.child.share.media.WebpageMedia;
import com.ly.core.share.ShareManager;

public abstract class BaseShareAgent extends BaseAgent {
    // 分享到好友
    public void shareText(Activity activity, TextMedia shareMedia) {}
    public void sharePicture(Activity activity, PictureMedia shareMedia) {}
    public void shareMusic(Activity activity, MusicMedia shareMedia) {}
    public void shareVideo(Activity activity, VideoMedia shareMedia) {}
    public void shareWebpage(Activity activity, WebpageMedia shareMedia) {}
    public void shareMiniApp(Activity activity, MiniAppMedia shareMedia) {}
    protected final void onShareFinish(int retCode, String errorDesc) {
        ShareManager.getInstance().onShareFinish(this, retCode, errorDesc);
    }

    // 打开小程序
    public boolean isOpenMiniApp() {
        return false;
    }
    public boolean openMiniApp(Activity activity, String userName, String path) {
        return false;
    }
    protected final void onOpenMiniAppFinish(boolean isSuccess) {
        ShareManager.getInstance().onOpenMiniAppFinish(this, isSuccess);
    }

    /**
     * 获得分享平台
     * @return 分享平台
     */
    public abstract int getSharePlatform();


}
