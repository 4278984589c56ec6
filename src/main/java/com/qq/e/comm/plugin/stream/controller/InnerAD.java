/*
 * Base for a streamed ad slot task. It holds the ad's data, the AdInfo currently bound to it, a
 * status from AdStatus, and a JSON params object seeded with the placement id. Subclasses attach
 * an AdView and call bindTouchListener on the ad view. The touch callbacks fill a TouchRecorder
 * with down, move and up data and cache the view's size, and encodeReport later adds that size and
 * an offset to the recorder and returns it as URL-encoded JSON. postEvent sends ad events to
 * AdEventHub's listener on the main thread, whatever thread calls it.
 */
package com.qq.e.comm.plugin.stream.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.qq.e.ads.stream.StreamADData;
import com.qq.e.ads.stream.view.AdaptiveView;
import com.qq.e.ads.stream.view.ViewEventListener;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.plugin.model.AdInfo;
import com.qq.e.comm.plugin.stream.AdEventHub;
import com.qq.e.comm.plugin.stream.layout.AdView;
import com.qq.e.comm.plugin.stream.task.StreamTask;
import com.qq.e.comm.plugin.stream.task.TaskContext;
import com.qq.e.comm.plugin.touch.TouchEventCollector;
import com.qq.e.comm.plugin.touch.TouchRecorder;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InnerAD extends StreamTask {

    final StreamADData adData;
    AdView adView;
    private AdInfo adInfo;
    private TouchRecorder touchRecorder;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Width and height of the view at the last ACTION_UP. They stay -1 until a first tap
     * completes, and encodeReport sends whatever they hold.
     */
    private int lastViewWidth = -1;
    private int lastViewHeight = -1;
    protected JSONObject adParams = new JSONObject();

    /**
     * Holds one of the AdStatus values. It is volatile so a status written on one thread is
     * visible on others without locking.
     */
    volatile int status;

    InnerAD(TaskContext ctx, StreamADData adData) {
        super(ctx);
        this.adData = adData;
        this.adView = null;
        this.status = AdStatus.AD_NOT_SHOW;
        touchRecorder = new TouchRecorder();
        // A JSONException here only prints its trace and leaves adParams without posId.
        try {
            adParams.put("posId", adData.getPosId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into the shared recorder before serializing, so the size and offset stay set for
     * later reports. The JSON is form-encoded with UTF-8, so spaces become "+" and quotes and
     * braces become percent escapes. Returns null if building or encoding fails.
     */
    public String encodeReport(long offset) {
        touchRecorder.getTouchInfo().setViewWidth(lastViewWidth);
        touchRecorder.getTouchInfo().setViewHeight(lastViewHeight);
        touchRecorder.setOffset(offset);
        try {
            return URLEncoder.encode(touchRecorder.toJsonString(), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears only the bound ad and the status. Recorded touch data and the cached view size carry
     * over to the next ad.
     */
    public void reset() {
        adInfo = null;
        status = AdStatus.AD_NOT_SHOW;
    }

    public abstract void attachAdView(AdView container);

    void notifyListener(Object data) {
        callback.onData(data);
    }

    protected void postEvent(final int type, final AdInfo info, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Listener and info are checked when the runnable runs on the main thread, not
                // when it is posted. If either is null at that point, the event is dropped.
                if (AdEventHub.adListener != null && info != null) {
                    // event type 4 carries the click URL in the ad's ext data
                    if (type == 4 && info.getStreamAdData() != null && info.hasClickUrl()) {
                        info.getStreamAdData().getExt().put("clickUrl", info.getClickUrl());
                    }
                    AdEventHub.adListener.onADEvent(new ADEvent(type, new Object[]{info.getStreamAdData(), code}));
                }
            }
        });
    }

    protected void bindTouchListener(final AdaptiveView view) {
        view.setEventListener(new ViewEventListener() {
            @Override
            public void onDispatchTouchEvent(MotionEvent event) {
                if (touchRecorder != null) {
                    // ACTION_DOWN starts a new gesture by clearing the previous one, MOVE only
                    // marks it as moved, and UP closes it and caches the view size. Other actions,
                    // such as ACTION_CANCEL, are ignored, so a partial gesture stays recorded.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchRecorder.getTouchInfo().reset();
                            touchRecorder.getTouchInfo().setDownX(event.getX());
                            touchRecorder.getTouchInfo().setDownY(event.getY());
                            touchRecorder.getTouchInfo().setDownTime(System.currentTimeMillis());
                            break;
                        case MotionEvent.ACTION_UP:
                            TouchEventCollector.getInstance().record(view, event);
                            touchRecorder.getTouchInfo().setUpX(event.getX());
                            touchRecorder.getTouchInfo().setUpY(event.getY());
                            touchRecorder.getTouchInfo().setUpTime(System.currentTimeMillis());
                            lastViewWidth = view.getWidth();
                            lastViewHeight = view.getHeight();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchRecorder.getTouchInfo().setMoved(true);
                            break;
                    }
                }
            }
        });
    }

    public void setAdInfo(AdInfo info) {
        this.adInfo = info;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Source-retention marker for the values stored in status; only the int constants exist at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdStatus {
        int AD_NOT_SHOW = 0;
        int AD_SHOW = 1;
        int AD_REQUESTING = 2;
        int AD_EMPTY = 3;
        int AD_CLOSE = 4;
        int AD_REQUEST_FAIL = 5;
        int AD_SHOW_WITH_REQUESTING = 6;
        int AD_SHOW_WITH_EMPTY = 7;
        int AD_SHOW_WITH_REQUEST_FAIL = 8;
        int AD_CONFLICT = 9;
    }
}
