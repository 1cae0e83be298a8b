/*
 * Carries one payment request's order, product, price, signing and callback fields, plus a JSON
 * object for callback parameters. Each setter assigns its field directly, except setMessage, which
 * writes into jsParams instead of a field of its own. So jsParams must already be assigned for a
 * message to be stored. toString lists the string fields but leaves out jsParams.
 */
package com.valrira.commonlib.entity;

import com.valrira.commonlib.util.LogUtil;

import org.json.JSONObject;

/**
 * @Description 支付参数
 */
public class PayData {

    /**
     * Nothing in this class creates this object; whoever builds a PayData has to assign it before
     * calling setMessage.
     */
    public JSONObject jsParams;// 回调参数
    public String orderId;
    public String productName;
    public String productDesc;
    public String price;
    public String extend;
    public String accessKey;
    public String channelOrderId;
    public String sign;
    public String callbackUrl;

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setMessage(String message) {
        try {
            jsParams.put("message", message);
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // price is printed without quotes, unlike the other strings, and a null field prints as
        // null.
        return "PayData{" +
                "orderId='" + orderId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", extend='" + extend + '\'' +
                ", accessKey='" + accessKey + '\'' +
                ", channelOrderId='" + channelOrderId + '\'' +
                ", sign='" + sign + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                '}';
    }

}
