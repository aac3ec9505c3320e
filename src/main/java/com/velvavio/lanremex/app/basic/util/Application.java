/*
 * Process-wide object created once by the platform. onCreate publishes it in the static app field,
 * sets up the image loader and rebuilds a minimal user from the "login" preferences. objMap is a
 * static map that pages use to pass objects, for example the moduleType read by
 * DocumentAddActivity.
 */
package com.velvavio.lanremex.app.basic.util;

import java.util.HashMap;
import java.util.Map;

import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvavio.lanremex.app.basic.vo.UserVo;

/** 应用入口：保存当前用户和页面间传递的对象 */
public class Application extends android.app.Application {
	public static Application app;
	public static Map<String, Object> objMap = new HashMap<String, Object>();
	private UserVo userVo;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		ImageLoader.getInstance().init(SetImageLoaderConfiguration.make(this));
		// 恢复登录时保存的用户
		SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
		String id = login.getString("_id", "");
		// An empty _id means no saved login, and userVo then stays null until getUserVo creates an
		// empty one.
		if (id.length() > 0) {
			userVo = new UserVo();
			// Both _id and userId receive the stored id.
			userVo.set_id(id);
			userVo.setUserId(id);
			userVo.setUserName(login.getString("userNikeName", ""));
			userVo.setFileName(login.getString("fileName", ""));
		}
	}

	public UserVo getUserVo() {
		// Never returns null: an empty UserVo is created and kept, so later setters change that
		// shared instance.
		if (userVo == null)
			userVo = new UserVo();
		return userVo;
	}

	public void setUserVo(UserVo userVo) {
		this.userVo = userVo;
	}
}
