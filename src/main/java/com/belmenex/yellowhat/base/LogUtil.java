/*
 * Writes error-level log lines, all under the one tag yellowhat.
 */
package com.belmenex.yellowhat.base;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	private static final String TAG = "yellowhat";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
