/*
 * Holds five order-status counts shown in a merchant's personal centre, each a plain int with a
 * getter and setter. One constructor takes all five counts. The other takes four and sets the
 * pending-settlement count to zero, for callers that have no such figure. Nothing checks the
 * values, so negative counts are stored as given.
 */
package com.alsavia.mall.model.business;

/**
 * 商家个人中心订单状态信息
 *
 */
public class CenterOrder {
    /**
     * The four-argument constructor fixes this at 0. setWaitSettlementCount can change it
     * afterwards.
     */
    private int waitSettlementCount;
    private int waitCheckCount;
    private int checkingCount;
    private int checkFailCount;
    private int completeCount;

    public CenterOrder(int waitSettlementCount, int waitCheckCount, int checkingCount, int checkFailCount, int completeCount) {
        this.waitSettlementCount = waitSettlementCount;
        this.waitCheckCount = waitCheckCount;
        this.checkingCount = checkingCount;
        this.checkFailCount = checkFailCount;
        this.completeCount = completeCount;
    }

    /**
     * Arguments follow the five-argument form with the first one dropped. For example, new
     * CenterOrder(2, 1, 0, 5) gives waitCheck 2, checking 1, checkFail 0 and complete 5, with
     * waitSettlement 0.
     */
    public CenterOrder(int waitCheckCount, int checkingCount, int checkFailCount, int completeCount) {
        this.waitSettlementCount = 0;
        this.waitCheckCount = waitCheckCount;
        this.checkingCount = checkingCount;
        this.checkFailCount = checkFailCount;
        this.completeCount = completeCount;
    }

    public int getWaitSettlementCount() {
        return waitSettlementCount;
    }

    public void setWaitSettlementCount(int waitSettlementCount) {
        this.waitSettlementCount = waitSettlementCount;
    }

    public int getWaitCheckCount() {
        return waitCheckCount;
    }

    public void setWaitCheckCount(int waitCheckCount) {
        this.waitCheckCount = waitCheckCount;
    }

    public int getCheckingCount() {
        return checkingCount;
    }

    public void setCheckingCount(int checkingCount) {
        this.checkingCount = checkingCount;
    }

    public int getCheckFailCount() {
        return checkFailCount;
    }

    public void setCheckFailCount(int checkFailCount) {
        this.checkFailCount = checkFailCount;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }
}
