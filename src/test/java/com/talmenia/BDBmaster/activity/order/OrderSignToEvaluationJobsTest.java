/*
 * Robolectric tests that take one order from signing through work start, work records, acceptance,
 * clearing, dispute and evaluation, and also cover the progress screens and the phone call icons.
 * order(state) first pushes the stub server through the earlier steps with direct calls and saves
 * the preferences the screens expect. Each test then opens the screen for that state, clicks
 * through it and checks both the UI and the stub's stored order. The private helpers wrap
 * Robolectric shadows: next and dial wait for asynchronous replies, answer clicks the newest
 * dialog, row builds list rows, and addLog fills and submits the add-work-log screen.
 */
package com.talmenia.BDBmaster.activity.order;

import static com.talmenia.BDBmaster.TestSupport.addPayMent;
import static com.talmenia.BDBmaster.TestSupport.bid;
import static com.talmenia.BDBmaster.TestSupport.call;
import static com.talmenia.BDBmaster.TestSupport.choose;
import static com.talmenia.BDBmaster.TestSupport.click;
import static com.talmenia.BDBmaster.TestSupport.follow;
import static com.talmenia.BDBmaster.TestSupport.idle;
import static com.talmenia.BDBmaster.TestSupport.initImageLoader;
import static com.talmenia.BDBmaster.TestSupport.keep;
import static com.talmenia.BDBmaster.TestSupport.loggedIn;
import static com.talmenia.BDBmaster.TestSupport.newOrder;
import static com.talmenia.BDBmaster.TestSupport.nextName;
import static com.talmenia.BDBmaster.TestSupport.open;
import static com.talmenia.BDBmaster.TestSupport.photo;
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
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.order_child.AddWorkLogActivity;
import com.talmenia.BDBmaster.activity.order_child.ClearingListActivty;
import com.talmenia.BDBmaster.activity.order_child.NoAgreeListActivity;
import com.talmenia.BDBmaster.activity.order_child.ShowWorkActivity;
import com.talmenia.BDBmaster.activity.order_child.WorkLogActivity;
import com.talmenia.BDBmaster.bean.WorkLog;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.image.GalleryUrlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/**
 * 订单: 从签单到评价 (签单, 开工, 工作记录, 提交验收, 验收, 清算, 不同意清算, 评价, 交易进度, 拨打电话)
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSignToEvaluationJobsTest {
	/**
	 * Fixed file content that record() sends for every picture; the stub must accept it for
	 * record() to see RecordStatus 1.
	 */
	private static final String PIC = "iVBORw0KGgoAAAANSUhEUg==";
	private Application app;
	/**
	 * Worker id of the logged-in user, set by order(); tests that never call order() leave it at 0
	 * and do not read it.
	 */
	private int me;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// 主页 (MainActivity) 先初始化图片加载器
		initImageLoader(app);
		// Clears earlier toasts so the assertNull checks on the latest toast see only toasts from
		// this test.
		ShadowToast.reset();
	}

	// ---------- 准备: 前面的步骤直接调用服务器替身 ----------

	/** 新订单, 本师傅中标并确认 (2天), 再推进到 state; 像前面的页面那样保存偏好 */
	private String order(int state) throws Exception {
		// The steps below are cumulative: every block whose threshold is at or below the target
		// runs. For example, order(22) runs the sign reminder, begin work, the before-work record,
		// one record per day and the acceptance submit. The final assertion needs the target to
		// equal the state the stub actually reaches, so only targets the steps land on (14, 17,
		// 19, 20, 21, 22, 28 and 30 in these tests) work.
		me = loggedIn(app).getWorkerID();
		addPayMent(me, "p" + me);
		String num = newOrder();
		String bid = bid(num, me);
		follow(num, bid, me);
		choose(num, me);
		// Body shared by both merchant reminders, naming the order's owner and number.
		String merchant = String.format("{\"orderUserID\":%s,\"ordersNum\":\"%s\"}", o(num).uid, num);
		// The two-day limit confirmed here is what the work-log tests later read back as the limit
		// text and as two day rows.
		call("ConfirmOrder", String.format("{\"orderNum\":\"%s\",\"WorkerID\":%d,\"confirmBegin\":\"%s\",\"confirmLimit\":\"2天\"}",
				num, me, Utils.getCurrentTime()));
		if (state >= 17) {
			call("RemindMerchantSign", merchant);
		}
		if (state >= 19) {
			call("BeginWork", "{\"ordersNum\":\"" + num + "\"}");
		}
		if (state >= 20) {
			record(num, "imageListW", null, "施工前");
		}
		if (state >= 21) {
			// One record per day the stub created; the log exists only once BeginWork has run.
			for (Backend.Day d : o(num).log.days) {
				record(num, "imageList", d.date, "工作" + d.date);
			}
		}
		if (state >= 22) {
			call("SubmitCheck", String.format("{\"ordersNum\":\"%s\",\"orderUserID\":\"%d\"}", num, me));
		}
		if (state >= 28) {
			call("RemindMerchantCheck", merchant);
		}
		if (state >= 30) {
			call("LiquidationOrder", String.format("{\"WorkerID\":%d,\"ordersNum\":\"%s\"}", me, num));
		}
		assertEquals(state, o(num).state);
		// keep runs only after the state check, so preferences are saved only for an order that
		// reached the requested state.
		keep(num, bid);
		return num;
	}

	/** 一条工作记录 (施工前图片 date 为 null), 一张图片 */
	private void record(String num, String key, String date, String text) {
		// The request is built by hand. key picks the list: imageListW for before-work pictures,
		// imageList for a day. A null date selects the before-work mode type and leaves WorkDate
		// out, while any other date adds it. It reads o(num).log.id, so it needs the log that
		// BeginWork creates; at state 14 the log is still null, as the cancel test checks.
		String r = call("WorkRecord", String.format("{\"WorkRecordID\":\"%s\",\"%s\":[{\"ModeType\":\"%s\",\"imagePostion\":\"0\","
				+ "\"fileExtension\":\".png\",\"fileContent\":\"%s\",\"masterID\":\"%d\",\"RecordDescription\":\"%s\"%s}]}",
				o(num).log.id, key, date == null ? "施工前图片" : "工作图片", PIC, me, text, date == null ? "" : ",\"WorkDate\":\"" + date + "\"")).get("RecordStatus").getAsString();
		assertEquals("1", r);
	}

	private static Backend.Order o(String num) {
		return server().orders.get(num);
	}

	// ---------- 界面 ----------

	private static boolean shown(Activity a, int id) {
		// GONE and INVISIBLE both count as not shown.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** 等到界面打开下一个页面 */
	private static Intent next(Activity a) {
		// peek waits without consuming; the get then removes the intent, so two calls return two
		// different starts.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** 点提示框的按钮 (确认框是最新显示的提示框) */
	private static void answer(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Fails early when the expected dialog never opened and an older, dismissed one is still
		// the latest.
		assertTrue(d.isShowing());
		d.getButton(which).performClick();
		// Runs the work the button click queued on the main thread.
		idle();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** 点电话图标, 等到出现拨打确认框 (订单详情可能还在取回) */
	private static void dial(Activity a, int id) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks again on each poll because the icon may do nothing until the order detail has
		// loaded; the reference comparison means only a dialog created after this call counts.
		waitFor(() -> {
			click(a, id);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != before && d.isShowing();
		});
	}

	/** 列表第 i 行 (由适配器生成, 父视图即列表) */
	private static View row(Activity a, int list, int i) {
		ListView lv = a.findViewById(list);
		// A null convertView makes the adapter inflate a new row on every call; it carries the
		// adapter's listeners but is not one of the list's laid-out children.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** 在添加工作记录页拍照放进各个格子, 填写文字并上传 */
	private static AddWorkLogActivity addLog(Intent i, String body, int... slots) {
		AddWorkLogActivity a = Robolectric.buildActivity(AddWorkLogActivity.class, i).setup().get();
		for (int s : slots) {
			// Each slot must start an image-capture intent; with no slots only the text is set,
			// which is how the refusal test submits without a picture.
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo(a, s, 8).getAction());
		}
		((EditText) a.findViewById(R.id.et_addworklog_body)).setText(body);
		click(a, R.id.bt_addworklog_go);
		return a;
	}

	// ---------- 1. 签单 ----------

	@Test
	public void signingRemindsMerchantThenOpensWork() throws Exception {
		String num = order(14);
		OrderDetail_qiandan_Activity a = open(OrderDetail_qiandan_Activity.class);
		waitFor(() -> num.equals(text(a, R.id.tv_orderdetail_qiandan_num)));
		// At state 14 the first confirmation reminds the merchant and the stub moves to 17; the
		// second confirmation, now at 17, opens the work screen and finishes this one.
		click(a, R.id.bt_orderdetail_goOn_qiandan);
		answer(DialogInterface.BUTTON_POSITIVE);
		toast("雇主已签单，可以开始工作");
		assertEquals(17, o(num).state);
		click(a, R.id.bt_orderdetail_goOn_qiandan);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(OrderDetail_work_Activity.class.getName(), nextName(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void signingCancelSendsNothingAndWorkWaitsForSigning() throws Exception {
		String num = order(14);
		OrderDetail_qiandan_Activity q = open(OrderDetail_qiandan_Activity.class);
		waitFor(() -> num.equals(text(q, R.id.tv_orderdetail_qiandan_num)));
		click(q, R.id.bt_orderdetail_goOn_qiandan);
		// Cancelling sends nothing: there is no toast and the state stays 14.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(14, o(num).state);
		OrderDetail_work_Activity w = open(OrderDetail_work_Activity.class);
		// The work screen refuses to start before signing, opens nothing and leaves the log
		// uncreated.
		click(w, R.id.bt_orderdetail_goOn_work);
		toast("订单已确认，等待雇主签单");
		assertNull(shadowOf(w).getNextStartedActivity());
		assertNull(o(num).log);
	}

	// ---------- 2. 开工 ----------

	@Test
	public void beginWorkOpensWorkLogWithDatesAndDays() throws Exception {
		String num = order(17);
		OrderDetail_work_Activity a = open(OrderDetail_work_Activity.class);
		assertEquals(num, text(a, R.id.tv_orderdetail_work_num));
		// Beginning work moves the stub to 19 and creates the log whose dates and id the work-log
		// screen shows; the screen also saves the id under WorkRecordID.
		click(a, R.id.bt_orderdetail_goOn_work);
		assertEquals(WorkLogActivity.class.getName(), nextName(a));
		assertEquals(19, o(num).state);
		WorkLogActivity log = open(WorkLogActivity.class);
		waitFor(() -> text(log, R.id.tv_worklog_num).contains(num));
		assertEquals(o(num).log.beginDate, text(log, R.id.tv_worklog_startTime));
		assertEquals("2天", text(log, R.id.tv_worklog_limit));
		assertEquals(o(num).log.beginTime, text(log, R.id.tv_worklog_arriveTime));
		assertEquals(o(num).log.id, SPUtil.getString(app, "WorkRecordID"));
		ListView days = log.findViewById(R.id.lv_workLog);
		// Two day rows, matching the two-day limit confirmed in order().
		assertEquals(2, days.getAdapter().getCount());
		assertEquals(o(num).log.days.get(1).date,
				((TextView) row(log, R.id.lv_workLog, 1).findViewById(R.id.tv_item_worklog_parent_text)).getText().toString());
	}

	// ---------- 3. 工作记录 ----------

	@Test
	public void workLogPicturesAndDaysGoOutAndShowAgain() throws Exception {
		String num = order(19);
		// The controller is kept so the screen can be stopped and restarted, which makes it fetch
		// the log again.
		ActivityController<WorkLogActivity> c = Robolectric.buildActivity(WorkLogActivity.class).setup();
		WorkLogActivity log = c.get();
		waitFor(() -> text(log, R.id.tv_worklog_num).contains(num));
		// 施工前图片: 第1格和第5格 (位置 0 和 1)
		click(log, R.id.iv_worklog_bofore_addMsg);
		Intent add = next(log);
		assertEquals("施工前图片", add.getStringExtra("ActivityName"));
		// The quotes in the body check that the text survives JSON encoding unchanged.
		AddWorkLogActivity a = addLog(add, "清理\"现场\"", R.id.iv_addworklog_01, R.id.iv_addworklog_05);
		waitFor(a::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		Backend.Log l = o(num).log;
		assertTrue(l.beforeDone);
		assertEquals("清理\"现场\"", l.beforeDesc);
		assertEquals(2, l.before.size());
		assertEquals("1", l.before.get(1).getAsJsonObject().get("ImagePostion").getAsString());
		// 回到工作记录页, 重新取回: 改为"查看"
		c.pause().stop().restart().start().resume();
		waitFor(() -> shown(log, R.id.tv_worklog_chakan));
		assertFalse(shown(log, R.id.iv_worklog_bofore_addMsg));
		// 每一天
		for (int i = 0; i < 2; i++) {
			View r = row(log, R.id.lv_workLog, i);
			r.findViewById(R.id.iv_item_worklog_bofore_addMsg).performClick();
			add = next(log);
			assertEquals(l.days.get(i).date, add.getStringExtra("ActivityName"));
			AddWorkLogActivity d = addLog(add, "第" + (i + 1) + "天", R.id.iv_addworklog_12);
			waitFor(d::isFinishing);
			assertTrue(l.days.get(i).done);
		}
		assertEquals(21, o(num).state);
		assertEquals("第2天", l.days.get(1).desc);
		// 再看第2天: 文字和图片地址
		c.pause().stop().restart().start().resume();
		// Waits on the adapter item's submit flag, because the fetch after restart is
		// asynchronous.
		waitFor(() -> "1".equals(((WorkLog.ListDateclass) ((ListView) log.findViewById(R.id.lv_workLog))
				.getAdapter().getItem(1)).getIsSubmit()));
		row(log, R.id.lv_workLog, 1).findViewById(R.id.tv_item_worklog_parent_ram).performClick();
		Intent show = next(log);
		assertEquals(l.days.get(1).date, show.getStringExtra("ActivityName"));
		assertEquals("1", show.getStringExtra("ActivityPosition"));
		ShowWorkActivity s = Robolectric.buildActivity(ShowWorkActivity.class, show).setup().get();
		waitFor(() -> "第2天".equals(text(s, R.id.tv_addworklog_body)));
		// Cell 10 opens the gallery on the day's first stored image URL.
		click(s, R.id.iv_addworklog_10);
		Intent g = next(s);
		assertEquals(GalleryUrlActivity.class.getName(), g.getComponent().getClassName());
		String url = l.days.get(1).imgs.get(0).getAsJsonObject().getAsJsonArray("listurl").get(0).getAsJsonObject().get("url").getAsString();
		assertEquals(url, ((String[]) g.getSerializableExtra("DATA"))[0]);
		// 施工前图片的查看
		click(log, R.id.tv_worklog_chakan);
		show = next(log);
		assertEquals("施工前图片", show.getStringExtra("ActivityName"));
		ShowWorkActivity b = Robolectric.buildActivity(ShowWorkActivity.class, show).setup().get();
		waitFor(() -> "清理\"现场\"".equals(text(b, R.id.tv_addworklog_body)));
		click(b, R.id.iv_addworklog_04);
		Intent g4 = next(b);
		// Both before-work pictures go to the gallery together.
		assertEquals(2, ((String[]) g4.getSerializableExtra("DATA")).length);
		// 第1排只有一张: 第4格打开它自己那张 (第二张); 第5格是空的, 不打开
		assertEquals(1, g4.getIntExtra("ITEM_NUM", -1));
		// Each call removes one started intent; the empty loop empties the queue so the null check
		// below sees only what cell 5 starts.
		while (shadowOf(b).getNextStartedActivity() != null) {
			// 清掉前面各页启动过的页面
		}
		click(b, R.id.iv_addworklog_05);
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	/** 图库给出一张查不到路径的图片 (别的应用的地址): 不放进格子 */
	@Test
	public void aGalleryPickWithoutAPathIsLeftOut() {
		AddWorkLogActivity a = Robolectric.buildActivity(AddWorkLogActivity.class, new Intent().putExtra("ActivityName", "施工前图片")).setup().get();
		click(a, R.id.iv_addworklog_01);
		// Calls onActivityResult directly with a content URI that resolves to no file path; the
		// picture is dropped, so the submit finds no image.
		a.onActivityResult(8, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://other.app/pick/1"))); // 8: 图库
		click(a, R.id.bt_addworklog_go);
		toast("请至少上传一张图片");
	}

	/** 写好的一天马上显示"查看" (列表量高时重用行视图) */
	@Test
	public void aWrittenDayShowsViewAtOnce() throws Exception {
		String num = order(20);
		// Day 0 is written on the stub before the screen opens, so the first load already contains
		// a submitted day.
		Backend.Day d = o(num).log.days.get(0);
		record(num, "imageList", d.date, "工作" + d.date);
		WorkLogActivity log = open(WorkLogActivity.class);
		ListView days = log.findViewById(R.id.lv_workLog);
		// Uses the list's laid-out children rather than row(), so the check covers rows the list
		// itself bound.
		waitFor(() -> days.getChildCount() == 2);
		View r = days.getChildAt(0);
		assertEquals(View.GONE, r.findViewById(R.id.iv_item_worklog_bofore_addMsg).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv_item_worklog_parent_ram).getVisibility());
		r.findViewById(R.id.tv_item_worklog_parent_ram).performClick();
		ShowWorkActivity s = Robolectric.buildActivity(ShowWorkActivity.class, next(log)).setup().get();
		waitFor(() -> ("工作" + d.date).equals(text(s, R.id.tv_addworklog_body)));
	}

	@Test
	public void workLogRefusals() throws Exception {
		String num = order(19);
		String day = o(num).log.days.get(0).date;
		// No work-log screen is opened here, so the WorkRecordID preference is set by hand.
		SPUtil.put(app, "WorkRecordID", o(num).log.id);
		// 没有图片: 代码的提示, 不发送
		AddWorkLogActivity a = addLog(new Intent().putExtra("ActivityName", day), "没有图片");
		toast("请至少上传一张图片");
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		assertFalse(o(num).log.days.get(0).done);
		// 施工前图片之前的每日记录: 替身拒绝, 留在本页
		a = addLog(new Intent().putExtra("ActivityName", day), "先写当天", R.id.iv_addworklog_01);
		toast("上传失败");
		assertFalse(a.isFinishing());
		assertFalse(o(num).log.days.get(0).done);
	}

	// ---------- 4. 提交验收 ----------

	@Test
	public void submitForAcceptanceOpensWaitCheck() throws Exception {
		String num = order(21);
		WorkLogActivity log = open(WorkLogActivity.class);
		waitFor(() -> text(log, R.id.tv_worklog_num).contains(num));
		// At 21 the confirmation submits for acceptance, moving the stub to 22 and opening the
		// wait-check screen.
		click(log, R.id.bt_orderdetail_anshi_worklog);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(OrderDetail_waitCheck_Activity.class.getName(), nextName(log));
		assertEquals(22, o(num).state);
	}

	@Test
	public void submitIsRefusedBeforePicturesAndBeforeTheDays() throws Exception {
		String num = order(19);
		WorkLogActivity log = open(WorkLogActivity.class);
		waitFor(() -> text(log, R.id.tv_worklog_num).contains(num));
		click(log, R.id.bt_orderdetail_anshi_worklog);
		// At 19 the missing before-work pictures are caught before any dialog opens.
		toast("请先添加施工前图片");
		record(num, "imageListW", null, "施工前");
		// A new screen is opened because the first one loaded before the record existed.
		WorkLogActivity log2 = open(WorkLogActivity.class);
		waitFor(() -> shown(log2, R.id.tv_worklog_chakan));
		click(log2, R.id.bt_orderdetail_anshi_worklog);
		// The confirmation now opens, but the days are unwritten, so the stub refuses, no screen
		// opens and the state stays 20.
		answer(DialogInterface.BUTTON_POSITIVE);
		toast("请先提交工作记录");
		assertNull(shadowOf(log2).getNextStartedActivity());
		assertEquals(20, o(num).state);
	}

	// ---------- 5. 验收 ----------

	@Test
	public void remindingAcceptanceThenOpensClearing() throws Exception {
		String num = order(22);
		OrderDetail_waitCheck_Activity a = open(OrderDetail_waitCheck_Activity.class);
		click(a, R.id.bt_orderdetail_goOn_waitcheck);
		// At 22 the confirmation reminds the merchant and the stub moves to 28; the second
		// confirmation then opens the clearing screen.
		answer(DialogInterface.BUTTON_POSITIVE);
		toast("雇主已验收，清算单已生成");
		assertEquals(28, o(num).state);
		click(a, R.id.bt_orderdetail_goOn_waitcheck);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(OrderDetail_clearing_Activity.class.getName(), nextName(a));
	}

	@Test
	public void acceptanceAndClearingWaitForTheirStates() throws Exception {
		String num = order(21);
		OrderDetail_waitCheck_Activity w = open(OrderDetail_waitCheck_Activity.class);
		click(w, R.id.bt_orderdetail_goOn_waitcheck);
		// Cancelling sends nothing; confirming at 21 only toasts that acceptance must be
		// submitted.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(ShadowToast.getTextOfLatestToast());
		click(w, R.id.bt_orderdetail_goOn_waitcheck);
		answer(DialogInterface.BUTTON_POSITIVE);
		toast("工作记录已全部填写，请提交验收");
		// Moves the stub to 22 directly; the clearing screen still refuses until acceptance is
		// done.
		call("SubmitCheck", String.format("{\"ordersNum\":\"%s\",\"orderUserID\":\"%d\"}", num, me));
		OrderDetail_clearing_Activity c = open(OrderDetail_clearing_Activity.class);
		click(c, R.id.bt_orderdetail_goOn_clearing);
		toast("已提交验收，等待雇主验收");
		assertNull(shadowOf(c).getNextStartedActivity());
		assertEquals(22, o(num).state);
	}

	// ---------- 6. 清算 ----------

	@Test
	public void clearingSheetAndAgreeGoOnToEvaluation() throws Exception {
		String num = order(28);
		OrderDetail_clearing_Activity a = open(OrderDetail_clearing_Activity.class);
		click(a, R.id.bt_orderdetail_goOn_clearing);
		assertEquals(ClearingListActivty.class.getName(), nextName(a));
		ClearingListActivty l = open(ClearingListActivty.class);
		waitFor(() -> text(l, R.id.tv_clearinglist_num).contains(num));
		// The figures fit together: 90 is 5% of 1800, 540 is 30% of 1800, and 1800 - 90 - 540 =
		// 1170.
		assertEquals("1800", text(l, R.id.tv_clearList_allPrice));
		assertEquals("90", text(l, R.id.tv_clearList_safeMoney));
		assertEquals("(5%)", text(l, R.id.tv_clearList_safeMoney_bili));
		assertEquals("540", text(l, R.id.tv_clearList_advance));
		assertEquals("30%", text(l, R.id.tv_clearList_yufubili));
		assertEquals("1170", text(l, R.id.tv_clearList_getMoney));
		assertEquals("质保金3个工作日后到账", text(l, R.id.tv_clearList_clearForm));
		// Agreeing shows the success message, and its positive button opens the evaluation screen
		// with the stub at 30.
		click(l, R.id.bt_clearingList_agree);
		assertEquals("订单编号为" + num + "的订单交易成功!", alertMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(OrderDetail_pingjia_Activity.class.getName(), nextName(l));
		assertEquals(30, o(num).state);
	}

	// ---------- 7. 不同意清算 ----------

	@Test
	public void disputeSendsChosenRatioAndOpensEvaluation() throws Exception {
		String num = order(30);
		ClearingListActivty l = open(ClearingListActivty.class);
		click(l, R.id.bt_clearingList_noAgree);
		assertEquals(NoAgreeListActivity.class.getName(), nextName(l));
		NoAgreeListActivity a = open(NoAgreeListActivity.class);
		// Waits until the loading dialog closes, that is until the clearing record has loaded.
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Row 03 reveals the ratio choices; picking the 10% button sends that ratio together with
		// the row's reason.
		click(a, R.id.rl_noAgreeList_03);
		assertTrue(shown(a, R.id.rl_noAgreeList_ratio));
		((RadioButton) a.findViewById(R.id.rg_noAgreeList_01_10)).performClick();
		click(a, R.id.bt_noAgreeList_ok);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(OrderDetail_pingjia_Activity.class.getName(), nextName(a));
		assertEquals("10%", o(num).advice.get("assuranceRate").getAsString());
		assertEquals("质保金比例有误", o(num).advice.get("Reason").getAsString());
	}

	/** 清算单的记录没有取回 (替身拒绝) 就提交: 不崩溃, 不发送 */
	@Test
	public void disputeWithoutTheClearingRecordSendsNothing() throws Exception {
		// At 22 no clearing sheet exists yet, so the screen's record fetch is refused.
		String num = order(22);
		NoAgreeListActivity a = open(NoAgreeListActivity.class);
		toast("清算单尚未生成");
		// Submitting without the record only toasts and the stub stores no advice.
		click(a, R.id.bt_noAgreeList_ok);
		answer(DialogInterface.BUTTON_POSITIVE);
		toast("请检查网络");
		assertFalse(a.isFinishing());
		assertNull(o(num).advice);
	}

	@Test
	public void disputeRatioRowAndSecondDisputeRefused() throws Exception {
		String num = order(30);
		// An advice is placed directly first; %% in the format string produces a literal % sign.
		call("AdviceMearchant", String.format("{\"workReCoreID\":\"%s\",\"Reason\":\"无\",\"assuranceRate\":\"5%%\",\"OrderNum\":\"%s\",\"WorkerID\":\"%d\"}",
				o(num).log.id, num, me));
		NoAgreeListActivity a = open(NoAgreeListActivity.class);
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The ratio choices start hidden, and row 03 toggles them open and closed.
		assertFalse(shown(a, R.id.rl_noAgreeList_ratio));
		click(a, R.id.rl_noAgreeList_03);
		assertTrue(shown(a, R.id.rl_noAgreeList_ratio));
		click(a, R.id.rl_noAgreeList_03);
		assertFalse(shown(a, R.id.rl_noAgreeList_ratio));
		// A second advice is refused at this state and the stored 5% is unchanged.
		click(a, R.id.bt_noAgreeList_ok);
		answer(DialogInterface.BUTTON_POSITIVE);
		toast("当前不能提交意见：清算完成，等待评价");
		assertFalse(a.isFinishing());
		assertEquals("5%", o(num).advice.get("assuranceRate").getAsString());
	}

	// ---------- 8. 评价 ----------

	@Test
	public void evaluationSendsStarsAndTextAndEndsOrder() throws Exception {
		String num = order(30);
		OrderDetail_pingjia_Activity p = open(OrderDetail_pingjia_Activity.class);
		click(p, R.id.bt_orderdetail_goOn_pingjia);
		assertEquals(DealFlowActivity.class.getName(), nextName(p));
		DealFlowActivity a = open(DealFlowActivity.class);
		toast("获取成功");
		assertEquals(num, text(a, R.id.tv_dealflow_orderNum));
		((RatingBar) a.findViewById(R.id.rb_dealflow_ratingBar)).setRating(4);
		((EditText) a.findViewById(R.id.et_dealflow_decsription)).setText("准时\"付款\"");
		// Submitting moves the stub to 32 and stores the rating as a float string and the text
		// with its quotes intact.
		click(a, R.id.bt_dealflow_go);
		toast("提交成功");
		assertTrue(a.isFinishing());
		assertEquals(32, o(num).state);
		assertEquals("4.0", o(num).evaluation.get("Score").getAsString());
		assertEquals("准时\"付款\"", o(num).evaluation.get("decsription").getAsString());
	}

	@Test
	public void evaluationTagsFollowStarsAndSecondEvaluationRefused() throws Exception {
		String num = order(30);
		DealFlowActivity a = open(DealFlowActivity.class);
		toast("获取成功");
		RatingBar stars = a.findViewById(R.id.rb_dealflow_ratingBar);
		// Three stars shows the tag layout; 3.5 hides it.
		stars.setRating(3);
		assertTrue(shown(a, R.id.ll_dealflow_pingjia));
		stars.setRating(3.5f);
		assertFalse(shown(a, R.id.ll_dealflow_pingjia));
		// Zero stars with empty text still submits, sent as 0.0 with the text 无.
		stars.setRating(0);
		click(a, R.id.bt_dealflow_go);
		toast("提交成功");
		assertEquals("0.0", o(num).evaluation.get("Score").getAsString());
		assertEquals("无", o(num).evaluation.get("decsription").getAsString());
		// A second evaluation of the ended order is refused and the screen stays open.
		DealFlowActivity again = open(DealFlowActivity.class);
		toast("获取成功");
		click(again, R.id.bt_dealflow_go);
		toast("当前不能评价：订单已结束");
		assertFalse(again.isFinishing());
	}

	// ---------- 9. 交易进度 ----------

	@Test
	public void progressSectionsOpenAndADayShowsItsWork() throws Exception {
		String num = order(21);
		OrderDetail_work_Activity w = open(OrderDetail_work_Activity.class);
		click(w, R.id.tv_orderdetail_work_jiaoyijindu);
		assertEquals(DealFlow_work_Activity.class.getName(), nextName(w));
		DealFlow_work_Activity a = open(DealFlow_work_Activity.class);
		assertFalse(shown(a, R.id.ll_dealflow_work_show2));
		click(a, R.id.rl_dealflow_work2);
		assertTrue(shown(a, R.id.ll_dealflow_work_show2));
		ListView days = a.findViewById(R.id.lv_dealflow_work_show2);
		// Clicks day row 1 built by the adapter; the show screen gets ActivityPosition 1 and
		// displays that day's record text.
		days.performItemClick(days.getAdapter().getView(1, null, days), 1, 1);
		Intent show = next(a);
		assertEquals("3月4日", show.getStringExtra("ActivityName"));
		assertEquals("1", show.getStringExtra("ActivityPosition"));
		ShowWorkActivity s = Robolectric.buildActivity(ShowWorkActivity.class, show).setup().get();
		waitFor(() -> ("工作" + o(num).log.days.get(1).date).equals(text(s, R.id.tv_addworklog_body)));
		click(a, R.id.rl_dealflow_work2);
		assertFalse(shown(a, R.id.ll_dealflow_work_show2));
	}

	/** 进度页的日期行多于订单的天数: 没有记录的一天, 页面空着 */
	@Test
	public void aProgressDayPastTheOrdersDaysShowsNothing() throws Exception {
		// Only two days exist, so row 2 of the progress list has no record behind it.
		order(22);
		DealFlow_yanshou_Activity a = open(DealFlow_yanshou_Activity.class);
		ListView days = a.findViewById(R.id.lv_dealflow_yanshou_show2);
		days.performItemClick(days.getAdapter().getView(2, null, days), 2, 2);
		ShowWorkActivity s = Robolectric.buildActivity(ShowWorkActivity.class, next(a)).setup().get();
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("", text(s, R.id.tv_addworklog_body));
	}

	/** 每个交易进度页: 每节点开再点关; 有日期的页点日期带上 ActivityName 和 ActivityPosition */
	@Test
	public void everyProgressScreenTogglesItsSectionsAndDays() {
		// Each entry holds the screen class, the id infix, the number of collapsible sections and
		// the day list id, or null when the screen has none.
		Object[][] screens = {
				{DealFlow_gendan_Activity.class, "gendan", 1, null},
				{DealFlow_xiangying_Activity.class, "xiangyin", 1, null},
				{DealFlow_isok_Activity.class, "xiangyin", 1, null},
				{DealFlow_qiandan_Activity.class, "qiandan", 2, null},
				{DealFlow_work_Activity.class, "work", 3, R.id.lv_dealflow_work_show2},
				{DealFlow_yanshou_Activity.class, "yanshou", 3, R.id.lv_dealflow_yanshou_show2},
				{DealFlow_qingsun_Activity.class, "qingsuan", 4, R.id.lv_dealflow_qingsuan_show2},
				{DealFlow_pingjia_Activity.class, "pingjia", 5, R.id.lv_dealflow_pingjia_show2},
				{DealFlow_fangqi_Activity.class, "fangqi", 0, null}};
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<? extends Activity>) s[0]);
			for (int k = 0; k < (Integer) s[2]; k++) {
				// Section 0 has no suffix and later sections add their index. For example, work
				// with 3 sections toggles rl_dealflow_work, rl_dealflow_work1 and
				// rl_dealflow_work2 against ll_dealflow_work_show, ll_dealflow_work_show1 and
				// ll_dealflow_work_show2; a count of 0 toggles nothing.
				String n = k == 0 ? "" : String.valueOf(k);
				int head = id("rl_dealflow_" + s[1] + n), body = id("ll_dealflow_" + s[1] + "_show" + n);
				assertFalse(s[0] + n, shown(a, body));
				click(a, head);
				assertTrue(s[0] + n, shown(a, body));
				click(a, head);
				assertFalse(s[0] + n, shown(a, body));
			}
			if (s[3] != null) {
				// Row 2 of the day list must start ShowWorkActivity with the row's shown date as
				// ActivityName and position 2.
				ListView days = a.findViewById((Integer) s[3]);
				View v = days.getAdapter().getView(2, null, days);
				days.performItemClick(v, 2, 2);
				Intent show = next(a);
				assertEquals(ShowWorkActivity.class.getName(), show.getComponent().getClassName());
				assertEquals(((TextView) v.findViewById(R.id.tv_item_dealflow_work_date)).getText().toString(),
						show.getStringExtra("ActivityName"));
				assertEquals(s[0].toString(), "2", show.getStringExtra("ActivityPosition"));
			}
		}
	}

	private int id(String name) {
		// getIdentifier returns 0 for an unknown name; the assertion message names the missing id.
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		assertTrue(name, id != 0);
		return id;
	}

	// ---------- 10. 拨打电话 ----------

	@Test
	public void callingTheEmployerAfterConfirm() throws Exception {
		order(14);
		OrderDetail_qiandan_Activity a = open(OrderDetail_qiandan_Activity.class);
		// The call icon asks for confirmation first; confirming starts an ACTION_CALL intent with
		// a tel: URI.
		dial(a, R.id.iv_order_qiandan_call3);
		assertEquals("确认拨打02700000101 ?", alertMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02700000101", call.getDataString());
	}

	/** 各订单页: 电话图标拨现场联系人或订单电话, 取消不拨; 交易进度打开各自的页面 */
	@Test
	public void orderScreensCallTheirNumbersAndOpenTheirProgress() throws Exception {
		// A single order at state 30 serves all nine screens.
		order(30);
		Object[][] screens = {
				{OrderDetail_gendan_Activity.class, R.id.iv_order_gengdan_call3, R.id.iv_order_gengdan_call2,
						R.id.tv_orderdetail_gendan_gendan_jiaoyijindu, DealFlow_gendan_Activity.class},
				{OrderDetail_xiangyin_Activity.class, R.id.iv_order_xiangyin_call3, R.id.bt_orderdetail_call_xiangyin,
						R.id.tv_orderdetail_xiangyin_jiaoyijindu, DealFlow_xiangying_Activity.class},
				{OrderDetail_isok_Activity.class, R.id.iv_order_isok_call3, R.id.iv_order_isok_call2,
						R.id.tv_orderdetail_isok_jiaoyijindu, DealFlow_isok_Activity.class},
				{OrderDetail_fangqi_Activity.class, R.id.iv_order_fangqi_call3, R.id.iv_order_fangqi_call2,
						R.id.tv_orderdetail_fangqi_jiaoyijindu, DealFlow_fangqi_Activity.class},
				{OrderDetail_qiandan_Activity.class, R.id.iv_order_qiandan_call3, R.id.bt_orderdetail_call_qiandan,
						R.id.tv_orderdetail_qiandan_jiaoyijindu, DealFlow_qiandan_Activity.class},
				{OrderDetail_work_Activity.class, R.id.iv_order_work_call3, R.id.iv_order_work_call2,
						R.id.tv_orderdetail_work_jiaoyijindu, DealFlow_work_Activity.class},
				{OrderDetail_waitCheck_Activity.class, R.id.iv_order_waitcheck_call3, R.id.bt_orderdetail_call_waitcheck,
						R.id.tv_orderdetail_waitcheck_jiaoyijindu, DealFlow_yanshou_Activity.class},
				{OrderDetail_clearing_Activity.class, R.id.iv_order_clearing_call3, R.id.iv_order_clearing_call2,
						R.id.tv_orderdetail_clearing_jiaoyijindu, DealFlow_qingsun_Activity.class},
				{OrderDetail_pingjia_Activity.class, R.id.iv_order_pingjia_call3, R.id.bt_orderdetail_call_pingjia,
						R.id.tv_orderdetail_pingjia_jiaoyijindu, DealFlow_pingjia_Activity.class}};
		// On each screen: the first icon's dialog is cancelled and starts nothing; the second icon
		// asks for another number and confirming starts a call; the progress link opens the paired
		// DealFlow screen, for example waitCheck to yanshou and clearing to qingsun.
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<? extends Activity>) s[0]);
			dial(a, (Integer) s[1]);
			assertEquals(s[0].toString(), "确认拨打02700000101 ?", alertMessage());
			answer(DialogInterface.BUTTON_NEGATIVE);
			assertNull(shadowOf(a).getNextStartedActivity());
			dial(a, (Integer) s[2]);
			assertEquals(s[0].toString(), "确认拨打13900000101 ?", alertMessage());
			answer(DialogInterface.BUTTON_POSITIVE);
			Intent call = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:13900000101", call.getDataString());
			click(a, (Integer) s[3]);
			assertEquals(((Class<?>) s[4]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
