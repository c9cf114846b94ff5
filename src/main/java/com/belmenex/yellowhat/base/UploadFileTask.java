/*
 * Uploads one local file on an AsyncTask background thread via HttpClient.upload and reports the
 * outcome to a Handler. UploadHeadTask shares the static upload and sendResult helpers. upload
 * turns any exception or false status into null. sendResult maps null to what -1 and anything else
 * to what 1, and echoes the caller's tag so one handler can tell several uploads apart.
 */
package com.belmenex.yellowhat.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashMap;

/**
 * 上传一张本地图片（execute 的第一个参数为文件路径）到 /upload/file。
 * 完成后给 handler 发消息：what 为 1 成功、-1 失败；data 中 "uploadTag" 为调用方传入的标记，
 * "result" 为服务器返回的 resources JSON 文本（如 {"img_url":"..."}）。
 */
public class UploadFileTask extends AsyncTask<String, Void, String> {

	private final Handler handler;
	/**
	 * Opaque number echoed back in the message; the task itself never interprets it.
	 */
	private final long uploadTag;

	public UploadFileTask(Context context, Handler handler, long uploadTag) {
		this.handler = handler;
		this.uploadTag = uploadTag;
	}

	@Override
	protected String doInBackground(String... params) {
		// Only params[0] is used, and any extra paths are ignored.
		return upload("/upload/file", new HashMap<String, String>(), params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		sendResult(handler, uploadTag, result);
	}

	/** 上传文件，成功时返回 resources 文本，失败返回 null */
	static String upload(String path, HashMap<String, String> fields, String filePath) {
		try {
			HttpResult result = HttpClient.upload(path, fields, new File(filePath));
			// A successful reply without resources also returns null, which is reported as a
			// failure.
			return result.isStatus() ? result.getResources() : null;
		} catch (Exception e) {
			LogUtil.e("upload " + filePath + " : " + e);
			return null;
		}
	}

	/** result 为 null 时发送失败消息 */
	static void sendResult(Handler handler, long uploadTag, String result) {
		Message msg = handler.obtainMessage(result != null ? 1 : -1);
		Bundle bundle = new Bundle();
		bundle.putLong("uploadTag", uploadTag);
		bundle.putString("result", result);
		msg.setData(bundle);
		// Called from onPostExecute on the main thread; the message is then handled on the
		// handler's own looper.
		handler.sendMessage(msg);
	}
}
