/*
 * Holds four purchase-order status counts for a merchant: awaiting payment, awaiting check,
 * awaiting comment and complete. Each count is a mutable int set once by the constructor, with no
 * validation.
 */
package com.alsavia.mall.model.business;

/**
 * 商家采购订单状态信息
 *
 */
public class CenterSupplyOrder {
    private int waitPayCount;
    private int waitCheckCount;
    private int waitCommentCount;
    private int completeCount;

    /**
     * Argument order is pay, check, comment, complete. Swapping two ints compiles silently but
     * puts the counts under the wrong status.
     */
    public CenterSupplyOrder(int waitPayCount, int waitCheckCount, int waitCommentCount, int completeCount) {
        this.waitPayCount = waitPayCount;
        this.waitCheckCount = waitCheckCount;
        this.waitCommentCount = waitCommentCount;
        this.completeCount = completeCount;
    }

    public int getWaitPayCount() {
        return waitPayCount;
    }

    public void setWaitPayCount(int waitPayCount) {
        this.waitPayCount = waitPayCount;
    }

    public int getWaitCheckCount() {
        return waitCheckCount;
    }

    public void setWaitCheckCount(int waitCheckCount) {
        this.waitCheckCount = waitCheckCount;
    }

    public int getWaitCommentCount() {
        return waitCommentCount;
    }

    public void setWaitCommentCount(int waitCommentCount) {
        this.waitCommentCount = waitCommentCount;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }
}
