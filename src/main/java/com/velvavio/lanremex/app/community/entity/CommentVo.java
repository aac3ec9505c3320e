/*
 * Carries one comment's fields. All of them are read-only except the like count and the liked
 * flag, which have setters so a caller can update them in place. The id is exposed through get_id.
 */
package com.velvavio.lanremex.app.community.entity;

/**
 * 评论
 */
public class CommentVo {
	private String _id;
	private String photePath;//头像路径
	private String userName;
	private String userLocal;//用户所在地
	private Long createTime;//创建时间
	private String comment;//评论内容
	private Integer agreeNum;//点赞数
	/**
	 * This is a boxed Byte, so it can be null when the value is absent, as can the boxed count and
	 * time.
	 */
	private Byte isAgree;//是否已点赞

	public String get_id() {
		return _id;
	}

	public String getPhotePath() {
		return photePath;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserLocal() {
		return userLocal;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public String getComment() {
		return comment;
	}

	public Integer getAgreeNum() {
		return agreeNum;
	}

	public void setAgreeNum(Integer agreeNum) {
		this.agreeNum = agreeNum;
	}

	public Byte getIsAgree() {
		return isAgree;
	}

	public void setIsAgree(Byte isAgree) {
		this.isAgree = isAgree;
	}
}
