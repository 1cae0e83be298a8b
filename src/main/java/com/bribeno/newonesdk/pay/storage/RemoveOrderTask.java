/*
 * Clears the stored order on the disk executor by rewriting the properties file with all four keys
 * set to empty strings, which loadOrderInfo reads as no pending order.
 */
package com.bribeno.newonesdk.pay.storage;

import android.content.Context;

import com.bribeno.newonesdk.device.SdkLog;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

final class RemoveOrderTask implements Runnable {
    final Context context;

    RemoveOrderTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            SdkLog.logInfo("移除补单orderId");
            final Properties properties = new Properties();
            File file = new File(context.getFilesDir(), "cp.properties");
            // Opening the writer truncates the file before any property is stored.
            FileWriter writer = new FileWriter(file);
            properties.setProperty("orderId", "");
            properties.setProperty("uid", "");
            properties.setProperty("productName", "");
            properties.setProperty("userExtend", "");
            properties.store(writer, "");
            writer.close();
        } catch (Exception e) {
            // Errors are only logged; the caller is never told the record may remain.
            SdkLog.logError("removeOrderInfo失败: " + e);
        }
    }
}
