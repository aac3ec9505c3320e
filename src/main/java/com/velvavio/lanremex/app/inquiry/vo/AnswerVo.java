/*
 * Holds one reply to a consultation as read-only data. AnswerAdapter shows type "1" with a
 * follow-up prefix and any other type plainly.
 */
package com.velvavio.lanremex.app.inquiry.vo;

/**
 * 求诊回复
 */
public class AnswerVo {
	private String type;//0医生回复 1追问
	private String userName;
	private String comment;
	private Long createTime;//创建时间

	public String getType() {
		return type;
	}

	public String getUserName() {
		return userName;
	}

	public String getComment() {
		return comment;
	}

	public Long getCreateTime() {
		return createTime;
	}
}
