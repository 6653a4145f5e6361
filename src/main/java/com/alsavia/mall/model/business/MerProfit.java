/*
 * Holds a merchant's profit figures, read from JSON by fastjson. Each value is kept as a String,
 * so amounts are never parsed or rounded here. Most fields carry an @JSONField name that ties them
 * to a snake_case key. The two fields without one are matched by their property names instead.
 */
package com.alsavia.mall.model.business;

import com.alibaba.fastjson.annotation.JSONField;

public class MerProfit {

    /**
     * fastjson reads and writes this field under the key named here. A JSON key of
     * alliance_balance therefore fills allianceBalance; a key spelled allianceBalance would not be
     * matched by this annotation.
     */
    @JSONField(name = "alliance_balance")
    private String allianceBalance; // 联盟商家育苗盈利
    @JSONField(name = "direct_balance")
    private String directBalance; // 直属商家育苗盈利
    @JSONField(name = "stimulate_tree")
    private String stimulateTree; // 树长期激励盈利
    @JSONField(name = "flower")
    private String flower; // 红包数量
    private String bonusFlower; // 已兑换红包
    private String noBonusFlower; // 未兑换红包
    @JSONField(name = "total_tree")
    private String totalTree; // 长期树木数量
    @JSONField(name = "lose_tree")
    private String loseTree; // 保丢苗补偿

    public String getAllianceBalance() {
        return allianceBalance;
    }

    public void setAllianceBalance(String allianceBalance) {
        this.allianceBalance = allianceBalance;
    }

    public String getDirectBalance() {
        return directBalance;
    }

    public void setDirectBalance(String directBalance) {
        this.directBalance = directBalance;
    }

    public String getStimulateTree() {
        return stimulateTree;
    }

    public void setStimulateTree(String stimulateTree) {
        this.stimulateTree = stimulateTree;
    }

    public String getFlower() {
        return flower;
    }

    public void setFlower(String flower) {
        this.flower = flower;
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

    public String getTotalTree() {
        return totalTree;
    }

    public void setTotalTree(String totalTree) {
        this.totalTree = totalTree;
    }

    public String getLoseTree() {
        return loseTree;
    }

    public void setLoseTree(String loseTree) {
        this.loseTree = loseTree;
    }

}
