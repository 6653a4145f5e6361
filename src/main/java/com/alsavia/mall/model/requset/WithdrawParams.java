/*
 * Sends a withdrawal with a bank id, an integer amount of money, a tax type and the pay password
 * hashed with MD5.
 */
package com.alsavia.mall.model.requset;

import org.xutils.common.util.MD5;

public class WithdrawParams extends xParams {
    String bankId;
    int money;
    int tax_type;
    String payPwd;

    public WithdrawParams(String path, String bankId, int money, String payPwd, int taxType) {
        super(path);
        this.bankId = bankId;
        this.money = money;
        this.payPwd = MD5.md5(payPwd);
        // This value is sent as tax_type, which is the field name, not as taxType.
        tax_type = taxType;
    }
}
