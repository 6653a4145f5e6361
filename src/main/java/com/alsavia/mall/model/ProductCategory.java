/*
 * Serializable holder for one category node; sub categories are nodes of the same type, which
 * forms the tree. Being Serializable, a category and its sub list can go into an Intent or Bundle
 * extra, provided the list object is serializable too.
 */
package com.alsavia.mall.model;

import java.io.Serializable;
import java.util.List;

/**
 * A goods category. Top categories hold their sub categories. level is set by the category screen
 * (0 top, 1 sub). serviceMin, serviceMax and serviceStep bound the service fee rate in percent.
 */
public class ProductCategory implements Serializable {

    private String id;
    private String name;
    /**
     * Defaults to 0, so a node the category screen has not marked reads as top.
     */
    private int level;
    /**
     * Null until set, so a sub category may have no list at all.
     */
    private List<ProductCategory> subCategory;
    /**
     * For example, serviceMin 1, serviceMax 5 and serviceStep 0.5 allow rates 1, 1.5 and so on up
     * to 5 percent. Nothing here checks that min ≤ max or that step > 0.
     */
    private double serviceMin;
    private double serviceMax;
    private double serviceStep;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<ProductCategory> getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(List<ProductCategory> subCategory) {
        this.subCategory = subCategory;
    }

    public double getServiceMin() {
        return serviceMin;
    }

    public void setServiceMin(double serviceMin) {
        this.serviceMin = serviceMin;
    }

    public double getServiceMax() {
        return serviceMax;
    }

    public void setServiceMax(double serviceMax) {
        this.serviceMax = serviceMax;
    }

    public double getServiceStep() {
        return serviceStep;
    }

    public void setServiceStep(double serviceStep) {
        this.serviceStep = serviceStep;
    }
}
