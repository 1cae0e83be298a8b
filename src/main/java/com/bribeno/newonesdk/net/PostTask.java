/*
 * Runs a POST through HttpClient.requestWithCallback on the executor thread; the returned text is
 * dropped, so the caller gets the result only through the callback.
 */
package com.bribeno.newonesdk.net;

final class PostTask implements Runnable {
   final HttpClient client;
   final String url;
   final String data;
   final RequestCallback callback;

   PostTask(HttpClient client, String url, String data, RequestCallback callback) {
      this.client = client;
      this.url = url;
      this.data = data;
      this.callback = callback;
   }

   @Override
   public final void run() {
      this.client.requestWithCallback(this.url, this.data, "POST", this.callback);
   }
}
