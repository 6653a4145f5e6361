/*
 * A SimpleText whose text is the city string given at construction.
 */
package com.alsavia.mall.model;

public class HotCity extends SimpleText {

    public HotCity(String city) {
        setText(city);
    }

}
