/*
 * Deprecated pair of bank card and tax information kept together as one bean with plain accessors;
 * both are null until set.
 */
package com.alsavia.mall.model;

@Deprecated
public class MerWithDraw {

    private BankCardInfo bankInfo;
    private TaxInfo taxInfo;

    public BankCardInfo getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(BankCardInfo bankInfo) {
        this.bankInfo = bankInfo;
    }

    public TaxInfo getTaxInfo() {
        return taxInfo;
    }

    public void setTaxInfo(TaxInfo taxInfo) {
        this.taxInfo = taxInfo;
    }
}
