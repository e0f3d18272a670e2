/*
 * Tests the worker's orders under Robolectric from bidding up to confirming an order: the order
 * lists, follow-up, unreachable employer, waiting for a response, confirmation, extra costs and
 * giving up. Helpers such as bidden, followed, won, otherWins and abandon move an order through
 * the earlier steps by calling the backend directly. Each test therefore starts at the screen it
 * checks, usually opened with open() right after keep() saved that order. UI helpers wait for new
 * dialogs, work the wheel and date pickers, and read or tap list rows by order number. Assertions
 * then compare screens, toasts and the next started activity with the backend's orders and bids.
 */
package com.talmenia.BDBmaster.activity.order;

import static com.talmenia.BDBmaster.TestSupport.addPayMent;
import static com.talmenia.BDBmaster.TestSupport.bid;
import static com.talmenia.BDBmaster.TestSupport.bidOf;
import static com.talmenia.BDBmaster.TestSupport.call;
import static com.talmenia.BDBmaster.TestSupport.choose;
import static com.talmenia.BDBmaster.TestSupport.click;
import static com.talmenia.BDBmaster.TestSupport.clicksAllowed;
import static com.talmenia.BDBmaster.TestSupport.code;
import static com.talmenia.BDBmaster.TestSupport.fill;
import static com.talmenia.BDBmaster.TestSupport.follow;
import static com.talmenia.BDBmaster.TestSupport.idle;
import static com.talmenia.BDBmaster.TestSupport.keep;
import static com.talmenia.BDBmaster.TestSupport.loggedIn;
import static com.talmenia.BDBmaster.TestSupport.newOrder;
import static com.talmenia.BDBmaster.TestSupport.refresh;
import static com.talmenia.BDBmaster.TestSupport.newPhone;
import static com.talmenia.BDBmaster.TestSupport.nextName;
import static com.talmenia.BDBmaster.TestSupport.open;
import static com.talmenia.BDBmaster.TestSupport.server;
import static com.talmenia.BDBmaster.TestSupport.text;
import static com.talmenia.BDBmaster.TestSupport.toast;
import static com.talmenia.BDBmaster.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.mainAssist.PreviewExtraAcitivty;
import com.talmenia.BDBmaster.activity.manager.HireManagerActivity;
import com.talmenia.BDBmaster.activity.manager.OrderManagerActivity;
import com.talmenia.BDBmaster.activity.manager.ServiceManagerActivity;
import com.talmenia.BDBmaster.activity.order_child.AffirmOrderAcivity;
import com.talmenia.BDBmaster.activity.order_child.CloseDemandActivity;
import com.talmenia.BDBmaster.activity.order_child.ExtraMoneyActivity;
import com.talmenia.BDBmaster.activity.order_child.MissionsActivity;
import com.talmenia.BDBmaster.activity.order_child.NoCallActivity;
import com.talmenia.BDBmaster.activity.order_child.YesCallActivity;
import com.talmenia.BDBmaster.bean.OrderManagerData;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.MD5;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.wheel.DialogWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.Backend;

/**
 * 我的订单: 从投标到确认订单 (订单管理, 跟单, 联系不上, 等待响应, 确认订单, 额外成本, 放弃)
 */
@RunWith(RobolectricTestRunner.class)
public class OrderBidToConfirmJobsTest {
	/**
	 * The application, used for SPUtil reads and writes.
	 */
	private Application app;
	/**
	 * Worker ID of the logged-in worker, who already has a payment method added.
	 */
	private int me;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		me = worker(loggedIn(app));
		// clicksAllowed() is called again in followUpIsRefusedWhenTheOrderIsTakenOrCancelled after
		// a "重复点击" toast, which shows it lets blocked repeated clicks through.
		clicksAllowed();
	}

	// ---------- 准备: 前面的步骤直接调用服务器替身 ----------

	/** 添加收款方式, 返回师傅ID */
	private static int worker(UserInfo u) {
		// The payment account is "pay" plus the worker ID; worker 5, for example, gets "pay5".
		addPayMent(u.getWorkerID(), "pay" + u.getWorkerID());
		return u.getWorkerID();
	}

	/** 另一个师傅 (不改本机的登录信息) */
	private static int otherWorker() throws Exception {
		String phone = newPhone();
		String login = String.format("{\"phone\":\"%s\",\"passWords\":\"%s\"}", phone,
				MD5.mmd5("123456"));
		// The registration body is the login JSON with more fields put in front of its closing
		// brace, using a code obtained for that phone.
		call("Register", login.replace("}", ",\"realName\":\"李四\",\"area\":\"武汉市\",\"Code\":\"" + code(phone) + "\"}"));
		// Logs in with the same body and parses RecordRemark into a UserInfo, so the worker ID
		// comes from the backend and the device's own saved login is left alone.
		return worker(JsonUtils.parse(call("Login", login).get("RecordRemark").toString(), UserInfo.class));
	}

	/** 另一个师傅投标, 跟单, 被雇主选中 (本师傅被淘汰) */
	private static void otherWins(String num) throws Exception {
		int other = otherWorker();
		// The other worker bids and follows up, which makes that worker eligible to be chosen.
		follow(num, bid(num, other), other);
		choose(num, other);
	}

	/** 放弃投标 (如关闭需求页) */
	private void abandon(String num) {
		// BidID joins the bid's id with the order number; id 7 on order "N1" gives "7N1".
		call("AbandonOrder", String.format("{\"orderNum\":\"%s\",\"workID\":\"%d\",\"IsAbandon\":1,\"BidID\":\"%s\"}", num, me,
				myBid(num).id + num));
	}

	/** 本师傅投标 (未跟单) 并保存偏好 */
	private String bidden() throws Exception {
		String num = newOrder();
		// keep() is given both the order number and the bid ID from this bid.
		keep(num, bid(num, me));
		return num;
	}

	/** 本师傅投标并填写了跟单记录 (订单 9) */
	private String followed() throws Exception {
		String num = newOrder();
		// The bid ID from bid() is needed both by follow() and by keep().
		String id = bid(num, me);
		follow(num, id, me);
		keep(num, id);
		return num;
	}

	/** 本师傅中标 (订单 12) */
	private String won() throws Exception {
		String num = followed();
		choose(num, me);
		return num;
	}

	private Backend.Bid myBid(String num) {
		return bidOf(num, me);
	}

	// ---------- 界面 ----------

	/** 等到显示一个新的提示框 (不是 before) */
	private static AlertDialog alert(AlertDialog before) {
		// Compared by identity with the dialog already handled, so alert(d) after pressing d waits
		// for the next one and does not return d again.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Idling the main looper lets the work posted by the click handler run before the test
		// checks its effects.
		idle();
	}

	private static View find(View v, String text) {
		// Searches depth first and returns the first TextView whose text matches exactly, or null
		// if none does; the date dialog's "保存" button is found this way.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** 在滚轮对话框里选第 index 项, 再按 OK */
	private static void wheel(int index) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Lets the dialog lay out its wheel before a child's position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		DialogWheelView wv = (DialogWheelView) d.findViewById(R.id.wheel_view_wv);
		// Scrolls the wheel so the index-th item, counted from zero, is at the top: wheel(11)
		// gives "12米" and wheel(2) gives "3天".
		wv.scrollTo(0, ((ViewGroup) wv.getChildAt(0)).getChildAt(index).getTop());
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	/** 日期对话框按 "保存" */
	private static void saveDate() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The button is found by its text inside the dialog's window.
		find(d.getWindow().getDecorView(), "保存").performClick();
		idle();
	}

	// ---------- 1. 我的订单 ----------

	/** 四个标签页 (全部, 已投标, 已中标, 不合格) 的视图, 等到各自的列表请求回来 */
	private static View[] tabs(OrderManagerActivity m) {
		ViewPager pager = (ViewPager) m.findViewById(R.id.id_viewPager);
		View[] v = new View[4];
		// The lambda fills v on each try and the wait ends only when every page has a view and
		// either a list adapter or a visible no-order view; && binds tighter than ||.
		waitFor(() -> {
			for (int i = 0; i < 4; i++) {
				// Each page is taken from the pager adapter by position: 0 all, 1 bidden, 2 won, 3
				// not qualified.
				v[i] = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
				if (v[i] == null || list(v[i]).getAdapter() == null && v[i].findViewById(R.id.ll_viewpager_noOrder).getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return true;
		});
		return v;
	}

	private static ListView list(View tab) {
		return (ListView) tab.findViewById(R.id.lv_viewpager_orderManager);
	}

	/** 列表各行显示的订单号 */
	private static List<String> rows(View tab) {
		ListView lv = list(tab);
		List<String> r = new ArrayList<>();
		for (int p = 0; p < lv.getCount(); p++) {
			// Rows that are not OrderManagerData are skipped, so only order rows are counted.
			if (lv.getItemAtPosition(p) instanceof OrderManagerData) {
				r.add(((OrderManagerData) lv.getItemAtPosition(p)).getOrderNum());
			}
		}
		return r;
	}

	/** 点击显示订单 num 的那一行 */
	private static void tap(View tab, String num) {
		ListView lv = list(tab);
		int p = 0;
		// Scans forward to the first row whose order number matches.
		while (!(lv.getItemAtPosition(p) instanceof OrderManagerData && num.equals(((OrderManagerData) lv.getItemAtPosition(p)).getOrderNum()))) {
			p++;
		}
		// The click is made with a view built for that row, the way the list would make it.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getItemIdAtPosition(p));
		idle();
	}

	@Test
	public void myOrdersTabsListTheirOrdersAndARowOpensTheScreenOfItsState() throws Exception {
		String a = bidden();
		String b = won();
		String c = bidden();
		abandon(c);
		OrderManagerActivity m = open(OrderManagerActivity.class);
		View[] t = tabs(m);
		// Newest first: c was prepared last, so the "all" tab reads c, b, a.
		assertEquals(Arrays.asList(c, b, a), rows(t[0]));
		assertEquals(Arrays.asList(a), rows(t[1]));
		assertEquals(Arrays.asList(b), rows(t[2]));
		assertEquals(Arrays.asList(c), rows(t[3]));
		// Cleared first, so the next check proves the tap itself wrote the order number.
		SPUtil.put(app, "OrderNum", "");
		tap(t[1], a);
		assertEquals(YesCallActivity.class.getName(), nextName(m));
		assertEquals(a, SPUtil.getString(app, "OrderNum"));
		// The tap also saves the bid's id under "OrderBidId" plus the order number.
		assertEquals(String.valueOf(myBid(a).id), SPUtil.getString(app, "OrderBidId" + a));
		tap(t[2], b);
		assertEquals(OrderDetail_isok_Activity.class.getName(), nextName(m));
		// The won row opens the accepted-order screen and saves that order, serialized, under
		// "OrderDetail".
		assertEquals(b, Utils.deSerializationOrder(SPUtil.getString(app, "OrderDetail")).getOrdersNum());
	}

	@Test
	public void myOrdersClosedRowsOnlyShowATipAndAnEmptyTabOpensTheTaskHall() throws Exception {
		String lost = followed();
		otherWins(lost);
		String gone = bidden();
		abandon(gone);
		String f = followed();
		OrderManagerActivity m = open(OrderManagerActivity.class);
		View[] t = tabs(m);
		// Both closed orders land on tab 3, newest first: gone was prepared after lost.
		assertEquals(Arrays.asList(gone, lost), rows(t[3]));
		tap(t[3], lost);
		// A row lost to another worker opens no screen and only shows this tip.
		AlertDialog d = alert(null);
		assertEquals("您的投标已被淘汰", message(d));
		press(d, AlertDialog.BUTTON_POSITIVE);
		tap(t[3], gone);
		// alert(d) waits for a dialog other than the one just dismissed, since the abandoned row
		// shows its own tip.
		assertEquals("您已放弃这个订单", message(alert(d)));
		assertNull(shadowOf(m).getNextStartedActivity());
		tap(t[0], f);
		// A followed order opens the waiting-for-response screen.
		assertEquals(OrderDetail_xiangyin_Activity.class.getName(), nextName(m));

		loggedIn(app); // 还没有投过标的师傅
		OrderManagerActivity e = open(OrderManagerActivity.class);
		for (View tab : tabs(e)) {
			assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_viewpager_noOrder).getVisibility());
		}
		// The "go" button on an empty tab opens the task hall.
		tabs(e)[3].findViewById(R.id.lv_viewpager_go).performClick();
		assertEquals(MissionsActivity.class.getName(), nextName(e));
	}

	/** 下拉刷新标签页: 清掉它 2.5 秒的节流, 调用它设置的刷新监听 (2 秒后才加载) */
	private static void pull(Fragment tab) throws Exception {
		// lastClickTime is reset through reflection so the tab's throttle does not swallow a pull
		// made within 2.5 seconds of the last one.
		Field t = tab.getClass().getDeclaredField("lastClickTime");
		t.setAccessible(true);
		t.setLong(tab, 0);
		refresh((SwipeRefreshLayout) tab.getView().findViewById(R.id.swipeRefreshLayout));
	}

	@Test
	public void myOrdersEmptyTabsShowTheOrdersARefreshBringsAndARefreshAfterLeavingLoadsNothing() throws Exception {
		ActivityController<OrderManagerActivity> m = Robolectric.buildActivity(OrderManagerActivity.class).setup();
		// The tabs load while the worker has no orders, so each starts on the no-order view.
		View[] t = tabs(m.get());
		String a = bidden();
		String b = won();
		String c = bidden();
		abandon(c);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) m.get().findViewById(R.id.id_viewPager)).getAdapter();
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, t[i].findViewById(R.id.ll_viewpager_noOrder).getVisibility());
			// All four pulls are made before time moves, so one 2-second advance below runs every
			// delayed load.
			pull(pages.getItem(i));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> list(t[0]).getAdapter() != null && list(t[1]).getAdapter() != null
				&& list(t[2]).getAdapter() != null && list(t[3]).getAdapter() != null);
		List<List<String>> want = Arrays.asList(Arrays.asList(c, b, a), Arrays.asList(a), Arrays.asList(b), Arrays.asList(c));
		for (int i = 0; i < 4; i++) {
			assertEquals(want.get(i), rows(t[i]));
			assertEquals(View.VISIBLE, list(t[i]).getVisibility());
			assertEquals(View.GONE, t[i].findViewById(R.id.ll_viewpager_noOrder).getVisibility());
			// Pulls again so the delayed loads are pending when the screen is destroyed below.
			pull(pages.getItem(i));
		}
		// 下拉后 2 秒内离开页面
		m.pause().stop().destroy();
		// No assertion follows: the test only needs the delayed loads to run after destroy without
		// an exception.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void serviceAndHireListsLoadWhenShownAndAnEmptyListOpensTheTaskHall() throws Exception {
		List<Class<? extends Activity>> screens = Arrays.asList(ServiceManagerActivity.class, HireManagerActivity.class);
		for (Class<? extends Activity> s : screens) {
			Activity e = open(s);
			View go = e.findViewById(R.id.lv_viewpager_go);
			// The listener is attached only after the empty reply, so clicking before it exists
			// would do nothing.
			waitFor(() -> shadowOf(go).getOnClickListener() != null);
			go.performClick();
			assertEquals(MissionsActivity.class.getName(), nextName(e));
		}
		String a = bidden();
		for (Class<? extends Activity> s : screens) {
			View tab = open(s).getWindow().getDecorView();
			waitFor(() -> list(tab).getAdapter() != null);
			// The one bidden order appears on both the service list and the hire list.
			assertEquals(Arrays.asList(a), rows(tab));
			assertEquals(View.VISIBLE, list(tab).getVisibility());
			assertEquals(View.GONE, tab.findViewById(R.id.ll_viewpager_noOrder).getVisibility());
		}
	}

	// ---------- 2. 跟单 ----------

	@Test
	public void followUpSendsTheAnswersAndOpensTheWaitingScreen() throws Exception {
		String num = bidden();
		OrderDetail_gendan_Activity g = open(OrderDetail_gendan_Activity.class);
		assertEquals(num, text(g, R.id.tv_orderdetail_gendan_num));
		click(g, R.id.bt_orderdetail_gendan_goOn);
		AlertDialog d = alert(null);
		assertEquals("是否联系过雇主 ?", message(d));
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(YesCallActivity.class.getName(), nextName(g));
		assertTrue(g.isFinishing());

		YesCallActivity y = open(YesCallActivity.class);
		// Choosing "no" is what shows the extra-money row, which this check confirms.
		click(y, R.id.rg_yesCall_01_no);
		assertEquals(View.VISIBLE, y.findViewById(R.id.ll_yesCall_moreMoney).getVisibility());
		fill(y, R.id.et_yesCall_money, "1500");
		fill(y, R.id.et_yesCall_msg, "需要夜间施工\"带灯\"");
		click(y, R.id.bt_yesCall_go);
		assertEquals(OrderDetail_xiangyin_Activity.class.getName(), nextName(y));
		assertTrue(y.isFinishing());
		JsonObject sent = myBid(num).follow;
		// budgetReceive 0 matches the "no" choice, and followBudget carries the 1500 typed in.
		assertEquals(0, sent.get("budgetReceive").getAsInt());
		assertEquals(1500, sent.get("followBudget").getAsInt());
		assertEquals(1, sent.get("describeIf").getAsInt());
		assertEquals("需要夜间施工\"带灯\"", sent.get("requirDescription").getAsString());
		// The existing comments call an order that is bid on and followed up order 9.
		assertEquals(9, server().orders.get(num).state);
	}

	@Test
	public void followUpIsRefusedWhenTheOrderIsTakenOrCancelled() throws Exception {
		String num = bidden();
		otherWins(num);
		YesCallActivity y = open(YesCallActivity.class);
		click(y, R.id.bt_yesCall_go);
		// The backend refuses because another worker has won.
		toast("跟进失败");
		click(y, R.id.bt_yesCall_go);
		// A second press is caught by the app's own repeated-click guard before any request is
		// made.
		toast("重复点击");
		server().orders.get(num).state = -1; // 雇主关闭了需求
		clicksAllowed();
		click(y, R.id.bt_yesCall_go);
		// With clicks allowed again, the order's state of -1 makes the backend answer "订单已被取消".
		toast("订单已被取消");
		assertFalse(y.isFinishing());
		assertFalse(myBid(num).followed);
	}

	// ---------- 3. 联系不上 ----------

	@Test
	public void unreachableEmployerSendsTheReasonsAndClosesTheFollowUp() throws Exception {
		String num = bidden();
		OrderDetail_gendan_Activity g = open(OrderDetail_gendan_Activity.class);
		click(g, R.id.bt_orderdetail_gendan_goOn);
		// The negative button of "是否联系过雇主 ?" opens the unreachable screen and leaves the follow-up
		// screen open.
		press(alert(null), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(NoCallActivity.class.getName(), nextName(g));
		assertFalse(g.isFinishing());

		NoCallActivity n = open(NoCallActivity.class);
		click(n, R.id.rl_noCall_01);
		click(n, R.id.rl_noCall_03);
		click(n, R.id.rl_noCall_04);
		// Row 03 is pressed twice and so ends unselected; the expected reason is the typed text
		// followed by the texts of the rows still selected, with no separator.
		click(n, R.id.rl_noCall_03);
		fill(n, R.id.et_noCall_msg, "打了\"三次\"");
		click(n, R.id.bt_noCall_go);
		waitFor(n::isFinishing);
		// Submitting from the unreachable screen also finishes the follow-up screen opened before
		// it.
		assertTrue(g.isFinishing());
		assertEquals("打了\"三次\"雇主忙，没时间接电话电话不通，电话号码错误", myBid(num).failReason);
	}

	@Test
	public void unreachableEmployerIsRefusedOnceTheBidHasEnded() throws Exception {
		String num = bidden();
		otherWins(num);
		open(OrderDetail_gendan_Activity.class);
		NoCallActivity n = open(NoCallActivity.class);
		click(n, R.id.bt_noCall_go);
		toast("提交失败，请重试");
		assertFalse(n.isFinishing());
		// The refused submit stores no reason on the bid.
		assertNull(myBid(num).failReason);
	}

	// ---------- 4. 等待响应 ----------

	/** 继续: 确认 "雇主响应后，再去现场勘察 ?" */
	private static AlertDialog goOn(OrderDetail_xiangyin_Activity x, AlertDialog before) {
		click(x, R.id.bt_orderdetail_goOn_xiangyin);
		return alert(before);
	}

	@Test
	public void waitingRemindsTheMerchantThenOpensTheWonOrder() throws Exception {
		String num = followed();
		OrderDetail_xiangyin_Activity x = open(OrderDetail_xiangyin_Activity.class);
		// Passing null accepts the first dialog shown.
		AlertDialog d = goOn(x, null);
		assertEquals("雇主响应后，再去现场勘察 ?", message(d));
		press(d, AlertDialog.BUTTON_POSITIVE);
		// Confirming reminds the employer, and the backend then chooses this worker, as the next
		// two checks show.
		toast("已提醒雇主，雇主已选标");
		assertEquals(12, server().orders.get(num).state);
		assertEquals(me, server().orders.get(num).winner.workerID);
		// The second press on the same button opens the won-order screen, so goOn waits for a
		// dialog other than d.
		press(goOn(x, d), AlertDialog.BUTTON_POSITIVE);
		assertEquals(OrderDetail_isok_Activity.class.getName(), nextName(x));
		assertTrue(x.isFinishing());
	}

	@Test
	public void waitingShowsTheTipWhenEliminatedAndTheToastWhenCancelled() throws Exception {
		String num = followed();
		otherWins(num);
		OrderDetail_xiangyin_Activity x = open(OrderDetail_xiangyin_Activity.class);
		AlertDialog d = goOn(x, null);
		// When another worker has won, the same button shows this tip instead of the question.
		assertEquals("您的投标已被淘汰", message(d));

		String closed = followed();
		server().orders.get(closed).state = -1; // 雇主关闭了需求
		OrderDetail_xiangyin_Activity y = open(OrderDetail_xiangyin_Activity.class);
		// The question is still shown for a cancelled order, and only the reply after pressing OK
		// reports the cancellation.
		press(goOn(y, d), AlertDialog.BUTTON_POSITIVE);
		toast("订单已被取消");
		// No screen opens for a cancelled order.
		assertNull(shadowOf(y).getNextStartedActivity());
	}

	// ---------- 5. 确认订单 ----------

	/** 填好施工位置 (顶楼), 高度, 开工日期和天数 */
	private static void fillForm(AffirmOrderAcivity f) {
		click(f, R.id.rl_affirmOrder_03_1);
		click(f, R.id.tv_affirmorder_height);
		// The values chosen here are not checked; the form only needs each field filled.
		wheel(3);
		click(f, R.id.tv_affirmorder_startTime);
		saveDate();
		click(f, R.id.tv_affirmorder_days);
		// The days wheel is worked the same way as the height wheel.
		wheel(3);
	}

	@Test
	public void confirmOrderSendsTheFormAndOpensSigning() throws Exception {
		String num = won();
		OrderDetail_isok_Activity i = open(OrderDetail_isok_Activity.class);
		click(i, R.id.bt_orderdetail_goOn_isok);
		assertEquals(AffirmOrderAcivity.class.getName(), nextName(i));
		// Continuing from the won-order screen finishes it as the confirmation form opens.
		assertTrue(i.isFinishing());

		AffirmOrderAcivity f = open(AffirmOrderAcivity.class);
		assertEquals(num, text(f, R.id.tv_affirmorder_num));
		click(f, R.id.rl_affirmOrder_03_2);
		click(f, R.id.rl_affirmOrder_03_3);
		click(f, R.id.tv_affirmorder_height);
		wheel(11);
		assertEquals("12米", text(f, R.id.tv_affirmorder_height));
		click(f, R.id.tv_affirmorder_startTime);
		saveDate();
		// The date dialog is saved without any change, so it keeps today's date, formatted as the
		// screen shows it.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, text(f, R.id.tv_affirmorder_startTime));
		click(f, R.id.tv_affirmorder_days);
		wheel(2);
		assertEquals("3天", text(f, R.id.tv_affirmorder_days));
		click(f, R.id.rl_affirmOrder_01);
		click(f, R.id.rg_affirmorder_04_yes);
		click(f, R.id.rl_affirmOrder_05_2);
		fill(f, R.id.et_affirmorder_confirmDescription, "先看现场");
		click(f, R.id.bt_affirmorder_go);
		assertEquals(OrderDetail_qiandan_Activity.class.getName(), nextName(f));
		assertTrue(f.isFinishing());
		JsonObject c = server().orders.get(num).confirm;
		// Each chosen position is followed by a comma, so the last one leaves a trailing comma.
		assertEquals("幕墙,门楣,", c.get("confirmPositon").getAsString());
		assertEquals("12米", c.get("confirmHeight").getAsString());
		assertEquals(today, c.get("confirmBegin").getAsString());
		assertEquals("3天", c.get("confirmLimit").getAsString());
		assertEquals(1, c.get("confirmSign").getAsInt());
		assertEquals("先看现场", c.get("confirmDescription").getAsString());
		// The first procedure sent carries dicCode "02".
		assertEquals("02", c.getAsJsonArray("listProcedures").get(0).getAsJsonObject().get("dicCode").getAsString());
		// After confirmation the test expects the order's state to be 14.
		assertEquals(14, server().orders.get(num).state);
	}

	@Test
	public void confirmOrderRefusesAFormWithoutPositionHeightDateOrDays() throws Exception {
		String num = won();
		AffirmOrderAcivity f = open(AffirmOrderAcivity.class);
		click(f, R.id.bt_affirmorder_go);
		// The required fields are checked in a fixed order: position, height, start date, days;
		// each fill moves the refusal on to the next field.
		toast("请选择施工位置");
		click(f, R.id.rl_affirmOrder_03_1);
		click(f, R.id.bt_affirmorder_go);
		toast("请选择施工高度");
		click(f, R.id.tv_affirmorder_height);
		wheel(3);
		click(f, R.id.bt_affirmorder_go);
		toast("请选开工时间");
		click(f, R.id.tv_affirmorder_startTime);
		saveDate();
		click(f, R.id.bt_affirmorder_go);
		toast("请选施工天数");
		assertNull(shadowOf(f).getNextStartedActivity());
		// No refused attempt reaches the backend, so nothing is stored as a confirmation.
		assertNull(server().orders.get(num).confirm);
	}

	@Test
	public void confirmOrderIsRefusedWhenCancelledOrWhenAnotherWorkerWon() throws Exception {
		// won() is called inline because its order number is used only to close that order.
		server().orders.get(won()).state = -1; // 雇主关闭了需求
		AffirmOrderAcivity f = open(AffirmOrderAcivity.class);
		fillForm(f);
		click(f, R.id.bt_affirmorder_go);
		toast("订单已被取消");

		String num = followed();
		otherWins(num);
		AffirmOrderAcivity g = open(AffirmOrderAcivity.class);
		fillForm(g);
		click(g, R.id.bt_affirmorder_go);
		// A full form is still refused when another worker won the order.
		toast("您不是该订单的中标师傅");
		assertNull(shadowOf(g).getNextStartedActivity());
		assertNull(server().orders.get(num).confirm);
	}

	// ---------- 6. 额外成本 ----------

	/** 额外成本第 i 行 */
	private static View item(ExtraMoneyActivity e, int i) {
		ListView lv = (ListView) e.findViewById(R.id.lv_extraMoney);
		// A fresh view is built for the row each time, showing what the adapter currently holds
		// for it.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static void set(View row, int id, String text) {
		((EditText) row.findViewById(id)).setText(text);
	}

	/** 底部 "添加", 选成本类型 */
	private static void add(ExtraMoneyActivity e, int kind) {
		ListView lv = (ListView) e.findViewById(R.id.lv_extraMoney);
		// The last row is the "add" row; tapping it opens a list of cost types.
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
		// Type index kind is stored as costType kind + 1: add(e, 2) makes a row with costType 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
		idle();
	}

	private static ExtraMoneyActivity extra(String mod) {
		// The launch intent carries the first row's cost type under "ExtraMod".
		return Robolectric.buildActivity(ExtraMoneyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExtraMoneyActivity.class).putExtra("ExtraMod", mod)).setup().get();
	}

	@Test
	public void extraCostsAreKeptPreviewedWithTheirSumAndSentWithTheConfirmation() throws Exception {
		String num = won();
		ActivityController<AffirmOrderAcivity> ac = Robolectric.buildActivity(AffirmOrderAcivity.class).setup();
		AffirmOrderAcivity f = ac.get();
		click(f, R.id.rg_affirmorder_06_yes);
		// Item 0 of the type list is the labour type, passed on as "人工".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent go = shadowOf(f).getNextStartedActivity();
		assertEquals("人工", go.getStringExtra("ExtraMod"));

		ExtraMoneyActivity e = Robolectric.buildActivity(ExtraMoneyActivity.class, go).setup().get();
		View r = item(e, 0);
		set(r, R.id.et_extraMoney_name, "安装工");
		set(r, R.id.et_extraMoney_price, "200");
		set(r, R.id.et_extraMoney_num, "2");
		set(r, R.id.et_extraMoney_days, "3");
		set(r, R.id.et_extraMoney_someThing, "高空\"作业\"");
		// The labour total is price × count × days: 200 × 2 × 3 = 1200.0.
		assertEquals("1200.0", ((TextView) r.findViewById(R.id.tv_extraMoney_allPrices)).getText().toString());
		r.findViewById(R.id.iv_extraMoney_pic1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(e).getNextStartedActivityForResult().intent;
		// The same launch is also recorded as a started activity, which carries the capture
		// action.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(e).getNextStartedActivity().getAction());
		shadowOf(e).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		add(e, 1);
		r = item(e, 1);
		set(r, R.id.et_extraMoney_name, "钢材");
		set(r, R.id.et_extraMoney_price, "50");
		set(r, R.id.et_extraMoney_num, "4");
		set(r, R.id.et_extraMoney_model, "Q235");
		add(e, 2);
		r = item(e, 2);
		set(r, R.id.et_extraMoney_name, "吊车");
		set(r, R.id.et_extraMoney_price, "800");
		set(r, R.id.et_extraMoney_num, "1");
		set(r, R.id.et_extraMoney_days, "2");
		set(r, R.id.et_extraMoney_model, "25吨");
		// Saving finishes the screen and stores the number of rows under the order number.
		click(e, R.id.bt_extramoney_save);
		assertTrue(e.isFinishing());
		assertEquals(3, SPUtil.getInt(app, num));

		// Restarting the form lets it read the saved costs back when it comes to the front.
		ac.pause().stop().restart().resume();
		// 1200 labour + 50 × 4 = 200 material + 800 × 1 × 2 = 1600 equipment gives 3000.0.
		assertEquals("3000.0", text(f, R.id.tv_affirmorder_otherMoney));
		assertEquals("4800.0", text(f, R.id.tv_affirmorder_confirmPricesuggest));
		click(f, R.id.tv_affirmorder_yulanExtra);
		assertEquals(PreviewExtraAcitivty.class.getName(), nextName(f));
		PreviewExtraAcitivty p = open(PreviewExtraAcitivty.class);
		assertEquals("3000.0", text(p, R.id.tv_previewExtra_money));
		ListView pl = (ListView) p.findViewById(R.id.lv_previewExtra);
		assertEquals(3, pl.getCount());
		// Tapping a row's remark reopens the editor with the saved costs.
		pl.getAdapter().getView(1, null, pl).findViewById(R.id.tv_item_previewExtra_remark).performClick();
		Intent again = shadowOf(p).getNextStartedActivity();
		assertEquals(1, again.getIntExtra("ShowExtra", 0));
		ExtraMoneyActivity kept = Robolectric.buildActivity(ExtraMoneyActivity.class, again).setup().get();
		assertEquals("钢材", ((TextView) item(kept, 1).findViewById(R.id.et_extraMoney_name)).getText().toString());
		// The crane row still totals 800 × 1 × 2 = 1600.0 when read back.
		assertEquals("1600.0", ((TextView) item(kept, 2).findViewById(R.id.tv_extraMoney_allPrices)).getText().toString());

		fillForm(f);
		click(f, R.id.bt_affirmorder_go);
		assertEquals(OrderDetail_qiandan_Activity.class.getName(), nextName(f));
		Backend.Order o = server().orders.get(num);
		// The backend's sum of the extras matches the 3000 shown on the form.
		assertEquals(3000.0, o.extras, 0.001);
		JsonArray costs = o.confirm.getAsJsonArray("listExtraCost");
		assertEquals(3, costs.size());
		JsonObject labour = costs.get(0).getAsJsonObject();
		assertEquals(1, labour.get("costType").getAsInt());
		assertEquals("安装工", labour.get("costName").getAsString());
		// useDate carries the days typed into the labour row.
		assertEquals("3", labour.get("useDate").getAsString());
		assertEquals("高空\"作业\"", labour.get("describe").getAsString());
		// The camera bitmap was uploaded, and its URL was sent with the labour row.
		assertTrue(labour.getAsJsonArray("listImage").get(0).getAsJsonObject().get("url").getAsString().startsWith("http://"));
		assertEquals("Q235", costs.get(1).getAsJsonObject().get("extramodel").getAsString());
		assertEquals(3, costs.get(2).getAsJsonObject().get("costType").getAsInt());
		assertEquals("1600.0", costs.get(2).getAsJsonObject().get("total").getAsString());
		assertEquals("4800.0", o.confirm.get("confirmPricesuggest").getAsString());
	}

	@Test
	public void extraCostWithAnEmptyFieldIsRefused() throws Exception {
		String num = won();
		ExtraMoneyActivity e = extra("人工");
		View r = item(e, 0);
		set(r, R.id.et_extraMoney_name, "安装工");
		set(r, R.id.et_extraMoney_price, "200");
		set(r, R.id.et_extraMoney_num, "2");
		click(e, R.id.bt_extramoney_save);
		// Labour without days is refused.
		toast("您的人工选项中有未填项");
		set(r, R.id.et_extraMoney_days, "1");
		add(e, 1);
		r = item(e, 1);
		set(r, R.id.et_extraMoney_name, "钢材");
		set(r, R.id.et_extraMoney_price, "50");
		set(r, R.id.et_extraMoney_num, "4");
		click(e, R.id.bt_extramoney_save);
		// A material row without a model is refused.
		toast("您的辅助材料选项中有未填项");
		set(r, R.id.et_extraMoney_model, "Q235");
		add(e, 2);
		r = item(e, 2);
		set(r, R.id.et_extraMoney_name, "吊车");
		set(r, R.id.et_extraMoney_price, "800");
		set(r, R.id.et_extraMoney_num, "1");
		set(r, R.id.et_extraMoney_model, "25吨");
		set(r, R.id.et_extraMoney_days, "0");
		click(e, R.id.bt_extramoney_save);
		// Days "0" is refused the same way as an empty field.
		toast("您的辅助设备选项中有未填项");
		assertFalse(e.isFinishing());
		// No save got through, so no row count is stored for the order.
		assertEquals(0, SPUtil.getInt(app, num));
	}

	/** 缓存文件读不出也写不进 (那里是个目录): 从一项开始, 图库给的图片查不到路径时不放进去, 保存失败时留在本页 */
	@Test
	public void extraCostsWhenTheCacheFileCannotBeReadOrWritten() throws Exception {
		String num = won();
		// A directory is created at the cache file's own path, so reading and writing that file
		// both fail.
		assertTrue(new File(Constants.FILEPATH_CACHE + "/" + num + ".ser", "x").mkdirs());
		// The saved count says 2, but the unreadable cache makes the screen start with a single
		// row, as the next lines check.
		SPUtil.put(app, num, 2);
		ExtraMoneyActivity e = extra("辅助材料");
		View r = item(e, 0);
		assertEquals("辅助材料", text(r, R.id.tv_item_extraMoney_mod));
		r.findViewById(R.id.iv_extraMoney_pic1).performClick();
		e.onActivityResult(18, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://other.app/pick/1"))); // 18: 图库
		set(r, R.id.et_extraMoney_name, "钢材");
		set(r, R.id.et_extraMoney_price, "50");
		set(r, R.id.et_extraMoney_num, "4");
		set(r, R.id.et_extraMoney_model, "Q235");
		click(e, R.id.bt_extramoney_save);
		toast("保存失败，请重试");
		assertFalse(e.isFinishing());
		// The failed save leaves the stored count at 2.
		assertEquals(2, SPUtil.getInt(app, num));
	}

	// ---------- 7. 放弃 ----------

	@Test
	public void giveUpAbandonsTheOrderAndShowsItGivenUp() throws Exception {
		String num = won();
		OrderDetail_isok_Activity i = open(OrderDetail_isok_Activity.class);
		click(i, R.id.bt_orderdetail_stop_isok);
		assertEquals(CloseDemandActivity.class.getName(), nextName(i));
		CloseDemandActivity c = open(CloseDemandActivity.class);
		click(c, R.id.rl_close_noMoney);
		fill(c, R.id.et_closedemand_cause, "另有急单");
		click(c, R.id.bt_closedemand_go);
		assertEquals(OrderDetail_fangqi_Activity.class.getName(), nextName(c));
		assertTrue(c.isFinishing());
		assertTrue(myBid(num).abandoned);
		// The reason is the typed cause followed by the text of the selected row.
		assertEquals("另有急单预算太低", myBid(num).abandonReason);
		// Giving up a won order removes this worker as the order's winner.
		assertNull(server().orders.get(num).winner);
		OrderDetail_fangqi_Activity q = open(OrderDetail_fangqi_Activity.class);
		assertEquals(num, text(q, R.id.tv_orderdetail_fangqi_num));
	}

	@Test
	public void giveUpFromTheFollowUpClosesItAndIsRefusedOnceEliminated() throws Exception {
		String num = bidden();
		OrderDetail_gendan_Activity g = open(OrderDetail_gendan_Activity.class);
		click(g, R.id.bt_orderdetail_gendan_stop);
		assertEquals(CloseDemandActivity.class.getName(), nextName(g));
		CloseDemandActivity c = open(CloseDemandActivity.class);
		click(c, R.id.bt_closedemand_go);
		assertEquals(OrderDetail_fangqi_Activity.class.getName(), nextName(c));
		// Giving up from the follow-up screen also finishes that screen.
		assertTrue(g.isFinishing());
		assertTrue(myBid(num).abandoned);

		String lost = followed();
		otherWins(lost);
		OrderDetail_xiangyin_Activity x = open(OrderDetail_xiangyin_Activity.class);
		click(x, R.id.bt_orderdetail_stop_xiangyin);
		assertEquals(CloseDemandActivity.class.getName(), nextName(x));
		CloseDemandActivity d = open(CloseDemandActivity.class);
		click(d, R.id.bt_closedemand_go);
		// A bid that has already lost cannot be given up, so it stays not abandoned.
		toast("没有可放弃的投标");
		assertFalse(d.isFinishing());
		assertFalse(myBid(lost).abandoned);
	}
}
