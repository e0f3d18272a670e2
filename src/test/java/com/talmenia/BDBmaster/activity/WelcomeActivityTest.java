package com.talmenia.BDBmaster.activity;

import static com.talmenia.BDBmaster.TestSupport.call;
import static com.talmenia.BDBmaster.TestSupport.loggedIn;
import static com.talmenia.BDBmaster.TestSupport.server;
import static com.talmenia.BDBmaster.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.talmenia.BDBmaster.activity.login.LoginActivity;
import com.talmenia.BDBmaster.activity.other.WelcomeActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/** 过渡动画结束后打开的页面 */
	private String opened(WelcomeActivity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void newUserGoesToLogin() {
		server();
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), opened(a));
	}

	@Test
	public void loggedInUserIsRefreshedAndGoesToMain() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		UserInfo user = loggedIn(ctx);
		call("UpdateNickName", "{\"workerID\":\"" + user.getWorkerID() + "\",\"nickName\":\"老王\"}");
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> {
			try {
				return "老王".equals(Utils.deSerialization(SPUtil.getString(ctx, "UserInfo")).getNickName());
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(MainActivity.class.getName(), opened(a));
	}
}
