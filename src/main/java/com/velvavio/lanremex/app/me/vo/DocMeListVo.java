/*
 * Read-only row for a list of the user's own posts: author picture path and name, post time as
 * text, title, and three counters, with no setters.
 */
package com.velvavio.lanremex.app.me.vo;

/**
 * 我的帖子
 */
public class DocMeListVo {
	private String _id;
	private String photePath;//头像路径
	private String userName;
	private String createTime;//发帖时间
	private String name;//标题
	/**
	 * The three counters are boxed Integer, so a value that was never filled stays null rather
	 * than 0 and must be checked before unboxing.
	 */
	private Integer pageView;//浏览数
	private Integer comment;//跟帖数
	private Integer collect;//收藏数

	public String get_id() {
		return _id;
	}

	public String getPhotePath() {
		return photePath;
	}

	public String getUserName() {
		return userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getName() {
		return name;
	}

	public Integer getPageView() {
		return pageView;
	}

	public Integer getComment() {
		return comment;
	}

	public Integer getCollect() {
		return collect;
	}
}
