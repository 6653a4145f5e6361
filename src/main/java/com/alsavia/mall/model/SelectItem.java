package com.alsavia.mall.model;

import java.io.Serializable;

/**
 * A row that can be picked, e.g. a business type: id is its type, content the shown name.
 */
public class SelectItem implements Serializable {

    private String id;
    private String content;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
