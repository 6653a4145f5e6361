/*
 * A SimpleText whose text is set once from the category string at construction.
 */
package com.alsavia.mall.model;

public class Category extends SimpleText {

    public Category(String categoryText) {
        setText(categoryText);
    }

}
