/*
 * Plain holder for an address split into administrative levels, each with a display name and a
 * code, plus free text for the rest and a latitude and longitude. The static isEmpty check uses
 * the province name as the sign that an address has been filled in. Code that fills an Address
 * must set the province for it to count.
 */
package com.alsavia.mall.model;

import android.text.TextUtils;

/**
 * An address picked on the map: province, city, district and street with their codes, the rest as
 * detailAddress, and the point.
 */
public class Address {

    /**
     * Names and codes come in pairs per level; nothing here keeps a name consistent with its code.
     */
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String districtName;
    private String districtCode;
    private String streetName;
    private String streetCode;
    private String detailAddress;
    /**
     * Doubles default to 0.0, so an unset point reads as 0, 0 rather than as missing.
     */
    private double latitude;
    private double longitude;

    /**
     * True for null and for an address with no province yet.
     */
    public static boolean isEmpty(Address address) {
        // Only the province name is checked. An Address with a city or coordinates but an empty
        // province still counts as empty, and one with only a province does not.
        return address == null || TextUtils.isEmpty(address.getProvinceName());
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getStreetCode() {
        return streetCode;
    }

    public void setStreetCode(String streetCode) {
        this.streetCode = streetCode;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
