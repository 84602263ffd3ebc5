/*
 * Generic response envelope pairing an int code and a msg text with a payload of type T, exposed
 * both as public fields and through plain accessors.
 */
package com.welvobex.selsadex.entity;

public class Response<T> {

    public int code;

    public T info;

    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
