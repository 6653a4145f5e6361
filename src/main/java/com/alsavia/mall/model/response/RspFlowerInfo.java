/*
 * Holds a user's flower figures as strings. Most fields are bound to JSON keys of the same name,
 * and two are renamed through JSONField. The values stay as text, so callers must parse them
 * before comparing or adding.
 */
package com.alsavia.mall.model.response;

import com.alibaba.fastjson.annotation.JSONField;

public class RspFlowerInfo {
    private String balance;
    private String bonusReceive; //分红补交
    /**
     * The JSON key beanFlower fills noBonusFlower, so code that wants the beanFlower value reads
     * it through getNoBonusFlower.
     */
    @JSONField(name = "beanFlower")
    private String noBonusFlower;//无分红花
    /**
     * Likewise, fruitFlower fills bonusFlower. It is separate from the fruit key, which fills the
     * fruit field below.
     */
    @JSONField(name = "fruitFlower")
    private String bonusFlower;//有分红花
    private String reportReceive;//申报转入
    private String recommendReceive;//推荐转入

    private String fruit;
    private String transferReceive;

    private String exchange;
    private String transfer;
    /**
     * beanTotal uses its own key and is not tied to the renamed beanFlower value.
     */
    private String beanTotal;

    /**
     * Like every field here, canTransfer is text, and an absent key leaves it null rather than
     * empty.
     */
    private String canTransfer;

    private String restsExpend;

    public String getRestsExpend() {
        return restsExpend;
    }

    public void setRestsExpend(String restsExpend) {
        this.restsExpend = restsExpend;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBonusFlower() {
        return bonusFlower;
    }

    public void setBonusFlower(String bonusFlower) {
        this.bonusFlower = bonusFlower;
    }

    public String getNoBonusFlower() {
        return noBonusFlower;
    }

    public void setNoBonusFlower(String noBonusFlower) {
        this.noBonusFlower = noBonusFlower;
    }

    public String getReportReceive() {
        return reportReceive;
    }

    public void setReportReceive(String reportReceive) {
        this.reportReceive = reportReceive;
    }

    public String getRecommendReceive() {
        return recommendReceive;
    }

    public void setRecommendReceive(String recommendReceive) {
        this.recommendReceive = recommendReceive;
    }

    public String getBonusReceive() {
        return bonusReceive;
    }

    public void setBonusReceive(String bonusReceive) {
        this.bonusReceive = bonusReceive;
    }

    public String getTransferReceive() {
        return transferReceive;
    }

    public void setTransferReceive(String transferReceive) {
        this.transferReceive = transferReceive;
    }

    public String getFruit() {
        return fruit;
    }

    public void setFruit(String fruit) {
        this.fruit = fruit;
    }

    public String getBeanTotal() {
        return beanTotal;
    }

    public void setBeanTotal(String beanTotal) {
        this.beanTotal = beanTotal;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public String getCanTransfer() {
        return canTransfer;
    }

    public void setCanTransfer(String canTransfer) {
        this.canTransfer = canTransfer;
    }
}
