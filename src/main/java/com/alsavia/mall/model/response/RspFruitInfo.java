/*
 * Holds a user's fruit figures as strings, split into a current set of balances and movements and
 * a second group of older values. No field has a JSONField mapping, so each JSON key must equal
 * its property name. Every value stays null until set, and callers must parse the text before
 * doing arithmetic.
 */
package com.alsavia.mall.model.response;

public class RspFruitInfo {
    private String remainBrokerageFruit; //余额
    private String bonusReceive; //分红补交
    private String subsidyReceive;//成长补助
    private String recommendReceive;//推荐补助
    /**
     * canWithdraw and canTransfer are separate values from withdraw and transfer, and each is read
     * from its own key.
     */
    private String canWithdraw;

    private String pay;//销售收益

    /**
     * transfer and transferReceive come from separate keys; neither is derived from the other
     * here.
     */
    private String transfer;//赠与
    private String withdraw;//提现
    private String transferReceive;//赠送申报

    private String canTransfer;
    // The older fruit screens (FruitInfo) read these.
    private String happyValue;
    private String happyFruit;
    private String totalGotFruit;
    private String totalDonatedFruit;
    private String theRestFruit;
    /**
     * repurchaseFruit and repurchaseRecommendFruit form a pair, as do theRestFruit and
     * theRestRecommendFruit, but nothing here links or sums them.
     */
    private String repurchaseFruit;
    private String theRestRecommendFruit;
    private String repurchaseRecommendFruit;


    /**
     * The accessors are not in declaration order; each getter and setter only reads or writes its
     * own field.
     */
    public String getCanWithdraw() {
        return canWithdraw;
    }

    public void setCanWithdraw(String canWithdraw) {
        this.canWithdraw = canWithdraw;
    }

    public String getSubsidyReceive() {
        return subsidyReceive;
    }

    public void setSubsidyReceive(String subsidyReceive) {
        this.subsidyReceive = subsidyReceive;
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

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public String getRemainBrokerageFruit() {
        return remainBrokerageFruit;
    }

    public void setRemainBrokerageFruit(String remainBrokerageFruit) {
        this.remainBrokerageFruit = remainBrokerageFruit;
    }

    public String getCanTransfer() {
        return canTransfer;
    }

    public void setCanTransfer(String canTransfer) {
        this.canTransfer = canTransfer;
    }

    /**
     * These are the accessors for the older group, and they follow the same plain get and set
     * pattern as the current fields.
     */
    public String getHappyValue() {
        return happyValue;
    }

    public void setHappyValue(String happyValue) {
        this.happyValue = happyValue;
    }

    public String getHappyFruit() {
        return happyFruit;
    }

    public void setHappyFruit(String happyFruit) {
        this.happyFruit = happyFruit;
    }

    public String getTotalGotFruit() {
        return totalGotFruit;
    }

    public void setTotalGotFruit(String totalGotFruit) {
        this.totalGotFruit = totalGotFruit;
    }

    public String getTotalDonatedFruit() {
        return totalDonatedFruit;
    }

    public void setTotalDonatedFruit(String totalDonatedFruit) {
        this.totalDonatedFruit = totalDonatedFruit;
    }

    public String getTheRestFruit() {
        return theRestFruit;
    }

    public void setTheRestFruit(String theRestFruit) {
        this.theRestFruit = theRestFruit;
    }

    public String getRepurchaseFruit() {
        return repurchaseFruit;
    }

    public void setRepurchaseFruit(String repurchaseFruit) {
        this.repurchaseFruit = repurchaseFruit;
    }

    public String getTheRestRecommendFruit() {
        return theRestRecommendFruit;
    }

    public void setTheRestRecommendFruit(String theRestRecommendFruit) {
        this.theRestRecommendFruit = theRestRecommendFruit;
    }

    public String getRepurchaseRecommendFruit() {
        return repurchaseRecommendFruit;
    }

    public void setRepurchaseRecommendFruit(String repurchaseRecommendFruit) {
        this.repurchaseRecommendFruit = repurchaseRecommendFruit;
    }
}
