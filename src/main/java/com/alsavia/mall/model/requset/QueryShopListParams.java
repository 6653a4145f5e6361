/*
 * Searches the shop list by keyword, position, city, stype and dis, one page at a time. Every
 * constructor chains into the first one, which sets keyword to an empty string. The other
 * constructors then overwrite keyword, and in one case dis.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Store/ajax_StoreList")
public class QueryShopListParams extends PageParams {

    /**
     * keyword : string
     * longitude : float
     * latitude : float
     * city : string
     * stype : string
     * dis : string
     */

    private String keyword; // 搜索关键字
    private double longitude; // 经度
    private double latitude; // 纬度
    private String city; // 城市
    private String stype;
    private String dis;

    public QueryShopListParams(double longitude, double latitude, String city, String stype, String dis, int offset) {
        // The parameter is named offset, but PageParams treats it as a page number and multiplies
        // it by the page size.
        super(offset);
        this.keyword = "";
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
        this.stype = stype;
        this.dis = dis;
    }

    // reserved is not sent
    public QueryShopListParams(String keyword, double longitude, double latitude, String city, String stype, String reserved, String dis, int offset) {
        // keyword is assigned after chaining because the base constructor has just set it to
        // empty.
        this(longitude, latitude, city, stype, dis, offset);
        this.keyword = keyword;
    }

    /**
     * This form takes no dis argument, so dis always ends up empty.
     */
    public QueryShopListParams(String keyword, double longitude, double latitude, String city, String stype, int offset) {
        this(longitude, latitude, city, stype, "", offset);
        this.keyword = keyword;
        this.dis = "";
    }

}
