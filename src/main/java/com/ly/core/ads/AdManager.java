package com.ly.core.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.child.BaseAdAgent;
import com.ly.child.BaseAgent;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdSourceParam;
import com.ly.child.ads.BaseAdItem;
import com.ly.child.ads.NativeAd;
import com.ly.child.ads.NativeAdParam;
import com.ly.child.ads.SplashCallback;
import com.ly.core.SdkManager;
import com.ly.core.base.BaseManager;
import com.ly.core.nativ.JniAdManager;
import com.ly.core.utils.ThreadUtil;
import com.ly.utils.AppInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the ad agents under the "aa" plug-in path and gives them the ad container over the game.
 * The agents' ad sources load when the game's activity starts, each with the app id in the setting
 * "ly_aa_" + agent's ad name + "_appid". The game loads, shows and destroys an ad by its type and
 * its placement name; the settings "ly_aa_" + placement + "_agent" (an agent's class name) and
 * "ly_aa_" + placement + "_id" (the ad network's placement id) say who serves it. Results go to
 * the game through JniAdManager.
 */
public class AdManager extends BaseManager {
    private static final String TAG = "AdManager";
    /**
     * Type values form the first half of an item key and reach the game with every ad event.
     */
    public static final int TYPE_SPLASH = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_NATIVE = 5;

    /**
     * Event values that items pass to onAdEvent; any other value is dropped.
     */
    public static final int EVENT_LOAD_SUCCESS = 1;
    public static final int EVENT_LOAD_FAIL = 2;
    public static final int EVENT_SHOW_SUCCESS = 3;
    public static final int EVENT_SHOW_FAILED = 4;
    public static final int EVENT_CLICKED = 5;
    public static final int EVENT_CLOSED = 6;
    public static final int EVENT_REWARD = 7;

    private static AdManager mInstance = null;
    /**
     * Weak keys let a finished activity and its overlay be collected without an explicit removal.
     */
    private final WeakHashMap<Activity, FrameLayout> mAdContainers = new WeakHashMap<>();
    /**
     * The game's ads, under adType + ":" + placement; items may report from their loading threads.
     */
    private final Map<String, BaseAdItem> mAdItems = new ConcurrentHashMap<>();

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
        return BaseAdAgent.class;
    }

    /**
     * Inits the agents, then loads each one's ad source with its app id from the settings.
     */
    @Override
    public void activityOnCreate(Activity activity) {
        super.activityOnCreate(activity);
        for (BaseAgent agent : mAgentList) {
            BaseAdAgent adAgent = (BaseAdAgent) agent;
            // Each agent reads its own app id, for example an agent named X reads the setting
            // ly_aa_X_appid.
            String appId = AppInfoUtil.getProperty("ly_aa_" + adAgent.getAdAgentName() + "_appid");
            adAgent.loadAdSource(activity, new AdSourceParam(appId));
        }
    }

    /**
     * The game's activity is gone: its ads are destroyed with it.
     */
    @Override
    public void activityOnDestroy(Activity activity) {
        // Copied and cleared first, so events an item sends while being destroyed find no key and
        // are dropped.
        List<BaseAdItem> adItems = new ArrayList<>(mAdItems.values());
        mAdItems.clear();
        for (BaseAdItem adItem : adItems) {
            adItem.destroy();
        }
        // Ads are destroyed before the agents hear of the activity's destroy.
        super.activityOnDestroy(activity);
    }

    public void onAdSourceLoadFinish(BaseAdAgent adAgent, AdError adError) {
        if (adError == null) {
            JniAdManager.nativeOnAdSourceLoadSuccess(adAgent.getAdAgentName());
        } else {
            JniAdManager.nativeOnAdSourceLoadFail(adAgent.getAdAgentName(), adError.getCode(),
                    adError.getSdkCode(), adError.getSdkMsg());
        }
    }

    /**
     * Loads the ad of this type and placement; the placement keeps its item for show and destroy.
     */
    public void loadAd(final Activity activity, final int adType, final String placement) {
        // Items are looked up and made only on the UI thread, so a load and a show for a new
        // placement never make two items.
        ThreadUtil.runOnUiThread(() -> {
            BaseAdItem adItem = getAdItem(adType, placement);
            if (adItem != null) {
                adItem.load(activity);
            }
        });
    }

    /**
     * Shows the ad of this type and placement; the item reports "no ad" when it has none loaded.
     */
    public void showAd(final Activity activity, final int adType, final String placement) {
        ThreadUtil.runOnUiThread(() -> {
            BaseAdItem adItem = getAdItem(adType, placement);
            if (adItem != null) {
                adItem.show(activity);
            }
        });
    }

    public void destroyAd(final int adType, final String placement) {
        ThreadUtil.runOnUiThread(() -> {
            // Removed before destroy, so the item's own events during destroy are dropped.
            BaseAdItem adItem = mAdItems.remove(adType + ":" + placement);
            if (adItem != null) {
                adItem.destroy();
            }
        });
    }

    /**
     * The placement's item, made on first use by the agent its settings name.
     */
    private BaseAdItem getAdItem(int adType, String placement) {
        // For example a banner at placement "home" is keyed "2:home". A placement may itself hold
        // ':', since parsing splits at the first one, which always ends the type.
        String key = adType + ":" + placement;
        BaseAdItem adItem = mAdItems.get(key);
        if (adItem != null) {
            return adItem;
        }
        // For placement "home" the agent's class name comes from ly_aa_home_agent and the
        // placement id from ly_aa_home_id.
        BaseAgent agent = getAgentByName(AppInfoUtil.getProperty("ly_aa_" + placement + "_agent"));
        if (!(agent instanceof BaseAdAgent)) {
            Log.e(TAG, "no ad agent for " + placement);
            return null;
        }
        BaseAdAgent adAgent = (BaseAdAgent) agent;
        String adPlacementId = AppInfoUtil.getProperty("ly_aa_" + placement + "_id");
        AdParam adParam = new AdParam(adPlacementId);
        if (adType == TYPE_SPLASH) {
            adItem = adAgent.createSplashAd(adParam);
        } else if (adType == TYPE_BANNER) {
            adItem = adAgent.createBannerAd(adParam);
        } else if (adType == TYPE_INTERSTITIAL) {
            adItem = adAgent.createInterstitialAd(adParam);
        } else if (adType == TYPE_VIDEO) {
            adItem = adAgent.createVideoAd(adParam);
        } else if (adType == TYPE_NATIVE) {
            // Native items take their own NativeAdParam with the same placement id.
            adItem = adAgent.createNativeAdData(new NativeAdParam(adPlacementId), 1);
        }
        // Also null for a type outside 1 to 5, since no branch sets it. Nothing is cached then, so
        // the next call tries again.
        if (adItem == null) {
            Log.e(TAG, adAgent.getAdAgentName() + " has no ad of type " + adType);
            return null;
        }
        mAdItems.put(key, adItem);
        return adItem;
    }

    /**
     * The key of a live item, or null once the game destroyed it.
     */
    private String keyOf(BaseAdItem adItem) {
        // Matches by identity, not equals, so equal items under different keys are told apart.
        for (Map.Entry<String, BaseAdItem> entry : mAdItems.entrySet()) {
            if (entry.getValue() == adItem) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Hands an item's event to the game; events of items the game destroyed are dropped.
     */
    public void onAdEvent(BaseAdItem adItem, int event, AdError adError) {
        String key = keyOf(adItem);
        if (key == null) {
            return;
        }
        // For example key "4:reward" gives adType 4 and placement "reward".
        int adType = Integer.parseInt(key.substring(0, key.indexOf(':')));
        String placement = key.substring(key.indexOf(':') + 1);
        switch (event) {
            case EVENT_LOAD_SUCCESS:
                JniAdManager.nativeOnLoadSuccess(adType, placement);
                break;
            case EVENT_LOAD_FAIL:
                // Fail events must carry an AdError; it is used without a null check.
                JniAdManager.nativeOnLoadFail(adType, placement, adError.getCode(), adError.getSdkCode(), adError.getSdkMsg());
                break;
            case EVENT_SHOW_SUCCESS:
                JniAdManager.nativeOnShowSuccess(adType, placement);
                break;
            case EVENT_SHOW_FAILED:
                JniAdManager.nativeOnShowFailed(adType, placement, adError.getCode(), adError.getSdkCode(), adError.getSdkMsg());
                break;
            case EVENT_CLICKED:
                JniAdManager.nativeOnClicked(adType, placement);
                break;
            case EVENT_CLOSED:
                JniAdManager.nativeOnClosed(adType, placement);
                break;
            case EVENT_REWARD:
                JniAdManager.nativeOnReward(adType, placement);
                break;
            default:
                break;
        }
    }

    public void onNativeAd(BaseAdItem adItem, NativeAd nativeAd) {
        String key = keyOf(adItem);
        if (key != null) {
            // Native ad data reaches the game by placement only; the type is not sent.
            JniAdManager.nativeOnNativeAd(key.substring(key.indexOf(':') + 1), nativeAd.getTitle(), nativeAd.getDesc(),
                    nativeAd.getIconUrl(), nativeAd.getImgUrl(), nativeAd.getLogoUrl(), nativeAd.isApp());
        }
    }

    /**
     * One full-size overlay per activity, added over its content on the first call and reused.
     */
    public FrameLayout getAdContainer(Activity activity) {
        FrameLayout container = mAdContainers.get(activity);
        if (container == null) {
            container = new FrameLayout(activity);
            // Adds a view, so this must run on the UI thread; the overlay lies over the content,
            // so ads in it cover the game.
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
            // The game's view is taken to be the first child of the content view, the one added
            // before the ad overlay.
            if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
                View gameView = ((ViewGroup) content).getChildAt(0);
                gameView.setFocusable(true);
                gameView.setFocusableInTouchMode(true);
                gameView.requestFocus();
            }
        }
    }

    public void showSplash(Context packageContext, SplashCallback splashCallback) {
        // The callback decides what the ad network draws into the splash screen.
        SplashActivity.start(packageContext, splashCallback);
    }
}
