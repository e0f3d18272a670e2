/*
 * Robolectric tests for the order detail screen and its bid flow, and for two later screens when
 * the stub server refuses a request or its reply is never handled. setUp logs in and creates a
 * fresh order on the stub. Each test then drives the real activity by clicking views and dialog
 * buttons, and checks both the screen and the stub's stored order. The helpers run in a fixed
 * order: payout stores a payout method before the screen opens, and open must run before bid,
 * because bid reuses that activity and the second test reuses the controller open stores.
 * toastAfterBid wraps bid to capture the toast it causes.
 */
package com.talmenia.BDBmaster.activity.order;

import static com.talmenia.BDBmaster.TestSupport.addPayMent;
import static com.talmenia.BDBmaster.TestSupport.bidOf;
import static com.talmenia.BDBmaster.TestSupport.call;
import static com.talmenia.BDBmaster.TestSupport.idle;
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

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.me.PayWaysActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.image.GalleryUrlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailJobsTest {
	private Application app;
	private UserInfo user;
	/**
	 * Number of the order created for this test; the stub's orders map is keyed by it and every
	 * screen here is opened for it.
	 */
	private String num;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		user = loggedIn(app);
		num = newOrder();
	}

	/** 像 AddZhiFuBaoActivity 那样添加收款方式 */
	private void payout() throws Exception {
		// Registers a payout account on the stub, then writes it into the cached user and
		// re-serializes the user into the UserInfo preference; the detail screen checks the saved
		// user, which is why the second test resumes the screen after calling this.
		addPayMent(user.getWorkerID(), "pay@example.com");
		user.setCardNumber("pay@example.com");
		SPUtil.put(app, "UserInfo", Utils.serialize(user));
	}

	/**
	 * Controller of the screen last built by open(), kept so a test can drive lifecycle steps such
	 * as pause and resume on the same activity.
	 */
	private org.robolectric.android.controller.ActivityController<OrderDetailActivity> screen;

	private OrderDetailActivity open() {
		Intent i = new Intent(app, OrderDetailActivity.class).putExtra("OrderNum", num);
		// setup() runs create, start and resume; the wait below blocks until the order number text
		// equals num, that is until the stub's detail reply has been shown, so later assertions
		// see loaded data.
		screen = Robolectric.buildActivity(OrderDetailActivity.class, i).setup();
		OrderDetailActivity a = screen.get();
		waitFor(() -> num.equals(text(a, R.id.tv_orderdetail_num)));
		return a;
	}

	/** 点投标; 有收款方式时在提示框点"立即投标", 返回最后的提示框 */
	private AlertDialog bid(OrderDetailActivity a) {
		a.findViewById(R.id.bt_orderdetail_go).performClick();
		// Takes whichever dialog is newest: with a payout method it is the bid confirmation, and
		// its positive button acts on that one.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work queued by the click before the dialog is handed back.
		idle();
		return d;
	}

	private String toastAfterBid(OrderDetailActivity a) {
		// Captures only the toast raised while bid runs, so each state in the second test reads
		// its own message.
		return toastAfter(() -> bid(a));
	}

	private Backend.Bid myBid() {
		// The stub's bid by this worker on the order, or null when none was placed; the refusal
		// test relies on the null.
		return bidOf(num, user.getWorkerID());
	}

	@Test
	public void viewOrderAndBid() throws Exception {
		payout();
		OrderDetailActivity a = open();
		// Expected values come from the stub's record, so the checks hold for whatever data
		// newOrder generated.
		JsonObject d = server().orders.get(num).d;
		assertEquals(d.get("unitName").getAsString(), text(a, R.id.tv_orderdetail_name));
		assertEquals(d.get("orderAddress").getAsString(), text(a, R.id.tv_orderdetail_address2));
		// The type line joins service type and the two profession fields with ">".
		assertEquals(d.get("ServiceType").getAsString() + ">" + d.get("Profession").getAsString() + ">"
				+ d.get("Profession2").getAsString(), text(a, R.id.tv_orderdetail_type));
		assertEquals(d.get("ConstructionHeight").getAsString(), text(a, R.id.tv_orderdetail_height));
		assertEquals(d.get("orderLocalphone").getAsString(), text(a, R.id.tv_orderdetail_phone));
		assertEquals(d.get("orderTitle").getAsString(), text(a, R.id.tv_orderdetail_orderTitle));
		assertEquals(d.get("orderBudget").getAsString() + "元", text(a, R.id.tv_orderdetail_Budget));
		assertEquals(d.get("orderTimeDeline").getAsString(), text(a, R.id.tv_orderdetail_WorkTime));
		// Opening the detail stores the order both as a serialized OrderDetail preference and as
		// the OrderNum preference.
		assertEquals(num, Utils.deSerializationOrder(SPUtil.getString(app, "OrderDetail")).getOrdersNum());
		assertEquals(num, SPUtil.getString(app, "OrderNum"));
		// 资质要求和图片
		GridView quals = (GridView) a.findViewById(R.id.gv_orderdetail);
		assertEquals(server().orders.get(num).quals.size(), quals.getAdapter().getCount());
		assertEquals(server().orders.get(num).quals.get(1),
				((TextView) quals.getAdapter().getView(1, null, quals).findViewById(R.id.tv_item_detail_grid)).getText().toString());
		GridView photos = (GridView) a.findViewById(R.id.gv_orderdetail_photo);
		assertEquals(2, photos.getAdapter().getCount());
		// Clicking photo 1 must open the gallery on that same picture: the intent carries every
		// URL and the pager starts at index 1.
		photos.performItemClick(null, 1, 1);
		Intent g = shadowOf(a).getNextStartedActivity();
		assertEquals(GalleryUrlActivity.class.getName(), g.getComponent().getClassName());
		String[] urls = (String[]) g.getSerializableExtra("DATA");
		assertTrue(urls[1].endsWith("/img/" + server().orders.get(num).images.get(1)));
		GalleryUrlActivity gallery = Robolectric.buildActivity(GalleryUrlActivity.class, g).setup().get();
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.vp_gallery)).getCurrentItem());

		// payout() ran first, so the dialog bid() answered is the bid confirmation.
		AlertDialog ask = bid(a);
		assertEquals("立即投标", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The bid reply is asynchronous, so the test waits for the next screen to be started.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent gendan = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetail_gendan_Activity.class.getName(), gendan.getComponent().getClassName());
		assertEquals(num, text(Robolectric.buildActivity(OrderDetail_gendan_Activity.class, gendan).setup().get(),
				R.id.tv_orderdetail_gendan_num));
		// After a successful bid the detail screen finishes, the bid id is kept under "OrderBidId"
		// plus the order number, and the stub moves the order to state 7.
		assertTrue(a.isFinishing());
		Backend.Bid b = myBid();
		assertEquals(String.valueOf(b.id), SPUtil.getString(app, "OrderBidId" + num));
		assertEquals(7, server().orders.get(num).state);
	}

	@Test
	public void bidRefusedWithoutPayoutOrInWrongState() throws Exception {
		OrderDetailActivity a = open();
		// Without a payout method the go button shows a tip instead of bidding, and the tip's
		// positive button leads to the payout methods screen.
		a.findViewById(R.id.bt_orderdetail_go).performClick();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("尊敬的用户：添加收款方式后才能投标 ，以方便您的项目款能及时到账", shadowOf(tip).getMessage().toString());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PayWaysActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// 添加了收款方式, 回到本页 (onResume 重新读 UserInfo)
		payout();
		// pause then resume makes the screen read the updated UserInfo preference.
		screen.pause().resume();
		Backend.Order o = server().orders.get(num);
		// States are written straight onto the stub record; each refused state gives its own toast
		// and no bid is stored.
		o.state = 12;
		assertEquals("雇主已选定师傅，等待确认订单", toastAfterBid(a));
		o.state = -1;
		assertEquals("订单已被取消", toastAfterBid(a));
		assertNull(myBid());
		// 已投过标: 替身拒绝, 页面提示投标失败
		o.state = 1;
		// The hand-built request places a bid for the same worker before the screen tries.
		call("GetOrder", "{\"orderNum\":\"" + num + "\",\"budgetReceive\":\"0\",\"workID\":" + user.getWorkerID() + ",\"IsZhongbiao\":0}");
		assertEquals("投标失败", toastAfterBid(a));
		// A refused bid starts no follow-up screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void orderThatCannotBeLoadedShowsReasonAndClosesLoading() {
		Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app, OrderDetailActivity.class).putExtra("OrderNum", "X" + num)).setup();
		waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The dialog shown while loading must be dismissed after the failure, not left open.
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void evaluationWithoutTheWorkRecordSendsNothing() {
		// 还没有清算单: 取工作记录被拒绝, 再点提交
		SPUtil.put(app, "OrderNum", num);
		DealFlowActivity a = Robolectric.buildActivity(DealFlowActivity.class).setup().get();
		waitFor(() -> "清算单尚未生成".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed fetch the submit only toasts: the dialog is closed, the screen stays
		// open and the stub records no evaluation.
		a.findViewById(R.id.bt_dealflow_go).performClick();
		assertEquals("未获取到工作记录", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		assertNull(server().orders.get(num).evaluation);
	}

	@Test
	public void startWorkBeforeTheDetailCameBackShowsTheState() throws Exception {
		SPUtil.put(app, "OrderNum", num);
		// The state is set before the screen is built, so the sign button's request sees 14.
		server().orders.get(num).state = 14;
		OrderDetail_qiandan_Activity a;
		// 替身答完订单详情之前页面已建好; 这个回答没有回来 (如不是 200 的回答)
		synchronized (server()) {
			a = Robolectric.buildActivity(OrderDetail_qiandan_Activity.class).setup().get();
		}
		// getInitData is a private Handler field; reflection reaches it so the test can see the
		// detail reply queued as message 0 and drop it.
		Field f = OrderDetail_qiandan_Activity.class.getDeclaredField("getInitData");
		f.setAccessible(true);
		Handler detail = (Handler) f.get(a);
		// Polls every 20 ms for up to 15 s; the assertion fails the test if the reply is never
		// queued.
		long end = System.currentTimeMillis() + 15000;
		while (!detail.hasMessages(0)) {
			assertTrue("等待超时", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// Removing the message means the detail is never processed, yet the sign button must still
		// toast the message for state 14 and leave the state unchanged.
		detail.removeMessages(0);
		a.findViewById(R.id.bt_orderdetail_goOn_qiandan).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "订单已确认，等待雇主签单".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals(14, server().orders.get(num).state);
	}
}
