package com.alsavia.mall.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.model.response.RspShopInfo;

/**
 * A shop card of the shop lists and the map. It is the shop profile of RspShopInfo (same keys)
 * plus the counts shown on the card. merchantScore is out of 10.
 */
public class ShopInfo extends RspShopInfo {

    @JSONField(name = "goods_num")
    private int goodsNum;
    @JSONField(name = "sales_num")
    private int salesNum;
    @JSONField(name = "score_num")
    private int scoreNum;
    @JSONField(name = "shop_views")
    private int shopViews;
    @JSONField(name = "merchant_score")
    private double merchantScore;

    /**
     * The card shows the shop's door photo, the profile's avatar.
     */
    @JSONField(serialize = false, deserialize = false)
    public String getShopAvatar() {
        return getAvatar();
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(int salesNum) {
        this.salesNum = salesNum;
    }

    public int getScoreNum() {
        return scoreNum;
    }

    public void setScoreNum(int scoreNum) {
        this.scoreNum = scoreNum;
    }

    public int getShopViews() {
        return shopViews;
    }

    public void setShopViews(int shopViews) {
        this.shopViews = shopViews;
    }

    public double getMerchantScore() {
        return merchantScore;
    }

    public void setMerchantScore(double merchantScore) {
        this.merchantScore = merchantScore;
    }
}
