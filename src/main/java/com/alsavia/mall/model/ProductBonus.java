/*
 * Holds two int bonus values, bonus4b and bonus4c, set together at construction and changeable
 * separately through setters.
 */
package com.alsavia.mall.model;

public class ProductBonus {
    private int bonus4b;
    private int bonus4c;

    public ProductBonus(int bonus4b, int bonus4c) {
        this.bonus4b = bonus4b;
        this.bonus4c = bonus4c;
    }

    public int getBonus4b() {
        return bonus4b;
    }

    public void setBonus4b(int bonus4b) {
        this.bonus4b = bonus4b;
    }

    public int getBonus4c() {
        return bonus4c;
    }

    public void setBonus4c(int bonus4c) {
        this.bonus4c = bonus4c;
    }
}
