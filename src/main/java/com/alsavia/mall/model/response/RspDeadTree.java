/*
 * Holds a set of tree counts for one period, read by fastjson from snake_case keys, as three
 * groups of two ints plus a createTime label. Keys ending in _1 fill the Empty fields and keys
 * ending in _2 fill the Overdue ones. The group is chosen by the infix: none for user, zg for
 * supply and lm for union.
 */
package com.alsavia.mall.model.response;

import com.alibaba.fastjson.annotation.JSONField;

public class RspDeadTree {
    /*
            "tree_num_1": 1,
            "tree_num_2": 1,
            "tree_num_zg_1": 1,
            "tree_num_zg_2": 1,
            "tree_num_lm_1": 1,
            "tree_num_lm_2": 1,
            "create_time": "第3月",*/
    @JSONField(name = "tree_num_1")
    private int userTreeEmpty;
    @JSONField(name = "tree_num_2")
    private int userTreeOverdue;
    @JSONField(name = "tree_num_zg_1")
    private int supplyTreeEmpty;
    /**
     * For example, the key tree_num_zg_2 lands here.
     */
    @JSONField(name = "tree_num_zg_2")
    private int supplyTreeOverdue;
    @JSONField(name = "tree_num_lm_1")
    private int unionTreeEmpty;
    @JSONField(name = "tree_num_lm_2")
    private int unionTreeOverdue;
    /**
     * Kept as a string because the sample value is text, not a timestamp.
     */
    @JSONField(name = "create_time")
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * A missing key leaves these ints at 0, so an absent count reads the same as a zero count.
     */
    public int getUserTreeEmpty() {
        return userTreeEmpty;
    }

    public void setUserTreeEmpty(int userTreeEmpty) {
        this.userTreeEmpty = userTreeEmpty;
    }

    public int getUserTreeOverdue() {
        return userTreeOverdue;
    }

    public void setUserTreeOverdue(int userTreeOverdue) {
        this.userTreeOverdue = userTreeOverdue;
    }

    public int getSupplyTreeEmpty() {
        return supplyTreeEmpty;
    }

    public void setSupplyTreeEmpty(int supplyTreeEmpty) {
        this.supplyTreeEmpty = supplyTreeEmpty;
    }

    public int getSupplyTreeOverdue() {
        return supplyTreeOverdue;
    }

    public void setSupplyTreeOverdue(int supplyTreeOverdue) {
        this.supplyTreeOverdue = supplyTreeOverdue;
    }

    public int getUnionTreeEmpty() {
        return unionTreeEmpty;
    }

    public void setUnionTreeEmpty(int unionTreeEmpty) {
        this.unionTreeEmpty = unionTreeEmpty;
    }

    public int getUnionTreeOverdue() {
        return unionTreeOverdue;
    }

    public void setUnionTreeOverdue(int unionTreeOverdue) {
        this.unionTreeOverdue = unionTreeOverdue;
    }
}
