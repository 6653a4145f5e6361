/*
 * Gathers the order id, an invoice type and a paper invoice photo for the
 * Merchant/ajax_IsDeliverGoods request. The constructor sets only the order id. The other two
 * values are filled through setters before the request is sent.
 */
package com.alsavia.mall.model.requset;

import java.io.File;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_IsDeliverGoods")
public class MerConfirmSendParams extends xParams {


    /**
     * orderId : string
     * invoice_type : int
     * paperInvoicePhoto : file
     */

    private String orderId;
    /**
     * Reads 0 if setInvoice_type is never called.
     */
    private int invoice_type;
    /**
     * Stays null unless setPaperInvoicePhoto is called.
     */
    private File paperInvoicePhoto;

    public MerConfirmSendParams(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(int invoice_type) {
        this.invoice_type = invoice_type;
    }

    public File getPaperInvoicePhoto() {
        return paperInvoicePhoto;
    }

    public void setPaperInvoicePhoto(File paperInvoicePhoto) {
        this.paperInvoicePhoto = paperInvoicePhoto;
    }
}
