/*
 * The immutable result of one API call. The code stays a string, so callers compare it as text,
 * e.g. "1" takes the success path in the open handler.
 */
package com.torvenix.sdk.model.base;

import com.torvenix.sdk.model.IData;

/**
 * 接口返回：结果码、信息、数据
 */
public class Base {

    private final String code;
    private final String msg;
    private final IData data;

    public Base(String code, String msg, IData data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public IData getData() {
        return data;
    }
}
