/*
 * Application singleton created before any activity. onCreate stores itself in a static field and
 * opens the SharedPreferences file used by saveValue and the getters. It also creates the single
 * HttpClient that pages reach through getClient, registers the WeChat AppID and initializes JPush.
 * getInstance returns null until onCreate has run.
 */
package com.belmenex.yellowhat.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：持有网络请求客户端、本地存储和微信接口。
 * Fresco 由 TabMainActivity 自己初始化，这里不做。
 */
public class UILApplication extends Application {

	private static UILApplication instance;

	private SharedPreferences preferences;
	private HttpClient client;
	private IWXAPI msgApi;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so code reached from the later initialization steps can already use
		// getInstance.
		instance = this;
		preferences = getSharedPreferences("yellowhat", Context.MODE_PRIVATE);
		client = new HttpClient();
		// 微信支付前须先注册 AppID
		msgApi = WXAPIFactory.createWXAPI(this, Const.WECHATAPPID);
		msgApi.registerApp(Const.WECHATAPPID);
		// 极光推送，TabMainActivity 设置别名和标签前须先初始化
		JPushInterface.init(this);
	}

	public static UILApplication getInstance() {
		return instance;
	}

	public HttpClient getClient() {
		return client;
	}

	public IWXAPI getMsgApi() {
		return msgApi;
	}

	public void saveValue(String key, String value) {
		// apply writes to disk in the background, while the in-memory value is visible to the
		// getters at once.
		preferences.edit().putString(key, value).apply();
	}

	public void saveValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	/** 未保存时返回 "" */
	public String getStrValue(String key) {
		return preferences.getString(key, "");
	}

	/** 未保存时返回 false */
	public boolean getBooleanValue(String key) {
		return preferences.getBoolean(key, false);
	}
}
