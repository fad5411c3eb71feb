/*
 * Mutable bean for one purchase request, and every field is text set one by one by the caller.
 * PayDialog reads the product name and price for its message, and passes the whole object through
 * BRJson into the pay request parameters.
 */
package com.quatavan.android.bean;

public class BRSdkPay {
    /**
     * Free-form extra text that travels with the order, since the whole object goes into the
     * request.
     */
    private String extInfo;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Count, price and rate are kept as text with no numeric check, so the price appears in the
     * pay message exactly as it was set.
     */
    private String productCount;
    private String productPrice;
    private String currencyName;
    private String exchangeRate;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    /**
     * Only name and price have getters here, because the pay message needs just those two; the
     * other fields reach the server through BRJson.
     */
    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
