/*
 * Shows an ending highlight ad with a countdown while the stream plays, driven entirely by player
 * data events. Each event's play time and data string goes into one task chain built in the
 * constructor. The chain parses the "ending_ad" block into the shared AdInfo, advances the play
 * clock, and either updates the countdown or starts a request. It then drops empty orders, loads
 * the ad image and inflates, fills and attaches a HighlightAdView. The stages share status,
 * startTime, currentTime, durationSeconds and highlightAdView; hideHighlightAd clears the
 * countdown fields so a later event can begin a new cycle.
 */
package com.qq.e.comm.plugin.stream.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.MainThread;

import com.qq.e.ads.stream.StreamADData;
import com.qq.e.ads.stream.view.HighlightAdView;
import com.qq.e.comm.plugin.constant.AdType;
import com.qq.e.comm.plugin.model.AdInfo;
import com.qq.e.comm.plugin.stream.AdEventHub;
import com.qq.e.comm.plugin.stream.layout.AdView;
import com.qq.e.comm.plugin.stream.task.Task;
import com.qq.e.comm.plugin.stream.task.TaskContext;
import com.qq.e.comm.plugin.stream.task.TaskFunction;
import com.qq.e.comm.plugin.stream.task.event.StreamEvent;
import com.qq.e.comm.plugin.stream.util.StreamLog;
import com.qq.e.comm.plugin.stream.util.ViewVisibility;
import com.qq.e.comm.plugin.util.ResourceUtil;
import com.qq.e.comm.plugin.action.AdActionHelper;
import com.qq.e.comm.plugin.report.ReportManager;

import org.json.JSONObject;

public class EndingAdController extends InnerAD {
    /**
     * Non-null only while an ending ad view is inflated; it is created by the last chain stage and
     * nulled by the posted teardown in hideHighlightAd.
     */
    private HighlightAdView highlightAdView = null;
    /**
     * Built once in the constructor; onEvent feeds it (play time in seconds, raw data string)
     * pairs.
     */
    private Task<Pair<Integer, String>, Pair<Integer, AdInfo>> requestTask;//请求
    /**
     * Play time in seconds at which the current request started, or -1 when no cycle is running.
     */
    private long startTime = -1;
    /**
     * Latest play time the filter accepted; any event whose time is not greater is dropped, so
     * reset sets it back to -1.
     */
    private long currentTime = -1;
    /**
     * A value of 0 means no countdown is running; a positive value makes the filter count down
     * instead of starting a request.
     */
    private long durationSeconds = 0;

    public EndingAdController(final StreamADData adData) {
        super(TaskContext.getDefault(), adData);
        // Without this subscription onEvent never receives PlayerDataEvent, and nothing drives the
        // chain.
        subscribe(com.qq.e.comm.plugin.stream.task.event.PlayerDataEvent.class);
        requestTask = new Task<>();
        requestTask.map(new TaskFunction<Pair<Integer, String>, Pair<Integer, AdInfo>>() {
            @Override
            public Pair<Integer, AdInfo> apply(Pair<Integer, String> playTimeAndData) throws Exception {
                // The default keeps the play time with a null ad, so events without data still
                // advance the clock and the countdown in the filter.
                Pair<Integer, AdInfo> timeAndAdInfoPair = new Pair<Integer, AdInfo>(playTimeAndData.first, null);
                if (playTimeAndData.second == null) {
                    timeAndAdInfoPair = new Pair<Integer, AdInfo>(playTimeAndData.first, null);
                } else {
                    // A malformed data string makes this constructor throw, and the event goes no
                    // further through the chain.
                    JSONObject json = new JSONObject(playTimeAndData.second);
                    JSONObject endingJO = json.optJSONObject("ending_ad");
                    if (endingJO != null) {
                        AdInfo adInfo = getAdInfo();
                        if (adInfo == null) {
                            adInfo = new AdInfo(adData, AdEventHub.config, AdType.ENDING_AD);
                            setAdInfo(adInfo);
                        }
                        // The info of an ad being requested or shown stays its own.
                        if (status != AdStatus.AD_SHOW && status != AdStatus.AD_REQUESTING) {
                            adInfo.parse(endingJO);
                        }
                        timeAndAdInfoPair = new Pair<Integer, AdInfo>(playTimeAndData.first, adInfo);
                    } else if (status == AdStatus.AD_SHOW) {
                        hideHighlightAd();
                    }
                }
                return timeAndAdInfoPair;
            }
        }).filter(new TaskFunction<Pair<Integer, AdInfo>, Boolean>() {
            @Override
            public Boolean apply(Pair<Integer, AdInfo> timeAndAdInfoPair) throws Exception {
                int timeSeconds = timeAndAdInfoPair.first;
                // With currentTime 10, an event at 10 or 9 returns false here; an event at 11 is
                // accepted and becomes the new currentTime.
                if (currentTime < timeSeconds) {
                    StreamLog.info("InnerEndingAD", timeSeconds + "");
                    currentTime = timeSeconds;
                } else {
                    return false;
                }
                if (durationSeconds > 0) {
                    // Seconds left in the cycle. With durationSeconds 15 and startTime 100, time
                    // 105 gives 10, which updates the view, and time 115 gives 0, which ends the
                    // ad.
                    int countdown = (int) (durationSeconds - (currentTime - startTime));
                    StreamLog.info("InnerEndingAD", durationSeconds + " curts:" + currentTime + startTime + " curCD:" + countdown);
                    if (countdown <= 0 || countdown >= durationSeconds) {
                        hideHighlightAd();
                        if (status == AdStatus.AD_SHOW && AdEventHub.adListener != null) {
                            // The close event is posted only if the ad was actually on screen and
                            // a listener is set.
                            postEvent(2, getAdInfo(), 10010);
                        }
                        // The ad has ended, and the next ending data may request it again.
                        if (status == AdStatus.AD_SHOW) {
                            status = AdStatus.AD_NOT_SHOW;
                        }
                    } else if (highlightAdView != null) {
                        updateCountdown(countdown);
                        StreamLog.debug("InnerEndingAD", "setCountdown: " + countdown);
                    }
                } else {
                    // With no countdown running, the event's ad sets the duration. A duration of 0
                    // or less means nothing to show; a positive duration in AD_NOT_SHOW lets the
                    // pair continue, which starts a request.
                    if (timeAndAdInfoPair.second != null) {
                        durationSeconds = timeAndAdInfoPair.second.getDuration();
                        if (durationSeconds <= 0) {
                            if (status == AdStatus.AD_SHOW) {
                                hideHighlightAd();
                            }
                            status = AdStatus.AD_NOT_SHOW;
                        } else if (status == AdStatus.AD_NOT_SHOW) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }).then(new TaskFunction<Pair<Integer, AdInfo>, AdInfo>() {
            @Override
            public AdInfo apply(Pair<Integer, AdInfo> timeAndAdInfoPair) throws Exception {
                // From here on, the map stage stops re-parsing the ad, and the later guards
                // require this state.
                status = AdStatus.AD_REQUESTING;//进入这个状态代表已经请求
                // The countdown is measured from this play time.
                startTime = timeAndAdInfoPair.first;
                AdInfo ad = timeAndAdInfoPair.second;
                // Report info is built before the empty-order check, so it is set even on ads that
                // are then dropped.
                ad.setReportInfo(AdActionHelper.buildReportInfo(ad));
                return ad;
            }
        }).filter(new TaskFunction<AdInfo, Boolean>() {
            @Override
            public Boolean apply(AdInfo adInfo) {
                StreamLog.debug("InnerEndingAD", "check empty order");
                // An empty order ends the chain here with AD_EMPTY and report 60402.
                if (AdActionHelper.isEmptyOrder(adInfo)) {
                    StreamLog.debug("InnerEndingAD", "empty order");
                    status = AdStatus.AD_EMPTY;
                    ReportManager.report(60402, 0, adParams);
                    return false;
                }
                // The duration is taken again from the ad info, as it stands once the empty-order
                // check passes.
                durationSeconds = adInfo.getDuration();
                return true;
            }
        }).onError(new TaskFunction<Exception, Void>() {
            @Override
            public Void apply(Exception e) {
                StreamLog.debug("InnerEndingAD", "req server error:" + e.getMessage());
                // A failure in the preceding stages marks the request failed and posts event 3
                // with code 3001.
                status = AdStatus.AD_REQUEST_FAIL;
                postEvent(3, getAdInfo(), 3001);
                ReportManager.report(60492, 0, adParams);
                return null;
            }
        }).then(new TaskFunction<AdInfo, Pair<AdInfo, Bitmap>>() {
            @Override
            public Pair<AdInfo, Bitmap> apply(AdInfo adInfo) throws Exception {
                // The image load has a 2000 ms timeout; its failure is handled by the next
                // onError, with report 60422.
                Bitmap bitmap = new com.qq.e.comm.plugin.stream.http.ImageRequest(adInfo.getImageUrl()).setTimeout(2000).execute(null);
                return new Pair<>(adInfo, bitmap);
            }
        }).onError(new TaskFunction<Exception, Void>() {
            @Override
            public Void apply(Exception e) {
                StreamLog.info("InnerEndingAD", "req image error:" + e.getMessage());
                status = AdStatus.AD_REQUEST_FAIL;
                postEvent(3, getAdInfo(), 3001);
                ReportManager.report(60422, 0, adParams);
                return null;
            }
        }).filter(new TaskFunction<Pair<AdInfo, Bitmap>, Boolean>() {
            @Override
            public Boolean apply(Pair<AdInfo, Bitmap> pair) throws Exception {
                // The request is abandoned if a view already exists, if the status changed while
                // loading (for example through reset), or if there is no container.
                if (highlightAdView != null || status != AdStatus.AD_REQUESTING || adView == null) {
                    StreamLog.error("InnerEndingAD", "status error, adView:" + (highlightAdView == null) + " adStatus:" + status);
                    StreamLog.debug("InnerEndingAD", "adView:" + highlightAdView + " adStatus:" + status);
                    status = AdStatus.AD_NOT_SHOW;//状态修复
                    return false;
                }
                return true;
            }
        }).then(new TaskFunction<Pair<AdInfo, Bitmap>, Void>() {
            @Override
            public Void apply(Pair<AdInfo, Bitmap> adInfoAndBitmapPair) throws Exception {
                final AdInfo adInfo = adInfoAndBitmapPair.first;
                // Without a context the view cannot be inflated, so the ad goes back to
                // AD_NOT_SHOW.
                final Context context = AdEventHub.contextRef.get();
                if (context == null) {
                    status = AdStatus.AD_NOT_SHOW;
                    return null;
                }
                // The same conditions are checked again, because status and fields can change
                // between stages.
                if (highlightAdView == null && status == AdStatus.AD_REQUESTING && adView != null) {
                    highlightAdView = ((HighlightAdView) LayoutInflater
                            .from(context)
                            .inflate(ResourceUtil.getLayoutId(context, "view_xad_ending"), null))
                            .init();
                    bindTouchListener(highlightAdView);
                    // The view stays GONE while it is being filled, then is made visible just
                    // before it is added.
                    highlightAdView.setVisibility(View.GONE);
                    status = AdStatus.AD_SHOW;
                    StreamLog.info("InnerEndingAD", "show highlight Ad cur status:" + status);
                    highlightAdView.setADIcon(adInfoAndBitmapPair.second);
                    highlightAdView.setAdDescription(adInfoAndBitmapPair.first.getTitle());
                    //快速设置countdown
                    int countdown = (int) (durationSeconds - (currentTime - startTime));
                    StreamLog.info("InnerEndingAD", durationSeconds + " curts:" + currentTime + startTime + " curCD:" + countdown);
                    if (countdown > 0 && countdown < durationSeconds) {
                        highlightAdView.setCountDown(countdown);
                    }
                    highlightAdView.setVisibility(View.VISIBLE);
                    // The container returns false when it refuses the view; the view is torn down
                    // and the status becomes AD_CONFLICT.
                    if (!adView.addAdView(highlightAdView)) {
                        StreamLog.info("InnerEndingAD", "ad conflict");
                        hideHighlightAd();
                        status = AdStatus.AD_CONFLICT;
                        return null;
                    }
                    postEvent(1, getAdInfo(), 10008);

                    // A click runs the ad action with a report encoded at click time, posts event
                    // 4, and reports 60452.
                    highlightAdView.setAdClickListener(new HighlightAdView.ADClickListener() {
                        @Override
                        public void onAdClick(int clickPosX, int clickPosY, int clickAreaType, int width, int height, int hitTestType) {
                            if (highlightAdView != null) {
                                AdActionHelper.handleClick(highlightAdView.getContext().getApplicationContext(), highlightAdView, adInfo, encodeReport(System.currentTimeMillis()));
                                postEvent(4, getAdInfo(), 10008);
                                ReportManager.report(60452, 0, adParams);
                            }
                        }
                    });

                    // After 600 ms on the main task runner, exposure is reported only if the view
                    // is fully visible; otherwise only a warning is logged.
                    new Task<Void, Void>(new TaskFunction<Void, Void>() {
                        @Override
                        public Void apply(Void result) {

                            if (ViewVisibility.isFullyVisible(highlightAdView)) {
                                AdActionHelper.reportExposure(adInfo);
                                ReportManager.report(60442, 0, adParams);
                            } else {
                                StreamLog.warn("InnerEndingAD", "idle ad not fully shown!");
                            }
                            return null;
                        }
                    }).runOn(Task.MAIN).executeDelayed(600);
                    // Report 60432 marks the show itself, whether or not exposure is later
                    // confirmed.
                    ReportManager.report(60432, 0, adParams);
                } else {
                    StreamLog.error("InnerEndingAD", "status error, adView:" + (highlightAdView == null) + " adStatus:" + status);
                    StreamLog.debug("InnerEndingAD", "adView:" + highlightAdView + " adStatus:" + status);
                    status = AdStatus.AD_NOT_SHOW;//状态修复
                }
                return null;
            }
        }).runOn(Task.MAIN).onThread("InnerEndingAD");
    }

    @MainThread
    private void updateCountdown(final int countdown) {
        // The view is checked again inside the task, because a hide may have cleared it after the
        // countdown was computed.
        new Task<Void, Void>(new TaskFunction<Void, Void>() {
            @Override
            public Void apply(Void data) throws Exception {
                if (highlightAdView != null) {
                    highlightAdView.setCountDown(countdown);
                }
                return null;
            }
        }).runOn(Task.MAIN).onThread("InnerEndingAD").execute();
    }

    @MainThread
    private void hideHighlightAd() {
        // The counters reset at once on the calling thread, while the view teardown is posted to
        // the main looper. Status is left to the callers.
        durationSeconds = 0;
        startTime = -1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (highlightAdView != null) {
                    highlightAdView.setAdClickListener(null);
                    highlightAdView.stopTransferAnimation();
                    highlightAdView.setVisibility(View.GONE);
                    highlightAdView.recycle();
                    if (adView != null) {
                        adView.removeAdView(highlightAdView);
                    }
                    highlightAdView = null;
                }

            }
        });
    }

    @Override
    public void reset() {
        StreamLog.info("InnerEndingAD", "Highlight ad unload()");
        super.reset();
        currentTime = -1;
        hideHighlightAd();
        cancelTasks();
        notifyListener("InnerEndingAD");
    }

    @Override
    public void attachAdView(AdView container) {
        if (adView != null && highlightAdView != null) {
            adView.removeAdView(highlightAdView);
            container.addAdView(highlightAdView);
        }
        this.adView = container;
    }

    @Override
    public void onEvent(final StreamEvent event) {
        if (event instanceof com.qq.e.comm.plugin.stream.task.event.PlayerDataEvent) {
            // The play time and the data string travel together, so the filter can keep time even
            // when the data is null.
            requestTask.submit(new Pair<>(((com.qq.e.comm.plugin.stream.task.event.PlayerDataEvent) event).playTime, ((com.qq.e.comm.plugin.stream.task.event.PlayerDataEvent) event).data));
        }
    }
}
