package com.alsavia.mall.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A search text kept in the search_history table. type tells which search screen it belongs to.
 */
@Table(name = "search_history")
public class SearchHistory {

    public static final int TYPE_SHOP = 1;
    public static final int TYPE_MANAGER_PRODUCT = 2;
    public static final int TYPE_PURCHASE_PRODUCT = 3;
    public static final int TYPE_REPORT_GOODS = 4;

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "type")
    private int type;

    /**
     * The database reads rows through this constructor.
     */
    public SearchHistory() {
    }

    public SearchHistory(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
