/*
 * Holds one attachment's file path, which callers read through getFilePath.
 */
package com.velvavio.lanremex.app.community.entity;

/**
 * 附件
 */
public class AttachVo {
	private String filePath;//文件路径

	public String getFilePath() {
		return filePath;
	}
}
