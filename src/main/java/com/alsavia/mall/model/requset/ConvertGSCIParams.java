/*
 * Holds GSCI conversion data with no @HttpRequest of its own. The caller's url goes to the xParams
 * constructor instead.
 */
package com.alsavia.mall.model.requset;

import org.xutils.common.util.MD5;

/**
 * 兑换GSCI参数
 *
 */
public class ConvertGSCIParams extends xParams {
    private String bean;
    private String payPwd;

    /**
     * This form leaves payPwd null; the three-argument form stores it MD5-hashed.
     */
    public ConvertGSCIParams(String url, String bean) {
        super(url);
        this.bean = bean;
    }

    public ConvertGSCIParams(String url, String bean, String payPwd) {
        super(url);
        this.bean = bean;
        this.payPwd = MD5.md5(payPwd);
    }
}
