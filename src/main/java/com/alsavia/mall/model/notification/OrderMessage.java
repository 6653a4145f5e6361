package com.alsavia.mall.model.notification;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An order notification kept in the order_message table: the base message plus the order's
 * status, picture and a detail line.
 */
@Table(name = "order_message")
public class OrderMessage extends BaseMessage {

    @Column(name = "content_detail")
    private String contentDetail;

    @Column(name = "order_status")
    private String orderStatus;

    @Column(name = "picture_url")
    private String pictureUrl;

    public String getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
