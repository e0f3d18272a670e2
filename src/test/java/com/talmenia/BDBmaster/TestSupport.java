/*
 * Shared helpers for the Robolectric tests: they start the in-JVM stub server, call its endpoints
 * directly to set up users, orders and bids, write the same SharedPreferences keys the app's
 * screens write, and drive activities, toasts and dialogs. The server-side helpers build on each
 * other; win runs addPayMent, bid, follow and choose in that order, passing the bid id from bid to
 * follow. Replies to background requests reach the app through the main looper, so waitFor keeps
 * idling the looper while it polls a condition.
 */
package com.talmenia.BDBmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talmenia.BDBmaster.bean.OrderDetail;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.MD5;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.Backend;
import stubserver.StubServer;

/**
 * 测试公用: 在本 JVM 中启动服务器替身 (地址为 Urls.HOST), 等待后台请求回来, 准备已登录的用户, 操作页面
 */
public class TestSupport {
	/**
	 * Counter mixed into newPhone so that calls within the same 10 ms still give different
	 * numbers.
	 */
	private static int seq;

	public static Backend server() {
		// Every helper reaches the backend through this call, with the same host and the seed data
		// in stubs/server.
		return StubServer.startOnce(Urls.HOST, new File("stubs/server")).backend;
	}

	/** 空转主线程直到条件成立 (后台请求的 Handler 已运行) */
	public static void waitFor(BooleanSupplier done) {
		// The deadline is 15 s of real time, and the 20 ms sleep between polls gives background
		// threads time to answer.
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
		// 137 followed by 8 digits: time in 10 ms units plus seq, modulo 100000000, e.g. a sum of
		// 123456789012 gives 13756789012.
		return String.format("137%08d", (System.currentTimeMillis() / 10 + ++seq) % 100000000);
	}

	/** 调用服务器替身的接口, 返回 RecordStatus/RecordRemark/RecordDetail */
	public static JsonObject call(String method, String innerJson) {
		// The inner JSON text is parsed into an object before it reaches the backend, so malformed
		// text or a non-object fails here.
		return server().call(method, JsonParser.parseString(innerJson).getAsJsonObject());
	}

	/** 雇主发布一个新订单 (复制种子文件的第一单, 换上新的订单号), 返回订单号 */
	public static synchronized String newOrder() throws Exception {
		String seed = new String(Files.readAllBytes(new File("stubs/server/orders.json").toPath()), StandardCharsets.UTF_8);
		// Only the first seed order is copied, so every new order differs from it only by its
		// number.
		JsonObject o = JsonParser.parseString(seed).getAsJsonArray().get(0).getAsJsonObject();
		// The T prefix plus a fresh phone-style number keeps order numbers distinct across calls.
		String num = "T" + newPhone();
		o.addProperty("ordersNum", num);
		server().publish(o);
		return num;
	}

	/** 向替身要一个验证码 (注册和重设密码时由服务器核对) */
	public static String code(String phone) {
		return call("SendMsg", "{\"Phone\":\"" + phone + "\"}").get("RecordRemark").getAsString();
	}

	/** 注册一个新用户, 并像 LoginActivity 那样保存登录信息 */
	public static UserInfo loggedIn(Context ctx) throws Exception {
		String phone = newPhone();
		String login = String.format("{\"phone\":\"%s\",\"passWords\":\"%s\"}", phone, MD5.mmd5("123456"));
		// Registration reuses the login JSON with realName, area and Code spliced in before its
		// closing brace; the code comes from the stub's SendMsg reply.
		call("Register", login.replace("}", ",\"realName\":\"张三\",\"area\":\"武汉市\",\"Code\":\"" + code(phone) + "\"}"));
		// RecordRemark of the Login reply holds the user object, parsed into UserInfo.
		UserInfo user = JsonUtils.parse(call("Login", login).get("RecordRemark").toString(), UserInfo.class);
		SPUtil.put(ctx, "Account", phone);
		SPUtil.put(ctx, "IsLogin", true);
		SPUtil.put(ctx, "NotFirstLogin", true);
		SPUtil.put(ctx, "WorkID", user.getWorkerID());
		SPUtil.put(ctx, "UserInfo", Utils.serialize(user));
		return user;
	}

	/** 像 AddZhiFuBaoActivity 那样添加收款方式 */
	public static void addPayMent(int worker, String card) {
		call("AddPayMent", "{\"WorkerID\":\"" + worker + "\",\"Ways\":\"zhifubao\",\"CardNumber\":\"" + card + "\",\"Code\":\"W\"}");
	}

	/** 投标 (如订单详情页的投标), 返回投标ID */
	public static String bid(String num, int worker) {
		// Bids with budgetReceive 0 and IsZhongbiao 0; RecordRemark of the reply is the bid id
		// that follow needs.
		return call("GetOrder", String.format("{\"orderNum\":\"%s\",\"budgetReceive\":\"0\",\"workID\":%d,\"IsZhongbiao\":0}",
				num, worker)).get("RecordRemark").getAsString();
	}

	/** 填写跟单记录 */
	public static void follow(String num, String bidId, int worker) {
		call("FollowOrder", String.format("{\"budgetReceive\":1,\"followBudget\":0,\"describeIf\":1,\"Descriptions\":\"\","
				+ "\"surverIf\":1,\"OrderBidId\":\"%s\",\"requirDescription\":\"\",\"orderNum\":\"%s\",\"WorkerID\":%d}", bidId, num, worker));
	}

	/** 雇主选中这个师傅 (订单进入 12), 返回替身的回答 */
	public static JsonObject choose(String num, int worker) {
		call("GetOrderStatePerson", String.format("{\"workerID\":\"%d\",\"ordersNum\":\"%s\"}", worker, num));
		// The employer id is taken from the stub's own order record, so the order must already
		// exist on the stub.
		return call("RemindMerchantResponse", String.format("{\"orderUserID\":%s,\"ordersNum\":\"%s\"}", server().orders.get(num).uid, num));
	}

	/** 添加收款方式, 投标, 跟单, 雇主选中这位师傅 (前面各步的接口); 返回订单号 */
	public static String win(int worker, String num) {
		addPayMent(worker, "pay@example.com");
		follow(num, bid(num, worker), worker);
		// Fails the test unless the stub answered the choice with RecordStatus 1.
		assertEquals("1", choose(num, worker).get("RecordStatus").getAsString());
		return num;
	}

	/** 像订单列表那样保存 OrderNum, OrderBidId<订单号> 和 OrderDetail */
	public static void keep(String num, String bidId) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SPUtil.put(app, "OrderNum", num);
		SPUtil.put(app, "OrderBidId" + num, bidId);
		// RecordDetail is a list; only its first element is stored as the order detail.
		String detail = call("GetOrderDetail", "{\"ordersNum\":\"" + num + "\"}").get("RecordDetail").toString();
		SPUtil.put(app, "OrderDetail", Utils.serializeOrder(JsonUtils.parseList(detail, OrderDetail.class).get(0)));
	}

	/** 替身上这个师傅对订单 num 的投标 */
	public static Backend.Bid bidOf(String num, int worker) {
		// Linear scan over all stub bids; returns null when this worker has no bid on that order.
		for (Backend.Bid b : server().bids) {
			if (b.orderNum.equals(num) && b.workerID == worker) {
				return b;
			}
		}
		return null;
	}

	/** 下拉刷新: 调用页面给 SwipeRefreshLayout 设置的刷新监听 */
	public static void refresh(SwipeRefreshLayout s) throws Exception {
		// Reads the private listener field by reflection and calls it directly, skipping the pull
		// gesture; the field name must match the support library's SwipeRefreshLayout.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
	}

	/** 清掉 Utils.isFastDoubleClick 的 2.5 秒窗口 */
	public static void clicksAllowed() throws Exception {
		Field f = Utils.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		// A static field, so the target is null; 0 makes the next click look far from the last
		// one.
		f.setLong(null, 0);
	}

	/** 像 MainActivity 那样初始化图片加载器 */
	public static void initImageLoader(Context ctx) {
		// Skips init when the loader is already set up, so several tests in one process can call
		// this.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));
		}
	}

	// ---------- 界面 ----------

	public static <T extends Activity> T open(Class<T> c) {
		// setup() takes the activity through create, start and resume and makes it visible before
		// returning it.
		return Robolectric.buildActivity(c).setup().get();
	}

	/** 打开上一页刚启动的页面 */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Consumes the next intent started by from; next fails the test when its class is not cls.
		return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity a, int id) {
		// Idling afterwards runs work the click posted to the main looper before the caller checks
		// anything.
		a.findViewById(id).performClick();
		idle();
	}

	public static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 页面启动的下一个页面, 先检查它的类 */
	public static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** 页面启动的下一个页面的类名 (没有时为 null) */
	public static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** 等到界面打开下一个页面, 返回它的类名 */
	public static String nextName(Activity a) {
		// peek leaves the intent queued, so the get below can still take it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** 等到出现提示 text, 再清掉提示 */
	public static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting clears the shown toasts, so a later wait for the same text cannot match this
		// one.
		ShadowToast.reset();
	}

	/** action 之后出现的新提示 (校验提示立即出现, 服务器的回答要等后台请求回来) */
	public static String toastAfter(Runnable action) {
		// Counting shown toasts rather than comparing text catches a new toast even when it
		// repeats the previous text.
		int n = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 点图片格子, 选"照相机", 相机返回一张边长 size 的小图; 返回相机的 Intent */
	public static Intent photo(Activity a, int id, int size) {
		click(a, id);
		// Clicks item 0 of the latest AlertDialog, which the grid click is expected to have
		// opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// Hands back a size by size bitmap under the data extra as the camera's result.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
		return camera;
	}
}
