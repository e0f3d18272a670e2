/*
 * Posts JSON on a fresh background thread for each call and answers only through the given
 * Handler, whose thread receives the Message.
 */
package com.talmenia.BDBmaster.utils;

import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.talmenia.BDBmaster.constant.Constants;

/**
 * 联网请求: 新线程POST {"obj": json文本}; 200时发送what=0、obj=返回内容的消息, 异常时发送111
 */
public class WQHttpUtils {

	public static void toSendHttp(final String json, final Handler handler, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					JSONObject jsonobject = new JSONObject();
					// The caller's JSON text is stored as a string value under "obj", so it
					// travels escaped inside the outer object rather than nested in it.
					jsonobject.put("obj", json);
					HttpPost post = new HttpPost(url);
					// 设置请求头
					post.addHeader("Content-Type", "application/json;charset=UTF-8");
					post.setEntity(new StringEntity(jsonobject.toString(), "UTF-8"));
					HttpResponse response = httpClient.execute(post);
					// Any status other than 200 posts no message at all, so the handler hears
					// nothing back.
					if (response.getStatusLine().getStatusCode() == 200) {
						Message message = new Message();
						message.what = 0;
						message.obj = EntityUtils.toString(response.getEntity(), "UTF-8");
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(Constants.HTTPERROR);
				} finally {
					// Runs on success and failure alike, releasing the connections of the client
					// that this call built for itself.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
