/*
 * Holds a consumer order-detail response that fastjson fills from one JSON object: the user's
 * report order, an evaluation block and split-order data. Only the evaluation block uses a renamed
 * key.
 */
package com.alsavia.mall.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.model.SplitOrderInfo;
import com.alsavia.mall.model.consumer.UserReportOrderList;

public class RspUserOrderDetail {
    private UserReportOrderList order;
	/**
	 * The wire key is evaluate, so search by that key, not comment, when tracing this value.
	 */
	@JSONField(name = "evaluate")
    private RspShopCommentList comment;
    private SplitOrderInfo splitOrderInfo;

    public UserReportOrderList getOrder() {
        return order;
    }

    public void setOrder(UserReportOrderList order) {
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
}
