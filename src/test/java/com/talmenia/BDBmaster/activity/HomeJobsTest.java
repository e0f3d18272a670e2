/*
 * Robolectric tests of the main screen, its four tabs, the home page figures and banner, and the
 * version check with the package download. setUp gives each test a freshly registered, logged-in
 * user, and tearDown puts the stub's latest version back to 1.0. Expected figures are read from
 * the same stub endpoints the screens call, before the screen is opened.
 */
package com.talmenia.BDBmaster.activity;

import static com.talmenia.BDBmaster.TestSupport.loggedIn;
import static com.talmenia.BDBmaster.TestSupport.server;
import static com.talmenia.BDBmaster.TestSupport.text;
import static com.talmenia.BDBmaster.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.TestSupport;
import com.talmenia.BDBmaster.activity.gaode.MapActivity;
import com.talmenia.BDBmaster.activity.order_child.GarbMissionActivity;
import com.talmenia.BDBmaster.activity.order_child.MissionsActivity;
import com.talmenia.BDBmaster.activity.other.WelcomeActivity;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.fragment.HomeFragment;
import com.talmenia.BDBmaster.fragment.ManagerFragment;
import com.talmenia.BDBmaster.fragment.MassageFragment;
import com.talmenia.BDBmaster.fragment.MeFragment;
import com.talmenia.BDBmaster.service.DownloadService;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.wights.AutoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		loggedIn(app);
	}

	@After
	public void tearDown() {
		// Tests raise latestVersion on the shared stub; resetting it keeps later tests from seeing
		// an upgrade.
		server().latestVersion = "1.0";
	}

	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Makes the connectivity service report a connected Wi-Fi network; the upgrade tests show the
	 * prompt only appears with it.
	 */
	private void wifi() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/**
	 * First visible fragment among those the support fragment manager holds; null when none is
	 * visible.
	 */
	private Fragment shown(MainActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void mainShowsFourTabs() throws Exception {
		MainActivity a = main();
		assertTrue(shown(a) instanceof HomeFragment);
		// Tabs are clicked in this order, ending on home, and each click must show the fragment at
		// the same index in kinds.
		int[] tabs = {R.id.rb_main_massage, R.id.rb_main_manager, R.id.rb_main_me, R.id.rb_main_home};
		Class<?>[] kinds = {MassageFragment.class, ManagerFragment.class, MeFragment.class, HomeFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(kinds[i].getSimpleName(), kinds[i].isInstance(shown(a)));
		}
		a.findViewById(R.id.rb_main_me).performClick();
		// A freshly registered user has no nickname, so the me page shows its placeholder.
		assertEquals("您还没有填写昵称", text(a, R.id.tv_me_nickname));
	}

	/** 启动页查询版本 (有新版本时记下 isUpgrade 和 UpAdress, 没有时清掉), 然后打开主页 */
	private MainActivity afterWelcome(boolean stale) {
		// Seeding the flag with the opposite of the expected answer lets waitFor notice when the
		// welcome screen has written its result.
		SPUtil.put(app, "isUpgrade", stale);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(() -> SPUtil.getBoolean(app, "isUpgrade") != stale);
		// 启动页自己启动的定位服务和页面不在这里看
		while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
		}
		// The main screen is built directly rather than from the welcome screen's intent.
		return main();
	}

	@Test
	public void homeShowsCountsAndBannersAndOpensScreens() throws Exception {
		// The figures are read before any main screen opens, because opening it changes
		// todayVisit.
		JsonObject before = TestSupport.call("GetTradeCount", "{}").getAsJsonArray("RecordDetail").get(0).getAsJsonObject();
		SPUtil.put(app, "LONGITUDE", "114.30");
		SPUtil.put(app, "LATITUDE", "30.60");
		SPUtil.put(app, "ADDRESS", "湖北省武汉市江汉区解放大道1号");
		// 重新登录后又进主页: 首页的 Fragment 是缓存复用的
		MainActivity old = main();
		// Waiting for the first screen's banner adapter lets its requests finish before the second
		// main screen opens.
		waitFor(() -> ((AutoScrollViewPager) old.findViewById(R.id.vp_AutoScroolViewpager)).getAdapter() != null);
		MainActivity a = main();
		AutoScrollViewPager vp = (AutoScrollViewPager) a.findViewById(R.id.vp_AutoScroolViewpager);
		waitFor(() -> vp.getAdapter() != null);
		assertEquals(before.get("orderTotal").getAsString(), text(a, R.id.tv_home_allMoney));
		// The expected visits are the earlier count plus 2, matching the two main screens opened
		// above.
		assertEquals(String.valueOf(before.get("todayVisit").getAsInt() + 2), text(a, R.id.tv_home_todayVisit));
		assertEquals(before.get("xdCount").getAsString(), text(a, R.id.tv_home_todayOrder));
		assertEquals(before.get("zbCount").getAsString(), text(a, R.id.tv_home_todayBids));
		int banners = before.getAsJsonArray("listurl").size();
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.ll_AutoScrollPager_Dots);
		// Pager pages and indicator dots both equal the number of banner URLs in the reply.
		assertEquals(banners, vp.getAdapter().getCount());
		assertEquals(banners, dots.getChildCount());
		// 轮播 3 秒翻一页, 亮的点跟着走
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		// 3100 ms leaves 100 ms beyond one 3 s step, so exactly one page turn is expected.
		assertEquals(1, vp.getCurrentItem());
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());

		a.findViewById(R.id.iv_home_location).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The map screen must show the ADDRESS, LONGITUDE and LATITUDE values saved at the start
		// of the test.
		MapActivity m = Robolectric.buildActivity(MapActivity.class, map).setup().get();
		assertEquals("湖北省武汉市江汉区解放大道1号", text(m, R.id.tv_map_address));
		assertEquals("经度：114.30  纬度：30.60", text(m, R.id.tv_map_lnglat));

		a.findViewById(R.id.bt_home_qiangdan).performClick();
		assertEquals(GarbMissionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.bt_home_jiedan).performClick();
		assertEquals(MissionsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upgradeOnWifiDownloadsPackageForInstaller() throws Exception {
		server().latestVersion = "2.0";
		wifi();
		// Seeded false, because the newer version on the stub should make the welcome screen set
		// isUpgrade to true.
		afterWelcome(false);
		// The upgrade prompt is the latest AlertDialog; its positive button must start
		// DownloadService with the package URL.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		assertEquals("现在升级", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent svc = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), svc.getComponent().getClassName());
		assertEquals("http://" + Urls.HOST + ":5200/AndroidApk/BDBmaster.apk", svc.getStringExtra("url"));

		// The service is driven directly, with flags 0 and start id 1.
		Robolectric.buildService(DownloadService.class, svc).create().startCommand(0, 1);
		assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
		// The download runs in the background, so the test waits until the install intent has been
		// started.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(apk)) {
			assertEquals(2, in.read(head));
		}
		// An apk is a ZIP archive, so a real file begins with the bytes P and K.
		assertEquals("PK", new String(head, "ISO-8859-1"));
	}

	@Test
	public void upgradeAskedOnlyOnWifiWithNewerVersion() throws Exception {
		// 有新版本但不是 Wi-Fi
		server().latestVersion = "2.0";
		// Without wifi() the network is not Wi-Fi, so no dialog may appear even though 2.0 is
		// newer.
		afterWelcome(false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Wi-Fi 但已是最新版本: 启动页清掉以前记下的 isUpgrade
		server().latestVersion = "1.0";
		wifi();
		afterWelcome(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// 下载地址不通
		Intent svc = new Intent(app, DownloadService.class).putExtra("url",
				"http://" + Urls.HOST + ":5200/AndroidApk/none.apk");
		// A URL with no file behind it must end in the failure toast and no install intent.
		Robolectric.buildService(DownloadService.class, svc).create().startCommand(0, 1);
		waitFor(() -> "下载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
