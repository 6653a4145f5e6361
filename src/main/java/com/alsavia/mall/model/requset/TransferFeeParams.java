/*
 * Carries the details of a transfer: phone number, payee id and type, and the amount as text,
 * posted to whatever path the caller gives. setFlower fills both flower values in one call and
 * setBean fills the bean value; either can be skipped after construction.
 */
package com.alsavia.mall.model.requset;

public class TransferFeeParams extends xParams {
    private String phoneNumber;
    private String payeeID;
    private String payeeType;
    private String amount;

    private String allowanceFlower;
    private String sterileFlower;

    private String bean;

    public void setFlower(String allowanceFlower, String sterileFlower){
        this.allowanceFlower = allowanceFlower;
        this.sterileFlower = sterileFlower;
    }

    public void setBean(String bean){
        this.bean = bean;
    }

    public TransferFeeParams(String path, String phoneNumber, String payeeID,
                             String payeeType, String amount) {
        super(path);
        this.phoneNumber = phoneNumber;
        this.payeeID = payeeID;
        this.payeeType = payeeType;
        this.amount = amount;
    }
}
