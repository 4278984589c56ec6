package com.ly.core.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ly.child.ads.SplashBridge;
import com.ly.child.ads.SplashCallback;
import com.lywx.framework.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's splash screen that an ad network's splash ad draws into. It hands a SplashBridge to
 * the callback as soon as it is up, calls onFail when the timeout passes before clearTimeout, and
 * onClose when the player closes it; a close through the bridge reports nothing.
 */
public class SplashActivity extends Activity implements SplashBridge {

    /**
     * Time the ad has to show itself, in milliseconds.
     */
    public static final long TIMEOUT = 5000;

    private static final Map<Integer, SplashCallback> sCallbacks = new HashMap<>();
    /**
     * Ids start at 1, so the intent's default of 0 never matches a waiting callback.
     */
    private static int sCount = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SplashCallback mCallback;
    private boolean mIsQuiet = false;
    private final Runnable mTimeout = () -> {
        // Finishes quietly first, so onDestroy reports no close after the fail.
        finishQuietly();
        mCallback.onFail();
    };

    /**
     * Starts the splash screen; the callback waits under a new id until the activity takes it.
     */
    public static void start(Context packageContext, SplashCallback splashCallback) {
        int id;
        // Id and put share one lock, so ids stay unique when start is called from several threads.
        synchronized (sCallbacks) {
            id = ++sCount;
            sCallbacks.put(id, splashCallback);
        }
        Intent intent = new Intent(packageContext, SplashActivity.class);
        intent.putExtra("id", id);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(packageContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        packageContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        synchronized (sCallbacks) {
            mCallback = sCallbacks.remove(getIntent().getIntExtra("id", 0));
        }
        if (mCallback == null) {
            // Quiet, so onDestroy does not call onClose on a missing callback.
            mIsQuiet = true;
            finish();
            return;
        }

        setContentView(R.layout.ly_splash);
        // The timer starts before onShow, so an ad that calls clearTimeout inside onShow still
        // cancels it.
        mHandler.postDelayed(mTimeout, TIMEOUT);
        mCallback.onShow(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void clearTimeout() {
        mHandler.removeCallbacks(mTimeout);
    }

    @Override
    public void close() {
        finishQuietly();
    }

    private void finishQuietly() {
        clearTimeout();
        mIsQuiet = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending timeout is dropped here, so a destroyed splash never reports a late fail.
        clearTimeout();
        if (!mIsQuiet) {
            mCallback.onClose();
        }
    }
}
