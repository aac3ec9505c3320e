/*
 * Registration request built through setters only: account name, password and confirmation, SMS
 * code, phone, two type codes, mobieImei, birthday, sex and invitation code. Nothing in the class
 * reads the values back or checks that the two passwords match.
 */
package com.velvavio.lanremex.app.me.vo;

/**
 * 注册
 */
public class UserRegisterVo {
	private String userName;
	private String password;
	private String confirmPassword;
	private String smsRand;//验证码
	private String phone;
	/**
	 * type and smsType are primitive int, so they are 0 when never set, unlike the boxed birthday
	 * and sex, which stay null.
	 */
	private int type;
	private int smsType;
	private String mobieImei;
	private Long birthday;//生日
	private Byte sex;
	private String recomCode;//邀请码

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public void setSmsRand(String smsRand) {
		this.smsRand = smsRand;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSmsType(int smsType) {
		this.smsType = smsType;
	}

	public void setMobieImei(String mobieImei) {
		this.mobieImei = mobieImei;
	}

	public void setBirthday(Long birthday) {
		this.birthday = birthday;
	}

	public void setSex(Byte sex) {
		this.sex = sex;
	}

	public void setRecomCode(String recomCode) {
		this.recomCode = recomCode;
	}
}
