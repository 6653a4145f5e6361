/*
 * Collects up to seventeen image files for the Merchant/ajax_ExaminePicInfo request: four idcard
 * and person pictures, a license, a head image, a tax certificate, an account-opening licence
 * picture and nine entity pictures. There is no constructor, so every file starts null and a
 * caller sets only the ones it has. Each getter hands back the stored File unchanged.
 */
package com.alsavia.mall.model.requset;

import java.io.File;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_ExaminePicInfo")
public class MerPhotoParams extends xParams {

    /**
     * The idcard and person fields come in zpic and fpic pairs, so each pair takes two separate
     * files.
     */
    private File idcard_zpic;
    private File idcard_fpic;
    private File person_zpic;
    private File person_fpic;
    private File license;
    private File head;
    private File tax_certificate;
    /**
     * Spelled licence here but license in the field above. Keep both spellings exactly as written,
     * since the field names identify the files.
     */
    private File licence_open_acc_pic;
    /**
     * The nine entity pictures are separate numbered fields rather than a list. Adding a tenth
     * would need a new field and its own getter and setter.
     */
    private File entity_pic1;
    private File entity_pic2;
    private File entity_pic3;
    private File entity_pic4;
    private File entity_pic5;
    private File entity_pic6;
    private File entity_pic7;
    private File entity_pic8;
    private File entity_pic9;

    public File getIdcard_zpic() {
        return idcard_zpic;
    }

    public void setIdcard_zpic(File idcard_zpic) {
        this.idcard_zpic = idcard_zpic;
    }

    public File getIdcard_fpic() {
        return idcard_fpic;
    }

    public void setIdcard_fpic(File idcard_fpic) {
        this.idcard_fpic = idcard_fpic;
    }

    public File getPerson_zpic() {
        return person_zpic;
    }

    public void setPerson_zpic(File person_zpic) {
        this.person_zpic = person_zpic;
    }

    public File getPerson_fpic() {
        return person_fpic;
    }

    public void setPerson_fpic(File person_fpic) {
        this.person_fpic = person_fpic;
    }

    public File getLicense() {
        return license;
    }

    public void setLicense(File license) {
        this.license = license;
    }

    public File getHead() {
        return head;
    }

    public void setHead(File head) {
        this.head = head;
    }

    public File getTax_certificate() {
        return tax_certificate;
    }

    public void setTax_certificate(File tax_certificate) {
        this.tax_certificate = tax_certificate;
    }

    public File getLicence_open_acc_pic() {
        return licence_open_acc_pic;
    }

    public void setLicence_open_acc_pic(File licence_open_acc_pic) {
        this.licence_open_acc_pic = licence_open_acc_pic;
    }

    /**
     * Each entity accessor reads or writes only its own numbered field. Setting entity_pic3 alone
     * leaves 1 and 2 null, so gaps in the numbering are possible.
     */
    public File getEntity_pic1() {
        return entity_pic1;
    }

    public void setEntity_pic1(File entity_pic1) {
        this.entity_pic1 = entity_pic1;
    }

    public File getEntity_pic2() {
        return entity_pic2;
    }

    public void setEntity_pic2(File entity_pic2) {
        this.entity_pic2 = entity_pic2;
    }

    public File getEntity_pic3() {
        return entity_pic3;
    }

    public void setEntity_pic3(File entity_pic3) {
        this.entity_pic3 = entity_pic3;
    }

    public File getEntity_pic4() {
        return entity_pic4;
    }

    public void setEntity_pic4(File entity_pic4) {
        this.entity_pic4 = entity_pic4;
    }

    public File getEntity_pic5() {
        return entity_pic5;
    }

    public void setEntity_pic5(File entity_pic5) {
        this.entity_pic5 = entity_pic5;
    }

    public File getEntity_pic6() {
        return entity_pic6;
    }

    public void setEntity_pic6(File entity_pic6) {
        this.entity_pic6 = entity_pic6;
    }

    public File getEntity_pic7() {
        return entity_pic7;
    }

    public void setEntity_pic7(File entity_pic7) {
        this.entity_pic7 = entity_pic7;
    }

    public File getEntity_pic8() {
        return entity_pic8;
    }

    public void setEntity_pic8(File entity_pic8) {
        this.entity_pic8 = entity_pic8;
    }

    public File getEntity_pic9() {
        return entity_pic9;
    }

    /**
     * Last of the nine. No method reorders or compacts the entity pictures.
     */
    public void setEntity_pic9(File entity_pic9) {
        this.entity_pic9 = entity_pic9;
    }
}
