/*
 * Holds a password change request: current user id, current password, new password and its
 * confirmation, each with a pass-through accessor.
 */
package com.velvavio.lanremex.app.me.vo;

public class UserPwdChangeVo {
    private String opUserId;// 当前用户id
    private String password;// 密码
    private String addNewPassword;// 新密码
    private String confirmPassword;// 确定新密码

    /**
     * Explicit no-argument constructor, leaving every field null until its setter runs.
     */
    public UserPwdChangeVo() {
    }

    public String getOpUserId() {
        return opUserId;
    }

    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAddNewPassword() {
        return addNewPassword;
    }

    public void setAddNewPassword(String addNewPassword) {
        this.addNewPassword = addNewPassword;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
