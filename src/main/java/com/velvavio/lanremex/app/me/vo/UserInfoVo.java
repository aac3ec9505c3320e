/*
 * Declares private user profile fields only, with no methods and only the default constructor.
 */
package com.velvavio.lanremex.app.me.vo;

public class UserInfoVo {
    private String userId;
    private String babySex;
    private String babyBirthDay;
    private String picPath;
    private String userName;
    private String passWord;
    private String call;
    private String childStatus;
}
