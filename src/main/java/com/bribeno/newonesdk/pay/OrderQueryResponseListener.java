/*
 * Receives the result of one order-status query and either reports success or schedules another
 * query. The retry count lives on PayManager, not here, because each retry goes through
 * queryOrder, which builds a fresh listener.
 */
package com.bribeno.newonesdk.pay;

import android.content.Context;

import com.bribeno.newonesdk.net.RequestCallback;
import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.model.ResultResponse;
import com.bribeno.newonesdk.pay.callback.QueryOrderCallback;

final class OrderQueryResponseListener implements RequestCallback {
    final PayManager manager;

    final QueryOrderCallback queryCallback;

    final Context context;

    final String orderId;

    OrderQueryResponseListener(PayManager manager, QueryOrderCallback queryCallback,
                               Context context, String orderId) {
        this.manager = manager;
        this.queryCallback = queryCallback;
        this.context = context;
        this.orderId = orderId;
    }

    private void scheduleRetry() {
        // Post-increment, so the old count is logged and the new one compared. Starting from 0,
        // the first three unsuccessful replies raise it to 1, 2 and 3 and retry; the fourth raises
        // it to 4, reports failed() and resets it to 0, so at most four queries run.
        SdkLog.logInfo("" + manager.retryCount++);
        if (manager.retryCount > 3) {
            queryCallback.failed();
            manager.retryCount = 0;
            return;
        }
        manager.executor.getSerialExecutor().execute(new QueryOrderRetryTask(this));
    }

    @Override
    public void onSuccess(String responseText) {
        ResultResponse resultResponse = ResultResponse.parse(responseText);
        if (resultResponse == null || resultResponse.resultCode != 1) {
            scheduleRetry();
        } else {
            manager.retryCount = 0;
            queryCallback.success();
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        SdkLog.logError("order query fail: " + errorMessage);
        scheduleRetry();
    }

}
