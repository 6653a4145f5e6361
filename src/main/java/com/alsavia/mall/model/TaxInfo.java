/*
 * Plain holder for a tax rate, its rule text, email, address, company details and a type code. It
 * is marked deprecated, so compilers warn on any use.
 */
package com.alsavia.mall.model;

/**
 * @Description: 税点类型
 *
 */
@Deprecated
public class TaxInfo {
        // 个人发票税率
        private double taxRate;
        // 财务分单的规则说明
        private String taxContent;
        // 财务分单的邮箱
        private String taxEmail;
        // 财务分单的地址
        private String taxAddress;
        // 公司开票信息
        private String taxCompany;
        //分单类型
        private int taxType;

        /**
         * taxType is a bare int, and no constants in this class limit its values.
         */
        public int getTaxType() {
                return taxType;
        }

        public void setTaxType(int taxType) {
                this.taxType = taxType;
        }

        /**
         * taxRate is a double, so results computed from it are binary approximations; for example,
         * 0.1 * 3 gives 0.30000000000000004. Round before showing money.
         */
        public double getTaxRate() {
                return taxRate;
        }

        public void setTaxRate(double taxRate) {
                this.taxRate = taxRate;
        }

        public String getTaxCompany() {
                return taxCompany;
        }

        public void setTaxCompany(String taxCompany) {
                this.taxCompany = taxCompany;
        }

        public String getTaxContent() {
                return taxContent;
        }

        public void setTaxContent(String taxContent) {
                this.taxContent = taxContent;
        }

        public String getTaxEmail() {
                return taxEmail;
        }

        public void setTaxEmail(String taxEmail) {
                this.taxEmail = taxEmail;
        }

        public String getTaxAddress() {
                return taxAddress;
        }

        public void setTaxAddress(String taxAddress) {
                this.taxAddress = taxAddress;
        }

}
