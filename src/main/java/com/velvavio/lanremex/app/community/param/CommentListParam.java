/*
 * Carries the query fields for fetching a comment list: area id, module id, document id and the id
 * of the last comment. Every field starts as null and has only a plain getter and setter, so a
 * field that is never set reads back as null.
 */
package com.velvavio.lanremex.app.community.param;

/**
 * 查询评论列表的参数体
 * 
 * 
 */
public class CommentListParam {



	private String areaId = null;
	private String modularId = null;
	private String documentId = null;
	/**
	 * Stays null until setLastCommentId is called; nothing in this class fills it in.
	 */
	private String lastCommentId = null;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getModularId() {
		return modularId;
	}

	public void setModularId(String modularId) {
		this.modularId = modularId;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getLastCommentId() {
		return lastCommentId;
	}

	public void setLastCommentId(String lastCommentId) {
		this.lastCommentId = lastCommentId;
	}

}
