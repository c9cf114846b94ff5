/*
 * Reads the logged-in user from the JSON that UILApplication stores under the key user, and reads
 * the app's installed versionCode from PackageManager.
 */
package com.belmenex.yellowhat.base;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.login.unit.User;

/**
 * 当前用户和应用信息
 */
public class Tool {

	/** 当前登录用户（保存在 "user" 中的 JSON），没有时返回 null */
	public static User getUser() {
		// Parses on every call, so each caller gets a fresh User object; changes to it are not
		// written back.
		return JSON.parseObject(UILApplication.getInstance().getStrValue("user"), User.class);
	}

	/** 没有登录用户时为 true */
	public static boolean isNoUser() {
		return getUser() == null;
	}

	/** 已安装版本的 versionCode，取不到时为 0 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, but the checked exception still needs a
			// fallback.
			return 0;
		}
	}
}
