/*
 * Holds one product record as a fastjson-bound bean. Each annotated field takes the JSON key named
 * in its @JSONField, and the getters and setters pass every field in and out one to one, with no
 * checks or conversion. Instances come either from JSON through the no-argument constructor, or
 * from the seven-argument constructor that fills only a few display fields. Prices stay as the
 * text the JSON carries, and flags and states stay as plain ints. All fields are Strings and ints,
 * so with Serializable the whole object can pass through Java serialization.
 */
package com.alsavia.mall.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.support.STATUS;

import java.io.Serializable;

public class ProductInfo implements Serializable{
        @JSONField(name = "goods_name")
        private String name;
        @JSONField(name = "us_name")
        private String supplierName;
        @JSONField(name = "us_phone")
        private String supplierPhone;
        /**
         * channelName and channel are filled from the brand_name and brands_id keys, so the JSON
         * names, not the Java names, decide what lands here.
         */
        @JSONField(name = "brand_name")
        private String channelName;
        @JSONField(name = "brands_id")
        private int channel;
        /**
         * servicePrice, like every price field below, is a String holding the value as sent. Parse
         * it before doing arithmetic or comparing amounts, because text order puts "10" before
         * "9".
         */
        @JSONField(name = "pay_service")
        private  String  servicePrice;
        @JSONField(name = "market_price")
        private String  marketPrice;
        @JSONField(name = "purchase_price")
        private String  purchasePrice;
        @JSONField(name = "sale_price")
        private String  salePrice;
        /**
         * saleTotal and stockTotal read the sumsaleqty and stockqty counts, and a missing key
         * leaves them at 0.
         */
        @JSONField(name = "sumsaleqty")
        private int  saleTotal;
        @JSONField(name = "stockqty")
        private int  stockTotal;
        /**
         * Starts at -1 rather than 0. It keeps that value when the JSON has no max_report_count
         * key and when the seven-argument constructor is used, so -1 is what readers see whenever
         * no value was supplied.
         */
        @JSONField(name = "max_report_count")
        private int  maxCount=-1;
        @JSONField(name = "goods_state")
        private int  status;
        @JSONField(name = "is_imei")
        private int  isImei;
        @JSONField(name = "declare_price")
        private String  orderPrice;
        @JSONField(name = "Img")
        private String  imageStr;
        @JSONField(name = "goods_type")
        private int  type;
        @JSONField(name = "picture_tip")
        private String  pictureTip;
        private int  pictureCount;
        private int  invoiceCount;
        @JSONField(name = "can_pay_online")
        private int payOnline;
        @JSONField(name = "pay_invoice_type")
        private int payInvoiceType;
        private String id;


        /**
         * Needed because declaring the other constructor removes Java's implicit no-argument one.
         * fastjson can create an instance through it and fill fields afterwards, and anything
         * absent stays at its default.
         */
        public ProductInfo() {
        }

        /**
         * The first two parameters are supplier name then product name, and the last two are sale
         * price then market price. All four are Strings, so swapping arguments compiles and
         * silently stores values in the wrong fields. Every field not listed keeps its default:
         * null for Strings, 0 for ints, and -1 for maxCount.
         */
        public ProductInfo(String supplierName, String name, String imageStr, int saleTotal , int status,String salePrice,String marketPrice) {
                this.supplierName = supplierName;
                this.name = name;
                this.imageStr = imageStr;
                this.saleTotal = saleTotal;
                this.status = status;
                this.salePrice=salePrice;
                this.marketPrice=marketPrice;
        }

        public String getId() {
                return id;
        }

        public void setId(String id) {
                this.id = id;
        }

        /**
         * The getter and the setter both carry STATUS.product.MGR_TYPE, so keep the annotation on
         * both if the status field changes.
         */
        @STATUS.product.MGR_TYPE
        public int getStatus() {
                return status;
        }

        public void setStatus(@STATUS.product.MGR_TYPE  int status) {
                this.status = status;
        }


        public int getType() {
                return type;
        }

        public void setType(int type) {
                this.type = type;
        }

        public String getName() {
                return name;
        }

        public void setName(String name) {
                this.name = name;
        }

        public String getSupplierName() {
                return supplierName;
        }

        public void setSupplierName(String supplierName) {
                this.supplierName = supplierName;
        }

        public String getSupplierPhone() {
                return supplierPhone;
        }

        public void setSupplierPhone(String supplierPhone) {
                this.supplierPhone = supplierPhone;
        }

        public String getImageStr() {
                return imageStr;
        }

        public void setImageStr(String imageStr) {
                this.imageStr = imageStr;
        }

        public int getChannel() {
                return channel;
        }

        public void setChannel(int channel) {
                this.channel = channel;
        }

        public String getChannelName() {
                return channelName;
        }

        public void setChannelName(String channelName) {
                this.channelName = channelName;
        }

        public String getServicePrice() {
                return servicePrice;
        }

        public void setServicePrice(String servicePrice) {
                this.servicePrice = servicePrice;
        }

        public String getMarketPrice() {
                return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
                this.marketPrice = marketPrice;
        }

        public String getPurchasePrice() {
                return purchasePrice;
        }

        public void setPurchasePrice(String purchasePrice) {
                this.purchasePrice = purchasePrice;
        }

        public String getSalePrice() {
                return salePrice;
        }

        public void setSalePrice(String salePrice) {
                this.salePrice = salePrice;
        }

        public int getSaleTotal() {
                return saleTotal;
        }

        public void setSaleTotal(int saleTotal) {
                this.saleTotal = saleTotal;
        }

        public int getStockTotal() {
                return stockTotal;
        }

        public void setStockTotal(int stockTotal) {
                this.stockTotal = stockTotal;
        }

        /**
         * isImei and the other int flags are stored as received rather than narrowed to boolean,
         * so any number the JSON holds passes through unchanged.
         */
        public int getIsImei() {
                return isImei;
        }

        public void setIsImei(int isImei) {
                this.isImei = isImei;
        }

        public String getOrderPrice() {
                return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
                this.orderPrice = orderPrice;
        }

        public int getPictureCount() {
                return pictureCount;
        }

        public void setPictureCount(int pictureCount) {
                this.pictureCount = pictureCount;
        }

        public String getPictureTip() {
                return pictureTip;
        }

        public void setPictureTip(String pictureTip) {
                this.pictureTip = pictureTip;
        }

        public int getInvoiceCount() {
                return invoiceCount;
        }

        public void setInvoiceCount(int invoiceCount) {
                this.invoiceCount = invoiceCount;
        }

        public int getMaxCount() {
                return maxCount;
        }

        public void setMaxCount(int maxCount) {
                this.maxCount = maxCount;
        }

        public int getPayOnline() {
                return payOnline;
        }

        public void setPayOnline(int payOnline) {
                this.payOnline = payOnline;
        }

        public int getPayInvoiceType() {
                return payInvoiceType;
        }

        public void setPayInvoiceType(int payInvoiceType) {
                this.payInvoiceType = payInvoiceType;
        }
}
