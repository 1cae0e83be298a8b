/*
 * Immutable set of payment arguments passed to PayManager.pay: fields are filled only through
 * Builder.build and read through getters, with no setters. It is Serializable, and GameInfo is too
 * because it is held as a field, so a PayParams with role data can be serialized whole. pay
 * rejects an instance whose product name is empty or whose amount is not above zero.
 */
package com.bribeno.newonesdk.pay;

import java.io.Serializable;

/**
 * 支付参数
 */
public class PayParams implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    public static final long serialVersionUID = 42L;

    /**
     * Must be positive for pay to accept it; Builder leaves it 0 unless setAmount is called.
     */
    private int amount;

    /**
     * Checked by pay and passed as the first argument to every PayCallback method.
     */
    private String productName;

    private String productDesc;

    /**
     * Caller-side order id, separate from PayManager.payOrderId, which is what the pay callbacks
     * report.
     */
    private String orderId;

    private String callbackUrl;

    /**
     * Handed back unchanged to PayCallback.success by onPaySuccess.
     */
    private String userExtend;

    private PayParams.GameInfo gameInfo;

    /**
     * 返回支付金额
     *
     * @return 应付金额
     */
    public int getAmount() {
        return amount;
    }

    /**
     * 获取支付结果异步通知地址
     *
     * @return 支付结果异步通知地址
     */
    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * 游戏角色数据
     *
     * @return gameInfo
     */
    public PayParams.GameInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * 获取CP商户请求参数
     *
     * @return CP商户请求参数
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 获取商品描述
     *
     * @return 商品描述
     */
    public String getProductDesc() {
        return productDesc;
    }

    /**
     * 获取商品名称
     *
     * @return 商品名称
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 获取自定义扩展参数
     *
     * @return 用户自定义扩展参数
     */
    public String getUserExtend() {
        return userExtend;
    }

    /**
     * Role data supplied only through the constructor and never changed; any value may be null
     * since nothing checks it.
     */
    public static class GameInfo implements Serializable {
        private String gameUserId;
        private String gameUserBalance;
        private String gameUserLevel;
        private String gameUserName;
        private String gameUserPartyName;
        private String gameUserServer;
        private String gameUserVip;

        public GameInfo(String gameUserId, String gameUserBalance, String gameUserLevel,
                        String gameUserName, String gameUserPartyName, String gameUserServer,
                        String gameUserVip) {
            this.gameUserId = gameUserId;
            this.gameUserBalance = gameUserBalance;
            this.gameUserLevel = gameUserLevel;
            this.gameUserName = gameUserName;
            this.gameUserPartyName = gameUserPartyName;
            this.gameUserServer = gameUserServer;
            this.gameUserVip = gameUserVip;
        }

        /**
         * Balance is a String like the other fields, so no number format is enforced.
         */
        public String getGameUserBalance() {
            return gameUserBalance;
        }

        /**
         * 游戏角色ID
         *
         * @return String
         */
        public String getGameUserId() {
            return gameUserId;
        }

        public String getGameUserLevel() {
            return gameUserLevel;
        }

        public String getGameUserName() {
            return gameUserName;
        }

        public String getGameUserPartyName() {
            return gameUserPartyName;
        }

        public String getGameUserServer() {
            return gameUserServer;
        }

        public String getGameUserVip() {
            return gameUserVip;
        }
    }

    /**
     * PayParams Builder 类
     */
    public static class Builder {

        /**
         * Defaults: 0 for amount and null for every other field until its setter is called.
         */
        private int amount;

        private String productName;

        private String productDesc;

        private String orderId;

        private String callbackUrl;

        private String userExtend;

        private PayParams.GameInfo gameInfo;

        /**
         * 设置应付金额
         *
         * @param value 应付款
         * @return Builder
         */
        public PayParams.Builder setAmount(int value) {
            // No validation here; a non-positive value is only rejected later by pay.
            this.amount = value;
            return this;
        }

        /**
         * 设置支付结果异步通知地址
         *
         * @param value 支付结果异步通知地址
         * @return Builder
         */
        public PayParams.Builder setCallbackUrl(String value) {
            this.callbackUrl = value;
            return this;
        }

        /**
         * 游戏角色数据
         *
         * @param value gameInfo
         * @return Builder
         */
        public PayParams.Builder setGameInfo(PayParams.GameInfo value) {
            // The GameInfo object is stored by reference, not copied.
            this.gameInfo = value;
            return this;
        }

        /**
         * 设置CP商户请求参数
         *
         * @param value CP商户请求参数
         * @return Builder
         */
        public PayParams.Builder setOrderId(String value) {
            this.orderId = value;
            return this;
        }

        /**
         * 设置商品描述
         *
         * @param value 商品描述
         * @return Builder
         */
        public PayParams.Builder setProductDesc(String value) {
            this.productDesc = value;
            return this;
        }

        /**
         * 设置商品名称
         *
         * @param value 商品名称
         * @return Builder
         */
        public PayParams.Builder setProductName(String value) {
            // Required in practice: pay throws when it is null or empty.
            this.productName = value;
            return this;
        }

        /**
         * 设置自定义扩展参数
         *
         * @param value 用户自定义扩展参数
         * @return Builder
         */
        public PayParams.Builder setUserExtend(String value) {
            this.userExtend = value;
            return this;
        }

        /**
         * 创建paramsObject
         *
         * @return paramsObject
         */
        public PayParams build() {
            // Copies every field into a new object, so the builder can be changed or reused
            // without affecting objects built earlier.
            PayParams o = new PayParams();
            o.amount = this.amount;
            o.productName = this.productName;
            o.productDesc = this.productDesc;
            o.orderId = this.orderId;
            o.callbackUrl = this.callbackUrl;
            o.userExtend = this.userExtend;
            o.gameInfo = this.gameInfo;
            return o;
        }

    }

}
