/*
 * Lists one shop's products by id and type. The first constructor argument is named offset, but it
 * is passed on as a page number, which PageParams multiplies by the page size.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

// 商家商品列表
@HttpRequest(host = "https://api.mall.example" ,path = "Store/ajax_GoodsList")
public class ShopProductParams extends PageParams {

    public ShopProductParams(int offset,String id, String type){
        super(offset);
        this.id = id;
        this.type = type;
    }

    /**
     * id : string
     * type : string
     */

    private String id;
    private String type;

}
