/*
 * Loads a single reward video ad, opens a full-screen activity to play it, and relays what happens
 * afterwards to the caller's ADListener. Each instance registers itself under a generated request
 * id in a static map of weak references. The same id travels in the show Intent, so
 * getInstanceById can find the instance again while it is still reachable. Caching, exposure,
 * clicks, rewards and errors come back through the package-private notify methods, which only post
 * messages. EventHandler then delivers those messages on the main thread as ADEvent values. showAD
 * needs non-null adInfo and an unexpired ad, and it succeeds at most once per instance.
 */
package com.qq.e.comm.plugin.rewardvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.pi.IEGRVADI;
import com.qq.e.comm.plugin.base.AdRequestData;
import com.qq.e.comm.plugin.download.core.DownloadManager;
import com.qq.e.comm.plugin.download.core.DownloadRequest;
import com.qq.e.comm.plugin.util.ActivityClassUtil;
import com.qq.e.comm.plugin.util.AdIdUtil;
import com.qq.e.comm.plugin.util.AdThreadUtil;
import com.qq.e.comm.plugin.util.CacheFileUtil;
import com.qq.e.comm.plugin.util.DeviceUtil;
import com.qq.e.comm.plugin.report.ReportManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import yaq.pro;

/* 
    RewardVideoAd2：激励视频广告
    主要工作如下：
        1, 加载广告；
        2, 通过 Intent 启动 Activity 来展示广告；
        3, 通过 ADListener 向调广方返回广告的运行状态，比如 开始展示，点击，关闭等；

 */
public class RewardVideoAd2 implements IEGRVADI {
    static {
        pro.init(281);
        pro.init(280);
        pro.init(279);
    }

    /**
     * Set once showAD passes its checks and never cleared, so any later showAD call gets error
     * 4015. It is volatile so that hasShown sees the latest value from any thread.
     */
    private volatile boolean shown = false;
    // 广告到期的时间
    private long expireTimestamp = 0;
    // 广告唯一id
    private String adId;
    private final String posId;
    private final String appId;
    private final Context context;
    // 回调对象，弱引用持有，注意处理对象被回收的情况
    private volatile WeakReference<RewardVideoCallback> adCallback;
    // 加载广告时设置的参数
    private LoadAdParams loadAdParams;

    /**
     * Starts at 2 and is overwritten by loadAD before each load.
     */
    private AtomicInteger loadRetryTimes = new AtomicInteger(2);
    private final ADListener adListener;
    // 广告线程id
    private final String adThreadId;
    // 实例id，用于在 instances 中查找本对象
    private final int requestId;
    // 广告数据
    private JSONObject adInfo;
    // eCpm
    private int ecpm = -1;
    // eCpm等级
    private String ecpmLevel;
    /**
     * These five tip strings stay null unless their setters run. showAD copies them into the
     * Intent, so they must be set before showAD to have any effect.
     */
    private String closeDialogText;
    private String confirmButtonText;
    private String cancelButtonText;
    private String unmetLeftTopText;
    private String hasDoneLeftTopText;

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread no matter which
     * thread called a notify method.
     */
    private final Handler eventHandler = new EventHandler();

    /**
     * Payload attached to the error reports in showAD. The constructor puts the position id in it
     * under "pID".
     */
    JSONObject reportParams = new JSONObject();

    /**
     * One listener serves every download of this ad. setAdCallback gives it the callback, and
     * downloadVideo gives it this ad just before each download.
     */
    private final VideoDownloadListener downloadListener = new VideoDownloadListener();

    private native void a(JSONObject adResponse);

    /**
     * Static registry keyed by requestId. Its weak values let an unreachable ad be collected,
     * after which its id resolves to null.
     */
    private static HashMap<Integer, WeakReference<RewardVideoAd2>> instances =
            new HashMap<Integer, WeakReference<RewardVideoAd2>>();

    /**
     * Returns null both for an id that was never registered and for an ad that has already been
     * collected, so callers must check the result.
     */
    static RewardVideoAd2 getInstanceById(int requestId) {
        WeakReference<RewardVideoAd2> instance = instances.get(requestId);
        return instance == null ? null : instance.get();
    }

    static void gdtuselessmethod279() {}

    static void gdtuselessmethod280() {}

    static void gdtuselessmethod281() {}

    /**
     * The instance is registered before the constructor returns, so its id can be looked up at
     * once.
     */
    public RewardVideoAd2(Context context, String appId, String adPosId, ADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = adPosId;
        try {
            reportParams.put("pID", adPosId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adListener = listener;
        adThreadId = AdThreadUtil.createAdThreadId(appId, adPosId, DeviceUtil.getDeviceId());
        requestId = AdIdUtil.generateId();
        instances.put(requestId, new WeakReference<RewardVideoAd2>(this));
    }

    private native AdRequestData j();

    private native void i();

    /**
     * 加载广告
     */
    public void loadAD() {
        // Below API 14 no load is attempted. The listener gets error 4007, and report 40112 is
        // sent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SM sm = GDTADManager.getInstance().getSM();
            if (sm != null) {
                // The retry count is read from the settings key rewardVideoLoadRetryTimes with 2
                // as the fallback argument. It is also 2 when no settings object exists.
                loadRetryTimes.set(sm.getInteger("rewardVideoLoadRetryTimes", 2));
            } else {
                loadRetryTimes.set(2);
            }
            i();
        } else {
            notifyError(4007);
            ReportManager.report(40112, 0);
        }
    }

    /**
     * 设置关闭时的询问对话框提示信息
     *
     * @param closeDialogText    询问语句
     * @param confirmButtonText  确认按钮
     * @param continueButtonText 取消按钮
     */
    public void setCloseDialogTips(String closeDialogText, String confirmButtonText,
                                   String continueButtonText) {
        this.closeDialogText = closeDialogText;
        this.confirmButtonText = confirmButtonText;
        this.cancelButtonText = continueButtonText;
    }

    /**
     * 设置左上角提示信息
     *
     * @param unmetLeftTopText   未完成任务的提示
     * @param hasDoneLeftTopText 完成任务后的提示
     */
    public void setLeftTopTips(String unmetLeftTopText, String hasDoneLeftTopText) {
        this.unmetLeftTopText = unmetLeftTopText;
        this.hasDoneLeftTopText = hasDoneLeftTopText;
    }

    /**
     * 设置加载参数
     *
     * @param params 加载参数
     */
    public void setLoadAdParams(LoadAdParams params) {
        loadAdParams = params;
    }

    /**
     * The checks run in a fixed order, and each failure posts its own error and report before
     * returning: 4014 when there is no ad data, 4015 when the ad was already shown, and 5012 when
     * it has expired. shown is set only after all three pass, so a rejected call does not use up
     * the single show.
     */
    public void showAD() {
        if (adInfo == null) {
            notifyError(4014);
            ReportManager.report(40052, 0, reportParams);
            return;
        }
        if (shown) {
            notifyError(4015);
            ReportManager.report(40062, 0, reportParams);
            return;
        }
        // elapsedRealtime 是系统开机后经过的流逝时间,即使进入了休眠状态,该时间也仍会计数
        if (SystemClock.elapsedRealtime() > expireTimestamp) {
            notifyError(5012);
            ReportManager.report(40072, 0, reportParams);
            return;
        }
        // Marked before startActivity, so later calls are rejected with 4015 even if the launch
        // itself throws.
        shown = true;
        Context context = GDTADManager.getInstance().getAppContext();

        // 通过 Intent 启动展示广告的 Activity
        Intent intent = new Intent();
        // An orientation value of "l" selects the landscape activity. Any other value, including
        // null, selects the portrait one.
        String activityClassName =
                "l".equals(GDTADManager.getInstance().getDeviceStatus().getScreenOrientation()) ? ActivityClassUtil
                        .getLandscapeActivityName() : ActivityClassUtil.getPortraitActivityName();
        intent.setClassName(context, activityClassName);
        intent.putExtra("appid", GDTADManager.getInstance().getAppStatus().getAPPID());
        intent.putExtra("gdt_activity_delegate_name", "iegrewardVideo");
        intent.putExtra("adID", adId);

        intent.putExtra("adThreadId", adThreadId);

        intent.putExtra("posId", posId);

        // The ad travels as a JSON string. The request id under AdIdUtil.KEY_INSTANCE_ID is the
        // key that getInstanceById accepts.
        intent.putExtra("adinfo", adInfo.toString());
        intent.putExtra(AdIdUtil.KEY_INSTANCE_ID, requestId);
        intent.putExtra("rewardVideoUnmetLeftTopText", unmetLeftTopText);
        intent.putExtra("rewardVideoHasDoneLeftTopText", hasDoneLeftTopText);
        intent.putExtra("rewardVideoCloseDialogText", closeDialogText);
        intent.putExtra("rewardVideoConfirmButtionText", confirmButtonText);
        intent.putExtra("rewardVideoCancelButtonText", cancelButtonText);
        // Required because the context here is the application context, not an Activity. Android
        // throws when an activity is started from a non-Activity context without NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // The play event (ADEvent 3) is posted only after startActivity returns, so it never fires
        // for a rejected call.
        eventHandler.sendEmptyMessage(PLAY_EVENT);
    }

    /**
     * Returns -1 until a value is assigned.
     */
    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    void setAdCallback(RewardVideoCallback adCallback) {
        this.adCallback = new WeakReference<RewardVideoCallback>(adCallback);
        downloadListener.setCallback(adCallback);
    }

    /**
     * The outcome depends on state. With no cache directory it reports error 5002 and calls
     * onCacheFailed on a still-live callback. With no cached file for the url it downloads into
     * the cache directory under a name derived from the url. With the file already present it
     * starts nothing.
     */
    void downloadVideo(String url) {
        File cacheDir = CacheFileUtil.getVideoCacheDir();
        File targetFile = CacheFileUtil.getCachedVideoFile(url);

        if (cacheDir == null) {
            reportStorageUnavailable();
            // Both the reference and its target are checked, because setAdCallback may never have
            // run and the callback may already have been collected.
            if (adCallback != null) {
                RewardVideoCallback callback = adCallback.get();
                if (callback != null) {
                    callback.onCacheFailed();
                }
            }
        } else if (targetFile == null || !targetFile.exists()) {
            DownloadRequest downloadRequest =
                    new DownloadRequest.DownloadRequestBuilder().setUrl(url)
                            .setFileName(CacheFileUtil.getFileName(url)).setFolder(cacheDir).build();
            // Set before download is called, so the listener already holds this ad when the
            // download starts reporting.
            downloadListener.setAd(this);
            DownloadManager.getInstance(GDTADManager.getInstance().getAppContext())
                    .download(downloadRequest, url, downloadListener);
        }
    }

    /**
     * A download failure and missing storage both surface as error 5002, so the listener cannot
     * tell them apart.
     */
    void reportDownloadFailure() {
        notifyError(5002);
    }

    void reportStorageUnavailable() {
        notifyError(5002);
    }

    void notifyCacheSucceeded() {
        eventHandler.sendEmptyMessage(AD_CACHED_EVENT);
    }

    void notifyAdExposed() {
        eventHandler.sendEmptyMessage(AD_EXPOSE_EVENT);
    }

    /**
     * The code rides in arg1 and reaches the listener as the single parameter of ADEvent 9.
     */
    void notifyError(int error) {
        Message msg = Message.obtain();
        msg.what = AD_ERROR_EVENT;
        msg.arg1 = error;
        eventHandler.sendMessage(msg);
    }

    void notifyAdClosed() {
        eventHandler.sendEmptyMessage(AD_CLOSE_EVENT);
    }

    void notifyAdClicked() {
        eventHandler.sendEmptyMessage(AD_CLICK_EVENT);
    }

    void notifyReward() {
        eventHandler.sendEmptyMessage(AD_REWARD_EVENT);
    }

    void notifyVideoComplete() {
        eventHandler.sendEmptyMessage(AD_COMPLETE_EVENT);
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    private class EventHandler extends Handler {

        EventHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AD_ERROR_EVENT:
                    adListener.onADEvent(new ADEvent(9, new Object[]{msg.arg1}));
                    break;

                case AD_CACHED_EVENT:
                    adListener.onADEvent(new ADEvent(2));
                    break;

                case AD_CLICK_EVENT:
                    adListener.onADEvent(new ADEvent(6));
                    break;

                case AD_CLOSE_EVENT:
                    adListener.onADEvent(new ADEvent(8));
                    break;

                case AD_EXPOSE_EVENT:
                    adListener.onADEvent(new ADEvent(4));
                    break;

                case AD_REWARD_EVENT:
                    adListener.onADEvent(new ADEvent(5));
                    break;

                case AD_COMPLETE_EVENT:
                    adListener.onADEvent(new ADEvent(7));
                    break;

                case AD_LOAD_EVENT:
                    adListener.onADEvent(new ADEvent(1));
                    break;

                case PLAY_EVENT:
                    adListener.onADEvent(new ADEvent(3));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Internal message codes. EventHandler maps them to ADEvent types that differ from the codes
     * themselves: for example, AD_ERROR_EVENT 0x01 becomes ADEvent 9 and PLAY_EVENT 0x09 becomes
     * ADEvent 3.
     */
    private static final int AD_ERROR_EVENT = 0x01;
    private static final int AD_CACHED_EVENT = 0x02;
    private static final int AD_CLICK_EVENT = 0x03;
    private static final int AD_CLOSE_EVENT = 0x04;
    private static final int AD_EXPOSE_EVENT = 0x05;
    private static final int AD_REWARD_EVENT = 0x06;
    private static final int AD_COMPLETE_EVENT = 0x07;
    private static final int AD_LOAD_EVENT = 0x08;
    private static final int PLAY_EVENT = 0x09;
}
