package com.ly.child;

import android.app.Activity;

import com.ly.child.pay.PayRequest;
import com.ly.child.pay.PayResponse;
import com.ly.core.pay.PayManager;

/**
 * Base of a pay agent: pays one request and reports its response to the game through
 * PayManager.
 */
public abstract class BasePayAgent extends BaseAgent {

    /**
     * 获得支付类型
     * @return 支付类型
     */
    public abstract String getPayType();

    /**
     * 获得支付属性
     * @return 支付属性
     */
    public abstract int getPayAttribute();

    /**
     * Pays the request; the agent reports the response through onPayFinish.
     */
    public abstract void pay(Activity activity, PayRequest payRequest);

    protected final void onPayFinish(PayRequest payRequest, PayResponse payResponse) {
        PayManager.getInstance().onPayFinish(this, payRequest, payResponse);
    }
}
