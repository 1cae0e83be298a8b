/*
 * Posted by HttpClient to its main-thread handler so that a request failure message reaches the
 * callback's onFailure on the UI thread.
 */
package com.bribeno.newonesdk.net;

final class ErrorNotifyTask implements Runnable {
   final HttpClient client;
   final RequestCallback callback;
   final String message;

   ErrorNotifyTask(HttpClient client, RequestCallback callback, String message) {
      this.client = client;
      this.callback = callback;
      this.message = message;
   }

   @Override
   public final void run() {
      this.callback.onFailure(this.message);
   }
}
