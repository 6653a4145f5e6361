/*
 * Describes one payee as an id, a type, a title and a name, plus a checked flag the list toggles.
 * All state is plain fields with unchecked setters.
 */
package com.alsavia.mall.model;

/**
 * A payee found by phone number. checked marks the one picked in the list.
 */
public class TransferUser {

    private String payeeID;
    /**
     * payeeType is an int whose values this class never interprets or limits.
     */
    private int payeeType;
    private String title;
    private String name;
    /**
     * checked defaults to false. Keeping only one row checked in a list has to be done by the code
     * that calls setChecked.
     */
    private boolean checked;

    public String getPayeeID() {
        return payeeID;
    }

    public void setPayeeID(String payeeID) {
        this.payeeID = payeeID;
    }

    public int getPayeeType() {
        return payeeType;
    }

    public void setPayeeType(int payeeType) {
        this.payeeType = payeeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
