/*
 * Sends a bank id, an integer amount and a tax type to the caller's path; no password is included.
 */
package com.alsavia.mall.model.requset;

public class WithdrawFeeParams extends xParams {
    String bankID;
    int amount;
    int taxType;

    public WithdrawFeeParams(String path, String bankID, int amount, int taxType) {
        super(path);
        this.bankID = bankID;
        this.amount = amount;
        this.taxType = taxType;
    }
}
