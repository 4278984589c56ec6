package com.ly.core.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.child.BaseAgent;
import com.ly.child.ads.SplashCallback;
import com.ly.core.SdkManager;
import com.ly.core.base.BaseManager;

import java.util.WeakHashMap;

/**
 * Loads the ad agents under the "aa" plug-in path and gives them the ad container over the game.
 */
public class AdManager extends BaseManager {
    private static AdManager mInstance = null;
    private final WeakHashMap<Activity, FrameLayout> mAdContainers = new WeakHashMap<>();

    public static AdManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    protected String getPluginsPackagePath() {
        return "aa";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseAgent.class;
    }

    /**
     * One full-size overlay per activity, added over its content on the first call and reused.
     */
    public FrameLayout getAdContainer(Activity activity) {
        FrameLayout container = mAdContainers.get(activity);
        if (container == null) {
            container = new FrameLayout(activity);
            activity.addContentView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAdContainers.put(activity, container);
        }
        return container;
    }

    /**
     * Gives the input focus back to the game's view after an ad took it.
     */
    public void resetGameFocus() {
        Activity activity = SdkManager.getInstance().getActivity();
        if (activity != null) {
            View content = activity.findViewById(android.R.id.content);
            if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
                View gameView = ((ViewGroup) content).getChildAt(0);
                gameView.setFocusable(true);
                gameView.setFocusableInTouchMode(true);
                gameView.requestFocus();
            }
        }
    }

    public void showSplash(Context packageContext, SplashCallback splashCallback) {
        SplashActivity.start(packageContext, splashCallback);
    }
}
