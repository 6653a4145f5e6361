package com.alsavia.mall.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of tag texts shown in one flow layout row.
 */
public class FlowSort {

    private List<String> items = new ArrayList<>();

    public void add(String item) {
        items.add(item);
    }

    public List<String> getItems() {
        return items;
    }
}
