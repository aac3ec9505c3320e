/*
 * Mutable user record. When Application restores a login, _id and userId hold the same id. userId
 * and selfCode can be set but have no getters.
 */
package com.velvavio.lanremex.app.basic.vo;

/** 登录用户，由登录返回的 data.userVo 解析而来 */
public class UserVo {
	private String _id;
	private String userName;
	private String fileName;
	private String userId;
	private String selfCode;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSelfCode(String selfCode) {
		this.selfCode = selfCode;
	}
}
