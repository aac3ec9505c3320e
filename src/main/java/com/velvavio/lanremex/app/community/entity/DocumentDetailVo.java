/*
 * Carries one post's fields, and the list-item type extends it without adding anything. Most
 * fields are read-only. The module name, main picture path and collect flag have setters, so
 * callers can change them after the object is built.
 */
package com.velvavio.lanremex.app.community.entity;

import com.velvavio.lanremex.app.service.vo.ImgOrTextVo;
import java.util.List;

/**
 * 帖子
 */
public class DocumentDetailVo {
	private String _id;
	private String name;//标题
	private String modularName;//模块名称
	private String picMainPath;//主图路径
	private Integer comment;//跟帖数
	private Integer pageView;//浏览数
	private Long createTime;//创建时间
	/**
	 * Holds the attached pictures, each an AttachVo carrying a file path.
	 */
	private List<AttachVo> attachList;//图片
	/**
	 * Holds the body as an ordered list of ImgOrTextVo entries.
	 */
	private List<ImgOrTextVo> contentList;//内容
	/**
	 * The boxed Byte flags and boxed counts can be null when the data leaves them out.
	 */
	private Byte isCollect;//是否收藏
	private String realurl;//分享地址
	/**
	 * Exposed through getStyle only; this class does not interpret it.
	 */
	private Byte style;

	public String get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public String getModularName() {
		return modularName;
	}

	public void setModularName(String modularName) {
		this.modularName = modularName;
	}

	public String getPicMainPath() {
		return picMainPath;
	}

	public void setPicMainPath(String picMainPath) {
		this.picMainPath = picMainPath;
	}

	public Integer getComment() {
		return comment;
	}

	public Integer getPageView() {
		return pageView;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public List<AttachVo> getAttachList() {
		return attachList;
	}

	public List<ImgOrTextVo> getContentList() {
		return contentList;
	}

	public Byte getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(Byte isCollect) {
		this.isCollect = isCollect;
	}

	public String getRealurl() {
		return realurl;
	}

	public Byte getStyle() {
		return style;
	}
}
