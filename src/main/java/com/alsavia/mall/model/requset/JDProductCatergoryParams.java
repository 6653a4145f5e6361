/*
 * Names the JDLM/Category endpoint through its annotation and adds no request fields of its own.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "JDLM/Category")
public class JDProductCatergoryParams extends xParams {

}
