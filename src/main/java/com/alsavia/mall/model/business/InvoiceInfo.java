/*
 * Holds the merchant's invoice details as plain fields that a form fills in and that are sent back
 * on save. The int codes taxType, enterType, passType and editable are stored as given with no
 * range check, so a value outside the documented ones passes through unchanged. The fields carry
 * no key annotations. Unset strings read null and unset ints read 0, which for editable means the
 * form may be changed.
 */
package com.alsavia.mall.model.business;

/**
 * The merchant's invoice (tax) info. taxType 0 general, 1 small taxpayer; enterType 0 or 1 is the
 * enterprise choice; editable 0 lets the form be changed; passType is the review status. Sent back
 * as JSON when saved.
 */
public class InvoiceInfo {

    private String merName;
    private String companyName;
    /**
     * companyName2 is held apart from companyName; nothing here ties the two together or copies
     * one into the other.
     */
    private String companyName2;
    private String companyAddress;
    private String companyPhone;
    private String taxpayerIdNum;
    /**
     * taxType reads 0, the general-taxpayer choice, whenever it was never set.
     */
    private int taxType;
    private int enterType;
    /**
     * passType stays a bare int code; this class does not map it to any status text.
     */
    private int passType;
    /**
     * editable uses 0 for changeable, the reverse of reading nonzero as true, so a check must
     * compare with 0 rather than test for a nonzero value.
     */
    private int editable;
    private String bankBelong;
    /**
     * bankCardNum and payBankCardNum are two separate card numbers kept as strings, which
     * preserves leading zeros and lengths beyond what a long can hold.
     */
    private String bankCardNum;
    private String payBankCardNum;
    private String email;
    /**
     * The three shipping fields are stored as entered, with no check of the phone or address
     * format.
     */
    private String shippingName;
    private String shippingPhone;
    private String shippingAddress;
    /**
     * normalCertifyUrl is only a string; nothing here fetches or checks the address it holds.
     */
    private String normalCertifyUrl;

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName2() {
        return companyName2;
    }

    public void setCompanyName2(String companyName2) {
        this.companyName2 = companyName2;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getTaxpayerIdNum() {
        return taxpayerIdNum;
    }

    public void setTaxpayerIdNum(String taxpayerIdNum) {
        this.taxpayerIdNum = taxpayerIdNum;
    }

    public int getTaxType() {
        return taxType;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public int getEnterType() {
        return enterType;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public int getPassType() {
        return passType;
    }

    public void setPassType(int passType) {
        this.passType = passType;
    }

    public int getEditable() {
        return editable;
    }

    public void setEditable(int editable) {
        this.editable = editable;
    }

    public String getBankBelong() {
        return bankBelong;
    }

    public void setBankBelong(String bankBelong) {
        this.bankBelong = bankBelong;
    }

    public String getBankCardNum() {
        return bankCardNum;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public String getPayBankCardNum() {
        return payBankCardNum;
    }

    public void setPayBankCardNum(String payBankCardNum) {
        this.payBankCardNum = payBankCardNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public String getShippingPhone() {
        return shippingPhone;
    }

    public void setShippingPhone(String shippingPhone) {
        this.shippingPhone = shippingPhone;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getNormalCertifyUrl() {
        return normalCertifyUrl;
    }

    public void setNormalCertifyUrl(String normalCertifyUrl) {
        this.normalCertifyUrl = normalCertifyUrl;
    }
}
