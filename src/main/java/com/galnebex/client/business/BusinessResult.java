/*
 * Plain carrier for the outcome of one request, with mutable status, tag, message and payload
 * fields. It is Serializable so that it can travel inside a Bundle. The fixed serialVersionUID
 * keeps the stream identity stable when compatible fields are added.
 */
package com.galnebex.client.business;

import java.io.Serializable;

/**
 * 业务请求结果，经Handler的Bundle("RESULT")传给界面
 * status: 0 成功（obj为数据），-1 失败（message为错误信息）；tag为请求标识
 */
public class BusinessResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private int tag;
    private String message;
    private Object obj;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
