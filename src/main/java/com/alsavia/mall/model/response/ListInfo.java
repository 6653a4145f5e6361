package com.alsavia.mall.model.response;

import java.util.List;

/**
 * One page of a list: {"rows":[...],"total":n}. total counts all rows, not only this page.
 */
public class ListInfo<T> {

    private List<T> rows;
    private int total;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
