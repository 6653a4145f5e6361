/*
 * Carries a shop's profile as fastjson parses it: merchant identity and contact, address, location
 * coordinates, three separate scores, a collect flag, a distance and an image list. Snake_case
 * keys reach camelCase fields through JSONField names, and unannotated fields bind by their own
 * names. The getters and setters only pass values through, with no checks or conversion.
 */
package com.alsavia.mall.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.model.Image;

import java.util.List;

public class RspShopInfo {

    @JSONField(name = "merchant_name")
    private String merchantName;
    @JSONField(name = "merchant_type")
    private int merchantType;
    @JSONField(name = "shop_notice")
    private String shopNotice;
    @JSONField(name = "detail_address")
    private String detailAddress;
    @JSONField(name = "business_scope")
    private String businessScope;
    private String intro;
    /**
     * The key door_head fills the field avatar, so the Java name and the wire key are unrelated;
     * change only the annotation if the server key changes.
     */
    @JSONField(name = "door_head")
    private String avatar;
    @JSONField(name = "user_id")
    private String userId;
    @JSONField(name = "merchant_tel")
    private String merchantTel;
    /**
     * Longitude and latitude have no annotation and bind by name. Because they are primitive
     * doubles, an absent key leaves 0.0, which cannot be told apart from a real zero coordinate.
     */
    private double longitude;
    private double latitude;
    /**
     * Of the three scores, only goods_score uses a renamed key; overall and favorable bind by
     * field name, matching the same pair in RspMerCommentList.
     */
    @JSONField(name = "goods_score")
    private double goodsScore;
    private double overall;
    private double favorable;
    @JSONField(name = "city_name")
    private String cityName;
    /**
     * An int flag rather than a boolean, bound by its property name with no snake_case key; its
     * values are not interpreted in this class.
     */
    private int isCollect;
    /**
     * Bound by name, with no unit fixed by this class; an absent key leaves 0.0.
     */
    private double distance;
    /**
     * The key typeshow differs from the field typeShow only in letter case, and the annotation
     * keeps that exact all-lowercase key.
     */
    @JSONField(name = "typeshow")
    private int typeShow;
    /**
     * Filled from img_list. The field stays null when the key is absent, and the getter returns
     * the stored list itself, so a caller that edits it changes this object.
     */
    @JSONField(name = "img_list")
    private List<Image> imageList;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(int merchantType) {
        this.merchantType = merchantType;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getShopNotice() {
        return shopNotice;
    }

    public void setShopNotice(String shopNotice) {
        this.shopNotice = shopNotice;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMerchantTel() {
        return merchantTel;
    }

    public void setMerchantTel(String merchantTel) {
        this.merchantTel = merchantTel;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getGoodsScore() {
        return goodsScore;
    }

    public void setGoodsScore(double goodsScore) {
        this.goodsScore = goodsScore;
    }

    public double getOverall() {
        return overall;
    }

    public void setOverall(double overall) {
        this.overall = overall;
    }

    public double getFavorable() {
        return favorable;
    }

    public void setFavorable(double favorable) {
        this.favorable = favorable;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getTypeShow() {
        return typeShow;
    }

    public void setTypeShow(int typeShow) {
        this.typeShow = typeShow;
    }


    public List<Image> getImageList() {
        return imageList;
    }

    public void setImageList(List<Image> imageList) {
        this.imageList = imageList;
    }
}
