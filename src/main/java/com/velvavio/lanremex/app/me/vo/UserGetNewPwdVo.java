/*
 * Carries the phone number, SMS code, device identifier and SMS type of a password-recovery
 * request as plain fields with pass-through accessors.
 */
package com.velvavio.lanremex.app.me.vo;

public class UserGetNewPwdVo {
    private String phone;
    private String smsRand;
    private String mobieImei;
    /**
     * An int, so it reads 0 when never set.
     */
    private int smsType;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmsRand() {
        return smsRand;
    }

    public void setSmsRand(String smsRand) {
        this.smsRand = smsRand;
    }

    public String getMobieImei() {
        return mobieImei;
    }

    public void setMobieImei(String mobieImei) {
        this.mobieImei = mobieImei;
    }

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }


}
