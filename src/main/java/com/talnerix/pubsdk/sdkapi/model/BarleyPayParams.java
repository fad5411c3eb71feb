/*
 * Adds a product type and a purchase count to the common order fields, for the SDK's own web pay
 * route.
 */
package com.talnerix.pubsdk.sdkapi.model;

/**
 * An order as BarleySDK puts it into the pay page URL. productType is never filled by the game
 * side, so the page gets goodsType 1.
 */
public class BarleyPayParams extends PUBPayParams {
    private String productType;
    private int buyNum;

    public String getProductType() {
        return productType;
    }

    public int getBuyNum() {
        return buyNum;
    }

    /**
     * No range check: zero or negative counts are stored as given.
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }
}
