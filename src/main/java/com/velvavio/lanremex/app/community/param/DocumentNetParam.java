/*
 * Carries the query fields for fetching a document list: area id, module type, property type, last
 * document id and an _id. Each field is initialised to null and exposed only through a plain
 * getter and setter, with no checks, so unset fields are read back as null.
 */
package com.velvavio.lanremex.app.community.param;

/**
 * 查询文档列表的参数体
 * 
 * 
 */
public class DocumentNetParam {
	
	private String areaId = null;
	private String moduleType = null;
	private String propertyType = null;
	private String lastDocumentId = null;
	private String _id = null;
	
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getModuleType() {
		return moduleType;
	}
	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}
	public String getPropertyType() {
		return propertyType;
	}
	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}
	public String getLastDocumentId() {
		return lastDocumentId;
	}
	public void setLastDocumentId(String lastDocumentId) {
		this.lastDocumentId = lastDocumentId;
	}
	/**
	 * The accessors keep the field name as written, which gives get_id and set_id.
	 */
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	
}
