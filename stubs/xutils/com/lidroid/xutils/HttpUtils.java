/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from the app's calls: only what the app uses.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request with an empty body on a new thread and calls back on the main thread:
 * onSuccess with the body as text (UTF-8) for a 2xx status, onFailure otherwise.
 */
public class HttpUtils {
	private static final int TIMEOUT = 15000;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method.name());
					if (method == HttpRequest.HttpMethod.POST) {
						// 空请求体
						conn.setDoOutput(true);
						conn.setFixedLengthStreamingMode(0);
						conn.getOutputStream().close();
					}
					final int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						final String msg = code + " " + conn.getResponseMessage();
						handler.post(new Runnable() {
							public void run() {
								callBack.onFailure(new HttpException(msg), msg);
							}
						});
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					in.close();
					final ResponseInfo<T> info = new ResponseInfo<T>((T) out.toString("UTF-8"));
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
