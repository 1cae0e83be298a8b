/*
 * Writes one OrderInfo to the properties file on the disk executor, replacing any earlier record,
 * using the four keys that loadOrderInfo reads back.
 */
package com.bribeno.newonesdk.pay.storage;

import android.content.Context;

import com.bribeno.newonesdk.device.SdkLog;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

final class SaveOrderTask implements Runnable {
    final OrderInfo orderInfo;

    final Context context;

    SaveOrderTask(Context context, OrderInfo orderInfo) {
        this.context = context;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        try {
            SdkLog.logInfo("存储补单orderId");
            final Properties properties = new Properties();
            File file = new File(context.getFilesDir(), "cp.properties");
            FileWriter writer = new FileWriter(file);
            try {
                // orderId, uid and productName must be non-null: Properties rejects null values,
                // and the resulting exception is logged below with no record stored.
                properties.setProperty("orderId", orderInfo.orderId);
                properties.setProperty("uid", orderInfo.uid);
                properties.setProperty("productName", orderInfo.productName);
                // 扩展参数可不传，读取时缺省为 ""
                properties.setProperty("userExtend", orderInfo.userExtend == null ? "" : orderInfo.userExtend);
                properties.store(writer, "");
            } finally {
                // Closing in finally releases the file handle even when setting or storing a
                // property throws.
                writer.close();
            }
        } catch (Exception e) {
            SdkLog.logError("saveOrderInfo失败: " + e);
        }
    }
}
