/*
 * Mutable bean with one getter and setter per order field; payPubLogVo copies each field into the
 * pay report.
 */
package com.talnerix.pubsdk.glog.model;

/**
 * The pay page's result for the order report (orderId, content_type, content_name, content_id,
 * currency_amount).
 */
public class GDataPayParams {
    private String orderId;
    private String contentType;
    private String contentName;
    private String contentId;
    /**
     * Unset fields stay null (the amount stays 0) and are copied as such into the report.
     */
    private int currencyAmount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getCurrencyAmount() {
        return currencyAmount;
    }

    public void setCurrencyAmount(int currencyAmount) {
        this.currencyAmount = currencyAmount;
    }
}
