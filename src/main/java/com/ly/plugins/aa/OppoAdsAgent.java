/*
 * Connects the OPPO mobile ad SDK to the host framework's ad agent model. init reports success at
 * once, and the SDK itself starts later: loadAdSource calls initSdk with the ad source's app id
 * and reports a load success, or a failure with error 1001. The native, template and video agents
 * in this package call initSdk through getInstance, so all of them share one SDK start and one
 * stored app id. Each create method hands the request to its matching item class in the oppo
 * package, and onDestroy shuts the SDK down through MobAdManager.
 */
package com.ly.plugins.aa;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.ly.child.BaseAdAgent;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdSourceParam;
import com.ly.child.ads.BaseBannerAdItem;
import com.ly.child.ads.BaseInterstitialAdItem;
import com.ly.child.ads.BaseSplashAdItem;
import com.ly.child.ads.BaseVideoAdItem;
import com.ly.plugins.aa.oppo.BannerAdItem;
import com.ly.plugins.aa.oppo.InterstitialAdItem;
import com.ly.plugins.aa.oppo.RewardVideoAdItem;
import com.ly.plugins.aa.oppo.SplashAdItem;
import com.ly.utils.AppInfoUtil;
import com.opos.mobad.api.InitParams;
import com.opos.mobad.api.MobAdManager;

import java.util.ArrayList;
import java.util.List;

public class OppoAdsAgent extends BaseAdAgent {
    public static final String AGENTNAME = "OPPO";
    public static final String TAG = "OppoAdsTag";
    /**
     * Created by the first getInstance call. The other OPPO agents reach initSdk through it, so
     * they all share one mCurrentInitedSdkAppid.
     */
    private static OppoAdsAgent mInstance;
    private String mCurrentInitedSdkAppid;

    public static OppoAdsAgent getInstance() {
        if (mInstance == null) {
            mInstance = new OppoAdsAgent();
        }
        return mInstance;
    }

    @Override
    public void init(Activity activity) {
        onInitSuccess();
    }

    public List<String> getNecessaryPermissionList() {
        return new ArrayList<String>() {
            {
                add("android.permission.READ_PHONE_STATE");
                add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        };
    }

    /**
     * getMissingPermissions does not read this list, so none of these permissions can block
     * initSdk.
     */
    public List<String> getOptionalPermissionList() {
        return new ArrayList<String>() {
            {
                add("android.permission.WRITE_CALENDAR");
                add("android.permission.ACCESS_FINE_LOCATION");
            }
        };
    }

    // Returns the necessary permissions that have not been granted yet
    private List<String> getMissingPermissions(Activity activity) {
        List<String> permissionList = new ArrayList<>();
        // Runtime checks apply only when the device runs API 23 or later and the app targets at
        // least that level. Otherwise the list stays empty and never blocks initSdk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppInfoUtil.getTargetSdkVersion() >= Build.VERSION_CODES.M) {
            for (String permission : getNecessaryPermissionList()) {
                int permissionState = ActivityCompat.checkSelfPermission(activity, permission);
                // Any state other than granted marks the permission as still missing.
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
        }
        return permissionList;
    }

    @Override
    public void onDestroy(Activity activity) {
        MobAdManager.getInstance().exit(activity);
    }

    @Override
    public void loadAdSource(Activity activity, AdSourceParam adSourceParam) {
        // Error 1001 covers every refusal from initSdk alike: an empty id, a second different id,
        // or a missing necessary permission.
        if (initSdk(activity, adSourceParam.getAppId())) {
            onAdSourceLoadSuccess();
        } else {
            onAdSourceLoadFail(new AdError(1001));
        }
    }

    // Initializes the SDK once, with the first app id, only when all necessary permissions are granted
    protected boolean initSdk(Activity activity, String sdkAppId) {
        // Example: with "A" stored, a call with "A" returns true here, and a call with "B" is
        // refused below. Once an id is stored, sdkAppId must not be null, because equals is called
        // on it.
        if (!TextUtils.isEmpty(this.mCurrentInitedSdkAppid) && sdkAppId.equals(this.mCurrentInitedSdkAppid)) {
            return true;
        }
        // After one id is initialized, a different id is refused: the SDK is initialized once.
        if (TextUtils.isEmpty(sdkAppId) || !TextUtils.isEmpty(this.mCurrentInitedSdkAppid) || !getMissingPermissions(activity).isEmpty()) {
            return false;
        }
        InitParams initParams = new InitParams.Builder().setDebug(AppInfoUtil.isDebug()).build();
        MobAdManager.getInstance().init(activity, sdkAppId, initParams);
        // The id is stored only after init returns. If init throws, the agent stays uninitialized
        // and a later call tries again.
        this.mCurrentInitedSdkAppid = sdkAppId;
        return true;
    }

    @Override
    public BaseSplashAdItem createSplashAd(AdParam adParam) {
        return new SplashAdItem(adParam);
    }

    @Override
    public BaseBannerAdItem createBannerAd(AdParam adParam) {
        return new BannerAdItem(adParam);
    }

    @Override
    public BaseInterstitialAdItem createInterstitialAd(AdParam adParam) {
        return new InterstitialAdItem(adParam);
    }

    @Override
    public BaseVideoAdItem createVideoAd(AdParam adParam) {
        return new RewardVideoAdItem(adParam);
    }

    @Override
    public String getAdAgentName() {
        return "OPPO";
    }
}
