package com.alsavia.mall.model.business.report;

/**
 * The GSCI deduction worked out for a report order: message explains it, actualPay is what is left
 * to pay.
 */
public class GSCICalculateDiscount {

    private String message;
    private String actualPay;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getActualPay() {
        return actualPay;
    }

    public void setActualPay(String actualPay) {
        this.actualPay = actualPay;
    }
}
