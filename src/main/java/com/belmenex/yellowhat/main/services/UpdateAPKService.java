/*
 * On the IntentService worker thread, downloads the "url" extra into update.apk, then opens the
 * system installer on it through a FileProvider content URI. If the download throws an
 * IOException, it logs the error and returns without starting the installer.
 */
package com.belmenex.yellowhat.main.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.belmenex.yellowhat.base.FileUtil;
import com.belmenex.yellowhat.base.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（intent 的 "url"）并调起系统安装。
 * IntentService 在后台线程处理，处理完自动 stopSelf。
 */
public class UpdateAPKService extends IntentService {

	public UpdateAPKService() {
		super("UpdateAPKService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("url");
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			// 外部存储不可用时存到缓存目录
			dir = getCacheDir();
		}
		// Each run writes to the same file name, so a new download replaces the previous one.
		File apk = new File(dir, "update.apk");
		try {
			download(url, apk);
		} catch (IOException e) {
			LogUtil.e("download " + url + " : " + e);
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		// A file:// uri may not leave the app on Android 7+, so the installer gets a content uri.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		// A service needs NEW_TASK to start an activity, and the read grant lets the installer
		// open the content URI.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(install);
	}

	private void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts are in milliseconds: 15 s to connect and 30 s per read, so a stalled transfer
		// ends in an IOException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				FileUtil.copy(in, out);
			} finally {
				// Both streams close even when the copy throws, and the exception still reaches
				// onHandleIntent.
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
