package com.alsavia.mall.model;

/**
 * Online pay parameters of a report order: payData is handed as is to WeChat or Alipay.
 */
public class PayInfo {

    private String payData;

    public String getPayData() {
        return payData;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }
}
