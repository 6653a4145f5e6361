/*
 * Pairs a list of SplitOrder entries with three money amounts, all plain fields set and read
 * through accessors with no checks.
 */
package com.alsavia.mall.model;

import java.util.List;

/**
 * @Description: 代销订单打包后的订单
 */
public class SplitOrderInfo {
        /**
         * Stays null until setSplitOrderList is called, so iterating it before then throws
         * NullPointerException.
         */
        private List<SplitOrder> splitOrderList;
        /**
         * Three String amounts are declared on one line and kept as text, so sums or comparisons
         * need parsing first.
         */
        private String maxReportMoney,reviewedMoney,waitReviewMoney;

        public String getMaxReportMoney() {
                return maxReportMoney;
        }

        public void setMaxReportMoney(String maxReportMoney) {
                this.maxReportMoney = maxReportMoney;
        }

        public String getReviewedMoney() {
                return reviewedMoney;
        }

        public void setReviewedMoney(String reviewedMoney) {
                this.reviewedMoney = reviewedMoney;
        }

        public String getWaitReviewMoney() {
                return waitReviewMoney;
        }

        public void setWaitReviewMoney(String waitReviewMoney) {
                this.waitReviewMoney = waitReviewMoney;
        }

        public List<SplitOrder> getSplitOrderList() {
                return splitOrderList;
        }

        public void setSplitOrderList(List<SplitOrder> splitOrderList) {
                this.splitOrderList = splitOrderList;
        }
}
