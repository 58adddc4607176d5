package com.weldatia.yuecoolchat.http;

/**
 * The reply wrapper of the HTTP API: {"status":200,"msg":"…","data":…}. An object or array in
 * data is kept as its JSON text.
 */
public class ResponseBean {

    private int status;
    private String msg;
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
