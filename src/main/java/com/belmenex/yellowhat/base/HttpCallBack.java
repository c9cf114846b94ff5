package com.belmenex.yellowhat.base;

/**
 * 网络请求回调，均在主线程执行
 */
public interface HttpCallBack {

	/** 服务器返回 status 为 true */
	void onSuccess(HttpResult result);

	/** 服务器返回 status 为 false（参数为其 message），或网络、解析出错 */
	void onFailure(String message);
}
