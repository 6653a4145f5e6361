/*
 * Plain holder for a bank card, mapped to and from JSON by fastjson. Four fields carry @JSONField
 * names, so their Java names can change without touching the JSON. Editing an annotation's name
 * changes both what is sent and what is parsed.
 */
package com.alsavia.mall.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A bound bank card. The JSON keys are those of the bind request (bank_num, open_bank …).
 */
public class BankCardInfo {

    /**
     * id has no annotation, so its JSON key is the property name id.
     */
    private String id;
    @JSONField(name = "bank_num")
    private String number;
    @JSONField(name = "bank_account_name")
    private String holder;
    @JSONField(name = "open_bank")
    private String belong;
    @JSONField(name = "open_bank_branch")
    private String branch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHolder() {
        return holder;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }
}
