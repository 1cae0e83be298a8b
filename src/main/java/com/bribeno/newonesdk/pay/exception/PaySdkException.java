/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.bribeno.newonesdk.pay.exception;

public class PaySdkException extends RuntimeException {

    public PaySdkException(String message) {
        super(message);
    }
}
