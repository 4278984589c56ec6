/*
 * Parses the "rose_ad" object from player payloads into one AdInfo that is reused across payloads
 * until a hide clears it. Unlike an ad id check, the only gate against repeats is the status, so
 * the same ad can be requested again once status is back to AD_NOT_SHOW. The chain loads a
 * Drawable rather than a Bitmap and shows a RoseAdView that has no close button, so the dismiss
 * timer is the only regular way it leaves. The status, roseAdView and the held AdInfo are shared
 * by the chain, the timer, hideAd and removeAdView, and a container must be attached before the
 * chain reaches its last filter.
 */
package com.qq.e.comm.plugin.stream.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.MainThread;

import com.qq.e.ads.stream.StreamADData;
import com.qq.e.ads.stream.view.RoseAdView;
import com.qq.e.comm.plugin.constant.AdType;
import com.qq.e.comm.plugin.model.AdInfo;
import com.qq.e.comm.plugin.action.AdActionHelper;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.stream.AdEventHub;
import com.qq.e.comm.plugin.stream.layout.AdView;
import com.qq.e.comm.plugin.stream.http.DrawableRequest;
import com.qq.e.comm.plugin.stream.task.Task;
import com.qq.e.comm.plugin.stream.task.TaskContext;
import com.qq.e.comm.plugin.stream.task.TaskFunction;
import com.qq.e.comm.plugin.stream.task.event.PlayerDataEvent;
import com.qq.e.comm.plugin.stream.task.event.StreamEvent;
import com.qq.e.comm.plugin.stream.util.ViewVisibility;
import com.qq.e.comm.plugin.stream.util.StreamLog;
import com.qq.e.comm.plugin.util.ResourceUtil;

import org.json.JSONObject;

/**
 * Controller for the rose ad. Each PlayerDataEvent payload goes through one task chain: parse, gate on
 * status, fetch the order, load the image, then show the view on the UI thread. The status codes
 * seen here are 0 idle, 2 requesting, 1 showing, 3 empty order, 5 error, 9 add rejected.
 */
public class RoseAdController extends InnerAD {
    /**
     * Zero plays the show and hide animations. Any other value leaves the added view hidden and
     * removes it without the hide animation.
     */
    private volatile int animationSkipped = 0;
    /**
     * Created once in the constructor. Every payload passed by onEvent runs through this same
     * chain.
     */
    private Task<String, AdInfo> requestTask;
    /**
     * The one rose view attached by this controller, or null. A non-null value makes the last
     * filter refuse a new ad.
     */
    private RoseAdView roseAdView;

    public RoseAdController(final StreamADData adData) {
        super(TaskContext.getDefault(), adData);
        // Registers for PlayerDataEvent so that onEvent receives payloads.
        subscribe(PlayerDataEvent.class);
        requestTask = new Task<>();
        requestTask.map(new TaskFunction<String, AdInfo>() {
            @Override
            public AdInfo apply(String data) throws Exception {

                // An empty payload or one without "rose_ad" yields null. The next filter treats
                // null as a reset point for states 3, 4, 5 and 9.
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                JSONObject jsonObject = new JSONObject(data);
                if (!jsonObject.has("rose_ad")) {
                    return null;
                }

                JSONObject roseObject = jsonObject.getJSONObject("rose_ad");

                // The existing AdInfo is reused and parsed again. A new one is only made after
                // hideAd or removeAdView has cleared it to null. While an ad is requested or shown
                // its info stays its own, and the payload waits.
                if (status == AdStatus.AD_SHOW || status == AdStatus.AD_REQUESTING) {
                    return null;
                }
                AdInfo adInfo = getAdInfo();
                if (adInfo == null) {
                    adInfo = new AdInfo(adData, AdEventHub.config, AdType.ROSE_AD);
                    setAdInfo(adInfo);
                }
                // Parsing the same AdInfo again overwrites the fields from the previous payload,
                // which is allowed only because no ad is requested or shown at this point.
                adInfo.parse(roseObject);

                return adInfo;
            }

        }).filter(new TaskFunction<AdInfo, Boolean>() {
            @Override
            public Boolean apply(AdInfo adInfo) {
                if (adInfo == null) {
                    // A payload with no ad releases the terminal states 3, 4, 5 and 9 back to 0, so
                    // a later payload can request again. States 1 and 2 are left as they are.
                    if (status == AdStatus.AD_EMPTY
                            || status == AdStatus.AD_CLOSE
                            || status == AdStatus.AD_REQUEST_FAIL
                            || status == AdStatus.AD_CONFLICT) {
                        status = AdStatus.AD_NOT_SHOW;
                    }
                    StreamLog.debug("InnerRoseAD", "adInfo is null, status:" + status);
                    return false;
                }
                StreamLog.debug("InnerRoseAD", "adInfo:" + adInfo.toString());
                // A disabled ad is refused and the status is left unchanged.
                if (!adInfo.isEnabled()) {
                    return false;
                }
                // Any status other than AD_NOT_SHOW refuses the ad. For example, after a failed
                // image load status is AD_REQUEST_FAIL, and a new rose ad is dropped until a
                // payload without one resets it.
                if (status != AdStatus.AD_NOT_SHOW) {
                    return false;
                }

                StreamLog.debug("InnerRoseAD", "status:" + status + " start request");
                // AD_REQUESTING makes the map step drop later payloads until this run ends.
                status = AdStatus.AD_REQUESTING;
                return true;
            }

        }).then(new TaskFunction<AdInfo, AdInfo>() {
            @Override
            public AdInfo apply(AdInfo adInfo) throws Exception {
                adInfo.setReportInfo(AdActionHelper.buildReportInfo(adInfo));
                return adInfo;
            }

        }).filter(new TaskFunction<AdInfo, Boolean>() {
            @Override
            public Boolean apply(AdInfo adInfo) {
                StreamLog.debug("InnerRoseAD", "check empty order");
                if (AdActionHelper.isEmptyOrder(adInfo)) {
                    StreamLog.debug("InnerRoseAD", "empty order");
                    // AD_EMPTY blocks new requests until a payload without a rose ad resets it.
                    status = AdStatus.AD_EMPTY;
                    ReportManager.report(60302, 0, adParams);
                    return false;
                }
                return true;
            }
        }).onError(new TaskFunction<Exception, Void>() {
            @Override
            public Void apply(Exception e) {
                StreamLog.debug("InnerRoseAD", "req server error:" + e.getMessage());
                // Both error handlers post event 3 with code 3001 and set AD_REQUEST_FAIL. Report
                // ids 60392 and 60322 tell a server error from an image error.
                status = AdStatus.AD_REQUEST_FAIL;
                postEvent(3, getAdInfo(), 3001);
                ReportManager.report(60392, 0, adParams);
                return null;
            }

        }).then(new TaskFunction<AdInfo, Pair<AdInfo, Drawable>>() {
            @Override
            public Pair<AdInfo, Drawable> apply(AdInfo adInfo) throws Exception {
                // The image is fetched with a 2000 ms cap and paired with the AdInfo for the
                // main-thread steps.
                Drawable icon = new DrawableRequest(AdEventHub.contextRef.get(), adInfo.getImageUrl())
                        .setTimeout(2000)
                        .execute(null);
                return new Pair<>(adInfo, icon);
            }

        }).onError(new TaskFunction<Exception, Void>() {
            @Override
            public Void apply(Exception e) {
                StreamLog.info("InnerRoseAD", "req image error:" + e.getMessage());
                status = AdStatus.AD_REQUEST_FAIL;
                postEvent(3, getAdInfo(), 3001);
                ReportManager.report(60322, 0, adParams);
                return null;
            }
        }).filter(new TaskFunction<Pair<AdInfo, Drawable>, Boolean>() {
            @Override
            public Boolean apply(Pair<AdInfo, Drawable> adInfoDrawablePair) throws Exception {
                AdView container = adView;
                // Checked again after the image load, since the container, the view or the status
                // may have changed while it ran. A refusal resets status to AD_NOT_SHOW.
                if (container == null || roseAdView != null || status != AdStatus.AD_REQUESTING) {
                    StreamLog.warn("InnerRoseAD",
                            "status error, adView:" + (roseAdView == null) + " adStatus:" + status);
                    StreamLog.debug("InnerRoseAD",
                            "adView:" + roseAdView + " adStatus:" + status);
                    status = AdStatus.AD_NOT_SHOW;
                    return false;
                }
                return true;
            }
        }).then(new TaskFunction<Pair<AdInfo, Drawable>, Void>() {
            @Override
            public Void apply(Pair<AdInfo, Drawable> adInfoDrawablePair) {
                final AdInfo adInfo = adInfoDrawablePair.first;
                final Drawable icon = adInfoDrawablePair.second;

                final Context context = AdEventHub.contextRef.get();
                // If the context is gone, nothing is shown and status returns to 0 for the next
                // payload.
                if (context == null) {
                    status = AdStatus.AD_NOT_SHOW;
                    return null;
                }

                // Detaches any leftover view so that the new one replaces it.
                if (roseAdView != null) {
                    roseAdView.setVisibility(View.GONE);
                    roseAdView.recycle();
                    if (adView != null) {
                        adView.removeAdView(roseAdView);
                    }
                    roseAdView = null;
                }

                View contentView = LayoutInflater.from(context).inflate
                        (ResourceUtil.getLayoutId(context, "view_xad_rose"), null);
                // The root of the "view_xad_rose" layout must be a RoseAdView for this cast to
                // succeed.
                roseAdView = ((RoseAdView) contentView).init();
                bindTouchListener(roseAdView);
                roseAdView.setVisibility(View.GONE);
                // Percent values are scaled to fractions, for example a top value of 60 gives 0.6.
                roseAdView.setPosition(adInfo.getLeftPercent() / 100f, adInfo.getTopPercent() / 100f,
                        adInfo.getWidthPercent() / 100f, adInfo.getHeightPercent() / 100f);

                status = AdStatus.AD_SHOW;

                //after duration time *1000, ad will dismiss it self
                final RoseAdView shownView = roseAdView;
                // A duration of 8 gives an 8000 ms delay. Scheduled before the add, it still fires
                // after a rejected add, but by then roseAdView is null and the identity check
                // returns.
                new Task<>(new TaskFunction<Void, Void>() {
                    @Override
                    public Void apply(Void aVoid) throws Exception {
                        // The timer of an ad refused before it fires spares the ad shown since.
                        if (roseAdView != shownView) {
                            return null;
                        }
                        hideAd();
                        // Event 2 with code 10010 is posted only while status is still AD_SHOW.
                        if (status == AdStatus.AD_SHOW) {
                            postEvent(2, getAdInfo(), 10010);
                        }
                        return null;
                    }
                }).onThread("InnerRoseAD").runOn(Task.MAIN).executeDelayed(adInfo.getDuration() * 1000);

                roseAdView.setDrawable(icon);
                roseAdView.setVisibility(View.VISIBLE);

                // When the container rejects the view, status is set to 9 after removeAdView. A
                // later payload without a rose ad resets 9 back to 0.
                if (!adView.addAdView(roseAdView)) {
                    removeAdView();
                    // Status is set after removeAdView, which would otherwise turn AD_SHOW into
                    // AD_NOT_SHOW.
                    status = AdStatus.AD_CONFLICT;
                    return null;
                }

                postEvent(1, getAdInfo(), 10008);

                // When animations are skipped, the view stays attached but hidden, though the show
                // event has been posted.
                if (animationSkipped == 0) {
                    roseAdView.startShowAnimation();
                } else {
                    roseAdView.setVisibility(View.GONE);
                }

                roseAdView.setAdClickListener(new RoseAdView.ADClickListener() {
                    @Override
                    public void onAdClick(int x1, int y1, int x2, int y2,
                                          int targetType, int targetLinkId) {
                        // Clicks after removal are ignored. hideAd also drops the listener before
                        // animating out.
                        if (roseAdView == null) {
                            return;
                        }

                        AdActionHelper.handleClick(roseAdView.getContext().getApplicationContext(), roseAdView,
                                adInfo, encodeReport(System.currentTimeMillis()));
                        postEvent(4, getAdInfo(), 10008);
                        ReportManager.report(60352, 0, adParams);
                    }
                });

                // After 600 ms, exposure is reported only if the view, read from the field at that
                // moment, is fully visible. Otherwise nothing is logged or reported.
                new Task<>(new TaskFunction<Void, Void>() {
                    @Override
                    public Void apply(Void aVoid) {
                        if (ViewVisibility.isFullyVisible(roseAdView)) {
                            AdActionHelper.reportExposure(adInfo);
                            ReportManager.report(60342, 0, adParams);
                        }
                        return null;
                    }
                }).runOn(Task.MAIN).executeDelayed(600L);

                // Sent on every successful add, independent of the visibility check.
                ReportManager.report(60332, 0, adParams);
                return null;
            }

        }).onThread("InnerRoseAD").runOn(Task.MAIN);

    }

    /**
     * Posts the teardown to the main thread, and does nothing if no view is shown. The AdInfo is
     * cleared so the next payload creates a new one, and the listener is dropped so no click lands
     * during the animation.
     */
    private void hideAd() {
        new Task<>(new TaskFunction<Void, Void>() {
            @Override
            public Void apply(Void aVoid) {
                if (roseAdView != null) {
                    setAdInfo(null);
                    roseAdView.setAdClickListener(null);
                    if (animationSkipped == 0) {
                        // Both the cancel and the end callback call removeAdView, so the view is
                        // detached however the animation stops.
                        roseAdView.startHideAnimation(new RoseAdView.HideAnimCallback() {
                            @Override
                            public void onAnimationCancel() {
                                removeAdView();
                            }

                            @Override
                            public void onAnimationEnd() {
                                removeAdView();
                            }
                        });
                    } else {
                        removeAdView();
                    }
                }
                return null;
            }
        }).runOn(Task.MAIN).execute();
    }

    @MainThread
    private void removeAdView() {
        if (roseAdView != null) {
            roseAdView.setVisibility(View.GONE);
            roseAdView.recycle();
            if (adView != null) {
                adView.removeAdView(roseAdView);
            }
        }
        roseAdView = null;

        if (status == AdStatus.AD_SHOW) {
            status = AdStatus.AD_NOT_SHOW;
        }
    }

    @Override
    public void reset() {
        // Hides through hideAd, so the view may animate out after event delivery has stopped.
        // Tasks named "InnerRoseAD", the name given to the request chain and the dismiss timer,
        // are cancelled.
        super.reset();
        hideAd();
        unsubscribe();
        cancelTasks("InnerRoseAD");
    }

    @Override
    public void attachAdView(AdView adView) {
        if (this.adView != null && roseAdView != null) {
            this.adView.removeAdView(roseAdView);
            adView.addAdView(roseAdView);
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
