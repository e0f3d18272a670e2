/*
 * Robolectric tests that drive the grab-task screen (GarbMissionActivity) and the task hall
 * (MissionsActivity) against a stub backend, then check popups, countdowns, paging, end-of-list
 * toasts, load-more, pull-to-refresh and the jump to OrderDetailActivity. The helpers task and
 * hall query the stub server directly to get expected values, and waitFor then polls until the UI
 * shows them. setUp stores a logged-in user and a saved location, so the screens request with the
 * same coordinates the helpers send. emptyHallAndNoTask changes order states on the shared server
 * and puts them back in finally.
 */
package com.talmenia.BDBmaster.activity.order_child;

import static com.talmenia.BDBmaster.TestSupport.call;
import static com.talmenia.BDBmaster.TestSupport.initImageLoader;
import static com.talmenia.BDBmaster.TestSupport.loggedIn;
import static com.talmenia.BDBmaster.TestSupport.newOrder;
import static com.talmenia.BDBmaster.TestSupport.server;
import static com.talmenia.BDBmaster.TestSupport.text;
import static com.talmenia.BDBmaster.TestSupport.toastAfter;
import static com.talmenia.BDBmaster.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.order.OrderDetailActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.wights.listViewPuls.ListViewPlus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class FindWorkJobsTest {
	private Application app;
	private UserInfo user;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The worker ID of this user goes into every task request, so expected tasks match what
		// the screen fetches for the same worker.
		user = loggedIn(app);
		// 启动页定位后保存的位置 (武汉); 主页初始化图片加载器
		SPUtil.put(app, "LONGITUDE", "114.30");
		SPUtil.put(app, "LATITUDE", "30.60");
		SPUtil.put(app, "ADDRESS1", "江汉区 解放大道");
		initImageLoader(app);
	}

	/** 服务器替身给这个师傅的第 n 个抢单任务 */
	private JsonArray task(int n) {
		// Page size 1 makes page n hold exactly the n-th task, and an empty array marks the
		// position past the last task.
		return call("GetOrderTask", "{\"WorkLocaltion\":\"(114.30,30.60)\",\"workerID\":\"" + user.getWorkerID()
				+ "\",\"pageSize\":\"1\",\"pageIndex\":\"" + n + "\"}").getAsJsonArray("RecordDetail");
	}

	private String taskNum(int n) {
		// Throws if page n is empty, so callers pass only positions known to exist.
		return task(n).get(0).getAsJsonObject().get("ordersNum").getAsString();
	}

	private PopupWindow popup() {
		// The most recently created popup on the application, which may already be dismissed or
		// replaced.
		return shadowOf(app).getLatestPopupWindow();
	}

	/** 等新的弹窗显示订单 num (复制出的订单标题相同, 所以看弹窗是否换了) */
	private View popupShowing(String num, PopupWindow old) {
		// The popup's title is checked against the server's copy of order num, and the popup must
		// differ from old, so a reused or stale popup never counts; passing null accepts the first
		// popup that matches.
		JsonObject o = server().orders.get(num).d;
		waitFor(() -> popup() != null && popup() != old && popup().isShowing()
				&& o.get("orderTitle").getAsString().equals(text(popup().getContentView(), R.id.popwindow_tv_garb_need)));
		return popup().getContentView();
	}

	private void clickAndToast(View v, String toast) {
		// Compares the toast text that toastAfter reports for the click with the expected message.
		assertEquals(toast, toastAfter(v::performClick));
	}

	@Test
	public void grabTaskPagesAndOpensOrder() throws Exception {
		// setup() runs the activity through its start-up lifecycle, which triggers the first task
		// fetch and the popup.
		GarbMissionActivity a = Robolectric.buildActivity(GarbMissionActivity.class).setup().get();
		assertEquals("江汉区 解放大道", text(a.getWindow().getDecorView(), R.id.tv_garbMission_address));
		JsonObject first = task(1).get(0).getAsJsonObject();
		View p = popupShowing(first.get("ordersNum").getAsString(), null);
		assertEquals("¥ " + first.get("orderBudget").getAsString(), text(p, R.id.popwindow_tv_garb_price));
		assertEquals(first.get("Distance").getAsString() + "km", text(p, R.id.popwindow_tv_garb_distance));
		assertEquals(first.get("orderAddress").getAsString(), text(p, R.id.popwindow_tv_garb_address));
		assertEquals(first.get("orderTime").getAsString(), text(p, R.id.popwindow_tv_garb_startTime));
		assertEquals(first.get("orderTimeDeline").getAsString(), text(p, R.id.popwindow_tv_garb_endTime));
		assertEquals(first.get("userName").getAsString(), text(p, R.id.popwindow_tv_garb_name));
		// 倒计时
		int left = Integer.parseInt(text(p, R.id.popwindow_tv_garb_daojishi).replaceAll("\\D", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("剩余：" + (left - 3) + "s", text(p, R.id.popwindow_tv_garb_daojishi));

		// Next loads page 2 and Up goes back to page 1; passing the current popup forces a fresh
		// one each time.
		a.findViewById(R.id.it_garbmission_next).performClick();
		String second = taskNum(2);
		popupShowing(second, popup());
		a.findViewById(R.id.it_garbmission_up).performClick();
		p = popupShowing(first.get("ordersNum").getAsString(), popup());

		// The detail link must start OrderDetailActivity for the shown order and finish this
		// screen.
		p.findViewById(R.id.popwindow_tv_garb_detial).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.get("ordersNum").getAsString(), detail.getStringExtra("OrderNum"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void grabTaskEndsShowTheirMessages() throws Exception {
		// Probes pages until one is empty, so n ends as the last task's position; page 1 is
		// assumed to hold a task.
		int n = 1;
		while (task(n + 1).size() > 0) {
			n++;
		}
		GarbMissionActivity a = Robolectric.buildActivity(GarbMissionActivity.class).setup().get();
		popupShowing(taskNum(1), null);
		// At the first task, Up only shows a toast.
		clickAndToast(a.findViewById(R.id.it_garbmission_up), "前面已经没有了~");
		for (int k = 2; k <= n; k++) {
			a.findViewById(R.id.it_garbmission_next).performClick();
			popupShowing(taskNum(k), popup());
		}
		// Past the last task, Next shows a toast and leaves the current popup open.
		clickAndToast(a.findViewById(R.id.it_garbmission_next), "暂时没有更多订单");
		assertTrue(popup().isShowing());
		// 到头后指针退回最后一单, 上一单是倒数第二单
		a.findViewById(R.id.it_garbmission_up).performClick();
		popupShowing(taskNum(n - 1), popup());
		// The go button opens the detail of the task now shown, which is task n-1.
		a.findViewById(R.id.bt_garbmission_go).performClick();
		assertEquals(taskNum(n - 1), shadowOf(a).getNextStartedActivity().getStringExtra("OrderNum"));
	}

	private JsonArray hall(int size) {
		JsonObject r = call("GetOrderList", "{\"PageIndex\":1,\"PageSize\":" + size
				+ ",\"strWhere\":\"1=1\",\"orderby\":\"\",\"WorkLocaltion\":\"(114.30,30.60)\"}");
		// A reply without RecordDetail counts as an empty list.
		return r.has("RecordDetail") ? r.getAsJsonArray("RecordDetail") : new JsonArray();
	}

	private static ListAdapter rows(ListViewPlus lv) {
		// ListViewPlus wraps its data in a header/footer adapter; this unwraps it so counts and
		// row views exclude the extra rows.
		return ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** 任务大厅的节流: 距上次请求不到 2.5 秒不发; 测试里当作已过了 2.5 秒 */
	private static void throttleOver(MissionsActivity a) throws Exception {
		// Setting lastClickTime to 0 by reflection makes the next request pass the throttle
		// without waiting.
		Field f = MissionsActivity.class.getDeclaredField("lastClickTime");
		f.setAccessible(true);
		f.setLong(a, 0);
	}

	/** 划回顶部, 再往下拉 */
	private static void pull(ListViewPlus lv) {
		// Scrolls up half a height per pass until the top row shows, capped at 50 passes; idling
		// the looper lets each scroll settle.
		for (int i = 0; i < 50 && lv.getFirstVisiblePosition() > 0; i++) {
			lv.scrollListBy(-lv.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A synthetic down, 1000-pixel drag and up at the top of the list is what triggers the
		// pull-to-refresh.
		lv.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
		lv.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 100, 1100, 0));
		lv.onTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 100, 1100, 0));
	}

	@Test
	public void taskHallListsRefreshesLoadsMoreAndOpensOrder() throws Exception {
		// Creates orders until there are at least 12, more than the first page of 10, so load-more
		// has rows to add.
		while (hall(1000).size() < 12) {
			newOrder();
		}
		int all = hall(1000).size();
		MissionsActivity a = Robolectric.buildActivity(MissionsActivity.class).setup().get();
		ListViewPlus lv = (ListViewPlus) a.findViewById(R.id.lv_missions);
		waitFor(() -> lv.getAdapter() instanceof android.widget.HeaderViewListAdapter && rows(lv) != null);
		assertEquals(10, rows(lv).getCount());
		JsonObject first = hall(1).get(0).getAsJsonObject();
		View row = rows(lv).getView(0, null, lv);
		assertEquals(first.get("userName").getAsString(), text(row, R.id.tv_item_missions_name));
		assertEquals("文字需求: " + first.get("orderTitle").getAsString(), text(row, R.id.tv_item_missions_company));
		assertEquals("¥ " + first.get("orderBudget").getAsString() + "元", text(row, R.id.tv_item_missions_money));
		// The distance goes through Double, so "2" shows as "2.0Km".
		assertEquals(Double.valueOf(first.get("Distance").getAsString()) + "Km", text(row, R.id.tv_item_missions_distance));
		int escrow = "1".equals(first.get("orderbounty").getAsString()) ? R.drawable.yituoguan : R.drawable.weituoguan;
		assertEquals(escrow, shadowOf(((ImageView) row.findViewById(R.id.iv_item_missions_tuoguan)).getDrawable()).getCreatedFromResId());

		// 加载更多: 底部的"查看更多"
		throttleOver(a);
		ListAdapter wrapped = rows(lv);
		((android.view.ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();
		// A new wrapped adapter instance signals that the reload finished.
		waitFor(() -> rows(lv) != wrapped);
		// The second page adds up to 10 rows: with 12 orders the list shows 12, with 25 it shows
		// 20.
		assertEquals(Math.min(20, all), rows(lv).getCount());

		// 换了位置后下拉刷新: 第一单就在身边
		Backend.Order o = server().orders.get(first.get("ordersNum").getAsString());
		SPUtil.put(app, "LONGITUDE", String.valueOf(o.lng));
		SPUtil.put(app, "LATITUDE", String.valueOf(o.lat));
		throttleOver(a);
		ListAdapter loaded = rows(lv);
		pull(lv);
		waitFor(() -> rows(lv) != loaded);
		assertEquals("100米以内", text(rows(lv).getView(0, null, lv), R.id.tv_item_missions_distance));

		// Position 2 is the header row plus data index 1, so the second order in the hall is
		// expected.
		lv.performItemClick(null, 1 + 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(hall(2).get(1).getAsJsonObject().get("ordersNum").getAsString(), detail.getStringExtra("OrderNum"));
	}

	@Test
	public void emptyHallAndNoTask() throws Exception {
		// Original states are recorded so the shared server is restored even if an assertion
		// fails.
		Map<Backend.Order, Integer> was = new HashMap<>();
		try {
			// 雇主那边的订单都已选标: 没有可接的订单
			for (Backend.Order o : server().orders.values()) {
				was.put(o, o.state);
				o.state = 12;
			}
			MissionsActivity m = Robolectric.buildActivity(MissionsActivity.class).setup().get();
			waitFor(() -> ShadowToast.shownToastCount() > 0);
			assertEquals("暂无可接的订单", ShadowToast.getTextOfLatestToast());
			// With no orders the list never gets an adapter, and the loading dialog must be
			// closed.
			assertNull(((ListViewPlus) m.findViewById(R.id.lv_missions)).getAdapter());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			GarbMissionActivity a = Robolectric.buildActivity(GarbMissionActivity.class).setup().get();
			clickAndToast(a.findViewById(R.id.it_garbmission_next), "暂时没有更多订单");
			// No popup appears, or any earlier one is hidden.
			assertTrue(popup() == null || !popup().isShowing());
			a.findViewById(R.id.bt_garbmission_go).performClick();
			// With no task shown, the go button starts nothing.
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			for (Map.Entry<Backend.Order, Integer> e : was.entrySet()) {
				e.getKey().state = e.getValue();
			}
		}
	}
}
