/*
 * Fixed password request values, set once in the constructor and only read through getters.
 */
package com.rensafen.bean;

/**
 * 修改（凭旧密码）或设置（凭验证码）密码的请求参数；字段名即提交的表单名
 */
public class AskUpdataPassWord {
    private String username;
    private String oldPassword;
    private String code;
    private String newPassword;

    /**
     * Nothing is checked here. Null or empty values are stored as passed, in the order username,
     * old password, code, new password.
     */
    public AskUpdataPassWord(String username, String oldPassword, String code,
            String newPassword) {
        super();
        this.username = username;
        this.oldPassword = oldPassword;
        this.code = code;
        this.newPassword = newPassword;
    }

    public String getUsername() {
        return username;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getCode() {
        return code;
    }

    public String getNewPassword() {
        return newPassword;
    }

}
