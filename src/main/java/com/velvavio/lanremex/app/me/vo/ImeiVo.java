/*
 * Plain mutable holder for a device identifier, the user's child status, a due date, a form of
 * address and the acting user id. No setter validates or normalizes its input.
 */
package com.velvavio.lanremex.app.me.vo;

public class ImeiVo {
    private String imei;// 设备唯一标识
    private int childStatus;// 小孩状态 0没有小孩，1，怀孕中 2有小孩
    /**
     * Boxed Long, so it is null when no date is given, while the int fields default to 0.
     */
    private Long birthday;// 预产期
    private int call;// 0先生 1女士
    private String opUserId;

    public ImeiVo() {
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getChildStatus() {
        return childStatus;
    }

    public void setChildStatus(int childStatus) {
        this.childStatus = childStatus;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public int getCall() {
        return call;
    }

    public void setCall(int call) {
        this.call = call;
    }

    public String getOpUserId() {
        return opUserId;
    }

    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }
}
