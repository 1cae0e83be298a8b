/*
 * Posted by HttpClient to its main-thread handler to hand the response text to the callback's
 * onSuccess, so the callback runs on the UI thread.
 */
package com.bribeno.newonesdk.net;

final class SuccessNotifyTask implements Runnable {
   final HttpClient client;
   final RequestCallback callback;
   final String response;

   SuccessNotifyTask(HttpClient client, RequestCallback callback, String response) {
      this.client = client;
      this.callback = callback;
      this.response = response;
   }

   @Override
   public final void run() {
      this.callback.onSuccess(this.response);
   }
}
