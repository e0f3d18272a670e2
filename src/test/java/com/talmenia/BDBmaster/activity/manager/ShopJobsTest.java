/*
 * Tests the shop management grid reached from the main screen's manager tab, against the Backend
 * from server(): opening a shop, adding a service, the shop detail page and the strategy page.
 * setUp logs a user in and walks MainActivity to ShopMainActivity, keeping its controller in
 * shopMain. tap() clicks a grid cell and returns the intent it started, or null. submit() waits
 * for the toast that every server reply produces, and shop() reads the backend's shop record
 * through the user's StoreId.
 */
package com.talmenia.BDBmaster.activity.manager;

import static com.talmenia.BDBmaster.TestSupport.fill;
import static com.talmenia.BDBmaster.TestSupport.loggedIn;
import static com.talmenia.BDBmaster.TestSupport.newOrder;
import static com.talmenia.BDBmaster.TestSupport.next;
import static com.talmenia.BDBmaster.TestSupport.server;
import static com.talmenia.BDBmaster.TestSupport.text;
import static com.talmenia.BDBmaster.TestSupport.waitFor;
import static com.talmenia.BDBmaster.TestSupport.win;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.MainActivity;
import com.talmenia.BDBmaster.activity.other.ShopStrategyActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;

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
 * 店铺: 开店, 添加服务, 店铺详情 (轮播图、数字和两个标签页), 开店攻略
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	/**
	 * The application context, used for login and for reading SPUtil values.
	 */
	private Context ctx;
	/**
	 * The logged-in user from loggedIn; its phone and worker ID key the backend's records.
	 */
	private UserInfo user;
	/**
	 * The grid's controller is kept so tests can restart it after a form closes, before tapping
	 * the next cell.
	 */
	private ActivityController<ShopMainActivity> shopMain;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		server();
		// The user must be logged in before MainActivity is built, because the screens read the
		// stored user.
		user = loggedIn(ctx);
		// 从"业务"标签进入店铺管理
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The shop row is clicked after the manager tab is selected; the ShopMainActivity intent
		// then comes from next().
		main.findViewById(R.id.rb_main_manager).performClick();
		main.findViewById(R.id.rl_manager_shop).performClick();
		shopMain = Robolectric.buildActivity(ShopMainActivity.class, next(main, ShopMainActivity.class)).setup();
	}

	/** 点店铺管理的第 n 格, 返回打开的页面 (没有打开页面时为 null) */
	private Intent tap(int n) {
		// The grid is fetched on each call so it comes from the current activity, including after
		// shopMain was restarted.
		GridView gv = shopMain.get().findViewById(R.id.gv_shopMain);
		// A fresh cell view from the adapter is passed, because performItemClick needs a view and
		// the grid has not laid out its children.
		gv.performItemClick(gv.getAdapter().getView(n, null, gv), n, 0);
		// This removes the intent it returns; null means the cell opened no screen, as when it
		// shows the no-shop dialog.
		return shadowOf(shopMain.get()).getNextStartedActivity();
	}

	/** 提交表单, 等请求回来 (有提示) */
	private static void submit(Activity a, int button) {
		// Clearing first matters: a toast left from an earlier click would end the wait at once.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		// Any toast ends the wait, whether success or refusal, so callers assert the text
		// themselves.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	private Backend.Shop shop() {
		// Resolves phone to StoreId to shop, so it reflects the backend's current state. StoreId
		// stays "" until a shop is opened.
		return server().shops.get(server().users.get(user.getPhone()).StoreId);
	}

	@Test
	public void openShopAddServiceAndViewDetail() throws Exception {
		// 开店
		AddShopActivity add = Robolectric.buildActivity(AddShopActivity.class, tap(0)).setup().get();
		fill(add, R.id.et_addShop_name, "老王灯箱店");
		// The quotes in the description check that the text reaches the backend and the detail
		// page unchanged.
		fill(add, R.id.et_addShop_description, "专做\"门头\"灯箱");
		fill(add, R.id.et_addShop_address, "武汉市江汉路1号");
		fill(add, R.id.et_addShop_phone, "13912345678");
		fill(add, R.id.et_addShop_position, "店长");
		submit(add, R.id.bt_addShop_ok);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertEquals("老王灯箱店", shop().StoreName);
		assertEquals("专做\"门头\"灯箱", shop().StoreDescription);
		// The locally stored user must carry the new StoreId, since the service and detail cells
		// refuse without a shop.
		assertEquals(shop().StoreId, Utils.deSerialization(SPUtil.getString(ctx, "UserInfo")).getStoreId());

		// 回到店铺管理, 添加服务
		shopMain.pause().stop().restart().start().resume();
		AddShopSerivceActivity service = Robolectric.buildActivity(AddShopSerivceActivity.class, tap(1)).setup().get();
		fill(service, R.id.et_addShopSerivce_name, "灯箱维修");
		fill(service, R.id.et_addShopSerivce_price, "300");
		fill(service, R.id.et_addShopSerivce_descriptions, "上门维修");
		submit(service, R.id.bt_addShopSerivce_ok);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(service.isFinishing());
		// Services are stored as JSON objects; the first one's ServiceName is the name typed on
		// the form.
		assertEquals("灯箱维修", shop().services.get(0).get("ServiceName").getAsString());

		// 有一单进行中的订单: 轮播图是它的图片, 进行中 1 笔 1800 元
		win(user.getWorkerID(), newOrder());
		ShopDetialActivity detail = Robolectric.buildActivity(ShopDetialActivity.class, tap(2)).setup().get();
		ListView services = detail.findViewById(R.id.lv_fragment_shopdetial_01);
		// The company name, the service list and the current-order count are waited on together,
		// because each is filled only once its data comes back.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_shopDetial_company).equals("老王灯箱店")
				&& services.getAdapter() != null && text(detail.getWindow().getDecorView(), R.id.tv_fragment_tab_currentNum).equals("1笔"));
		View d = detail.getWindow().getDecorView();
		assertEquals("张三", text(d, R.id.tv_shopDetial_name));
		assertEquals("店长", text(d, R.id.tv_shopDetial_zhiwei));
		assertEquals("Lv1", text(d, R.id.iv_shopDetial_lv));
		assertEquals("地址：武汉市江汉路1号", text(d, R.id.tv_shopDetial_address));
		assertEquals("电话：13912345678", text(d, R.id.tv_shopDetial_phone));
		assertEquals("近三月成交额：0", text(d, R.id.tv_shopDetial_chenjiaoliang));
		// A single carousel page with a single dot follows from the one in-progress order's image.
		assertEquals(1, ((ViewPager) d.findViewById(R.id.vp_shopDetial_AutoScroolViewpager)).getAdapter().getCount());
		assertEquals(1, ((LinearLayout) d.findViewById(R.id.ll_shopDetial_AutoScrollPager_Dots)).getChildCount());
		// 两个标签页: 服务列表; 简介和数字
		assertEquals(2, ((ViewPager) d.findViewById(R.id.id_shopDetial_viewPager)).getAdapter().getCount());
		assertEquals(1, services.getAdapter().getCount());
		View row = services.getAdapter().getView(0, null, services);
		assertEquals("灯箱维修", text(row, R.id.tv_item_shopDetialTab_name));
		// The typed price "300" is shown as "¥300元".
		assertEquals("¥300元", text(row, R.id.tv_item_shopDetialTab_price));
		assertEquals("专做\"门头\"灯箱", text(d, R.id.tv_fragment_tab_info));
		// 1800元 is the amount of the won order; the all-time amount and count stay at zero.
		assertEquals("1800元", text(d, R.id.tv_fragment_tab_currentPrice));
		assertEquals("¥0元", text(d, R.id.tv_fragment_tab_allPrice));
		assertEquals("0笔", text(d, R.id.tv_fragment_tab_allNum));

		// 开店攻略
		Intent strategy = tap(3);
		assertEquals(ShopStrategyActivity.class.getName(), strategy.getComponent().getClassName());
		ShopStrategyActivity s = Robolectric.buildActivity(ShopStrategyActivity.class, strategy).setup().get();
		// The strategy page reuses the web_userAgreement view id and loads a fixed path on port
		// 8015.
		assertEquals("http://" + Urls.HOST + ":8015/white/set-up-shop.html",
				shadowOf((WebView) s.findViewById(R.id.web_userAgreement)).getLastLoadedUrl());
	}

	@Test
	public void serviceAndDetailNeedAShop() {
		// 没有店铺时, 服务和详情只提示先添加店铺
		for (int n : new int[] {1, 2}) {
			// Cells 1 and 2 start no screen without a shop and show a dialog instead.
			assertNull(tap(n));
			assertEquals("请您先添加店铺", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// The dialog is dismissed so the next cell's dialog is the one checked.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
	}

	@Test
	public void shopAndServiceFormsRefuseBadInput() throws Exception {
		// 店铺名称为空: 不发请求
		AddShopActivity add = Robolectric.buildActivity(AddShopActivity.class, tap(0)).setup().get();
		// A direct click instead of submit(): the empty name is refused on the screen with no
		// request, so the toast is already there.
		add.findViewById(R.id.bt_addShop_ok).performClick();
		assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
		// StoreId stays "", proving no shop was created.
		assertEquals("", server().users.get(user.getPhone()).StoreId);
		fill(add, R.id.et_addShop_name, "老王灯箱店");
		submit(add, R.id.bt_addShop_ok);
		// 第二次开店: 替身拒绝, 留在本页
		AddShopActivity again = Robolectric.buildActivity(AddShopActivity.class, tap(0)).setup().get();
		fill(again, R.id.et_addShop_name, "第二家店");
		submit(again, R.id.bt_addShop_ok);
		assertEquals("您已经开过店铺", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		assertEquals("老王灯箱店", shop().StoreName);
		// 服务名称为空: 不发请求
		shopMain.pause().stop().restart().start().resume();
		AddShopSerivceActivity service = Robolectric.buildActivity(AddShopSerivceActivity.class, tap(1)).setup().get();
		fill(service, R.id.et_addShopSerivce_price, "300");
		// As with the shop name, the empty service name is refused locally, and the shop's service
		// list stays empty.
		service.findViewById(R.id.bt_addShopSerivce_ok).performClick();
		assertEquals("请输入服务名称", ShadowToast.getTextOfLatestToast());
		assertTrue(shop().services.isEmpty());
	}
}
