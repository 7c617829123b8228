// Working replacement of AndBase's AbHttpUtil (com.ab.http) for this app: GET/POST through HttpURLConnection
// on a background thread, the listener called on the main thread.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AbHttpUtil {

	private static AbHttpUtil instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbHttpUtil");
			t.setDaemon(true);
			return t;
		}
	});
	private volatile int timeout = 10000;

	/** 共用的实例; context 不用, 可为 null */
	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) instance = new AbHttpUtil();
		return instance;
	}

	/** 连接和读取的超时 (毫秒) */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** GET: 参数编码后接在 url 后面 */
	public void get(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		String q = params == null ? "" : params.encode();
		if (q.length() > 0) {
			url += (url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?") + q;
		}
		request(url, null, listener);
	}

	/** POST: 表单编码; 有文件参数时为 multipart/form-data */
	public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		request(url, params == null ? new AbRequestParams() : params, listener);
	}

	private void request(final String url, final AbRequestParams post, final AbStringHttpResponseListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int status;
				String body;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					if (post != null) write(conn, post);
					status = conn.getResponseCode();
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					body = in == null ? "" : read(in);
					conn.disconnect();
					if (status < 200 || status > 299) error = new IOException("HTTP " + status);
				} catch (Exception e) {
					status = 600;
					body = e.getMessage();
					error = e;
				}
				final int s = status;
				final String b = body;
				final Throwable t = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (t == null) listener.onSuccess(s, b);
							else listener.onFailure(s, b, t);
						} finally {
							listener.onFinish();
						}
					}
				});
			}
		});
	}

	private static void write(HttpURLConnection conn, AbRequestParams params) throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		if (!params.hasFile()) {
			byte[] data = params.encode().getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return;
		}
		String boundary = "----AbHttpUtil" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(0);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, Object> e : params.params.entrySet()) {
			StringBuilder h = new StringBuilder("--").append(boundary)
					.append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey()).append('"');
			if (e.getValue() instanceof File) {
				File f = (File) e.getValue();
				String type = URLConnection.guessContentTypeFromName(f.getName());
				h.append("; filename=\"").append(f.getName()).append("\"\r\nContent-Type: ")
						.append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
				out.write(h.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream(f);
				copy(in, out);
				in.close();
			} else {
				h.append("\r\n\r\n").append(e.getValue());
				out.write(h.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copy(in, bos);
		in.close();
		return bos.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
