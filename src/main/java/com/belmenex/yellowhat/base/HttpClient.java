/*
 * Runs form-encoded GET and POST requests against Const.BASE_URL plus a path on a cached thread
 * pool. It parses the JSON envelope into an HttpResult and hands the outcome to an HttpCallBack on
 * the main thread. get and post only build the URL and body; request does the blocking work, and
 * deliver picks onSuccess or onFailure. upload is a separate synchronous multipart path that
 * shares open, readReply and parse.
 */
package com.belmenex.yellowhat.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：在后台线程访问 Const.BASE_URL + path，解析结果后在主线程回调 HttpCallBack
 */
public class HttpClient {

	/**
	 * Reported through onFailure when the transfer throws IOException. DATA_ERROR covers runtime
	 * errors such as replies that cannot be parsed.
	 */
	private static final String NET_ERROR = "网络异常，请检查网络连接！";
	private static final String DATA_ERROR = "服务器数据异常，请稍后重试！";
	private static final String CHARSET = "UTF-8";

	private final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread created this
	 * client.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * GET 请求，params 编码为查询串（值为 null 的参数不发送）
	 */
	public void get(Context context, String path, Map<String, ?> params, HttpCallBack callBack) {
		// With params {page=2, key=null} the null entry is dropped and the URL becomes BASE_URL +
		// path + "?page=2". An empty or all-null map adds no '?'.
		String url = Const.BASE_URL + path;
		String query = encode(params);
		if (query.length() > 0) {
			url += "?" + query;
		}
		// A null body tells request not to write any output, which keeps this a plain GET.
		request("GET", url, null, callBack);
	}

	/**
	 * POST 请求，params 以 application/x-www-form-urlencoded 发送（值用 String.valueOf，null 不发送）
	 */
	public void post(Context context, String path, Map<String, ?> params, HttpCallBack callBack) {
		// Even an empty map gives a non-null empty body, so POST always writes a body, possibly of
		// length 0.
		request("POST", Const.BASE_URL + path, encode(params), callBack);
	}

	private void request(final String method, final String url, final String body, final HttpCallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// On the paths below, deliver receives either a parsed result or a failure
				// message, never both.
				HttpResult result = null;
				String failure = null;
				HttpURLConnection conn = null;
				try {
					conn = open(method, url);
					if (body != null) {
						byte[] data = body.getBytes(CHARSET);
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						// Sends Content-Length up front instead of letting the connection buffer
						// the whole body.
						conn.setFixedLengthStreamingMode(data.length);
						OutputStream out = conn.getOutputStream();
						out.write(data);
						out.close();
					}
					// Error-status replies are parsed too, so a server message in a 4xx or 5xx
					// JSON body reaches onFailure.
					result = parse(readReply(conn));
				} catch (IOException e) {
					LogUtil.e("http " + url + " : " + e);
					failure = NET_ERROR;
				} catch (RuntimeException e) {
					LogUtil.e("http " + url + " : " + e);
					failure = DATA_ERROR;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Posted for failures too, so a failed request still ends in a callback.
				deliver(result, failure, callBack);
			}
		});
	}

	/** 回到主线程：status 为 true 走 onSuccess，否则走 onFailure */
	private void deliver(final HttpResult result, final String failure, final HttpCallBack callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (result == null) {
					callBack.onFailure(failure);
				} else if (result.isStatus()) {
					callBack.onSuccess(result);
				} else {
					// A parsed reply with status false passes on the server's message, which is
					// null if the reply carried none.
					callBack.onFailure(result.getMessage());
				}
			}
		});
	}

	/**
	 * 以 multipart/form-data 上传一个文件（表单字段名 file）及若干文本字段。
	 * 同步执行，只能在后台线程调用；返回解析后的结果。
	 */
	static HttpResult upload(String path, Map<String, String> fields, File file) throws IOException {
		String boundary = "----YellowhatBoundary" + System.currentTimeMillis();
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		// Each text field becomes its own part ahead of the file part, in the map's iteration
		// order.
		for (Map.Entry<String, String> field : fields.entrySet()) {
			head.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
					+ field.getValue() + "\r\n").getBytes(CHARSET));
		}
		// Guessed from the name's extension, e.g. photo.jpg gives image/jpeg. An unknown extension
		// falls back to the generic binary type.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type == null) {
			type = "application/octet-stream";
		}
		head.write(("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: " + type + "\r\n\r\n").getBytes(CHARSET));
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(CHARSET);

		HttpURLConnection conn = open("POST", Const.BASE_URL + path);
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The declared length must equal exactly what is written below: the head bytes, the
			// file's size, then the tail.
			conn.setFixedLengthStreamingMode(head.size() + file.length() + tail.length);
			OutputStream out = conn.getOutputStream();
			head.writeTo(out);
			InputStream in = new FileInputStream(file);
			try {
				FileUtil.copy(in, out);
			} finally {
				in.close();
			}
			out.write(tail);
			out.close();
			// Parsed the same way as for get and post, but IO and parse errors propagate to the
			// caller instead of becoming a callback.
			return parse(readReply(conn));
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String method, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		// Allows 15 s to connect and 30 s per read. A timeout surfaces as an IOException, which
		// request reports as NET_ERROR.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setUseCaches(false);
		return conn;
	}

	/** 读取回复正文；错误状态码时读 error 流，服务器同样可能返回 JSON */
	private static String readReply(HttpURLConnection conn) throws IOException {
		// getInputStream throws for statuses of 400 and above, so the error stream is read there.
		// That stream is null when the server sent no body.
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			FileUtil.copy(in, bytes);
			return bytes.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	/**
	 * 解析 {"status","message","resources"}；resources 为字符串时原样取出，其他值取其 JSON 文本。
	 * 正文不是 JSON 对象时抛出 RuntimeException。
	 */
	private static HttpResult parse(String body) {
		// OrderedField keeps keys in reply order, so resources serialized again below keeps the
		// server's field order.
		JSONObject json = JSON.parseObject(body, Feature.OrderedField);
		if (json == null) {
			throw new IllegalStateException("empty reply");
		}
		Object res = json.get("resources");
		String resources;
		// "resources":"abc" yields abc without quotes, while "resources":{"img_url":"x"} yields
		// the text {"img_url":"x"}. A missing key gives null.
		if (res == null || res instanceof String) {
			resources = (String) res;
		} else {
			resources = JSON.toJSONString(res);
		}
		// getBooleanValue gives false when status is missing, so such replies go to onFailure.
		return new HttpResult(json.getBooleanValue("status"), json.getString("message"), resources);
	}

	private static String encode(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are percent-encoded as UTF-8 form data; a value of a b&c becomes
				// a+b%26c.
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
