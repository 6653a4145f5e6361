/*
 * Holds a payment attempt's outcome: a success flag and a message for display.
 */
package com.alsavia.mall.support.pay;

public class PayResult {

    public boolean success;

    public String message;

    public PayResult() {
    }

    public PayResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

}
