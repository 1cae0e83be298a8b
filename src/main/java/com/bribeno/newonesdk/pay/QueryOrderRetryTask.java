/*
 * One delayed re-query on PayManager's serial executor: after half a second it repeats queryOrder
 * with the listener's saved arguments.
 */
package com.bribeno.newonesdk.pay;

import android.os.SystemClock;

final class QueryOrderRetryTask implements Runnable {

    final OrderQueryResponseListener queryListener;

    QueryOrderRetryTask(OrderQueryResponseListener queryListener) {
        this.queryListener = queryListener;
    }

    @Override
    public void run() {
        // Blocks only the executor thread.
        SystemClock.sleep(500L);
        queryListener.manager.queryOrder(queryListener.context, queryListener.orderId,
                queryListener.queryCallback);
    }
}
