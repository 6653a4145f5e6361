/*
 * Holds the mall page data as three lists: banners, business categories and shop info. Only
 * typeList is renamed, from the key typelist; ad and storeinfo match their keys directly.
 */
package com.alsavia.mall.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.model.BusinessCategory;
import com.alsavia.mall.model.ShopInfo;

import java.util.ArrayList;

public class RspMall {

    private ArrayList<RspBanner> ad;
    @JSONField(name = "typelist")
    private ArrayList<BusinessCategory> typeList;
    /**
     * Each list is null, not empty, when its key is missing, so callers must check before
     * iterating.
     */
    private ArrayList<ShopInfo> storeinfo;


    public ArrayList<RspBanner> getAd() {
        return ad;
    }

    public void setAd(ArrayList<RspBanner> ad) {
        this.ad = ad;
    }

    public ArrayList<BusinessCategory> getTypeList() {
        return typeList;
    }

    public void setTypeList(ArrayList<BusinessCategory> typeList) {
        this.typeList = typeList;
    }

    public ArrayList<ShopInfo> getStoreinfo() {
        return storeinfo;
    }

    public void setStoreinfo(ArrayList<ShopInfo> storeinfo) {
        this.storeinfo = storeinfo;
    }
}
