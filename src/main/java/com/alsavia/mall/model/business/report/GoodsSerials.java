/*
 * Represents one selectable goods serial string inside a nested list. It stores whether the serial
 * is checked, its position in the parent list and its position within its own list. Together the
 * two positions let a caller locate the entry again.
 */
package com.alsavia.mall.model.business.report;

public class GoodsSerials {
    private String goodSerial;
    private boolean isChecked;
    private int parentListPosition;
    private int listPosition;

    /**
     * A new entry always starts unchecked, whatever the caller intends. The two positions are
     * stored as given and are not range-checked.
     */
    public GoodsSerials(String goodSerial, int parentListPosition, int listPosition) {
        this.goodSerial = goodSerial;
        this.isChecked = false;
        this.parentListPosition = parentListPosition;
        this.listPosition = listPosition;
    }

    public String getGoodSerial() {
        return goodSerial;
    }

    public void setGoodSerial(String goodSerial) {
        this.goodSerial = goodSerial;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The field is named isChecked, so the accessors are isChecked and setChecked rather than
     * isIsChecked.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getParentListPosition() {
        return parentListPosition;
    }

    public void setParentListPosition(int parentListPosition) {
        this.parentListPosition = parentListPosition;
    }

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }
}
