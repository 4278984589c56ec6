/*
 * Stand-in for the OPPO mobile ad SDK's entry point (MobAdManager): SDK init and exit. It also
 * holds the ads a caller (a test or an example) queued for each placement: the stand-in ad classes
 * serve them, and a request with nothing queued fails as "no fill".
 */
package com.opos.mobad.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MobAdManager {
    public static final int CODE_NO_FILL = 1;
    public static final String MSG_NO_FILL = "no fill";
    private static MobAdManager sInstance;
    private final List<String> mInitAppIds = new ArrayList<>();
    private final Map<String, LinkedList<List<Object>>> mQueued = new HashMap<>();

    public static synchronized MobAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new MobAdManager();
        }
        return sInstance;
    }

    public synchronized void init(Context context, String appId, InitParams initParams) {
        mInitAppIds.add(appId);
    }

    /**
     * The app ids the SDK was started with, one entry per init call.
     */
    public synchronized List<String> getInitAppIds() {
        return new ArrayList<>(mInitAppIds);
    }

    public void exit(Context context) {
    }

    /**
     * Queues one answer for the placement: the ads the next request there gets, null entries
     * included.
     */
    public synchronized void queueAds(String posId, Object... ads) {
        LinkedList<List<Object>> answers = mQueued.get(posId);
        if (answers == null) {
            answers = new LinkedList<>();
            mQueued.put(posId, answers);
        }
        answers.add(new ArrayList<>(Arrays.asList(ads)));
    }

    /**
     * The next answer queued for the placement, or null when there is none (no fill).
     */
    public synchronized List<Object> takeAds(String posId) {
        LinkedList<List<Object>> answers = mQueued.get(posId);
        return answers == null || answers.isEmpty() ? null : answers.removeFirst();
    }

    public synchronized void clearAds() {
        mQueued.clear();
    }
}
