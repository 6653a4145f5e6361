/*
 * Describes one business category for both fastjson parsing and local storage in the xUtils
 * database table business_category. The id, type and name fields are table columns. pictureUrl,
 * isCheck and pictureResId exist only in memory.
 */
package com.alsavia.mall.model;

import com.alibaba.fastjson.annotation.JSONField;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "business_category")
public class BusinessCategory {

    @Column(name = "id", isId = true)
    private String id;

    /**
     * The JSON key id is read into type and stored in column type, separate from the primary key
     * column id.
     */
    @JSONField(name = "id")
    @Column(name = "type")
    private String type;

    @Column(name = "name")
    private String name;

    /**
     * Filled from the JSON key icon; with no Column annotation it is not saved to the table.
     */
    @JSONField(name = "icon")
    private String pictureUrl;
    private int isCheck;

    private int pictureResId;

    public BusinessCategory() {

    }

    /**
     * Sets a remote picture; pictureResId stays 0.
     */
    public BusinessCategory(String type, String name, String pictureUrl) {
        this.type = type;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    /**
     * Sets a local resource picture; pictureUrl stays null.
     */
    public BusinessCategory(String type, String name, int pictureResId) {
        this.type = type;
        this.name = name;
        this.pictureResId = pictureResId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public int getPictureResId() {
        return pictureResId;
    }

    public void setPictureResId(int pictureResId) {
        this.pictureResId = pictureResId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public void setName(String name) {
        this.name = name;
    }

}
