/*
 * Collects six image files for the Merchant/ajax_ExamineMedPicInfo request. There is no
 * constructor, so a caller creates the object empty and attaches each file through its own setter.
 * Each getter returns the stored File unchanged.
 */
package com.alsavia.mall.model.requset;

import java.io.File;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_ExamineMedPicInfo")
public class MedPhotoParams extends xParams {

    // field names are sent as the request parameter names
    private File GSPL;
    /**
     * The server matches on these exact names, so renaming any of the six fields changes what the
     * request carries.
     */
    private File PTL;
    private File BLMD;
    private File RTBL;
    private File FDL;
    private File PLMI;


    /**
     * Every file field starts null and stays null until its setter is called.
     */
    public File getGSPL() {
        return GSPL;
    }

    public void setGSPL(File GSPL) {
        this.GSPL = GSPL;
    }

    public File getPTL() {
        return PTL;
    }

    public void setPTL(File PTL) {
        this.PTL = PTL;
    }

    public File getBLMD() {
        return BLMD;
    }

    public void setBLMD(File BLMD) {
        this.BLMD = BLMD;
    }

    public File getRTBL() {
        return RTBL;
    }

    public void setRTBL(File RTBL) {
        this.RTBL = RTBL;
    }

    public File getFDL() {
        return FDL;
    }

    public void setFDL(File FDL) {
        this.FDL = FDL;
    }

    public File getPLMI() {
        return PLMI;
    }

    public void setPLMI(File PLMI) {
        this.PLMI = PLMI;
    }
}
