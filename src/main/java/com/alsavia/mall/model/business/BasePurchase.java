package com.alsavia.mall.model.business;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * What the purchase detail request needs: the product id and its channel (brand).
 */
public class BasePurchase implements Serializable {

    private String id;
    @JSONField(name = "brands_id")
    private int channel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
