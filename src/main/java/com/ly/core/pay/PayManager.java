/*
 * Sends the game's pay requests to the pay agent of the current market agent, and turns each
 * finished payment into one JSON string for the native side. The agent is looked up again on every
 * request, so a request follows whichever market agent MarketManager holds at that moment. A
 * request made when there is no market agent or no pay agent is logged and dropped, and
 * JniPayManager hears nothing of it. Otherwise the agent's pay call runs on the UI thread with
 * SdkManager's activity.
 */
package com.ly.core.pay;

import android.util.Log;

import com.ly.child.BaseMarketAgent;
import com.ly.child.BasePayAgent;
import com.ly.child.pay.PayRequest;
import com.ly.child.pay.PayResponse;
import com.ly.core.SdkManager;
import com.ly.core.base.BaseManager;
import com.ly.core.market.MarketManager;
import com.ly.core.nativ.JniPayManager;
import com.ly.core.utils.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay requests of the game, served by the market agent's pay agent on the game's activity;
 * results go to JniPayManager.
 */
public class PayManager extends BaseManager {
    private static final String TAG = "PayManager";
    /**
     * Created lazily on first use; init() runs once, right after construction and before the
     * instance is returned.
     */
    private static PayManager mInstance = null;

    public static PayManager getInstance() {
        if (mInstance == null) {
            mInstance = new PayManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    protected String getPluginsPackagePath() {
        return "pay";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BasePayAgent.class;
    }

    /**
     * The market agent's pay agent, or null when there is none.
     */
    public BasePayAgent getPayAgent() {
        BaseMarketAgent market = MarketManager.getInstance().getMarketAgent();
        return market == null ? null : market.getMarketPay();
    }

    public void pay(final PayRequest payRequest) {
        // The agent is captured here, so the UI-thread task uses this agent even if the market
        // agent changes before the task runs.
        final BasePayAgent agent = getPayAgent();
        if (agent == null) {
            Log.e(TAG, "no pay agent");
            return;
        }
        // When called on the UI thread the payment starts inside this call; otherwise it is posted
        // and runs later.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                agent.pay(SdkManager.getInstance().getActivity(), payRequest);
            }
        });
    }

    public void onPayFinish(BasePayAgent agent, PayRequest payRequest, PayResponse payResponse) {
        // If a put throws, the fields added before it are still sent; for example, a failure at
        // orderNum leaves productId through errorMsg in the string.
        JSONObject result = new JSONObject();
        try {
            result.put("productId", payRequest.getProductId());
            result.put("userData", payRequest.getUserData());
            result.put("result", payResponse.getResult());
            result.put("errorCode", payResponse.getErrorCode());
            result.put("errorMsg", payResponse.getErrorMsg());
            result.put("orderNum", payResponse.getOrderNum());
            result.put("sdkCode", payResponse.getSdkCode());
            result.put("sdkMsg", payResponse.getSdkMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on every path, including after a JSONException.
        JniPayManager.nativeOnPayFinish(result.toString());
    }
}
