/*
 * Turns each player data payload into an idle ad laid over the player, through one task chain
 * built in the constructor and fed by onEvent. The chain parses the "idle_ad" object into the
 * AdInfo held by InnerAD, gates on the status field, builds report info, rejects empty orders,
 * loads the icon, then on the main thread inflates, positions and attaches the view. The status
 * field, the idleAdView field and the held AdInfo are shared by the chain, the dismiss timer, the
 * click listener, hideAd and removeAdView. attachAdView has to supply a container before a payload
 * arrives, or the last filter refuses the ad.
 */
package com.qq.e.comm.plugin.stream.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.qq.e.ads.stream.StreamADData;
import com.qq.e.ads.stream.view.PandaIdleAdView;
import com.qq.e.comm.plugin.constant.AdType;
import com.qq.e.comm.plugin.model.AdInfo;
import com.qq.e.comm.plugin.action.AdActionHelper;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.stream.AdEventHub;
import com.qq.e.comm.plugin.stream.layout.AdView;
import com.qq.e.comm.plugin.stream.http.ImageRequest;
import com.qq.e.comm.plugin.stream.task.Task;
import com.qq.e.comm.plugin.stream.task.TaskContext;
import com.qq.e.comm.plugin.stream.task.TaskFunction;
import com.qq.e.comm.plugin.stream.task.event.PlayerDataEvent;
import com.qq.e.comm.plugin.stream.task.event.StreamEvent;
import com.qq.e.comm.plugin.stream.util.ViewVisibility;
import com.qq.e.comm.plugin.stream.util.StreamLog;
import com.qq.e.comm.plugin.util.AdSourceUtil;
import com.qq.e.comm.plugin.util.ResourceUtil;

import org.json.JSONObject;

/**
 * Status moves from AD_NOT_SHOW to AD_REQUESTING in the first filter, then to AD_SHOW once the
 * view is built, and back to AD_NOT_SHOW when removeAdView runs or the last filter refuses.
 * AD_EMPTY, AD_REQUEST_FAIL, AD_CLOSE and AD_CONFLICT stay until a payload yielding no AdInfo
 * resets them.
 */
public class IdleAdController2 extends InnerAD {
    /**
     * Zero plays the show and hide animations. Any other value hides the view right after it is
     * added and removes it without the hide animation.
     */
    private volatile int animationSkipped = 0;
    /**
     * Built once in the constructor and reused for every payload that onEvent submits.
     */
    private Task<String, AdInfo> requestTask;
    /**
     * The one idle view this controller has attached, or null when none is shown. The last filter
     * refuses a new ad while it is non-null.
     */
    private PandaIdleAdView idleAdView;

    public IdleAdController2(final StreamADData adData) {
        super(TaskContext.getDefault(), adData);
        // Without this subscription onEvent never sees player payloads and the chain never runs.
        subscribe(PlayerDataEvent.class);
        requestTask = new Task<>();
        requestTask.map(new TaskFunction<String, AdInfo>() {
            @Override
            public AdInfo apply(@NonNull String data) throws Exception {
                if (TextUtils.isEmpty(data)) {
                    return null;
                }

                JSONObject response = new JSONObject(data);
                if (!response.has("idle_ad")) {
                    return null;
                }

                JSONObject jsonObject = response.getJSONObject("idle_ad");
                AdInfo adInfo = getAdInfo();
                if (adInfo == null) {
                    // The new AdInfo is stored with setAdInfo so that getAdInfo() in later steps
                    // and in postEvent calls returns this same object.
                    adInfo = new AdInfo(adData, AdEventHub.config, AdType.IDLE_AD);
                    setAdInfo(adInfo);
                }

                // A payload for the ad already held is treated as no ad, and so is another ad
                // while one is requested or shown, whose info must stay its own. getLong throws
                // JSONException when "ad_id" is missing, which fails this run. After hiding,
                // AdInfo is null, so a fresh AdInfo's id is compared instead.
                if (adInfo.getAdId() == jsonObject.getLong("ad_id") || status == AdStatus.AD_SHOW || status == AdStatus.AD_REQUESTING) {
                    return null;
                }
                // Reached only when the ad id differs and no ad is requested or shown, so parsing
                // never overwrites the info of a live ad.
                adInfo.parse(jsonObject);
                return adInfo;
            }
        }).filter(new TaskFunction<AdInfo, Boolean>() {
            @Override
            public Boolean apply(AdInfo adInfo) {
                // A null from the map step ends this run. It is also the only point where the four
                // waiting states return to AD_NOT_SHOW.
                if (adInfo == null) {
                    if (status == AdStatus.AD_EMPTY
                            || status == AdStatus.AD_CLOSE
                            || status == AdStatus.AD_REQUEST_FAIL
                            || status == AdStatus.AD_CONFLICT) {
                        status = AdStatus.AD_NOT_SHOW;
                    }
                    return false;
                }

                StreamLog.debug("InnerIdleAD", "adInfo:" + adInfo.toString());
                // A disabled ad is refused and the status is left unchanged.
                if (!adInfo.isEnabled()) {
                    return false;
                }

                // Only AD_NOT_SHOW may start a request. For example, after an empty order status
                // is AD_EMPTY, so a payload with a new ad id parses but is refused here until a
                // payload without an ad resets status.
                if (status != AdStatus.AD_NOT_SHOW) {
                    return false;
                }

                StreamLog.debug("InnerIdleAD", "status:" + status + " start request");
                // Setting AD_REQUESTING here makes the map step drop later payloads while this one
                // is still in flight.
                status = AdStatus.AD_REQUESTING;
                return true;
            }
        }).then(new TaskFunction<AdInfo, AdInfo>() {
            @Override
            public AdInfo apply(AdInfo adInfo) throws Exception {
                // Report info is stored on the shared AdInfo before the empty-order check runs on
                // it.
                adInfo.setReportInfo(AdActionHelper.buildReportInfo(adInfo));
                return adInfo;
            }
        }).filter(new TaskFunction<AdInfo, Boolean>() {
            @Override
            public Boolean apply(AdInfo adInfo) {
                StreamLog.debug("InnerIdleAD", "check empty order");
                if (AdActionHelper.isEmptyOrder(adInfo)) {
                    StreamLog.debug("InnerIdleAD", "empty order");
                    // AD_EMPTY keeps later ads out until a payload without an ad resets it.
                    status = AdStatus.AD_EMPTY;
                    ReportManager.report(60202, 0, adParams);
                    return false;
                }
                return true;
            }
        }).onError(new TaskFunction<Exception, Void>() {
            @Override
            public Void apply(Exception e) {
                StreamLog.debug("InnerIdleAD", "req server error:" + e.getMessage());
                // AD_REQUEST_FAIL blocks new requests in the same way as AD_EMPTY. Event 3 with
                // code 3001 is posted for both error handlers, while report ids 60282 and 60222
                // tell the two steps apart.
                status = AdStatus.AD_REQUEST_FAIL;
                postEvent(3, getAdInfo(), 3001);
                ReportManager.report(60282, 0, adParams);
                return null;
            }
        }).then(new TaskFunction<AdInfo, Pair<AdInfo, Bitmap>>() {
            @Override
            public Pair<AdInfo, Bitmap> apply(AdInfo adInfo) throws Exception {
                // The icon fetch is capped at 2000 ms. Its result travels with the AdInfo as a
                // Pair into the main-thread steps.
                Bitmap icon = new ImageRequest(adInfo.getIconUrl())
                        .setTimeout(2000)
                        .execute(null);
                return new Pair<>(adInfo, icon);
            }
        }).onError(new TaskFunction<Exception, Void>() {
            @Override
            public Void apply(Exception e) {
                StreamLog.info("InnerIdleAD", "req image error:" + e.getMessage());
                status = AdStatus.AD_REQUEST_FAIL;
                postEvent(3, getAdInfo(), 3001);
                ReportManager.report(60222, 0, adParams);
                return null;
            }
        }).filter(new TaskFunction<Pair<AdInfo, Bitmap>, Boolean>() {
            @Override
            public Boolean apply(Pair<AdInfo, Bitmap> adInfoBitmapPair) throws Exception {
                AdView container = adView;
                // Rechecked after the slow image load, because a view may have been attached, the
                // status changed or the container dropped in the meantime. Any of these resets
                // status to AD_NOT_SHOW.
                if (idleAdView != null ||
                        status != AdStatus.AD_REQUESTING ||
                        container == null) {
                    StreamLog.warn("InnerIdleAD", "status error, adView:" + (idleAdView == null) + " adStatus:" + status);
                    StreamLog.debug("InnerIdleAD", "adView:" + idleAdView + " adStatus:" + status);
                    status = AdStatus.AD_NOT_SHOW;
                    return false;
                }
                return true;
            }
        }).then(new TaskFunction<Pair<AdInfo, Bitmap>, Void>() {
            @Override
            public Void apply(Pair<AdInfo, Bitmap> adInfoBitmapPair) {
                final AdInfo adInfo = adInfoBitmapPair.first;
                final Bitmap icon = adInfoBitmapPair.second;

                final Context context = AdEventHub.contextRef.get();
                // With no context nothing is shown, and status returns to 0 for the next payload.
                if (context == null) {
                    status = AdStatus.AD_NOT_SHOW;
                    return null;
                }

                // Clears any leftover view so that the new one replaces it instead of stacking in
                // the container.
                if (idleAdView != null) {
                    idleAdView.setVisibility(View.GONE);
                    idleAdView.recycle();
                    if (adView != null) {
                        adView.removeAdView(idleAdView);
                    }
                    idleAdView = null;
                }

                View contentView = LayoutInflater.from(context).
                        inflate(ResourceUtil.getLayoutId(context, "view_xad_panda_idle"), null);
                // The cast requires the root of the "view_xad_panda_idle" layout to be a
                // PandaIdleAdView, otherwise a ClassCastException is thrown.
                idleAdView = ((PandaIdleAdView) contentView).init();

                bindTouchListener(idleAdView);

                // Kept hidden while it is filled in, and made visible just before it is added.
                idleAdView.setVisibility(View.GONE);
                idleAdView.setAdaptive(true);
                // Percent values become fractions, for example a left value of 25 gives 0.25 and a
                // width value of 40 gives 0.4.
                idleAdView.setPosition(adInfo.getLeftPercent() / 100f, adInfo.getTopPercent() / 100f,
                        adInfo.getWidthPercent() / 100f, adInfo.getHeightPercent() / 100f);
                status = AdStatus.AD_SHOW;

                StreamLog.info("InnerIdleAD", "show Idle Ad cur status:" + status);

                //after duration time *1000, ad will dismiss it self
                final PandaIdleAdView shownView = idleAdView;
                // A duration of 5 gives a 5000 ms delay. The timer is scheduled before the add, so
                // it still fires after a rejected add. By then removeAdView has set idleAdView to
                // null, and the identity check returns.
                new Task<>(new TaskFunction<Void, Void>() {
                    @Override
                    public Void apply(Void aVoid) throws Exception {
                        // The timer of an ad closed or refused before it fires spares the ad shown
                        // since.
                        if (idleAdView != shownView) {
                            return null;
                        }
                        hideAd();
                        // Event 2 is posted only if the status is still AD_SHOW. Code 10010 marks
                        // the timed end, and code 10009 in onAdClose marks a user close.
                        if (status == AdStatus.AD_SHOW) {
                            postEvent(2, getAdInfo(), 10010);
                        }
                        return null;
                    }
                }).onThread("InnerIdleAD").runOn(Task.MAIN).executeDelayed(adInfo.getDuration() * 1000);

                idleAdView.setAdIcon(icon);
                idleAdView.setAdIdentity("广告");
                // Replaces the label set just above for first-party ads.
                if (AdSourceUtil.isFirstPartyAd(adInfo)) {
                    idleAdView.setAdIdentity("示例广告");
                }
                idleAdView.setAdTitle(adInfo.getTitle());
                idleAdView.setAdContent(adInfo.getDesc());
                idleAdView.setHideDescVertical(adInfo.isHideDescVertical());
                idleAdView.setVisibility(View.VISIBLE);

                // A rejected add is treated as a conflict. Status 9 holds until a payload without a
                // new ad clears it.
                if (!adView.addAdView(idleAdView)) {
                    StreamLog.info("InnerIdleAD", "ad conflict");
                    removeAdView();
                    // AD_CONFLICT is set after removeAdView, which would otherwise turn AD_SHOW
                    // into AD_NOT_SHOW. The order keeps the conflict state.
                    status = AdStatus.AD_CONFLICT;
                    return null;
                }

                postEvent(1, getAdInfo(), 10008);
                // With animations skipped, the view is attached but left hidden, while the show
                // event has already been posted.
                if (animationSkipped == 0) {
                    idleAdView.startShowAnimation(adInfo.getDuration());
                } else {
                    idleAdView.setVisibility(View.GONE);
                }

                idleAdView.setAdClickListener(new PandaIdleAdView.ADClickListener() {
                    @Override
                    public void onAdClick(int x1, int y1, int x2, int y2,
                                          int targetType, int targetLinkType) {
                        // Clicks after removal are ignored. hideAd also clears the listener before
                        // the hide animation starts.
                        if (idleAdView == null) {
                            return;
                        }
                        AdActionHelper.handleClick(idleAdView.getContext().getApplicationContext(), idleAdView, adInfo,
                                encodeReport(System.currentTimeMillis()));

                        postEvent(4, getAdInfo(), 10008);
                        ReportManager.report(60252, 0, adParams);
                    }

                    @Override
                    public void onAdClose() {
                        // The event is posted before status becomes AD_CLOSE, because the check
                        // needs AD_SHOW. Setting AD_CLOSE before hideAd keeps removeAdView from
                        // lowering it to AD_NOT_SHOW.
                        if (status == AdStatus.AD_SHOW) {
                            postEvent(2, getAdInfo(), 10009);
                        }
                        status = AdStatus.AD_CLOSE;
                        hideAd();
                        ReportManager.report(60262, 0, adParams);
                    }
                });

                // After 600 ms, exposure is reported only if the view is fully visible. The view
                // is read from the field at that moment.
                new Task<>(new TaskFunction<Void, Void>() {
                    @Override
                    public Void apply(Void aVoid) {
                        if (ViewVisibility.isFullyVisible(idleAdView)) {
                            AdActionHelper.reportExposure(adInfo);
                            ReportManager.report(60242, 0, adParams);
                        } else {
                            StreamLog.error("InnerIdleAD", "idle ad not fully shown!");
                        }
                        return null;
                    }
                }).runOn(Task.MAIN).executeDelayed(600L);

                // Sent on every successful show, unlike 60242, which depends on the visibility
                // check.
                ReportManager.report(60232, 0, adParams);
                return null;
            }
        }).onThread("InnerIdleAD").runOn(Task.MAIN);

    }

    /**
     * Posts the teardown to the main thread. It clears the AdInfo so the next payload creates a
     * fresh one, and it clears the click listener so no click lands during the hide animation.
     */
    private void hideAd() {
        new Task<>(new TaskFunction<Void, Void>() {
            @Override
            public Void apply(Void aVoid) {
                if (idleAdView == null) {
                    StreamLog.info("InnerIdleAD", " ad view not showing");
                    return null;
                }

                StreamLog.info("InnerIdleAD", "start hide idle ad");
                setAdInfo(null);
                idleAdView.setAdClickListener(null);

                if (animationSkipped == 0) {
                    // Both the end and the cancel callback call removeAdView, so the view is
                    // detached whichever way the animation stops.
                    idleAdView.startHideAnimation(new PandaIdleAdView.HideAnimCallback() {
                        @Override
                        public void onAnimationEnd() {
                            removeAdView();
                        }

                        @Override
                        public void onAnimationCancel() {
                            StreamLog.info("InnerIdleAD", "hide animation cancel");
                            removeAdView();
                        }
                    });
                } else {
                    removeAdView();
                }
                return null;
            }
        }).runOn(Task.MAIN).execute();
    }

    @MainThread
    private void removeAdView() {
        if (idleAdView != null) {
            StreamLog.info("InnerIdleAD", "remove ad view");
            idleAdView.setVisibility(View.GONE);
            idleAdView.recycle();
            // Cleared here as well for callers such as reset and the conflict path, which skip
            // hideAd.
            setAdInfo(null);
            if (adView != null) {
                adView.removeAdView(idleAdView);
            }
        }

        idleAdView = null;

        StreamLog.info("InnerIdleAD", "idle ad totally hide");

        if (status == AdStatus.AD_SHOW) {
            status = AdStatus.AD_NOT_SHOW;
        }
    }


    @Override
    public void reset() {
        StreamLog.info("InnerIdleAD", "idle ad unload()");
        super.reset();
        removeAdView();
        unsubscribe();
        cancelTasks("InnerIdleAD");
    }

    @Override
    public void attachAdView(@NonNull AdView adView) {
        if (this.adView != null && idleAdView != null) {
            this.adView.removeAdView(idleAdView);
            adView.addAdView(idleAdView);
        }
        this.adView = adView;
    }

    @Override
    public void onEvent(StreamEvent event) {
        if (event instanceof PlayerDataEvent) {
            requestTask.submit(((PlayerDataEvent) event).data);
        }
    }
}
