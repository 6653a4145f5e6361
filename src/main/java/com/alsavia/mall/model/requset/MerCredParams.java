/*
 * Holds the merchant's taxpayer type, bank account and identity and registration numbers for the
 * Merchant/ajax_ExamineAdvanceInfo request. The class has no constructor, so a caller builds it
 * empty and fills each field through its setter. Every getter returns the stored value unchanged.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_ExamineAdvanceInfo")
public class MerCredParams extends xParams {
    /**
     * As an int this reads 0 until setTaxpayer_type is called, while every String field below
     * starts null.
     */
    private int taxpayer_type;
    private String open_bank;
    private String open_bank_branch;
    private String bank_account_name;
    /**
     * Kept as a String, so leading zeros and digit runs too long for a numeric type are stored
     * exactly as given.
     */
    private String bank_num;
    private String legal_person;
    /**
     * Also a String, so any letters in the number survive without conversion.
     */
    private String idCard;
    /**
     * Neither registration number is checked or formatted here. Whatever the setters receive is
     * what the getters return.
     */
    private String business_license_no;
    private String tax_registration_no;

    public int getTaxpayer_type() {
        return taxpayer_type;
    }

    public void setTaxpayer_type(int taxpayer_type) {
        this.taxpayer_type = taxpayer_type;
    }

    public String getOpen_bank() {
        return open_bank;
    }

    public void setOpen_bank(String open_bank) {
        this.open_bank = open_bank;
    }

    public String getOpen_bank_branch() {
        return open_bank_branch;
    }

    public void setOpen_bank_branch(String open_bank_branch) {
        this.open_bank_branch = open_bank_branch;
    }

    public String getBank_account_name() {
        return bank_account_name;
    }

    public void setBank_account_name(String bank_account_name) {
        this.bank_account_name = bank_account_name;
    }

    public String getBank_num() {
        return bank_num;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public String getLegal_person() {
        return legal_person;
    }

    public void setLegal_person(String legal_person) {
        this.legal_person = legal_person;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getBusiness_license_no() {
        return business_license_no;
    }

    public void setBusiness_license_no(String business_license_no) {
        this.business_license_no = business_license_no;
    }

    public String getTax_registration_no() {
        return tax_registration_no;
    }

    public void setTax_registration_no(String tax_registration_no) {
        this.tax_registration_no = tax_registration_no;
    }
}
