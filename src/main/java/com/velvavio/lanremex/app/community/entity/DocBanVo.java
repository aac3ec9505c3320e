/*
 * Holds one carousel entry: its id, the picture path to show and the link URL it points to, all
 * read-only.
 */
package com.velvavio.lanremex.app.community.entity;

/**
 * 轮播图
 */
public class DocBanVo {
	private String _id;
	private String linkPicPath;//图片路径
	private String url;//链接地址

	public String get_id() {
		return _id;
	}

	public String getLinkPicPath() {
		return linkPicPath;
	}

	public String getUrl() {
		return url;
	}
}
