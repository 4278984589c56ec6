/*
 * Stand-in for the OPPO game-center SDK's entry point: sign-in, the player's anti-addiction info,
 * billing, the exit dialog and the store's pages. There is no game center here. Sign-in gives a
 * fresh token and ssoid; the anti-addiction info is unknown (a failure); billing answers unpaid;
 * the exit dialog asks the player. Only a test's own call to answerNext sets another answer.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.ExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GameCenterSDK {
    /** Code of every failure this stand-in makes itself. */
    public static final int FAIL = -1;

    private static GameCenterSDK sInstance;
    private static final Map<String, Object[]> sNextAnswers = new HashMap<>();

    private String mAppSecret;
    private String mToken;
    private String mSsoid;

    public static GameCenterSDK getInstance() {
        if (sInstance == null) {
            sInstance = new GameCenterSDK();
        }
        return sInstance;
    }

    public static void init(String appSecret, Context context) {
        getInstance().mAppSecret = appSecret;
    }

    /**
     * For a test's own call: the next call of the named method (for example "doSinglePay")
     * answers code 0 as a success with msg as its result, any other code as a failure.
     */
    public static synchronized void answerNext(String method, int code, String msg) {
        sNextAnswers.put(method, new Object[]{code, msg});
    }

    private static synchronized boolean answerSet(String method, ApiCallback callback) {
        Object[] answer = sNextAnswers.remove(method);
        if (answer == null) {
            return false;
        }
        if ((Integer) answer[0] == 0) {
            callback.onSuccess((String) answer[1]);
        } else {
            callback.onFailure((String) answer[1], (Integer) answer[0]);
        }
        return true;
    }

    public void doLogin(Context context, ApiCallback callback) {
        if (answerSet("doLogin", callback)) {
            return;
        }
        if (mAppSecret == null) {
            callback.onFailure("not initialised", FAIL);
            return;
        }
        mToken = UUID.randomUUID().toString();
        mSsoid = String.valueOf(Math.abs(mToken.hashCode()));
        callback.onSuccess("signed in");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (answerSet("doGetTokenAndSsoid", callback)) {
            return;
        }
        if (mToken == null) {
            callback.onFailure("not signed in", FAIL);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("token", mToken).put("ssoid", mSsoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.toString(), FAIL);
        }
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        if (answerSet("doGetUserInfo", callback)) {
            return;
        }
        callback.onFailure("no user info here", FAIL);
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        if (answerSet("doGetVerifiedInfo", callback)) {
            return;
        }
        callback.onFailure("no anti-addiction info here", FAIL);
    }

    public void doSinglePay(Context context, PayInfo payInfo, SinglePayCallback callback) {
        if (answerSet("doSinglePay", callback)) {
            return;
        }
        callback.onFailure("unpaid", FAIL);
    }

    /**
     * Asks the player whether to leave the game; confirming calls the callback.
     */
    public void onExit(Activity activity, final ExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirmed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The game center's leisure page: there is no game center here, so nothing opens.
     */
    public void jumpLeisureSubject() {
    }
}
