package com.md.opsm.entity;

/** What the game is answered: code (0 ok, 2 done, 3 failed), data and message. */
public class ResultEntity {
    private int code;
    private Object data;
    private String message = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
