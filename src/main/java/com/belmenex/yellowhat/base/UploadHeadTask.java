/*
 * Uploads a new student avatar the same way as UploadFileTask, adding the current student's id as
 * a form field and reusing that class's upload and result-message helpers.
 */
package com.belmenex.yellowhat.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.HashMap;

/**
 * 上传学生头像（execute 的第一个参数为文件路径）到 /upload/head，同时发送当前学生的 id（studentId），
 * 服务器据此更新学生的 headimgurl。回调消息与 UploadFileTask 相同。
 */
public class UploadHeadTask extends AsyncTask<String, Void, String> {

	private final Handler handler;
	private final long uploadTag;
	private final String studentId;

	public UploadHeadTask(Context context, Handler handler, long uploadTag) {
		this.handler = handler;
		this.uploadTag = uploadTag;
		// Read in the constructor on the caller's thread, so the background step only uses the
		// stored string.
		this.studentId = Tool.getUser().getStudentInfo().get_id();
	}

	@Override
	protected String doInBackground(String... params) {
		HashMap<String, String> fields = new HashMap<String, String>();
		// Sent as a text part ahead of the file part.
		fields.put("studentId", studentId);
		return UploadFileTask.upload("/upload/head", fields, params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		UploadFileTask.sendResult(handler, uploadTag, result);
	}
}
