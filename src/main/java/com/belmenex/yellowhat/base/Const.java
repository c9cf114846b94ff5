package com.belmenex.yellowhat.base;

/**
 * 常量配置
 */
public class Const {

	/** 服务器地址，所有接口路径拼在其后；非 final，测试时可改 */
	public static String BASE_URL = "http://127.0.0.1:8086";

	/** 自动登录（/user/relogin/safekey/new）使用的安全码 */
	public static final String SAFEKEY = "yellowhat_safekey";

	/** 本应用的模块 id，随大部分请求发送 */
	public static final String topModelId = "yellowhat_parent";

	/** 微信开放平台 AppID */
	public static final String WECHATAPPID = "wx0000000000000000";

	/** 首页、发现页“好帮手”固定打开的公益项目 id */
	public static final String YELLOWHATID = "yellowhat_helper";
}
