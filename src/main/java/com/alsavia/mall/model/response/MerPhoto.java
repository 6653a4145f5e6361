/*
 * Holds a merchant's document pictures as strings, plus a list of ImageAD entries. fastjson maps
 * each snake_case JSON key onto a Java field through JSONField. Because of this, a field can be
 * renamed without touching the JSON, but changing a name attribute changes which key is read.
 */
package com.alsavia.mall.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.model.ImageAD;

import java.util.List;

public class MerPhoto {
    //代表人正反面
    @JSONField(name = "linkman_idcard_zpic")
    private String connectorIDA;
    /**
     * The B fields take keys ending in fpic, pairing with the zpic keys on the A fields.
     */
    @JSONField(name = "linkman_idcard_fpic")
    private String connectorIDB;
    //法人正反面
    @JSONField(name = "legal_person_zpic")
    private String legalPersonIDA;
    @JSONField(name = "legal_person_fpic")
    private String legalPersonIDB;
    //营业执照
    @JSONField(name = "business_license")
    private String businessLicense;
    //门头照
    @JSONField(name = "door_head")
    private String doorHeader;
    //开户许可证
    @JSONField(name = "licence_open_acc_pic")
    private String permit;
    //税务登记证
    @JSONField(name = "tax_certificate")
    private String taxCert;
    //实体店照
    @JSONField(name = "entity_pic")
    private List<ImageAD> entityPhotos;

    public String getConnectorIDA() {
        return connectorIDA;
    }

    public void setConnectorIDA(String connectorIDA) {
        this.connectorIDA = connectorIDA;
    }

    public String getConnectorIDB() {
        return connectorIDB;
    }

    public void setConnectorIDB(String connectorIDB) {
        this.connectorIDB = connectorIDB;
    }

    public String getLegalPersonIDA() {
        return legalPersonIDA;
    }

    public void setLegalPersonIDA(String legalPersonIDA) {
        this.legalPersonIDA = legalPersonIDA;
    }

    public String getLegalPersonIDB() {
        return legalPersonIDB;
    }

    public void setLegalPersonIDB(String legalPersonIDB) {
        this.legalPersonIDB = legalPersonIDB;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getDoorHeader() {
        return doorHeader;
    }

    public void setDoorHeader(String doorHeader) {
        this.doorHeader = doorHeader;
    }

    public String getTaxCert() {
        return taxCert;
    }

    public void setTaxCert(String taxCert) {
        this.taxCert = taxCert;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    /**
     * This stays null rather than empty when the response has no entity_pic key, because the field
     * has no initializer.
     */
    public List<ImageAD> getEntityPhotos() {
        return entityPhotos;
    }

    public void setEntityPhotos(List<ImageAD> entityPhotos) {
        this.entityPhotos = entityPhotos;
    }
}
