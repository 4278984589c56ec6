/*
 * Account agent for the game-center SDK, kept as one lazily created shared instance. init reports
 * success at once. login chains two SDK calls, sign-in and then a token and ssoid fetch, and
 * stores both values in fields before reporting success. doGetUserInfo depends on those fields, so
 * it sends nothing until a login has stored them. doGetAntiAddictionInfo queries the SDK's
 * verification info and maps its result or error code to the base class's success and failure
 * callbacks.
 */
package com.ly.plugins.market;

import android.app.Activity;
import android.text.TextUtils;

import com.ly.child.BaseAccountAgent;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoAccountAgent extends BaseAccountAgent {

    private static OppoAccountAgent mInstance;

    /**
     * Created on first call and reused afterwards; OppoMarketAgent.init and getMarketAccount both
     * reach the agent through here.
     */
    public static OppoAccountAgent getInstance() {
        if (mInstance == null) mInstance = new OppoAccountAgent();
        return mInstance;
    }

    @Override
    public String getAccountPlatform() {
        return "oppo";
    }

    @Override
    public void init(final Activity activity) {
        this.onInitSuccess();
    }

    private String token;
    private String ssoid;

    public void login(final Activity activity) {
        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {

            @Override
            public void onSuccess(String result) {
                // A successful sign-in alone is not reported; the agent waits for the token and
                // ssoid.
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The result must be a JSON object with "token" and "ssoid"; a missing
                            // key throws JSONException, which is only printed, so that case
                            // reports neither login success nor failure.
                            JSONObject tokenAndSsoid = new JSONObject(result);
                            token = tokenAndSsoid.getString("token");
                            ssoid = tokenAndSsoid.getString("ssoid");
                            // Called after both fields are set, since doGetUserInfo skips the
                            // request when either is empty.
                            doGetUserInfo();

                            OppoAccountAgent.this.onLoginSuccess(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        OppoAccountAgent.this.onLoginFail(msg);
                    }
                });
            }

            @Override
            public void onFailure(String msg, int code) {
                OppoAccountAgent.this.onLoginFail(msg);
            }
        });
    }

    public void loginout(Activity activity) {
    }

    public void doGetUserInfo() {
        // Before any login, or after a failed parse, one of these is empty and no request is sent.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(ssoid)) {
            GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(token, ssoid), new ApiCallback() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onFailure(String msg, int code) {

                }
            });
        }
    }

    public void doGetAntiAddictionInfo(final Activity activity) {
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                int res;
                try {
                    // The success result is read as a decimal integer; e.g. "18" gives 18, while
                    // any text that does not parse gives -1.
                    res = Integer.parseInt(result);

                } catch (Exception e) {
                    e.printStackTrace();
                    res = -1;
                }
                onGetAntiAddictionInfoSuccess("", res);
            }

            @Override
            public void onFailure(String msg, int resultCode) {
                // SDK code 1013 maps to failure 3; 1012 and every other code map to failure 2.
                if (resultCode == 1012) {
                    OppoAccountAgent.this.onGetAntiAddictionInfoFail(2);
                } else if (resultCode == 1013) {
                    OppoAccountAgent.this.onGetAntiAddictionInfoFail(3);
                } else {
                    OppoAccountAgent.this.onGetAntiAddictionInfoFail(2);
                }
            }
        });
    }

}
