/*
 * Plain holder of order fields: order and product identity, price, the role and server the order
 * is for, pay type and an extension string. All are strings and stay null until set.
 */
package com.talnerix.pubsdk.sdkapi.model;

/**
 * An order as handed to a channel pay plugin and to the inner analytics.
 */
public class PUBPayParams {
    /**
     * Logged by PUBAnalyticsForInner together with the product id and price.
     */
    private String orderID;
    /**
     * Free-form text stored as given.
     */
    private String extension;
    /**
     * There is no getter, so the value is set here but never read back from this class.
     */
    private String payType;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Held as a string, so no number format or currency is checked; for example, "6.00" and "6"
     * are both stored as given.
     */
    private String productPrice;
    /**
     * The role and server fields are plain strings with no check that they belong together.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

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

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
