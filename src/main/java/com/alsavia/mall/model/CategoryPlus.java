/*
 * A SimpleText that also carries a checked flag, set at construction and changeable later through
 * setCheck.
 */
package com.alsavia.mall.model;

public class CategoryPlus extends SimpleText {

    private boolean isCheck;

    public CategoryPlus(String text, boolean isCheck) {
        this.isCheck = isCheck;
        setText(text);
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

}
