/*
 * Holds verification results that fastjson parses: five int statuses and a message. The
 * annotations map the keys baseinf, picinfo, med_pic_info, online_pay_status and msg onto
 * differently named fields, while credentials binds by its own name. The accessors pass values
 * through unchanged.
 */
package com.alsavia.mall.model.response;

import com.alibaba.fastjson.annotation.JSONField;

public class VerifyStatus {
    /**
     * The key is spelled baseinf exactly; changing it to match the field name would stop the value
     * from binding.
     */
    @JSONField(name = "baseinf")
    private int base;
    private int credentials;
    @JSONField(name = "picinfo")
    private int photoInfo;	
    @JSONField(name = "med_pic_info")  	
    private int medPhotoInfo;    
    @JSONField(name = "online_pay_status")
    private int onlinePayStatus;
    /**
     * Filled from msg; it is null when the key is absent.
     */
    @JSONField(name = "msg")
    private String message;
    public int getBase() {
        return base;
    }

    public void setBase(int base) {
        this.base = base;
    }

    public int getCredentials() {
        return credentials;
    }

    public void setCredentials(int credentials) {
        this.credentials = credentials;
    }

    public int getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(int photoInfo) {
        this.photoInfo = photoInfo;
    }

    public int getMedPhotoInfo() {
        return medPhotoInfo;
    }

    public void setMedPhotoInfo(int medPhotoInfo) {
        this.medPhotoInfo = medPhotoInfo;
    }

    public int getOnlinePayStatus() {
        return onlinePayStatus;
    }

    public void setOnlinePayStatus(int onlinePayStatus) {
        this.onlinePayStatus = onlinePayStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
