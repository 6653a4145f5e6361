package com.alsavia.mall.model.response;

/**
 * The answer to a submitted report order: the new order's id.
 */
public class ReportResult {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
