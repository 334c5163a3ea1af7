/*
 * A plain holder for the three parts of a reply. Because data is typed as Object, callers must
 * cast or convert it to the shape they expect.
 */
package com.solbevio.mode;

/**
 * Envelope of every server reply: code, msg and data.
 */
public class JsonCommonInfo {

    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
