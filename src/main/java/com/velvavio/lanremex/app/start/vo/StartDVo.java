/*
 * Plain holder for start-up values: area, base URL, session, user, device IMEI, current and newest
 * version, area position and two picture lists, each exposed through a getter and setter with no
 * checks.
 */
package com.velvavio.lanremex.app.start.vo;

import com.velvavio.lanremex.app.community.entity.AttachVo;
import java.util.List;

public class StartDVo{
	private String areaId;
	
	private String baseUrl;
	
	private String sessionId;
	//用户ID
	private String userId;
	//imei码
	private String imei;
	//当前版本号
	private String versionId;
	//最新版本号
	private String newVersionId;
	
	private String areaPoi;
		
	/**
	 * Both lists stay null until set. The getters hand back the stored reference, so changes made
	 * to a returned list show up in this object.
	 */
	private List<AttachVo> guidePic;
	
	private List<AttachVo> welcomePic;
	
	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}


	public String getAreaPoi() {
		return areaPoi;
	}

	public void setAreaPoi(String areaPoi) {
		this.areaPoi = areaPoi;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNewVersionId() {
		return newVersionId;
	}

	public void setNewVersionId(String newVersionId) {
		this.newVersionId = newVersionId;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public List<AttachVo> getGuidePic() {
		return guidePic;
	}

	public void setGuidePic(List<AttachVo> guidePic) {
		this.guidePic = guidePic;
	}

	public List<AttachVo> getWelcomePic() {
		return welcomePic;
	}

	public void setWelcomePic(List<AttachVo> welcomePic) {
		this.welcomePic = welcomePic;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
}
