package com.bribeno.newonesdk.pay;

import android.os.SystemClock;

final class QueryOrderRetryTask implements Runnable {

    final OrderQueryResponseListener queryTask;

    QueryOrderRetryTask(OrderQueryResponseListener queryTask) {
        this.queryTask = queryTask;
    }

    @Override
    public void run() {
        SystemClock.sleep(500L);
        queryTask.manager.queryOrder(queryTask.context, queryTask.orderId,
                queryTask.queryCallback);
    }
}
