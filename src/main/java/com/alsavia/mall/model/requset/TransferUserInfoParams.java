/*
 * Sends a phone number and an int type to a path the caller chooses.
 */
package com.alsavia.mall.model.requset;

public class TransferUserInfoParams extends xParams {
    private String phone;
    private int type;

    public TransferUserInfoParams(String path, String phone, int type) {
        super(path);
        this.phone = phone;
        this.type = type;
    }
}
