/*
 * Wraps the map returned by the payment call as two read-only strings.
 */
package com.bribeno.newonesdk.pay.storage;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果
 */
public final class AlipayResult {
    private final String resultStatus;
    private final String resultInfo;

    /**
     * Both fields are copied once from the map; a missing key leaves its field null.
     */
    public AlipayResult(Map<String, String> rawResult) {
        this.resultStatus = rawResult.get("resultStatus");
        this.resultInfo = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
