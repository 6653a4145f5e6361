package com.alsavia.mall.model;

/**
 * A ranking row. money is a decimal string in yuan.
 */
public class RankItem {

    private String name;
    private String money;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
