/*
 * Immutable result of one API call as built by HttpClient.parse. The status flag decides between
 * onSuccess and onFailure; message is the server's text, and resources stays as text for callers
 * to parse into their own types.
 */
package com.belmenex.yellowhat.base;

/**
 * 接口返回值：{"status":true/false,"message":"...","resources":...}
 */
public class HttpResult {

	private boolean status;
	private String message;
	/** resources 的 JSON 文本；字符串值原样保存 */
	private String resources;

	public HttpResult(boolean status, String message, String resources) {
		this.status = status;
		this.message = message;
		this.resources = resources;
	}

	public boolean isStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	/** 供 JSON.parseObject / JSON.parseArray 解析 */
	public String getResources() {
		return resources;
	}
}
