/*
 * Request body for setting a new password for a phone number; it only stores the three values and
 * does not compare the password with its confirmation.
 */
package com.velvavio.lanremex.app.me.vo;

/**
 * 找回密码后设新密码
 */
public class UserSetNewPwdVo {
	private String phone;
	private String addNewPassword;//新密码
	private String confirmPassword;//确定新密码

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddNewPassword(String addNewPassword) {
		this.addNewPassword = addNewPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}
}
