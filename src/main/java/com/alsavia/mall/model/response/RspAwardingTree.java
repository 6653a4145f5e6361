/*
 * Response bean for the tree-growing screen. The outer class holds the current tree's flowers and
 * times, and list nests a page of rows, each row counting the trees added at one time. All three
 * levels are plain getters and setters, so a missing list or missing rows stay null, and callers
 * must check both before iterating.
 */
package com.alsavia.mall.model.response;

import java.util.List;

/**
 * The tree being grown: flowers still needed, when it was planted and when it expires, and a
 * page of the trees already awarded.
 */
public class RspAwardingTree {

    /**
     * flower is a double, so fractional amounts are kept; it reads 0.0 until set.
     */
    private double flower;
    /**
     * Times are strings as received, and nothing here parses or compares them.
     */
    private String createTime;
    private String endTime;
    private ListBean list;

    public double getFlower() {
        return flower;
    }

    public void setFlower(double flower) {
        this.flower = flower;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    /**
     * One page of awarded trees.
     */
    public static class ListBean {

        /**
         * ListBean carries only rows, with no total count, unlike ListInfo.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Trees added at one time: treeNum for a consumer, supplyTreeNum and unionTreeNum for a
         * merchant.
         */
        public static class RowsBean {

            private String createTime;
            private String endTime;
            /**
             * The three counts are separate ints. A consumer's row fills treeNum and a merchant's
             * row fills the other two, while unset counts read 0.
             */
            private int treeNum;
            private int supplyTreeNum;
            private int unionTreeNum;

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public int getTreeNum() {
                return treeNum;
            }

            public void setTreeNum(int treeNum) {
                this.treeNum = treeNum;
            }

            public int getSupplyTreeNum() {
                return supplyTreeNum;
            }

            public void setSupplyTreeNum(int supplyTreeNum) {
                this.supplyTreeNum = supplyTreeNum;
            }

            public int getUnionTreeNum() {
                return unionTreeNum;
            }

            public void setUnionTreeNum(int unionTreeNum) {
                this.unionTreeNum = unionTreeNum;
            }
        }
    }
}
