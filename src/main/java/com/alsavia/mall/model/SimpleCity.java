package com.alsavia.mall.model;

/**
 * A city row. local marks the row of the current location.
 */
public class SimpleCity extends SimpleText {

    private boolean local;

    public SimpleCity(String text) {
        this(text, false);
    }

    public SimpleCity(String text, boolean local) {
        setText(text);
        this.local = local;
    }

    public boolean isLocal() {
        return local;
    }
}
