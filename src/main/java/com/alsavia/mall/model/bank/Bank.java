package com.alsavia.mall.model.bank;

/**
 * A bank of the bank picker. Entries whose realBank is false are index headings (their name is the
 * letter).
 */
public class Bank {

    private String code;
    private String name;
    private String initial;
    private boolean realBank;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public boolean isRealBank() {
        return realBank;
    }

    public void setRealBank(boolean realBank) {
        this.realBank = realBank;
    }
}
