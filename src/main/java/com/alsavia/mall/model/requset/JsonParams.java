/*
 * Carries a single JSON string, set once by the constructor, with no endpoint annotation.
 */
package com.alsavia.mall.model.requset;

public class JsonParams extends xParams {


    private String json;

    public JsonParams(String json) {
        this.json = json;
    }
}
