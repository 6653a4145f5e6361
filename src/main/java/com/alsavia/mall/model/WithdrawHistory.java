/*
 * Maps one withdrawal record from JSON with fastjson. Each annotated field reads the key named in
 * its @JSONField, and the rest use their own property names. The accessors copy values in and out
 * with no checks. The two amounts differ in type: the requested money is a double while the real
 * money is text, so both need the same form before they are compared.
 */
package com.alsavia.mall.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class WithdrawHistory implements Serializable {
    /**
     * status has no annotation, so by default it binds to the key status.
     */
    private int status;
    /**
     * The annotation names the same key as the field, which pins the JSON name: renaming the field
     * still reads taxType.
     */
    @JSONField(name = "taxType")
    private int taxType;
    @JSONField(name = "buyback_type")
    private int fruitType;
    @JSONField(name = "fail_msg")
    private String failMsg;
    @JSONField(name = "open_bank")
    private String cardBelong;
    @JSONField(name = "bank_num")
    private String cardNumber;
    @JSONField(name = "bank_account_name")
    private String cardHolder;
    /**
     * taxpayer holds the text from taxpayerTypeText, while taxpayerType below holds the int from
     * the taxpayerType key.
     */
    @JSONField(name = "taxpayerTypeText")
    private String taxpayer;
    @JSONField(name = "taxpayerType")
    private int taxpayerType;
    @JSONField(name = "buyback_time")
    private String time;
    /**
     * count is a double read from buyback_money, so a value such as 0.1 is stored only
     * approximately; format it before display.
     */
    @JSONField(name = "buyback_money")
    private double count;
    @JSONField(name = "real_money")
    private String realMoney;
    @JSONField(name = "tax_description")
    private String taxDescription;

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFruitType() {
        return fruitType;
    }

    public void setFruitType(int fruitType) {
        this.fruitType = fruitType;
    }

    public String getCardBelong() {
        return cardBelong;
    }

    public void setCardBelong(String cardBelong) {
        this.cardBelong = cardBelong;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaxType() {
        return taxType;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public int getTaxpayerType() {
        return taxpayerType;
    }

    public void setTaxpayerType(int taxpayerType) {
        this.taxpayerType = taxpayerType;
    }

    public String getTaxpayer() {
        return taxpayer;
    }

    public void setTaxpayer(String taxpayer) {
        this.taxpayer = taxpayer;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    public String getTaxDescription() {
        return taxDescription;
    }

    public void setTaxDescription(String taxDescription) {
        this.taxDescription = taxDescription;
    }
}
