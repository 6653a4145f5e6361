package com.alsavia.mall.model;

/**
 * Login result: the token and ids sent in the headers of later requests.
 */
public class Token {

    private String token;
    private int uid;
    private String uguid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUguid() {
        return uguid;
    }

    public void setUguid(String uguid) {
        this.uguid = uguid;
    }
}
