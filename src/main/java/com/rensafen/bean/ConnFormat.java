/*
 * One parsed server answer: the numeric code, the message, and the data payload kept as unparsed
 * text, so callers can decode it into whatever type they expect.
 */
package com.rensafen.bean;

/**
 * 服务端应答格式 {"code":..,"msg":..,"data":..}，data 保留为 JSON 文本
 */
public class ConnFormat {
    private int code;
    private String msg;
    private String data;

    public ConnFormat(int code, String msg, String data) {
        super();
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

}
