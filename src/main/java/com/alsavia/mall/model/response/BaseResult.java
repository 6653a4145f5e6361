package com.alsavia.mall.model.response;

import com.alsavia.mall.support.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * The envelope of every response: {"code":0,"msg":"","data":...}. Code 0 is success; other codes
 * are in HTTP.ResultCodes. xUtils finds the parser through the annotation, so every callback typed
 * BaseResult is parsed by JsonResponseParser.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BaseResult<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
