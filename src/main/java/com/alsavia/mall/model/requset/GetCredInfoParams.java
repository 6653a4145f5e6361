package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 获得凭证数据
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_GetCredInfo")
public class GetCredInfoParams extends xParams {

}
