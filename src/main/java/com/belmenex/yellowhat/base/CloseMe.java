/*
 * Keeps a static list of live activities, filled and emptied by BaseActivity's onCreate and
 * onDestroy, so close can finish every page still in the list at once.
 */
package com.belmenex.yellowhat.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的 BaseActivity，退出程序时一起关闭
 */
public class CloseMe {

	private static final List<Activity> activities = new ArrayList<Activity>();

	/** BaseActivity.onCreate 时加入 */
	public static void add(Activity activity) {
		activities.add(activity);
	}

	/** BaseActivity.onDestroy 时移除 */
	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有记录的页面 */
	public static void close() {
		// Iterates over a copy so the list can change through remove without breaking the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
