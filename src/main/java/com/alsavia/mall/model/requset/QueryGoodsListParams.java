/*
 * Request for one page of a product search. The page number goes to PageParams through super,
 * keyword and purchase mode are fixed at construction, and location, city and type are optional
 * setters to call before the request is sent.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 搜索商品列表
 *
 * purchase is 1 in purchase (wholesale) mode and 0 otherwise. type is the business type.
 */
@HttpRequest(host = "https://api.mall.example", path = "Store/ajax_SearchProduct")
public class QueryGoodsListParams extends PageParams {

    private String keyword;
    private int purchase;
    /**
     * The coordinates stay 0.0 when their setters are not called.
     */
    private double longitude;
    private double latitude;
    private String city;
    private String type;

    public QueryGoodsListParams(String keyword, int page, int purchase) {
        super(page);
        this.keyword = keyword;
        this.purchase = purchase;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setType(String type) {
        this.type = type;
    }
}
