/*
 * Holds a consumer's earnings, filled from JSON by fastjson. All values are Strings and none is
 * parsed here.
 */
package com.alsavia.mall.model.consumer;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户收益
 *
 */
public class UserProfit {
    /**
     * The JSON key here differs from the field name. balance fills sapling, stimulate_tree fills
     * awardingTree and total_tree fills gotHappyTree, so renaming a field leaves its mapping
     * intact but changing the annotation breaks it.
     */
    @JSONField(name = "balance")
    private String sapling; // 幼苗数量
    @JSONField(name = "stimulate_tree")
    private String awardingTree; // 长期激励获得的幼苗
    private String flower; // 红包数量
    private String bonusFlower; // 已兑换红包
    private String noBonusFlower; // 未兑换红包
    @JSONField(name = "total_tree")
    private String gotHappyTree; // 开心树拥有数量
    @JSONField(name = "lose_tree")
    private String loseTree; // 保丢苗补偿

    public String getSapling() {
        return sapling;
    }

    public void setSapling(String sapling) {
        this.sapling = sapling;
    }

    public String getAwardingTree() {
        return awardingTree;
    }

    public void setAwardingTree(String awardingTree) {
        this.awardingTree = awardingTree;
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

    public String getGotHappyTree() {
        return gotHappyTree;
    }

    public void setGotHappyTree(String gotHappyTree) {
        this.gotHappyTree = gotHappyTree;
    }

    public String getLoseTree() {
        return loseTree;
    }

    public void setLoseTree(String loseTree) {
        this.loseTree = loseTree;
    }
}
