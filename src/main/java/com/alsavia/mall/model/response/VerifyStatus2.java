/*
 * Holds a smaller verification result: three int statuses and a message. Unlike VerifyStatus, its
 * int fields carry no JSONField names, so their keys are the camelCase field names, and only msg
 * is renamed.
 */
package com.alsavia.mall.model.response;

import com.alibaba.fastjson.annotation.JSONField;

public class VerifyStatus2 {
    private int baseInfo;
    private int medicine;    
    private int onlinePay;
    /**
     * The wire key msg fills message; it is null when absent.
     */
    @JSONField(name = "msg")
    private String message;

    public int getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(int baseInfo) {
        this.baseInfo = baseInfo;
    }

    public int getMedicine() {
        return medicine;
    }

    public void setMedicine(int medicine) {
        this.medicine = medicine;
    }
    public int getOnlinePay() {
        return onlinePay;
    }

    public void setOnlinePay(int onlinePay) {
        this.onlinePay = onlinePay;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
