/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.belmenex.yellowhat.base;

import android.widget.Toast;

/**
 * 使用 Application 上下文的短提示
 */
public class IToast {

	public static void showToast(String msg) {
		Toast.makeText(UILApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
}
