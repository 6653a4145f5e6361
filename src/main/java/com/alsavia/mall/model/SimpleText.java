package com.alsavia.mall.model;

/**
 * Base of the list rows that show a single text.
 */
public class SimpleText {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
