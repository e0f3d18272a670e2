package com.talmenia.BDBmaster;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.MD5;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.Backend;
import stubserver.StubServer;

/**
 * 测试公用: 在本 JVM 中启动服务器替身 (地址为 Urls.HOST), 等待后台请求回来, 准备已登录的用户
 */
public class TestSupport {
	private static int seq;

	public static Backend server() {
		return StubServer.startOnce(Urls.HOST, new File("stubs/server")).backend;
	}

	/** 空转主线程直到条件成立 (后台请求的 Handler 已运行) */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static synchronized String newPhone() {
		return String.format("137%08d", (System.currentTimeMillis() / 10 + ++seq) % 100000000);
	}

	/** 调用服务器替身的接口, 返回 RecordStatus/RecordRemark/RecordDetail */
	public static JsonObject call(String method, String innerJson) {
		return server().call(method, JsonParser.parseString(innerJson).getAsJsonObject());
	}

	/** 雇主发布一个新订单 (复制种子文件的第一单, 换上新的订单号), 返回订单号 */
	public static synchronized String newOrder() throws Exception {
		String seed = new String(Files.readAllBytes(new File("stubs/server/orders.json").toPath()), StandardCharsets.UTF_8);
		JsonObject o = JsonParser.parseString(seed).getAsJsonArray().get(0).getAsJsonObject();
		String num = "T" + newPhone();
		o.addProperty("ordersNum", num);
		server().publish(o);
		return num;
	}

	/** 注册一个新用户, 并像 LoginActivity 那样保存登录信息 */
	public static UserInfo loggedIn(Context ctx) throws Exception {
		String phone = newPhone();
		String login = String.format("{\"phone\":\"%s\",\"passWords\":\"%s\"}", phone, MD5.mmd5("123456"));
		call("Register", login.replace("}", ",\"realName\":\"张三\",\"area\":\"武汉市\"}"));
		UserInfo user = JsonUtils.parse(call("Login", login).get("RecordRemark").toString(), UserInfo.class);
		SPUtil.put(ctx, "Account", phone);
		SPUtil.put(ctx, "IsLogin", true);
		SPUtil.put(ctx, "NotFirstLogin", true);
		SPUtil.put(ctx, "WorkID", user.getWorkerID());
		SPUtil.put(ctx, "UserInfo", Utils.serialize(user));
		return user;
	}
}
