/*
 * Pays in two steps: it first requests a prepay order from the app's own server, then opens the
 * SDK's single-pay screen with the order numbers and callback URL the server returns. A progress
 * dialog covers the server request and is dismissed when that request finishes. Each path ends in
 * an onPayFinish call with one shared PayResponse whose result and error fields describe the case.
 * These paths cover a JSON build failure, an HTTP error, a bad server reply and each SDK result.
 * The agent is a lazily created shared instance whose init reports success at once.
 */
package com.ly.plugins.market;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.ly.child.BasePayAgent;
import com.ly.child.pay.PayRequest;
import com.ly.child.pay.PayResponse;
import com.ly.utils.AppInfoUtil;
import com.ly.utils.HttpClient;
import com.ly.utils.HttpResponse;
import com.ly.utils.JsonModel;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class OppoPayAgent extends BasePayAgent {

    public static final String PAYTYPE = "oppo";
    /**
     * Returned as-is by getPayAttribute.
     */
    public static final int PAYATTR = 2;
    private static OppoPayAgent mInstance;

    public static OppoPayAgent getInstance() {
        if (mInstance == null) mInstance = new OppoPayAgent();
        return mInstance;
    }

    @Override
    public String getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public void init(Activity activity) {
        this.onInitSuccess();
    }

    @Override
    public void pay(final Activity activity, final PayRequest payRequest) {
        String jsonReq = null;

        try {
            // The body starts from JsonModel's common request object and adds the product details,
            // price, count, and the caller's callback URL and user data.
            JSONObject objectK = JsonModel.genRequestJsonObject();
            objectK.put("productId", payRequest.getProductId());
            objectK.put("productName", payRequest.getProductName());
            objectK.put("productDesc", payRequest.getProductDesc());
            objectK.put("price", payRequest.getPrice());
            objectK.put("count", payRequest.getCount());
            objectK.put("userCallbackUrl", payRequest.getUserCallbackUrl());
            objectK.put("userData", payRequest.getUserData());
            jsonReq = objectK.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final PayResponse payResponse = new PayResponse();

        // If building the JSON threw, jsonReq stays null, so the pay fails at once without showing
        // the dialog or contacting the server.
        if (TextUtils.isEmpty(jsonReq)) {
            payResponse.setResultFail();
            this.onPayFinish(payRequest, payResponse);
            return;
        }

        final ProgressDialog dialog = ProgressDialog.show(activity,
                "提示", "正在获取预支付订单...");

        // Debug builds post to a different endpoint than release builds.
        // The setting Oppo_payDebugUrl points the debug endpoint elsewhere (such as this machine).
        final String debugUrl = AppInfoUtil.getProperty("Oppo_payDebugUrl");
        // In release builds the fixed HTTPS endpoint is used and the Oppo_payDebugUrl setting is
        // ignored.
        final String PREURL = AppInfoUtil.isDebug() ? (TextUtils.isEmpty(debugUrl) ? "http://203.0.113.10:8087/api/pay/oppo" : debugUrl) : "https://pay.example/api/pay/oppo";
        HttpClient client = new HttpClient();
        client.postAsync( PREURL , jsonReq , new HttpClient.HttpCallback() {
            @Override
            public void onRequestFinish(HttpResponse resp) {
                // Dismissed before any branching, so every outcome below leaves no dialog behind.
                dialog.dismiss();

                // Only HTTP 200 goes on to parsing; 408 and 504 count as order timeouts, and any
                // other code counts as a network error.
                if(resp.getCode() == 200) {
                    try {
                        // A reply that is not a success, or whose data lacks orderNum,
                        // oppoOrderNum or oppoCallbackUrl, is reported as an order parameter
                        // error; missing keys throw and reach the catch with that same error.
                        JsonModel json = JsonModel.parseJson(resp.getBody());
                        if(json.isSuccess()) {
                            JSONObject object =  json.getData();
                            String orderNum = object.getString("orderNum");
                            String oppoOrderNum = object.getString("oppoOrderNum");
                            String oppoCallbackUrl = object.getString("oppoCallbackUrl");

                            // Set before the SDK call, so the app's order number is in the
                            // response for every SDK outcome.
                            payResponse.setOrderNum(orderNum);

                            // The SDK receives the server-issued SDK order number, the app's order
                            // number as attachment, and the request's price as an int.
                            PayInfo payInfo = new PayInfo(oppoOrderNum, orderNum, payRequest.getPriceInt());
                            payInfo.setProductName( payRequest.getProductName() );
                            payInfo.setProductDesc( payRequest.getProductDesc() );
                            payInfo.setShowCpSmsChannel(false);

                            payInfo.setCallbackUrl(oppoCallbackUrl);

                            GameCenterSDK.getInstance().doSinglePay(activity, payInfo, new SinglePayCallback() {
                                @Override
                                public void onCallCarrierPay(PayInfo payInfo, boolean b) {
                                    // A carrier-pay callback is treated as a failure with the
                                    // default error and a fixed message saying payment is not yet
                                    // available in that region.
                                    payResponse.setResultFail();
                                    payResponse.setError_Default();
                                    payResponse.setErrorMsg("OPPO支付失败，尚未开通该地区支付");
                                    OppoPayAgent.this.onPayFinish(payRequest, payResponse);
                                }

                                @Override
                                public void onSuccess(String s) {
                                    payResponse.setResultSuccess();
                                    payResponse.setSdkMsg(s);
                                    OppoPayAgent.this.onPayFinish(payRequest, payResponse);
                                }

                                @Override
                                public void onFailure(String s, int i) {
                                    // SDK code 1004 becomes a cancel and any other code an SDK pay
                                    // failure; both keep the SDK's code and message.
                                    if(i == 1004) {
                                        payResponse.setResultCancel();
                                    }else {
                                        payResponse.setResultFail();
                                        payResponse.setError_SDKPayFail();
                                    }
                                    payResponse.setSdkCode(i);
                                    payResponse.setSdkMsg(s);
                                    OppoPayAgent.this.onPayFinish(payRequest, payResponse);
                                }
                            });
                        } else {
                            payResponse.setResultFail();
                            payResponse.setError_OrderNumFail_ParamError();
                            OppoPayAgent.this.onPayFinish(payRequest, payResponse);
                        }
                    }catch (Throwable e) {
                        // Catching Throwable also covers anything doSinglePay throws
                        // synchronously, which is reported as an order parameter error.
                        e.printStackTrace();
                        payResponse.setResultFail();
                        payResponse.setError_OrderNumFail_ParamError();
                        OppoPayAgent.this.onPayFinish(payRequest, payResponse);
                    }
                } else if(resp.getCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT || resp.getCode() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    payResponse.setResultFail();
                    payResponse.setError_OrderNumTimeout();
                    OppoPayAgent.this.onPayFinish(payRequest, payResponse);
                } else {
                    payResponse.setResultFail();
                    payResponse.setError_OrderNumNetError();
                    OppoPayAgent.this.onPayFinish(payRequest, payResponse);
                }
            }
        });
    }
}
