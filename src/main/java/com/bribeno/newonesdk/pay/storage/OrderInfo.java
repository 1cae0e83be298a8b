/*
 * Describes a pending order kept for later reconciliation and persists it as one properties file
 * in the app's files directory. Saving and clearing are queued on the pay manager's disk executor
 * through SaveOrderTask and RemoveOrderTask, while loading reads the file at once on the caller's
 * thread. Because the writes run later, a load made right after a save or remove can still see the
 * earlier file contents.
 */
package com.bribeno.newonesdk.pay.storage;

import android.content.Context;
import android.text.TextUtils;

import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.pay.PayManager;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

public final class OrderInfo {
    public String orderId;
    public String productName;
    public String uid;
    public String userExtend;

    public OrderInfo(String cpUserInfo, String productName, String orderId, String uid) {
        this.productName = productName;
        this.orderId = orderId;
        this.userExtend = cpUserInfo;
        this.uid = uid;
    }


    /**
     * Clearing rewrites the file with empty values instead of deleting it, and loadOrderInfo
     * treats the blank orderId as no order.
     */
    public static synchronized void removeOrderInfo(final Context context) {
        PayManager.getInstance().executor.diskIO().execute(new RemoveOrderTask(context));
    }


    /**
     * The lock only covers queuing the task; the write itself happens later on the disk executor.
     */
    public static synchronized void saveOrderInfo(final Context context, final OrderInfo orderInfo) {
        PayManager.getInstance().executor.diskIO().execute(new SaveOrderTask(context, orderInfo));
    }

    // 读取补单记录
    public static synchronized OrderInfo loadOrderInfo(final Context context) {
        try {
            Properties properties = new Properties();
            File orderFile = new File(context.getFilesDir(), "cp.properties");
            // No file means no order has ever been saved on this install.
            if (!orderFile.exists()) {
                SdkLog.logWarning("order info not saved before");
                return null;
            }
            FileReader reader = new FileReader(orderFile);
            properties.load(reader);
            reader.close();
            String orderId = properties.getProperty("orderId", "");
            // A blank orderId marks a cleared record, so the other keys are not read.
            if (TextUtils.isEmpty(orderId)) return null;
            String productName = properties.getProperty("productName", "");
            String userExtend = properties.getProperty("userExtend", "");
            String uid = properties.getProperty("uid", "");
            OrderInfo orderInfo = new OrderInfo(userExtend, productName, orderId, uid);
            SdkLog.logDebug(orderInfo.toString());
            return orderInfo;
        } catch (Exception e) {
            SdkLog.logError("read order info 失败: " + e);
        }
        return null;
    }
}
