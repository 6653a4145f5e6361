package com.alsavia.mall.model.requset;

/**
 * Confirms a fruit, flower or bean transfer. The endpoint comes from path. payPwd is sent as
 * given, so callers pass its MD5.
 */
public class TransferParams extends xParams {
    private String phoneNumber;
    private String amount;
    private String payPwd;
    private String validate;
    private String payeeID;
    private String payeeType;

    private String allowanceFlower;
    private String sterileFlower;

    private String bean;

    public TransferParams(String path, String phoneNumber, String amount, String payPwd, String validate) {
        super(path);
        this.phoneNumber = phoneNumber;
        this.amount = amount;
        this.payPwd = payPwd;
        this.validate = validate;
    }

    public void setPayeeID(String payeeID) {
        this.payeeID = payeeID;
    }

    public void setPayeeType(String payeeType) {
        this.payeeType = payeeType;
    }

    /**
     * Both flower amounts are set together, as in TransferFeeParams.
     */
    public void setFlower(String allowanceFlower, String sterileFlower) {
        this.allowanceFlower = allowanceFlower;
        this.sterileFlower = sterileFlower;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }
}
