/*
 * Shows an idle ad panel, placed by percentages, for a set number of seconds, driven by the data
 * strings of player data events. Each string runs through one task chain built in the constructor.
 * The map stage parses "idle_ad" into the shared AdInfo only for a new ad_id while nothing is
 * requested or shown. The filter starts a request only for an enabled ad in AD_NOT_SHOW, and a
 * null result returns finished states to AD_NOT_SHOW. Later stages drop empty orders, load the
 * image and the client icon, then inflate and show the view and schedule its timed hide.
 * hideIdleAd and removeIdleAdView tear the view down, and animationMode chooses animated or
 * immediate show and hide.
 */
package com.qq.e.comm.plugin.stream.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.qq.e.ads.stream.StreamADData;
import com.qq.e.ads.stream.view.DouyuIdleAdView;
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

public class IdleAdController extends InnerAD {
    /**
     * Non-null only between inflation in the zip combiner and removeIdleAdView.
     */
    private DouyuIdleAdView idleAdView;
    /**
     * Built once in the constructor; onEvent submits only the raw data string.
     */
    private Task<String, AdInfo> requestTask;

    public IdleAdController(final StreamADData adData) {
        super(TaskContext.getDefault(), adData);
        subscribe(com.qq.e.comm.plugin.stream.task.event.PlayerDataEvent.class);
        requestTask = new Task<>();
        requestTask.map(new TaskFunction<String, AdInfo>() {
            @Override
            public AdInfo apply(@NonNull String data) throws Exception {
                AdInfo adInfo = null;
                JSONObject idleAdJO;
                JSONObject resultJO;
                if (!TextUtils.isEmpty(data)) {
                    resultJO = new JSONObject(data);
                    if (resultJO.has("idle_ad")) {
                        idleAdJO = resultJO.getJSONObject("idle_ad");
                        adInfo = getAdInfo();
                        if (adInfo == null) {
                            adInfo = new AdInfo(adData, AdEventHub.config, AdType.IDLE_AD);
                            setAdInfo(adInfo);
                        }
                        // Another ad while one is requested or shown leaves the shown ad's info alone.
                        if (adInfo.getAdId() != idleAdJO.getLong("ad_id") && status != AdStatus.AD_SHOW && status != AdStatus.AD_REQUESTING) {
                            adInfo.parse(idleAdJO);
                        } else {
                            adInfo = null;
                        }
                    }
                }
                return adInfo;
            }
        }).filter(new TaskFunction<AdInfo, Boolean>() {
            @Override
            public Boolean apply(AdInfo adInfo) {
                if (adInfo != null) {
                    StreamLog.debug("", "adInfo:"+adInfo.toString());
                    if (adInfo.isEnabled()) {
                        if (status == AdStatus.AD_NOT_SHOW) {
                            StreamLog.debug("", "status:"+status+" start request");
                            status = AdStatus.AD_REQUESTING;
                            return true;
                        }
                    }
                } else {
                    // A null ad moves empty, closed, failed and conflict states back to
                    // AD_NOT_SHOW. For example, a closed ad stays closed until an event arrives
                    // with no idle_ad block or with the same ad_id.
                    if (status == AdStatus.AD_EMPTY || status == AdStatus.AD_CLOSE || status == AdStatus.AD_REQUEST_FAIL || status == AdStatus.AD_CONFLICT) {
                        status = AdStatus.AD_NOT_SHOW;
                    }
                    StreamLog.debug("","adInfo is null, status:"+status);
                }
                return false;
            }
        })
                .onThread("")
                .then(new TaskFunction<AdInfo, AdInfo>() {
                    @Override
                    public AdInfo apply(AdInfo adInfo) throws Exception {
                        // Report info is attached before the empty-order check.
                        adInfo.setReportInfo(AdActionHelper.buildReportInfo(adInfo));
                        return adInfo;
                    }
                })
                .filter(new TaskFunction<AdInfo, Boolean>() {
                    @Override
                    public Boolean apply(AdInfo adInfo) {
                        StreamLog.debug("","check empty order");
                        // An empty order stops the chain with AD_EMPTY and report 60202.
                        if (AdActionHelper.isEmptyOrder(adInfo)) {
                            StreamLog.debug("","empty order");
                            status = AdStatus.AD_EMPTY;
                            ReportManager.report(60202,0, adParams);
                            return false;
                        }
                        return true;
                    }
                })
                .onError(new TaskFunction<Exception, Void>() {
                    @Override
                    public Void apply(Exception e) {
                        StreamLog.debug("","req server error:"+e.getMessage());
                        // A failure in the preceding stages marks the request failed, posts event
                        // 3 with code 3001, and reports 60282.
                        status = AdStatus.AD_REQUEST_FAIL;
                        postEvent(3, getAdInfo(), 3001);
                        ReportManager.report(60282, 0, adParams);
                        return null;
                    }
                })
                .onThread("")
                .zip(new TaskFunction<AdInfo, Pair<AdInfo, Bitmap>>() {
                    @Override
                    public Pair<AdInfo, Bitmap> apply(AdInfo adInfo) throws Exception {
                        // Both loads use a 2000 ms timeout; a failure goes to the onError after
                        // the combiner, which reports 60222.
                        Bitmap bitmap = new com.qq.e.comm.plugin.stream.http.ImageRequest(adInfo.getImageUrl()).setTimeout(2000).execute(null);
                        return new Pair<>(adInfo, bitmap);
                    }
                }, new TaskFunction<AdInfo, Drawable>() {
                    @Override
                    public Drawable apply(AdInfo adInfo) throws Exception {
                        // The icon request takes the hub's current context, which may be null
                        // here; the combiner checks it separately.
                        return new com.qq.e.comm.plugin.stream.http.DrawableRequest(AdEventHub.contextRef.get(), adInfo.getIconUrl()).setTimeout(2000).execute(null);
                    }
                }, new com.qq.e.comm.plugin.stream.task.BiTaskFunction<Pair<AdInfo, Bitmap>, Drawable, Object>() {
                    @Override
                    public Object apply(final Pair<AdInfo, Bitmap> adInfoAndBitmapPair, final Drawable icon) throws Exception {
                        final AdInfo adInfo = adInfoAndBitmapPair.first;
                        final Context context = AdEventHub.contextRef.get();
                        if (context == null) {
                            status = AdStatus.AD_NOT_SHOW;
                            return null;
                        }
                        // The guards are checked again, because reset or close may have changed
                        // the state while the images loaded.
                        if (idleAdView == null && status == AdStatus.AD_REQUESTING && adView != null) {
                            idleAdView = ((DouyuIdleAdView) LayoutInflater
                                    .from(context)
                                    .inflate(ResourceUtil.getLayoutId(context, "view_xad_idle"), null))
                                    .init();
                            bindTouchListener(idleAdView);
                            idleAdView.setVisibility(View.GONE);
                            // Percentages become fractions; for example, left 25, top 10, width 50
                            // and height 20 give 0.25, 0.1, 0.5 and 0.2.
                            idleAdView.setPosition(adInfo.getLeftPercent()/100f, adInfo.getTopPercent()/100f, adInfo.getWidthPercent()/100f, adInfo.getHeightPercent()/100f);
                            status = AdStatus.AD_SHOW;
                            StreamLog.info("", "show Idle Ad cur status:"+status);
                            // Captured so the timer hides only the view it was started for.
                            final DouyuIdleAdView shownView = idleAdView;
                            new Task<Void, Void>(new TaskFunction<Void, Void>() {
                                @Override
                                public Void apply(Void result) throws Exception {
                                    // An ad closed or refused before its timer fires: spare the ad shown since.
                                    if (idleAdView != shownView) {
                                        return null;
                                    }
                                    hideIdleAd();
                                    if (status == AdStatus.AD_SHOW) {
                                        postEvent(2, getAdInfo(), 10010);
                                    }
                                    return null;
                                }
                            }).onThread("").runOn(Task.MAIN).executeDelayed(adInfo.getDuration()*1000);
                            idleAdView.setClientIcon(icon);
                            idleAdView.setAdIcon(adInfoAndBitmapPair.second);
                            idleAdView.setAdTitle(adInfo.getTitle());
                            idleAdView.setAdContent(adInfo.getDesc());
                            idleAdView.setHideDescVertical(adInfo.isHideDescVertical());
                            idleAdView.setVisibility(View.VISIBLE);
                            // The timer is already scheduled at this point, but its identity check
                            // skips it once removeIdleAdView has nulled the view.
                            if (!adView.addAdView(idleAdView)) {
                                StreamLog.info("","ad conflict");
                                removeIdleAdView();
                                status = AdStatus.AD_CONFLICT;
                                return null;
                            }
                            postEvent(1, getAdInfo(), 10008);

                            // Mode 0 plays the show animation over the ad's duration.
                            if (animationMode == 0) {
                                idleAdView.startShowAnimation(adInfo.getDuration());
                            } else {
                                idleAdView.setVisibility(View.GONE);
                            }
                            idleAdView.setAdClickListener(new DouyuIdleAdView.ADClickListener() {
                                @Override
                                public void onAdClick(int clickPosX, int clickPosY, int clickAreaType, int width, int height, int hitTestType) {
                                    if (idleAdView != null) {
                                        AdActionHelper.handleClick(
                                                idleAdView.getContext().getApplicationContext(),
                                                idleAdView,
                                                adInfo,
                                                encodeReport(System.currentTimeMillis()));
                                        postEvent(4, getAdInfo(), 10008);
                                        ReportManager.report(60252, 0, adParams);
                                    }
                                }

                                @Override
                                public void onAdClose() {
                                    // The close event is posted only if the ad was on screen.
                                    // AD_CLOSE is set before hiding, so removeIdleAdView's AD_SHOW
                                    // reset does not apply, and the closed state holds until the
                                    // filter releases it.
                                    if (status == AdStatus.AD_SHOW) {
                                        postEvent(2, getAdInfo(), 10008);
                                    }
                                    status = AdStatus.AD_CLOSE;
                                    hideIdleAd();
                                    ReportManager.report(60262, 0, adParams);
                                }
                            });
                            // After 600 ms, exposure is reported only when the view is fully
                            // visible.
                            new Task<Void, Void>(new TaskFunction<Void, Void>() {
                                @Override
                                public Void apply(Void result) {
                                    if (ViewVisibility.isFullyVisible(idleAdView)) {
                                        AdActionHelper.reportExposure(adInfo);
                                        ReportManager.report(60242, 0, adParams);
                                    } else {
                                        StreamLog.warn("", "idle ad not fully shown!");
                                    }
                                    return null;
                                }
                            }).runOn(Task.MAIN).executeDelayed(600);
                            // Report 60232 marks the show, separate from the exposure check.
                            ReportManager.report(60232, 0, adParams);
                        } else {
                            StreamLog.error("", "status error, adView:" + (idleAdView == null) + " adStatus:" + status);
                            StreamLog.debug("", "adView:"+idleAdView+" adStatus:"+status);
                            status = AdStatus.AD_NOT_SHOW;//状态修复
                        }
                        return null;
                    }
                })
                .onError(new TaskFunction<Exception, Void>() {
                    @Override
                    public Void apply(Exception e) throws Exception {
                        ReportManager.report(60222, 0, adParams);
                        return null;
                    }
                })
                .onThread("")
                .runOn(Task.MAIN);
    }

    private void hideIdleAd() {
        // Teardown runs on the main task runner; with no view it only logs.
        new Task<Void, Void>(new TaskFunction<Void, Void>() {
            @Override
            public Void apply(Void aVoid) {
                if (idleAdView == null) {
                    StreamLog.info("", " ad view not showing");
                    return null;
                }
                StreamLog.info("", "start hide idle ad");
                // Clearing the ad info means the next data event builds a fresh AdInfo.
                setAdInfo(null);
                // The listener is removed first, so no clicks are handled while the hide animation
                // runs.
                idleAdView.setAdClickListener(null);
                if (animationMode == 0) {
                    // The view is removed whether the animation ends or is cancelled.
                    idleAdView.startHideAnimation(new DouyuIdleAdView.HideAnimCallback() {
                        @Override
                        public void onAnimationEnd() {
                            removeIdleAdView();
                        }

                        @Override
                        public void onAnimationCancel() {
                            StreamLog.info("", "hide animation cancel");
                            removeIdleAdView();
                        }
                    });
                } else {
                    removeIdleAdView();
                }
                return null;
            }
        }).runOn(Task.MAIN).execute();
    }
    @MainThread
    private void removeIdleAdView() {
        if (idleAdView != null) {
            StreamLog.info("", "remove ad view");
            idleAdView.setVisibility(View.GONE);
            idleAdView.recycle();
            setAdInfo(null);
            if (adView != null) {
                adView.removeAdView(idleAdView);
            }
        }
        idleAdView = null;
        StreamLog.info("", "idle ad totally hide");
        if (status == AdStatus.AD_SHOW) {
            status = AdStatus.AD_NOT_SHOW;
        }
    }

    @Override
    public void reset() {
        StreamLog.info("", "idle ad unload()");
        super.reset();

        // Removal on reset is immediate and skips the hide animation.
        removeIdleAdView();

        cancelTasks();
        notifyListener("");
    }

    @Override
    public void attachAdView(@NonNull AdView adView) {
        // A view already shown is moved from the old container to the new one.
        if (this.adView != null && idleAdView != null) {
            this.adView.removeAdView(idleAdView);
            adView.addAdView(idleAdView);
        }
        this.adView = adView;
    }

    // 0: show and hide with animation
    private volatile int animationMode = 0;

    @Override
    public void onEvent(final StreamEvent event) {
        if (event instanceof com.qq.e.comm.plugin.stream.task.event.PlayerDataEvent) {
            // Only the data string is used here; this controller keeps no play time.
            requestTask.submit(((com.qq.e.comm.plugin.stream.task.event.PlayerDataEvent) event).data);
        }
    }
}
