/*
 * Describes one tool entry in a merchant's personal centre. It holds a display name, an int image
 * id, a new-message flag and a visibility flag, all changeable through setters after construction.
 */
package com.alsavia.mall.model.business;

/**
 * 商家个人中心工具
 *
 */
public class CenterTools {
    private String toolName;
    private int imgResId;
    private boolean hasNewMsg;
    private boolean visible;

    /**
     * All four values are stored as given. Neither flag has a default, so the caller decides both.
     */
    public CenterTools(String toolName, int imgResId, boolean hasNewMsg, boolean visible) {
        this.toolName = toolName;
        this.imgResId = imgResId;
        this.hasNewMsg = hasNewMsg;
        this.visible = visible;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public boolean isHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
