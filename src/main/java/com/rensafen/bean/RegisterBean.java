/*
 * Mutable login and registration request. The full constructor fills every field for one call,
 * while the empty constructor plus setters lets a caller build the request step by step. Nickname
 * has no setter, so only the full constructor can set it.
 */
package com.rensafen.bean;

import java.io.Serializable;

/**
 * 登录、快速登录与注册的请求参数；字段名即提交的表单名
 */
public class RegisterBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String username;
    private String password;
    /* 短信验证码 */
    private String code;
    private String nickname;
    /* 时间戳 */
    private String t;
    /* 签名：MD5(用户名+密码+时间戳) */
    private String v;

    /**
     * Leaves every field null until it is set.
     */
    public RegisterBean() {
        super();
    }

    /**
     * The signature v is passed in ready-made; nothing here derives it from t, username and
     * password.
     */
    public RegisterBean(String username, String password, String code,
            String nickname, String t, String v) {
        super();
        this.username = username;
        this.password = password;
        this.code = code;
        this.nickname = nickname;
        this.t = t;
        this.v = v;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNickname() {
        return nickname;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

}
