/*
 * Result of a request: the response text or an error message.
 */
package com.bribeno.newonesdk.net;

public interface RequestCallback {
    void onSuccess(String response);

    void onFailure(String errorMessage);
}
