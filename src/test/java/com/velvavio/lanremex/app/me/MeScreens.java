package com.velvavio.lanremex.app.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.velvavio.lanremex.app.Screens;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.vo.UserVo;

/** Helpers of the account area's tests: the logged-in user, typing, results back to the parent screen. */
public abstract class MeScreens extends Screens {
	/** "mama" logged in, as LoginActivity leaves it: the login prefs and Application's user. */
	static void loginMama() {
		prefs().edit().putString("_id", "u1").putString("userNikeName", "mama").commit();
		UserVo vo = new UserVo();
		vo.set_id("u1");
		vo.setUserName("mama");
		Application.app.setUserVo(vo);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	Map<String, Object> user(String id) {
		return server.store.byId("users", id);
	}

	/** The child finished; its result goes back to the parent that started it with `sent`. */
	void back(Activity parent, Intent sent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(sent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

}
