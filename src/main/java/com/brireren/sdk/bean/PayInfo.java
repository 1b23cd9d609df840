/*
 * Mutable holder for payment parameters, set through plain setters and read back through getters.
 * It carries a product id, name and description, a quantity, a price, free-form extra text and the
 * role making the purchase.
 */
package com.brireren.sdk.bean;

/**
 * 支付参数
 */
public class PayInfo {
    private int amount; // 金额，单位分
    private String productId;
    private String productName;
    private int count;
    private String productDesc;
    private String extraInfo;
    /**
     * The purchasing role may be left null; toString handles that case and prints only the role id
     * from it.
     */
    private RoleInfo roleInfo;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public String toString() {
        // The role is reduced to its roleId, or the word null when no RoleInfo is set; e.g. amount
        // 600 with count 1 and no role prints "PayInfo{amount=600, ..., count=1, ...,
        // roleId=null}".
        return "PayInfo{amount=" + amount + ", productId=" + productId + ", productName=" + productName
                + ", count=" + count + ", productDesc=" + productDesc + ", extraInfo=" + extraInfo
                + ", roleId=" + (roleInfo == null ? null : roleInfo.getRoleId()) + "}";
    }
}
