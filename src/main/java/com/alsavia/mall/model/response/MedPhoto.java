/*
 * Holds six certificate entries as strings, one per field described in its comment, read and
 * written through plain getters and setters.
 */
package com.alsavia.mall.model.response;

public class MedPhoto {
    private String GSPL;//GSP证书
    private String PTL;//药品经营许可证
    private String BLMD;//企业营业执照
    private String FDL;//食品流通经营许可证
    private String PLMI;//医疗器械经营许可证
    private String RTBL;//零售总店的门店编号

    /**
     * All six values are null until they are set.
     */
    public String getGSPL() {
        return GSPL;
    }

    public void setGSPL(String s) {
        GSPL = s;
    }

    public String getPTL() {
        return PTL;
    }

    public void setPTL(String s) {
        PTL = s;
    }

    public String getBLMD() {
        return BLMD;
    }

    public void setBLMD(String s) {
        BLMD = s;
    }

    public String getFDL() {
        return FDL;
    }

    public void setFDL(String s) {
        FDL = s;
    }

    public String getPLMI() {
        return PLMI;
    }

    public void setPLMI(String s) {
        PLMI = s;
    }

    public String getRTBL() {
        return RTBL;
    }

    public void setRTBL(String s) {
        RTBL = s;
    }
}
