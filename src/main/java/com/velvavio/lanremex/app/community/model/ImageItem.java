/*
 * Describes one image by id, thumbnail path and original path, plus a selection flag, and is
 * Serializable.
 */
package com.velvavio.lanremex.app.community.model;

import java.io.Serializable;

/**
 * 一个图片定义
 * 
 */
public class ImageItem implements Serializable
{
	/**
	 * A fixed version id keeps serialized instances readable while this class's fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -7188270558443739436L;
	public String imageId;
	public String thumbnailPath; //缩略图
	public String sourcePath; // 原图
	public boolean isSelected = false;

}
