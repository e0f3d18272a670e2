/*
 * Tests WQHttpUtils.toSendHttp against a JDK HttpServer on 127.0.0.1. The test's Handler records
 * the what and obj of the last message it gets, and waitForMessage runs the main looper until one
 * arrives. On a 200 reply, what is 0 and obj is the body text, while the captured request must
 * carry the given JSON under the key obj with a JSON content type. When nothing listens on the
 * port, what is 111.
 */
package com.talmenia.BDBmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/**
 * WQHttpUtils: 200时把返回内容交给Handler, 联网失败时发送111
 */
@RunWith(RobolectricTestRunner.class)
public class WQHttpUtilsTest {
	/**
	 * -1 means no message yet; the real codes checked are 0 and 111.
	 */
	private int what = -1;
	private Object obj;

	/**
	 * Bound to the main looper, so a message posted from the request thread is handled only when
	 * the test idles that looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			what = msg.what;
			obj = msg.obj;
		}
	};

	/** 空转主线程Looper, 直到Handler收到消息 */
	private void waitForMessage() throws InterruptedException {
		// Gives up after 10 seconds; what then stays -1 and the next assertEquals fails.
		long end = System.currentTimeMillis() + 10000;
		while (what == -1 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void postsObjEnvelopeAndDeliversBody() throws Exception {
		final AtomicReference<String> requestBody = new AtomicReference<String>();
		final AtomicReference<String> contentType = new AtomicReference<String>();
		final byte[] reply = "{\"LoginResult\":{\"RecordStatus\":\"1\",\"RecordRemark\":\"登录成功\"}}".getBytes("UTF-8");
		// Port 0 lets the system pick a free port, read back with getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/WorkerService.svc/Login", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at the end of the body, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			requestBody.set(bos.toString("UTF-8"));
			contentType.set(exchange.getRequestHeaders().getFirst("Content-Type"));
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			// The exact reply length is declared before the body is written.
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		try {
			String json = "{\"phone\": \"13800138000\",\"passWords\": \"密码\"}";
			WQHttpUtils.toSendHttp(json, handler, "http://127.0.0.1:" + server.getAddress().getPort()
					+ "/WorkerService.svc/Login");
			waitForMessage();
		} finally {
			// Stopped in finally so the port is released even if the wait throws.
			server.stop(0);
		}
		assertEquals(0, what);
		// The body reaches the Handler unchanged, as the full text.
		assertEquals(new String(reply, "UTF-8"), obj);
		assertEquals("登录成功", JsonUtils.getJsonParam(JsonUtils.getJsonParam((String) obj, "LoginResult"), "RecordRemark"));
		// 请求体是 {"obj": 内层JSON文本}
		assertEquals("{\"phone\": \"13800138000\",\"passWords\": \"密码\"}", JsonUtils.getJsonParam(requestBody.get(), "obj"));
		assertTrue(contentType.get(), contentType.get().startsWith("application/json"));
	}

	@Test
	public void sends111WhenServerUnreachable() throws Exception {
		int port;
		// Binding and then closing gives a port with nothing listening, so the connection is
		// refused and the failure code 111 is sent.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		port = socket.getLocalPort();
		socket.close();
		WQHttpUtils.toSendHttp("{}", handler, "http://127.0.0.1:" + port + "/WorkerService.svc/Login");
		waitForMessage();
		assertEquals(111, what);
	}
}
