/*
 * Groups the pieces of one order-detail response that fastjson parses from a single JSON object:
 * the report order, its evaluation block, a tax status, split-order data and a payment. Fields
 * without a JSONField annotation bind by their own names.
 */
package com.alsavia.mall.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.model.Payment;
import com.alsavia.mall.model.SplitOrderInfo;
import com.alsavia.mall.model.business.report.ReportOrderList;

public class RspReportOrderDetail {
    private ReportOrderList order;
	/**
	 * The wire key is evaluate, not comment, so search by that key when tracing where this block
	 * is filled.
	 */
	@JSONField(name = "evaluate")
    private RspShopCommentList comment;
	/**
	 * Read from tax_status; the value is not interpreted here, and an absent key leaves the
	 * primitive at 0.
	 */
	@JSONField(name = "tax_status")
	private int taxStatus;
    private SplitOrderInfo splitOrderInfo;
    private Payment payment;

    public int getTaxStatus() {
        return taxStatus;
    }

    public void setTaxStatus(int taxStatus) {
        this.taxStatus = taxStatus;
    }

    public ReportOrderList getOrder() {
        return order;
    }

    public void setOrder(ReportOrderList order) {
        this.order = order;
    }

    public RspShopCommentList getComment() {
        return comment;
    }

    public void setComment(RspShopCommentList comment) {
        this.comment = comment;
    }

    public SplitOrderInfo getSplitOrderInfo() {
        return splitOrderInfo;
    }

    public void setSplitOrderInfo(SplitOrderInfo splitOrderInfo) {
        this.splitOrderInfo = splitOrderInfo;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }
}
