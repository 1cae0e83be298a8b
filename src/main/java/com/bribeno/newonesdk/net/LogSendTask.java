/*
 * Carries one log entry to LogSender.sendLog on an executor thread, catching any Throwable so that
 * a failed send is only logged as a warning and never escapes into the executor.
 */
package com.bribeno.newonesdk.net;

import com.bribeno.newonesdk.device.SdkLog;

final class LogSendTask implements Runnable {
   final LogSender sender;
   final int level;
   final String tag;
   final String message;

   LogSendTask(LogSender sender, int level, String tag, String message) {
      this.sender = sender;
      this.level = level;
      this.tag = tag;
      this.message = message;
   }

   @Override
   public final void run() {
      try {
         this.sender.sendLog(this.level, this.tag, this.message);
      } catch (Throwable e) {
         SdkLog.logWarningWithThrowable("send log: ", e);
      }
   }
}
