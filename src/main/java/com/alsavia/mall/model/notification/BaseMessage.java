package com.alsavia.mall.model.notification;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A push notification kept in the base_message table. type is one of PushManager's TYPE_ codes;
 * time is "yyyy-MM-dd HH:mm:ss", so the text order is the time order.
 */
@Table(name = "base_message")
public class BaseMessage {

    @Column(name = "id", isId = true)
    private String id;

    @Column(name = "type")
    private int type;

    @Column(name = "content")
    private String content;

    @Column(name = "time")
    private String time;

    @Column(name = "read")
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
