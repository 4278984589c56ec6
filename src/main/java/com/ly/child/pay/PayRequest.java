package com.ly.child.pay;

/**
 * One purchase the game asks for: the product, its price and count, and the game's own callback
 * URL and data, which the pay agent hands on to the game's pay backend.
 */
public class PayRequest {
    private String productId;
    private String productName;
    private String productDesc;
    private double price;
    private int count = 1;
    private String userCallbackUrl;
    private String userData;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The price rounded to a whole number, for SDKs that take an integer amount.
     */
    public int getPriceInt() {
        return (int) Math.round(price);
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUserCallbackUrl() {
        return userCallbackUrl;
    }

    public void setUserCallbackUrl(String userCallbackUrl) {
        this.userCallbackUrl = userCallbackUrl;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }
}
