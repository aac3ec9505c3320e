/*
 * Holds one inquiry post as Gson builds it from the list endpoint's JSON, and exposes each field
 * through a plain getter and setter. Gson matches JSON keys to these field names, so a key such as
 * "_id" must match exactly. It is Serializable so an instance can travel in an Intent or Bundle.
 */
package com.velvavio.lanremex.app.inquiry.vo;

import java.io.Serializable;

/**
 * 求诊帖子
 */
public class MedicalVo implements Serializable {


	/**
	 * Fixed so that Java serialization still accepts instances written before compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 5327392342676422706L;
	/**
	 * Post id. PreemyInquiryActivity passes it to MeAnswerActivity as the "inquiry_id" extra.
	 */
	private String _id;
	/**
	 * Wrapper types such as Integer, Byte and Long stay null when the JSON has no key for them,
	 * unlike primitives, which would default to zero.
	 */
	private Integer age;
	private String attachs;
	private Byte sex;
	private String opUserId;
	private String comment;
	private Byte status;
	private String title;
	private Integer redCardNum;
	private Byte finish;
	private String fielda;//字段a
	private String fieldb;//字段b
	private Byte ageunit;//年龄单位
	private String attachPaths;//附件路径
	/**
	 * Kept as the raw string from the JSON, while createTime is parsed as a number.
	 */
	private String uptDate;//更新时间
	private Long createTime;//创建时间
	private Integer num;

	public Byte getAgeunit() {
		return ageunit;
	}

	public void setAgeunit(Byte ageunit) {
		this.ageunit = ageunit;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public Byte getSex() {
		return sex;
	}

	public void setSex(Byte sex) {
		this.sex = sex;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFielda() {
		return fielda;
	}

	public void setFielda(String fielda) {
		this.fielda = fielda;
	}

	public String getFieldb() {
		return fieldb;
	}

	public void setFieldb(String fieldb) {
		this.fieldb = fieldb;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getAttachs() {
		return attachs;
	}

	public void setAttachs(String attachs) {
		this.attachs = attachs;
	}

	public String getOpUserId() {
		return opUserId;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getRedCardNum() {
		return redCardNum;
	}

	public void setRedCardNum(Integer redCardNum) {
		this.redCardNum = redCardNum;
	}

	public Byte getFinish() {
		return finish;
	}

	public void setFinish(Byte finish) {
		this.finish = finish;
	}

	public String getAttachPaths() {
		return attachPaths;
	}

	public void setAttachPaths(String attachPaths) {
		this.attachPaths = attachPaths;
	}

	public String getUptDate() {
		return uptDate;
	}

	public void setUptDate(String uptDate) {
		this.uptDate = uptDate;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
}
