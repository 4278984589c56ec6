/*
 * Routes share and mini-app requests to the loaded share agents and relays their results. One
 * lazily built instance holds the agent list inherited from BaseManager. Each query or share call
 * walks that list, counting only agents whose init status is INIT_SUCCESS and casting every entry
 * to BaseShareAgent. Share calls run on the UI thread and return nothing; agents report back
 * through onShareFinish, which hands the code and reason to native code. Mini-app opening is
 * looked up by agent name, and its completion goes to the callback stored by openMiniApp.
 */
package com.ly.core.share;

import android.app.Activity;

import com.ly.child.BaseAgent;
import com.ly.child.BaseShareAgent;
import com.ly.child.share.media.MiniAppMedia;
import com.ly.child.share.media.MusicMedia;
import com.ly.child.share.media.PictureMedia;
import com.ly.child.share.media.TextMedia;
import com.ly.child.share.media.VideoMedia;
import com.ly.child.share.media.WebpageMedia;
import com.ly.core.base.BaseManager;
import com.ly.core.nativ.JniShareManager;
import com.ly.core.utils.ThreadUtil;

import java.util.Iterator;

public class ShareManager extends BaseManager {
	private static final String TAG = "ShareManager";
    private static ShareManager mInstance = null;
	/**
	 * Set by openMiniApp and read by onOpenMiniAppFinish; it is never cleared, so every later
	 * finish notification goes to the most recently stored callback.
	 */
	private OnOpenMiniAppCallback m_openMiniAppCallback = null;

    /**
     * Created and initialized on the first call; later calls return the same instance without
     * running init again.
     */
    public static ShareManager getInstance() {
        if (mInstance == null) {
            mInstance= new ShareManager();
            mInstance.init();
        }
        return mInstance;
    }

	public interface OnOpenMiniAppCallback {
		void openFinish(boolean isSuccess);
	}

    @Override
    public void init()
    {
        super.init();
    }

    @Override
    protected String getPluginsPackagePath()
    {
        return "share";
    }

    @Override
    protected Class getPluginBaseClass()
    {
        return BaseShareAgent.class;
    }

	/**
	 * True as soon as any agent initialized successfully, whatever its platform; false for an
	 * empty list.
	 */
	public boolean isSupportShare()
	{
		Iterator<BaseAgent> iter = mAgentList.iterator();
		while (iter.hasNext()) {
			BaseShareAgent shareAgent = (BaseShareAgent)iter.next();
			if (shareAgent.getInitStatus() == BaseAgent.INIT_SUCCESS) {
				return true;
			}
		}
		return false;
	}

    /**
     * Same scan, but the agent must also match sharePlatform; an agent of that platform whose init
     * failed does not count.
     */
    public boolean isSupportShare(final int sharePlatform)
    {
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseShareAgent shareAgent = (BaseShareAgent)iter.next();
            if (shareAgent.getInitStatus() == BaseAgent.INIT_SUCCESS) {
                if (shareAgent.getSharePlatform() == sharePlatform) {
                    return true;
                }
            }
        }
        return false;
    }

    public void shareText(final Activity activity, final int sharePlatform, final TextMedia shareMedia)
    {
        // The scan runs later on the UI thread, so the caller gets no result here. Every
        // initialized agent matching sharePlatform is called, so two such agents would both share
        // the same media, and no match means nothing happens.
        ThreadUtil.runOnUiThread(() -> {
            Iterator<BaseAgent> iter = mAgentList.iterator();
            while (iter.hasNext()) {
                BaseShareAgent shareAgent = (BaseShareAgent)iter.next();
                if (shareAgent.getInitStatus() == BaseAgent.INIT_SUCCESS) {
                    if (shareAgent.getSharePlatform() == sharePlatform) {
                        shareAgent.shareText(activity, shareMedia);
                    }
                }
            }
        });
    }

    public void sharePicture(final Activity activity, final int sharePlatform, final PictureMedia shareMedia)
    {
        // Same dispatch as shareText, calling sharePicture on each matching agent.
        ThreadUtil.runOnUiThread(() -> {
            Iterator<BaseAgent> iter = mAgentList.iterator();
            while (iter.hasNext()) {
                BaseShareAgent shareAgent = (BaseShareAgent)iter.next();
                if (shareAgent.getInitStatus() == BaseAgent.INIT_SUCCESS) {
                    if (shareAgent.getSharePlatform() == sharePlatform) {
                        shareAgent.sharePicture(activity, shareMedia);
                    }
                }
            }
        });
    }

    public void shareMusic(final Activity activity, final int sharePlatform, final MusicMedia shareMedia)
    {
        // Same dispatch as shareText, calling shareMusic on each matching agent.
        ThreadUtil.runOnUiThread(() -> {
            Iterator<BaseAgent> iter = mAgentList.iterator();
            while (iter.hasNext()) {
                BaseShareAgent shareAgent = (BaseShareAgent)iter.next();
                if (shareAgent.getInitStatus() == BaseAgent.INIT_SUCCESS) {
                    if (shareAgent.getSharePlatform() == sharePlatform) {
                        shareAgent.shareMusic(activity, shareMedia);
                    }
                }
            }
        });
    }

    public void shareVideo(final Activity activity, final int sharePlatform, final VideoMedia shareMedia)
    {
        // Same dispatch as shareText, calling shareVideo on each matching agent.
        ThreadUtil.runOnUiThread(() -> {
            Iterator<BaseAgent> iter = mAgentList.iterator();
            while (iter.hasNext()) {
                BaseShareAgent shareAgent = (BaseShareAgent)iter.next();
                if (shareAgent.getInitStatus() == BaseAgent.INIT_SUCCESS) {
                    if (shareAgent.getSharePlatform() == sharePlatform) {
                        shareAgent.shareVideo(activity, shareMedia);
                    }
                }
            }
        });
    }

    public void shareWebpage(final Activity activity, final int sharePlatform, final WebpageMedia shareMedia)
    {
        // Same dispatch as shareText, calling shareWebpage on each matching agent.
        ThreadUtil.runOnUiThread(() -> {
            Iterator<BaseAgent> iter = mAgentList.iterator();
            while (iter.hasNext()) {
                BaseShareAgent shareAgent = (BaseShareAgent)iter.next();
                if (shareAgent.getInitStatus() == BaseAgent.INIT_SUCCESS) {
                    if (shareAgent.getSharePlatform() == sharePlatform) {
                        shareAgent.shareWebpage(activity, shareMedia);
                    }
                }
            }
        });
    }

	public void ShareMiniApp(final Activity activity, final int sharePlatform, final MiniAppMedia shareMedia)
	{
		// Same dispatch as the other share methods, written as an anonymous Runnable and calling
		// shareMiniApp.
		ThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Iterator<BaseAgent> iter = mAgentList.iterator();
				while (iter.hasNext()) {
					BaseShareAgent shareAgent = (BaseShareAgent)iter.next();
					if (shareAgent.getInitStatus() == BaseAgent.INIT_SUCCESS) {
						if (shareAgent.getSharePlatform() == sharePlatform) {
							shareAgent.shareMiniApp(activity, shareMedia);
						}
					}
				}
			}
		});
	}

	public boolean isOpenMiniApp(String agentName)
	{
		// False both when no agent is registered under agentName and when the agent itself says
		// no.
		BaseShareAgent shareAgent = (BaseShareAgent)getAgentByName(agentName);
		if (shareAgent != null) {
			return shareAgent.isOpenMiniApp();
		}
		return false;
	}

	public boolean openMiniApp(final Activity activity, String agentName, final String miniAppId, final String miniAppPath, OnOpenMiniAppCallback openMiniAppCallback)
	{
		BaseShareAgent shareAgent = (BaseShareAgent)getAgentByName(agentName);
		if (shareAgent != null) {
			// Stored before the agent is asked to open, so a completion reported during
			// openMiniApp already finds it; when the agent is missing, false is returned and the
			// earlier callback is kept.
			m_openMiniAppCallback = openMiniAppCallback;
			return shareAgent.openMiniApp(activity, miniAppId, miniAppPath);
		}
		return false;
	}

	public void onOpenMiniAppFinish(BaseShareAgent shareAgent, final boolean isSuccess)
	{
		// With no stored callback the result is dropped; otherwise openFinish runs on the UI
		// thread, whatever thread the agent reported from.
		if (this.m_openMiniAppCallback != null) {
			ThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_openMiniAppCallback.openFinish(isSuccess);
				}
			});
		}
	}

    public void onShareFinish(BaseShareAgent shareAgent, int retcode, String reason)
    {
        // retcode and reason are handed to native code unchanged.
        JniShareManager.nativeOnShareFinish(retcode, reason);
    }
}
