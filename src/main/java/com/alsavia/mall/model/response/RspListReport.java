/*
 * Adds two report figures, as strings, to the paged list of ReportOrderList entries that ListInfo
 * holds.
 */
package com.alsavia.mall.model.response;

import com.alsavia.mall.model.business.report.ReportOrderList;

public class RspListReport extends ListInfo<ReportOrderList> {
    private String unpaid;//未提交申报的 订单数
    private String lastday;//结报剩余 天数

    public void setUnpaid(String unpaid) {
        this.unpaid = unpaid;
    }

    public void setLastday(String lastday) {
        this.lastday = lastday;
    }

    public String getUnpaid() {
        return unpaid;
    }

    public String getLastday() {
        return lastday;
    }
}
