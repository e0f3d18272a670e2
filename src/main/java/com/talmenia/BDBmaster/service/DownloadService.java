/*
 * Downloads an installer from the url extra on a background thread, then hands the file to the
 * system installer on the main thread through handler. Each start gets its own thread, and its
 * message carries that start's id in arg1. Every start writes to the same file path.
 */
package com.talmenia.BDBmaster.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载升级安装包（extra "url"），下载完成后交给系统安装
 */
public class DownloadService extends Service {

	/**
	 * Bound to the main looper, so the toast and startActivity run on the UI thread whichever
	 * thread sends the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(DownloadService.this, "下载失败，请检查网络");
			} else {
				// 调用系统安装
				File file = (File) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// A Service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			// stopSelf(startId) stops the service only when this is the latest start, so an older
			// download finishing does not cut off a newer one.
			stopSelf(msg.arg1);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent is handled the same as a missing url: this start stops at once.
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			Utils.showToast(this, "下载地址为空");
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		Utils.showToast(this, "正在下载新版本");
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.arg1 = startId;
				try {
					msg.obj = download(url);
					// what 0 marks success. Any exception, including a non-200 status thrown by
					// download, becomes HTTPERROR.
					msg.what = 0;
				} catch (Exception e) {
					LogUtil.e("DownloadService", "下载失败:" + e);
					msg.what = Constants.HTTPERROR;
				}
				handler.sendMessage(msg);
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * 下载到 Constants.FILEPATH/BDBmaster.apk
	 */
	private File download(String url) throws Exception {
		File dir = new File(Constants.FILEPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "BDBmaster.apk");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts are in milliseconds: 10 s to connect and 30 s for each read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		try {
			// Any status other than 200, such as HTTP 404, is thrown before the output file is
			// opened, so no error page is written to it.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		return file;
	}
}
