package com.ly.child.pay;

/**
 * The outcome of one PayRequest: the result (success, fail, cancel), on failure an error code
 * telling where it failed, the backend's order number and the pay SDK's own code and message.
 */
public class PayResponse {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCEL = 2;

    public static final int ERROR_NONE = 0;
    public static final int ERROR_DEFAULT = 1;
    /** The pay SDK answered a failure. */
    public static final int ERROR_SDK_PAY_FAIL = 2;
    /** The backend gave no order for the request, or an answer that could not be read. */
    public static final int ERROR_ORDER_NUM_PARAM_ERROR = 3;
    /** The order request timed out. */
    public static final int ERROR_ORDER_NUM_TIMEOUT = 4;
    /** The order request failed on the network or with another HTTP status. */
    public static final int ERROR_ORDER_NUM_NET_ERROR = 5;

    private int result = RESULT_FAIL;
    private int errorCode = ERROR_NONE;
    private String errorMsg;
    private String orderNum;
    private int sdkCode;
    private String sdkMsg;

    public int getResult() {
        return result;
    }

    public void setResultSuccess() {
        result = RESULT_SUCCESS;
    }

    public void setResultFail() {
        result = RESULT_FAIL;
    }

    public void setResultCancel() {
        result = RESULT_CANCEL;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setError_Default() {
        errorCode = ERROR_DEFAULT;
    }

    public void setError_SDKPayFail() {
        errorCode = ERROR_SDK_PAY_FAIL;
    }

    public void setError_OrderNumFail_ParamError() {
        errorCode = ERROR_ORDER_NUM_PARAM_ERROR;
    }

    public void setError_OrderNumTimeout() {
        errorCode = ERROR_ORDER_NUM_TIMEOUT;
    }

    public void setError_OrderNumNetError() {
        errorCode = ERROR_ORDER_NUM_NET_ERROR;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getSdkCode() {
        return sdkCode;
    }

    public void setSdkCode(int sdkCode) {
        this.sdkCode = sdkCode;
    }

    public String getSdkMsg() {
        return sdkMsg;
    }

    public void setSdkMsg(String sdkMsg) {
        this.sdkMsg = sdkMsg;
    }
}
