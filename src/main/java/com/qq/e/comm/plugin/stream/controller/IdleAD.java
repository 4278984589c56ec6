/*
 * Loads, shows and hides an idle ad driven by player data events. Each PlayerDataEvent is
 * submitted to one task chain built in the constructor. The chain parses the JSON response into
 * the shared AdInfo, gates on the shared status field, checks for an empty order, fetches the
 * image with a two-second timeout and then inflates a QGameIdleAdView into the attached container.
 * status, idleAdView and the AdInfo are shared by the chain, the delayed hide timer, the click
 * listener and reset, and each step reads or moves status to decide whether the next may run.
 * Every hide goes through hideIdleAd and ends in removeAdView.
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
import com.qq.e.ads.stream.view.QGameIdleAdView;
import com.qq.e.comm.plugin.constant.AdType;
import com.qq.e.comm.plugin.action.AdActionHelper;
import com.qq.e.comm.plugin.model.AdInfo;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.stream.AdEventHub;
import com.qq.e.comm.plugin.stream.http.ImageRequest;
import com.qq.e.comm.plugin.stream.layout.AdView;
import com.qq.e.comm.plugin.stream.util.StreamLog;
import com.qq.e.comm.plugin.stream.util.ViewVisibility;
import com.qq.e.comm.plugin.stream.task.Task;
import com.qq.e.comm.plugin.stream.task.TaskContext;
import com.qq.e.comm.plugin.stream.task.TaskFunction;
import com.qq.e.comm.plugin.stream.task.event.PlayerDataEvent;
import com.qq.e.comm.plugin.stream.task.event.StreamEvent;
import com.qq.e.comm.plugin.util.AdSourceUtil;
import com.qq.e.comm.plugin.util.ResourceUtil;

import org.json.JSONObject;

public class IdleAD extends InnerAD {

  private static final String TAG = "InnerIdleAD";
  /**
   * The view built for the current ad, or null when none is shown; removeAdView always clears it,
   * and the hide timer compares against it by identity.
   */
  private QGameIdleAdView idleAdView;
  /**
   * Receives raw response strings through onEvent; its steps are chained in the order written
   * below.
   */
  private Task<String, AdInfo> adLoadTask;
  // 0 animates show/hide; any other value shows and hides without animation
  private volatile int showAnimationMode = 0;

  public IdleAD(StreamADData adData) {
    super(TaskContext.getDefault(), adData);
    // PlayerDataEvent is the only event type onEvent forwards to the load task.
    subscribe(PlayerDataEvent.class);
    adLoadTask = new Task<>();
    adLoadTask.map(new TaskFunction<String, AdInfo>() {
      @Override
      public AdInfo apply(@NonNull String response) throws Exception {
        if (!TextUtils.isEmpty(response)) {
          JSONObject jsonObject = new JSONObject(response);
          if (jsonObject.has("idle_ad")) {
            JSONObject adItem = jsonObject.getJSONObject("idle_ad");
            // An existing AdInfo is reused and overwritten in place by parse, which is why its ad
            // id is compared with the incoming one before parsing.
            AdInfo adInfo = getAdInfo();

            if (adInfo == null) {
              // Built with the shared AdEventHub config only when no AdInfo is held, for example
              // after hideIdleAd or removeAdView cleared it.
              adInfo = new AdInfo(adData, AdEventHub.config, AdType.IDLE_AD);
              setAdInfo(adInfo);
            }

            // A response carrying the same ad_id as the current ad yields null, so an unchanged ad
            // is neither rebuilt nor shown again; so does another ad while one is requested or
            // shown, whose info must stay its own.
            if (adInfo.getAdId() != adItem.getLong("ad_id") && status != AdStatus.AD_SHOW && status != AdStatus.AD_REQUESTING) {
              adInfo.parse(adItem);
              return adInfo;
            }
          }
        }
        return null;
      }
    }).filter(new TaskFunction<AdInfo, Boolean>() {
      @Override
      public Boolean apply(AdInfo adInfo) {
        // Null means an empty response, no "idle_ad" key, an unchanged ad id or an ad that has to
        // wait. Status 3, 4, 5 or 9 goes back to 0 so a later load may retry; any other status is
        // kept.
        if (adInfo == null) {
          if (status == AdStatus.AD_EMPTY ||
              status == AdStatus.AD_CLOSE ||
              status == AdStatus.AD_REQUEST_FAIL ||
              status == AdStatus.AD_CONFLICT) {
            status = AdStatus.AD_NOT_SHOW;
          }
          return false;
        }

        StreamLog.info(TAG, "adInfo:" + adInfo.toString());

        // A disabled ad, or any status other than AD_NOT_SHOW, stops here without changing status.
        // This branch alone sets AD_REQUESTING, which the later view check requires.
        if (adInfo.isEnabled() && status == AdStatus.AD_NOT_SHOW) {
          StreamLog.info(TAG, "status:" + status + " start request");
          status = AdStatus.AD_REQUESTING;
          return true;
        }
        return false;
      }
    }).then(new TaskFunction<AdInfo, AdInfo>() {
      @Override
      public AdInfo apply(AdInfo adInfo) throws Exception {
        // Report info is attached before the empty-order check, which receives this same AdInfo.
        adInfo.setReportInfo(AdActionHelper.buildReportInfo(adInfo));
        return adInfo;
      }
    }).filter(new TaskFunction<AdInfo, Boolean>() {
      @Override
      public Boolean apply(AdInfo adInfo) {
        StreamLog.info(TAG, "check empty order");
        if (AdActionHelper.isEmptyOrder(adInfo)) {
          StreamLog.info(TAG, "empty order");
          // AD_EMPTY stays until a later load yields null, which returns it to AD_NOT_SHOW.
          status = AdStatus.AD_EMPTY;
          ReportManager.report(60202, 0, adParams);
          return false;
        }
        return true;
      }
    }).onError(new TaskFunction<Exception, Void>() {
      @Override
      public Void apply(Exception e) {
        StreamLog.info(TAG, "req server error:" + e.getMessage());
        // A failure in the steps above marks the request failed and posts event 3 with code 3001.
        // A later null result resets AD_REQUEST_FAIL to AD_NOT_SHOW.
        status = AdStatus.AD_REQUEST_FAIL;
        postEvent(3, getAdInfo(), 3001);
        ReportManager.report(60282, 0, adParams);
        return null;
      }
    }).then(new TaskFunction<AdInfo, Pair<AdInfo, Bitmap>>() {
      @Override
      public Pair<AdInfo, Bitmap> apply(AdInfo adInfo) throws Exception {
        ImageRequest imageRequest = new ImageRequest(adInfo.getImageUrl());
        // Waits at most 2000 ms for the image. A failure here goes to the next onError, which
        // sends a different report code than the server error.
        Bitmap icon = imageRequest.setTimeout(2000).execute(null);
        return new Pair<>(adInfo, icon);
      }
    }).onError(new TaskFunction<Exception, Void>() {
      @Override
      public Void apply(Exception e) {
        StreamLog.debug(TAG, "req image error:" + e.getMessage());
        status = AdStatus.AD_REQUEST_FAIL;
        postEvent(3, getAdInfo(), 3001);
        ReportManager.report(60222, 0, adParams);
        return null;
      }
    }).filter(new TaskFunction<Pair<AdInfo, Bitmap>, Boolean>() {
      @Override
      public Boolean apply(Pair<AdInfo, Bitmap> data) throws Exception {
        // Stops when a view already exists, when status has left AD_REQUESTING while the image
        // loaded, or when no container is attached; in each case status returns to AD_NOT_SHOW.
        if (idleAdView != null || status != AdStatus.AD_REQUESTING || IdleAD.this.adView == null) {
          StreamLog.error(TAG, "status error, adView:" + (idleAdView == null) +
              " adStatus:" + status);
          StreamLog.info(TAG, "adView:" + idleAdView + " adStatus:" + status);
          status = AdStatus.AD_NOT_SHOW;
          return false;
        }
        return true;
      }
    }).then(new TaskFunction<Pair<AdInfo, Bitmap>, Void>() {

      @Override
      public Void apply(Pair<AdInfo, Bitmap> data) {

        final AdInfo adInfo = data.first;
        Bitmap icon = data.second;

        // The context is held by a reference that may already be cleared; with none, no view is
        // built and status returns to 0 so the next load can start.
        Context context = AdEventHub.contextRef.get();

        if (context == null) {
          status = AdStatus.AD_NOT_SHOW;
          return null;
        }

        // Any leftover view is hidden, recycled and detached before the new one replaces it.
        if (idleAdView != null) {
          idleAdView.setVisibility(View.GONE);
          idleAdView.recycle();
          if (IdleAD.this.adView != null) {
            IdleAD.this.adView.removeAdView(idleAdView);
          }
          idleAdView = null;
        }
        idleAdView = ((QGameIdleAdView) LayoutInflater
            .from(context)
            .inflate(ResourceUtil.getLayoutId(context, "view_xad_qgame_idle"), null))
            .init();
        bindTouchListener(idleAdView);
        idleAdView.setVisibility(View.GONE);
        idleAdView.setAdaptive(true);

        // Percent values become fractions of the container, so a left of 25 and a width of 50 give
        // 0.25 and 0.5.
        idleAdView.setPosition(adInfo.getLeftPercent() / 100f, adInfo.getTopPercent() / 100f,
            adInfo.getWidthPercent() / 100f, adInfo.getHeightPercent() / 100f);

        // Set before the view is added, so the timer and the close handlers see AD_SHOW.
        status = AdStatus.AD_SHOW;
        StreamLog.debug(TAG, "show Idle Ad cur status:" + status);

        // hide the ad once its show duration (seconds) has passed
        final QGameIdleAdView shownView = idleAdView;
        // The delay is duration in seconds times 1000, so a 5-second ad hides after 5000 ms. It
        // runs under TAG, the same name reset passes to cancelTasks.
        new Task<>(new TaskFunction<Void, Void>() {
          @Override
          public Void apply(Void input) throws Exception {
            // The timer of an ad closed or refused before it fires spares the ad shown since.
            if (idleAdView != shownView) {
              return null;
            }
            hideIdleAd();
            // The hidden event is posted only while status is still AD_SHOW, so an ad the user has
            // already closed does not post it a second time.
            if (status == AdStatus.AD_SHOW)
              postEvent(2, getAdInfo(), 10010);
            return null;
          }
        }).onThread(TAG).runOn(Task.MAIN).executeDelayed(adInfo.getDuration() * 1000);

        idleAdView.setAdIcon(icon);
        // Default identity label, replaced by another label when AdSourceUtil marks the ad as
        // first-party.
        idleAdView.setAdIdentity("广告");
        if (AdSourceUtil.isFirstPartyAd(adInfo)) {
          idleAdView.setAdIdentity("腾讯广告");
        }
        idleAdView.setAdTitle(adInfo.getTitle());
        idleAdView.setAdContent(adInfo.getDesc());
        idleAdView.setHideDescVertical(adInfo.isHideDescVertical());
        idleAdView.setVisibility(View.VISIBLE);

        // addView returning false means the container refused the view; it is removed and status
        // becomes 9 until a later null result clears it.
        if (adView.addAdView(idleAdView)) {
          postEvent(1, getAdInfo(), 10008);

          if (showAnimationMode == 0) {
            idleAdView.startShowAnimation(adInfo.getDuration());
          } else {
            idleAdView.setVisibility(View.GONE);
          }

          idleAdView.setAdClickListener(new QGameIdleAdView.ADClickListener() {
            @Override
            public void onAdClick(int x, int y, int width, int height, int pw, int ph) {
              // The listener can fire after removeAdView has cleared the view.
              if (idleAdView == null) {
                return;
              }
              AdActionHelper.handleClick(
                  idleAdView.getContext().getApplicationContext(), idleAdView, adInfo,
                  encodeReport(System.currentTimeMillis()));
              postEvent(4, getAdInfo(), 10008);
              ReportManager.report(60252, 0, adParams);
            }

            @Override
            public void onAdClose() {
              // Close and dislike share this path. They post event 2 with code 10009 only from
              // AD_SHOW, then set AD_CLOSE, which a later null result resets.
              if (status == AdStatus.AD_SHOW)
                postEvent(2, getAdInfo(), 10009);
              status = AdStatus.AD_CLOSE;
              hideIdleAd();
              ReportManager.report(60262, 0, adParams);
            }

            @Override
            public void onAdDislike() {
              if (status == AdStatus.AD_SHOW)
                postEvent(2, getAdInfo(), 10009);
              status = AdStatus.AD_CLOSE;
              hideIdleAd();
              // Dislike also passes the ad to AdActionHelper.onDislike before reporting.
              AdActionHelper.onDislike(adInfo);
              ReportManager.report(60272, 0, adParams);
            }
          });

          // check exposure after the show animation has had time to run
          new Task<>(new TaskFunction<Void, Void>() {
            @Override
            public Void apply(Void input) {
              // Exposure is reported only when the view is fully visible 600 ms after being added;
              // the 60242 report is sent either way.
              if (ViewVisibility.isFullyVisible(idleAdView)) {
                AdActionHelper.reportExposure(adInfo);
              } else {
                StreamLog.warn(TAG, "idle ad not fully shown!");
              }
              ReportManager.report(60242, 0,
                  adParams);
              return null;
            }
          }).runOn(Task.MAIN).executeDelayed(600);
          ReportManager.report(60232, 0, adParams);
        } else {
          StreamLog.debug(TAG, "ad conflict");
          // removeAdView runs while status is still AD_SHOW, so it briefly sets AD_NOT_SHOW before
          // the next line sets AD_CONFLICT.
          removeAdView();
          status = AdStatus.AD_CONFLICT;
        }
        return null;
      }
    }).onThread(TAG).runOn(Task.MAIN);
  }

  private void hideIdleAd() {
    // Posted to Task.MAIN so the view is touched from that thread; the null check makes a repeated
    // hide do nothing.
    new Task<>(new TaskFunction<Void, Void>() {
      @Override
      public Void apply(Void aVoid) {
        if (idleAdView == null) {
          StreamLog.debug(TAG, " ad view not showing");
          return null;
        }
        StreamLog.debug(TAG, "start hide idle ad");
        // Clearing the AdInfo makes the next response build a new one instead of comparing against
        // the hidden ad.
        setAdInfo(null);
        idleAdView.setAdClickListener(null);
        // With animation, removal happens whether the animation ends or is cancelled.
        if (showAnimationMode == 0) {
          idleAdView.startHideAnimation(new QGameIdleAdView.HideAnimCallback() {
            @Override
            public void onAnimationEnd() {
              removeAdView();
            }

            @Override
            public void onAnimationCancel() {
              StreamLog.debug(TAG, "hide animation cancel");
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
      StreamLog.debug(TAG, "remove ad view");
      idleAdView.setVisibility(View.GONE);
      idleAdView.recycle();
      setAdInfo(null);
      if (adView != null)
        adView.removeAdView(idleAdView);
    }
    idleAdView = null;
    StreamLog.debug(TAG, "idle ad totally hide");
    if (status == AdStatus.AD_SHOW) {
      status = AdStatus.AD_NOT_SHOW;
    }
  }

  @Override
  public void reset() {
    StreamLog.debug(TAG, "idle ad unload()");
    // The view is removed before the pending tasks are cancelled.
    super.reset();
    removeAdView();
    cancelTasks();
    cancelTasks(TAG);
  }

  @Override
  public void attachAdView(@NonNull AdView adContainer) {
    // A shown view moves to the new container. With no view, or no previous container, only the
    // reference changes.
    if (this.adView != null && idleAdView != null) {
      this.adView.removeAdView(idleAdView);
      adContainer.addAdView(idleAdView);
    }
    this.adView = adContainer;
  }

  @Override
  public void onEvent(final StreamEvent event) {
    if (event instanceof PlayerDataEvent) {
      // The event data is the response string that the first map step parses.
      adLoadTask.submit(((PlayerDataEvent) event).data);
    }
  }

}
