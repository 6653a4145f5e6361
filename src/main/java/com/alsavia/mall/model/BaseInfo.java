/*
 * Holds a merchant's profile data as a plain bean with a getter and setter per field, and with no
 * logic or validation. Every list and nested object is stored and returned by reference. A caller
 * that changes the list from getPermission or getPhotos therefore changes this object's state too.
 * A field that is never set stays null, or 0 for roleType.
 */
package com.alsavia.mall.model;

import java.util.List;

public class BaseInfo {

    private String merchantName;
    private String companyName;
    private int roleType;

    /**
     * Stored as a SelectItem object, not as a code or plain string.
     */
    private SelectItem businessType;

    private String businessLicenseNum;
    private String businessLicenseURL;

    /**
     * address and shopAddress are two separate Address fields; setting one does not change the
     * other.
     */
    private Address address;

    /**
     * idCardAURL and idCardBURL are independent strings with separate accessors.
     */
    private String idCardAURL;
    private String idCardBURL;

    private Address shopAddress;
    private String contactName;
    private String merchantPhone;
    private String introduction;
    /**
     * Each entry is an ImageAD, whose setUrl also starts a download of the image, so filling these
     * objects with URLs can trigger network requests.
     */
    private List<ImageAD> photos;

    /**
     * No meaning is enforced on these integers here; duplicates and order are kept as given.
     */
    private List<Integer> permission;
    private String openPermitURL;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public SelectItem getBusinessType() {
        return businessType;
    }

    public void setBusinessType(SelectItem businessType) {
        this.businessType = businessType;
    }

    public String getBusinessLicenseNum() {
        return businessLicenseNum;
    }

    public void setBusinessLicenseNum(String businessLicenseNum) {
        this.businessLicenseNum = businessLicenseNum;
    }

    public String getBusinessLicenseURL() {
        return businessLicenseURL;
    }

    public void setBusinessLicenseURL(String businessLicenseURL) {
        this.businessLicenseURL = businessLicenseURL;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getIdCardAURL() {
        return idCardAURL;
    }

    public void setIdCardAURL(String idCardAURL) {
        this.idCardAURL = idCardAURL;
    }

    public String getIdCardBURL() {
        return idCardBURL;
    }

    public void setIdCardBURL(String idCardBURL) {
        this.idCardBURL = idCardBURL;
    }

    public Address getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(Address shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public void setMerchantPhone(String merchantPhone) {
        this.merchantPhone = merchantPhone;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getOpenPermitURL() {
        return openPermitURL;
    }

    public void setOpenPermitURL(String openPermitURL) {
        this.openPermitURL = openPermitURL;
    }

    public List<Integer> getPermission() {
        return permission;
    }

    public void setPermission(List<Integer> permission) {
        this.permission = permission;
    }

    public List<ImageAD> getPhotos() {
        return photos;
    }

    public void setPhotos(List<ImageAD> photos) {
        this.photos = photos;
    }
}
