/*
 * A SimpleText whose text is the product description given at construction.
 */
package com.alsavia.mall.model;

public class ProductDesc extends SimpleText {

    public ProductDesc(String productDesc) {
        setText(productDesc);
    }

}
