/*
 * Extends ProductInfo with a chosen quantity and a list of ProductStock entries, for goods picked
 * in a report.
 */
package com.alsavia.mall.model.business.report;

import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.model.ProductStock;

import java.util.ArrayList;

public class SelectedGoods extends ProductInfo {
    private int selectAmount;
    private ArrayList<ProductStock> goodsAttrList;

    /**
     * Fills four inherited ProductInfo properties through their setters. selectAmount starts at 0
     * and goodsAttrList at null until their setters are called.
     */
    public SelectedGoods(String imageStr, String name, String orderPrice, String servicePrice) {
        setImageStr(imageStr);
        setName(name);
        setOrderPrice(orderPrice);
        setServicePrice(servicePrice);
    }

    public int getSelectAmount() {
        return selectAmount;
    }

    public void setSelectAmount(int selectAmount) {
        this.selectAmount = selectAmount;
    }

    public ArrayList<ProductStock> getGoodsAttrList() {
        return goodsAttrList;
    }

    /**
     * Stores the list reference it is given, so later changes to that list show through this
     * object.
     */
    public void setGoodsAttrList(ArrayList<ProductStock> goodsAttrList) {
        this.goodsAttrList = goodsAttrList;
    }
}
