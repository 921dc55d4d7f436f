/*
 * Sends HTTP requests off the main thread and delivers the body back on it: send shows an optional
 * progress dialog, runs request on a shared pool and posts the result or null to
 * HttpListener.OnResponse with the caller's request id. route can swap the host for the
 * louyu.server property, escape encodes the URL, and writeBody picks a form or a multipart body.
 */
package com.evralin.louyu.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evralin.louyu.BaseActivity;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：在后台线程里发送，结果回到主线程的 HttpListener.OnResponse，失败时结果为 null。
 */
public class C2BHttpRequest {

	/** 系统属性：设了以后所有请求都发到这个服务器（如 http://127.0.0.1:8080），路径和参数不变 */
	public static final String SERVER_PROPERTY = "louyu.server";

	/**
	 * Each pending request gets its own thread, so responses can arrive in any order and requestId
	 * tells them apart.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper so OnResponse runs on the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Context context;
	private HttpListener listener;
	private boolean show;
	private ProgressDialog progressDialog;

	public C2BHttpRequest(Context context, HttpListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public C2BHttpRequest(HttpListener listener) {
		this(null, listener);
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	/** 请求校验码：种子、时间戳和密钥的 MD5 */
	public static String getKey(String seed, String timestamp) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Hex of the MD5 over seed, timestamp and Http.SecretKey joined as one UTF-8 string,
			// always 32 lowercase characters.
			byte[] digest = md5.digest((seed + timestamp + Http.SecretKey).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a negative byte such as -1 into 255, so it prints as "ff" rather
				// than a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 按 SERVER_PROPERTY 换掉地址的协议和主机 */
	public static String route(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || url == null || !url.matches("(?s)https?://.*")) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return server + (path < 0 ? "/" : url.substring(path));
	}

	public void getHttpResponse(final String url, final int requestId) {
		// null params leaves the request on the default GET.
		send(url, null, requestId);
	}

	public void postHttpResponse(final String url, final RequestParams params, final int requestId) {
		// Never null here, so a post with no parameters still sends an empty form body.
		send(url, params == null ? new RequestParams() : params, requestId);
	}

	private void send(final String url, final RequestParams params, final int requestId) {
		showLoading();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					result = request(route(url), params);
				} catch (IOException e) {
					// A network failure becomes null, and request also returns null on a non-200
					// status, so listeners see both cases the same way.
					result = null;
				}
				final String response = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						if (context instanceof BaseActivity) {
							((BaseActivity) context).dismissProgressDialog();
						}
						if (listener != null) {
							listener.OnResponse(response, requestId);
						}
					}
				});
			}
		});
	}

	private static String request(String url, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (params != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			writeBody(conn, params);
		}
		// Any status other than 200, other 2xx codes included, yields null.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	/** 像 Android 的 HttpURLConnection 一样，把地址里的空格和非 ASCII 字符按 UTF-8 百分号编码 */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			int c = url.codePointAt(i);
			String ch = new String(Character.toChars(c));
			// Printable ASCII passes through, '%' included, so existing escapes survive; space,
			// control characters, DEL and non-ASCII are encoded, with URLEncoder's "+" turned into
			// "%20": "a b" becomes "a%20b", "é" becomes "%C3%A9".
			sb.append(c > ' ' && c < 127 ? ch : URLEncoder.encode(ch, "UTF-8").replace("+", "%20"));
			// Steps by the code point's char count, so a surrogate pair is encoded as one
			// character.
			i += ch.length();
		}
		return sb.toString();
	}

	private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
		boolean multipart = false;
		for (RequestParams.Part part : params.getParts()) {
			// A single file part switches the whole body to multipart.
			multipart |= part.file != null;
		}
		DataOutputStream out;
		if (!multipart) {
			StringBuilder form = new StringBuilder();
			for (RequestParams.Part part : params.getParts()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Names and values are URL-encoded and joined as name=value with '&'; a null value
				// is sent as empty.
				form.append(URLEncoder.encode(part.name, "UTF-8")).append('=')
						.append(URLEncoder.encode(part.value == null ? "" : part.value, "UTF-8"));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			out = new DataOutputStream(conn.getOutputStream());
			out.write(form.toString().getBytes("UTF-8"));
		} else {
			String boundary = "----louyu" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			out = new DataOutputStream(conn.getOutputStream());
			for (RequestParams.Part part : params.getParts()) {
				StringBuilder head = new StringBuilder("--").append(boundary)
						.append("\r\nContent-Disposition: form-data; name=\"").append(part.name).append('"');
				if (part.file != null) {
					head.append("; filename=\"").append(part.file.getName()).append("\"\r\nContent-Type: ")
							.append(part.mimeType);
				}
				out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
				if (part.file != null) {
					FileInputStream in = new FileInputStream(part.file);
					try {
						out.write(readAll(in));
					} finally {
						in.close();
					}
				} else {
					out.write((part.value == null ? "" : part.value).getBytes("UTF-8"));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private void showLoading() {
		// Only after setShow(true), and only when the context is an Activity that is not
		// finishing; one dialog per instance is reused across requests.
		if (show && context instanceof Activity && !((Activity) context).isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("加载中...");
			}
			progressDialog.show();
		}
	}

	private void dismissLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
