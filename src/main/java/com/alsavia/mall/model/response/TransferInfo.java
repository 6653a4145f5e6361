package com.alsavia.mall.model.response;

/**
 * The server's text for a transfer or conversion: message asks for or confirms it, extra adds
 * details.
 */
public class TransferInfo {

    private String message;
    private String extra;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
