package com.alsavia.mall.model.test;

/**
 * A named map marker of the debug screen.
 */
public class MarkerData {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The diff adapter of the debug screen compares rows by this text, so it holds the shown name.
     */
    @Override
    public String toString() {
        return "MarkerData name=" + name;
    }
}
