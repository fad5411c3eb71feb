/*
 * Holds the order, product, role and server details a game passes to CPSDK.pay, as a plain bean.
 * Every field except buyNum and ratio is a String, price and coin number included, so values pass
 * through as text without parsing. An unset string stays null and an unset int stays 0. CPSDK.pay
 * copies the order, product, role and server values one by one into IWGAMESDK's pay parameters.
 */
package com.talnerix.cpsdk.model;

/**
 * CP支付参数
 */
public class CPPayParams {
    private String vip;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Text, like the price, and copied unchanged into the PUB coin number.
     */
    private String coinNum;
    private String serverId;
    private String serverName;
    /**
     * Kept as text and handed to the PUB pay parameters unchanged; no number format is checked
     * here.
     */
    private String productPrice;
    /**
     * An int, so it reads 0 when the game never set it.
     */
    private int buyNum;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Copied unchanged into the PUB pay parameters' extension.
     */
    private String extension;
    private int ratio;
    private String payNotifyUrl;
    /**
     * Becomes the order id of the PUB pay parameters in CPSDK.pay.
     */
    private String orderID;
    private String productCode;
    // 商品类型，由游戏的商品支付类型(goodsDealType)填写
    private String productType;

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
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

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * setPayType writes productType, the field that getProductType returns; there is no
     * setProductType.
     */
    public void setPayType(String payType) {
        this.productType = payType;
    }
}
