/*
 * Builds the address of the payment Details page from one product choice. The constructor stores
 * seven values. toString reads the host and path from this class's annotation, adds the seven
 * values as query parameters, then joins the superclass's string after an ampersand.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example/yjfApi", path = "Details")
public class OpenPaymentParams extends xParams {

    private String uid;
    private String shopID;
    private String productID;
    private String productName;
    private String propertyID;
    private String propertyName;
    private int num;

    public OpenPaymentParams(String uid, String shopID, String productID, String productName, String propertyID, String propertyName, int num) {
        this.uid = uid;
        this.shopID = shopID;
        this.productID = productID;
        this.productName = productName;
        this.propertyID = propertyID;
        this.propertyName = propertyName;
        this.num = num;
    }

    /**
     * The payment page's address. xUtils 3.8.5 builds a request's URI only when it is sent, so its
     * own toString gives the query alone; the address is built here from the annotation.
     */
    @Override
    public String toString() {
        HttpRequest request = getClass().getAnnotation(HttpRequest.class);
        // The host, a slash and the path give the base, here ending in yjfApi/Details. Uri.Builder
        // percent-encodes each appended value, so a space or ampersand inside productName does not
        // split the query. num becomes text through String.valueOf, so 2 is sent as "2", and the
        // superclass string follows the final "&".
        return android.net.Uri.parse(request.host() + "/" + request.path()).buildUpon()
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("shopID", shopID)
                .appendQueryParameter("productID", productID)
                .appendQueryParameter("productName", productName)
                .appendQueryParameter("propertyID", propertyID)
                .appendQueryParameter("propertyName", propertyName)
                .appendQueryParameter("num", String.valueOf(num))
                .build() + "&" + super.toString();
    }
}
