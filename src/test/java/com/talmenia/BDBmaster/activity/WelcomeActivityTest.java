/*
 * Robolectric tests of the welcome screen: which screen it opens after its transition for new and
 * logged-in users, how it refreshes the saved user from the stub, how its version check sets and
 * clears isUpgrade, and how it copes with a location error. Tests that change the stub's version
 * restore it in finally.
 */
package com.talmenia.BDBmaster.activity;

import static com.talmenia.BDBmaster.TestSupport.call;
import static com.talmenia.BDBmaster.TestSupport.loggedIn;
import static com.talmenia.BDBmaster.TestSupport.server;
import static com.talmenia.BDBmaster.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.talmenia.BDBmaster.activity.login.LoginActivity;
import com.talmenia.BDBmaster.activity.other.WelcomeActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/** 过渡动画结束后打开的页面 */
	private String opened(WelcomeActivity a) {
		// Three seconds of looper time cover the transition before the next started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void newUserGoesToLogin() {
		// Only the stub is started and no user is logged in, so the screen must go to login.
		server();
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), opened(a));
	}

	@Test
	public void loggedInUserIsRefreshedAndGoesToMain() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		UserInfo user = loggedIn(ctx);
		// The nickname changes only on the stub, so seeing it in the saved UserInfo shows that the
		// screen fetched the user again.
		call("UpdateNickName", "{\"workerID\":\"" + user.getWorkerID() + "\",\"nickName\":\"老王\"}");
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> {
			try {
				// Reading can throw before the screen has saved anything, which counts as not yet
				// done.
				return "老王".equals(Utils.deSerialization(SPUtil.getString(ctx, "UserInfo")).getNickName());
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(MainActivity.class.getName(), opened(a));
	}

	@Test
	public void versionCheckSetsAndClearsUpgradeFlag() {
		Context ctx = RuntimeEnvironment.getApplication();
		try {
			server().latestVersion = "1.1"; // 服务器上有新版本
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			// With 1.1 on the stub the screen must set isUpgrade and store the download address
			// under UpAdress.
			waitFor(() -> SPUtil.getBoolean(ctx, "isUpgrade"));
			assertEquals("http://" + Urls.HOST + ":5200/AndroidApk/BDBmaster.apk", SPUtil.getString(ctx, "UpAdress"));
			server().latestVersion = "1.0"; // 已是最新版本
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			waitFor(() -> !SPUtil.getBoolean(ctx, "isUpgrade"));
		} finally {
			// Runs even when an assertion fails, so other tests on the shared stub see no upgrade.
			server().latestVersion = "1.0";
		}
	}

	/**
	 * 定位SDK把第一次用到的 Context 等留在静态字段里, 同一沙盒中后来的定位都得不到回答;
	 * 另给一个 instrumentedPackages 配置, 本测试就有自己的沙盒 (类重新载入).
	 */
	@Test
	@Config(instrumentedPackages = "com.amap.api.location")
	public void locationErrorAnswerIsHandled() throws Exception {
		// 不在这个沙盒里启动服务器替身 (别的沙盒中的测试要看它的状态); 版本检查得不到回答也无妨
		// targetSdk 22: 安装时即授予清单中的定位权限
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
		// The permissions are granted before the activity is built, so the screen already holds
		// them when it starts.
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// 没有key的定位SDK在自己的线程上按模拟时钟等待, 让时钟走动直到它回答
		for (int s = 0; s < 300 && ShadowLog.getLogsForTag("AmapError").isEmpty(); s++) {
			// Advances one simulated second per step with a short real sleep, for at most 300
			// steps or until an error log appears.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(50);
		}
		// The error log must carry an error code, and no longitude may be saved after the failed
		// fix.
		assertTrue(ShadowLog.getLogsForTag("AmapError").get(0).msg.contains("ErrCode:"));
		assertEquals("", SPUtil.getString(a, "LONGITUDE"));
		// With no logged-in user the screen still goes on to login after the error.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
