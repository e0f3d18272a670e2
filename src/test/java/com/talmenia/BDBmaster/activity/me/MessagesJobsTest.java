/*
 * Tests the worker's message list under Robolectric. setUp calls server() and logs a user in. Each
 * test then puts a message on that backend with win() and checks what MassageDealActivity shows.
 * The first test reaches the list from the main screen's message tab and compares one row with the
 * message the backend stored. The second test starts on an empty list and shows that a
 * pull-to-refresh brings in a message added later, swapping the empty view for the list.
 */
package com.talmenia.BDBmaster.activity.me;

import static com.talmenia.BDBmaster.TestSupport.loggedIn;
import static com.talmenia.BDBmaster.TestSupport.newOrder;
import static com.talmenia.BDBmaster.TestSupport.refresh;
import static com.talmenia.BDBmaster.TestSupport.server;
import static com.talmenia.BDBmaster.TestSupport.text;
import static com.talmenia.BDBmaster.TestSupport.waitFor;
import static com.talmenia.BDBmaster.TestSupport.win;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.MainActivity;
import com.talmenia.BDBmaster.activity.massage.MassageDealActivity;
import com.talmenia.BDBmaster.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * 消息: 消息标签 -> 消息列表, 下拉刷新, 没有消息时的空白提示
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
	/**
	 * Logged in again before each test; its worker ID is the address win() sends messages to and
	 * the key for the backend's message map.
	 */
	private UserInfo user;

	@Before
	public void setUp() throws Exception {
		server();
		user = loggedIn(RuntimeEnvironment.getApplication());
	}

	@Test
	public void messagesTabListsTheWorkersMessages() throws Exception {
		// The returned order number is needed to build the expected body text.
		String num = win(user.getWorkerID(), newOrder()); // 替身给师傅发一条"恭喜中标"消息
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_main_massage).performClick();
		main.findViewById(R.id.rl_massage_deal).performClick();
		// Robolectric only records the launch intent here, so the test builds MassageDealActivity
		// itself from that same intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MassageDealActivity.class.getName(), next.getComponent().getClassName());
		MassageDealActivity a = Robolectric.buildActivity(MassageDealActivity.class, next).setup().get();
		ListView lv = a.findViewById(R.id.lv_massageDeal);
		// The list is filled from an asynchronous request, so the adapter stays null until the
		// reply arrives.
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("恭喜中标", text(row, R.id.item_dealMassage_Title));
		assertEquals("订单" + num + "的雇主选择了您，请尽快确认订单", text(row, R.id.item_dealMassage_Body));
		// The shown date is compared with SendTime of the first message the backend holds for this
		// worker, so the check does not depend on the clock.
		assertEquals(server().msgs.get(user.getWorkerID()).get(0).SendTime, text(row, R.id.item_dealMassage_Date));
	}

	@Test
	public void emptyViewUntilARefreshBringsMessages() throws Exception {
		MassageDealActivity a = Robolectric.buildActivity(MassageDealActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_massageDeal);
		View empty = a.findViewById(R.id.tv_massageDeal_no);
		// With no messages the screen toasts "暂无消息"; waiting for any toast is how the test knows
		// the empty reply has been handled.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("暂无消息", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
		// 来了一条消息, 下拉刷新后显示列表
		win(user.getWorkerID(), newOrder());
		// The message was created after the first load, so only this refresh can bring it onto the
		// screen.
		pull(a.findViewById(R.id.swipeRefreshLayout));
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, empty.getVisibility());
	}

	/** 下拉刷新: 调用页面设置的刷新监听, 再过它延迟的 2 秒 */
	private static void pull(SwipeRefreshLayout s) throws Exception {
		refresh(s);
		// Work posted with a delay does not run until the main looper's clock is moved past it, so
		// the load would never start without this step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
