/*
 * Tests the "me" tab of MainActivity and the screens it opens: payout account, balance groups,
 * feedback, the about and law pages, the app download, and cache clearing. setUp logs in and keeps
 * the returned user. refreshUserInfo replaces both that field and the serialized copy in SPUtil
 * with the backend's ViewInformation record, so changes made through call() appear in screens
 * built afterwards. meTab builds a fresh MainActivity with the tab selected each time.
 */
package com.talmenia.BDBmaster.activity.me;

import static com.talmenia.BDBmaster.TestSupport.call;
import static com.talmenia.BDBmaster.TestSupport.fill;
import static com.talmenia.BDBmaster.TestSupport.loggedIn;
import static com.talmenia.BDBmaster.TestSupport.newOrder;
import static com.talmenia.BDBmaster.TestSupport.next;
import static com.talmenia.BDBmaster.TestSupport.server;
import static com.talmenia.BDBmaster.TestSupport.text;
import static com.talmenia.BDBmaster.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.MainActivity;
import com.talmenia.BDBmaster.activity.manager.ShopMainActivity;
import com.talmenia.BDBmaster.activity.order.OrderDetailActivity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_gendan_Activity;
import com.talmenia.BDBmaster.activity.other.AppInfoActivity;
import com.talmenia.BDBmaster.activity.provider.BeProviderActivity;
import com.talmenia.BDBmaster.activity.provider.OutSourceActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.JsonUtils;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * "我的"标签, 收款账户, 余额, 意见反馈, 关于
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
	/**
	 * The application context, used for SPUtil reads and writes and for intents.
	 */
	private Context ctx;
	/**
	 * Reassigned by refreshUserInfo, so it always holds the latest copy fetched from the backend.
	 */
	private UserInfo user;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		server();
		user = loggedIn(ctx);
	}

	/** 打开"我的"标签 */
	private static MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_main_me).performClick();
		return main;
	}

	/** 像启动页那样从服务器刷新本地的个人信息 */
	private void refreshUserInfo() throws Exception {
		// RecordDetail is a list; its first entry is this user's record.
		JsonObject r = call("ViewInformation", "{\"phone\":\"" + user.getPhone() + "\"}");
		user = JsonUtils.parseList(r.get("RecordDetail").toString(), UserInfo.class).get(0);
		// The stored copy must be replaced too, because the screens read the user from SPUtil and
		// not from this field.
		SPUtil.put(ctx, "UserInfo", Utils.serialize(user));
	}

	@Test
	public void meTabShowsTheWorkerAndOpensEachRow() throws Exception {
		// 个人信息页里设置过的昵称和头像
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		call("UpdateNickName", "{\"workerID\":\"" + user.getWorkerID() + "\",\"nickName\":\"老王\"}");
		// The image is sent as a Base64 PNG inside userimageList, along with the worker ID.
		call("UpdateImage", "{\"userimageList\":[{\"originalFileName\":\"userInfoPic\",\"fileExtension\":\".png\",\"fileContent\":\""
				+ Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}],\"workerID\":\"" + user.getWorkerID() + "\"}");
		// Refreshing after both updates makes the tab read the new nickname and image.
		refreshUserInfo();

		MainActivity main = meTab();
		assertEquals("老王", text(main, R.id.tv_me_nickname));
		assertEquals("Lv1", text(main, R.id.tv_me_lv));
		ImageView pic = main.findViewById(R.id.iv_me_pic);
		// The avatar arrives asynchronously; only a bitmap of exactly 40 by 30 ends the wait, and
		// a drawable of any other size keeps it waiting.
		waitFor(() -> {
			Drawable d = pic.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40
					&& ((BitmapDrawable) d).getBitmap().getHeight() == 30;
		});

		// A LinkedHashMap keeps insertion order, so the rows are clicked in the listed order, each
		// paired with the screen it should start.
		Map<Integer, Class<?>> rows = new LinkedHashMap<>();
		rows.put(R.id.rl_me_yuE, YuEActivity.class);
		rows.put(R.id.rl_me_pay, PayWaysActivity.class);
		rows.put(R.id.rl_me_personInfo, UserInfoActivity.class);
		rows.put(R.id.rl_me_dianPu, ShopMainActivity.class);
		rows.put(R.id.rl_me_ziZhi, BeProviderActivity.class);
		rows.put(R.id.rl_me_waiXie, OutSourceActivity.class);
		rows.put(R.id.rl_me_yiJian, OpinionActivity.class);
		rows.put(R.id.rl_me_guanYu, AboutActivity.class);
		for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
			main.findViewById(row.getKey()).performClick();
			next(main, row.getValue());
		}
	}

	@Test
	public void meTabWithoutNicknameAndAlreadyJoinedOutsourcing() throws Exception {
		// UpdateQYWX marks the worker as already in outsourcing. No nickname was ever set for this
		// new user.
		call("UpdateQYWX", "{\"workerID\":\"" + user.getWorkerID() + "\"}");
		refreshUserInfo();
		MainActivity main = meTab();
		assertEquals("您还没有填写昵称", text(main, R.id.tv_me_nickname));
		// 已加入平台外协: 只提示, 不打开加入页
		main.findViewById(R.id.rl_me_waiXie).performClick();
		assertEquals("您已加入平台外协", ShadowToast.getTextOfLatestToast());
		// The outsourcing row only shows a toast; null means no screen was started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void clearingTheCacheTwice() throws Exception {
		// 缓存里只有一个 2KB 的文件
		try (Stream<Path> old = Files.walk(Paths.get(Constants.FILEPATH_CACHE))) {
			old.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		} catch (NoSuchFileException e) {
			// 还没有缓存目录
		}
		File cache = new File(Constants.FILEPATH_CACHE, "photo");
		cache.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "a.png"))) {
			// 2048 bytes are shown as "2.00KB" on the tab.
			out.write(new byte[2048]);
		}
		MainActivity main = meTab();
		assertEquals("2.00KB", text(main, R.id.tv_me_huancun));
		main.findViewById(R.id.rl_me_huanCun).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// After clearing, the label reads "0B" and the photo directory is gone.
		assertEquals("0B", text(main, R.id.tv_me_huancun));
		assertFalse(cache.exists());
		// 再清一次: 已经没有内容
		main.findViewById(R.id.rl_me_huanCun).performClick();
		assertEquals("已经没有多余的内容清除了", ShadowToast.getTextOfLatestToast());
		// A second clear finds nothing to remove; the cache root directory itself still exists.
		assertTrue(new File(Constants.FILEPATH_CACHE).isDirectory());
	}

	@Test
	public void payoutAccountIsSavedAndThenBiddingIsAllowed() throws Exception {
		// A new order with no payout account yet, so bidding is refused first.
		String num = newOrder();
		ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(ctx, OrderDetailActivity.class).putExtra("OrderNum", num)).setup();
		OrderDetailActivity od = detail.get();
		// The detail loads asynchronously; the wait ends once the order number appears.
		waitFor(() -> text(od, R.id.tv_orderdetail_num).equals(num));
		// 没有收款账户: 提示先添加
		od.findViewById(R.id.bt_orderdetail_go).performClick();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(tip).getMessage().toString().contains("添加收款方式后才能投标"));
		// Confirming the tip opens the payout screen; idle lets the click's posted work run.
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PayWaysActivity ways = Robolectric.buildActivity(PayWaysActivity.class, next(od, PayWaysActivity.class)).setup().get();
		ways.findViewById(R.id.rl_payWays_zhifubao).performClick();
		AddZhiFuBaoActivity add = Robolectric.buildActivity(AddZhiFuBaoActivity.class, next(ways, AddZhiFuBaoActivity.class)).setup().get();
		fill(add, R.id.et_addzhifubao_body, "pay@example.com");
		add.findViewById(R.id.bt_addzhifubao_go).performClick();
		// The add screen finishes after the reply, and the payout screen closes with it, returning
		// to the order detail.
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ways.isFinishing());
		assertEquals("pay@example.com", server().users.get(user.getPhone()).cardNumber);
		// Both the backend and the local serialized user now hold the account.
		assertEquals("pay@example.com", Utils.deSerialization(SPUtil.getString(ctx, "UserInfo")).getCardNumber());
		// 回到订单详情, 现在可以投标
		detail.pause().stop().restart().start().resume();
		od.findViewById(R.id.bt_orderdetail_go).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("投标后"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek leaves the intent in place, so next() can still take it.
		waitFor(() -> shadowOf(od).peekNextStartedActivity() != null);
		next(od, OrderDetail_gendan_Activity.class);
		// The backend must have recorded a bid for this order and this worker.
		assertTrue(server().bids.stream().anyMatch(b -> b.orderNum.equals(num) && b.workerID == user.getWorkerID()));
	}

	@Test
	public void emptyPayoutAccountIsRefused() throws Exception {
		// The payout screen is built first so the test can check that a refusal closes neither
		// screen.
		PayWaysActivity ways = Robolectric.buildActivity(PayWaysActivity.class).setup().get();
		AddZhiFuBaoActivity add = Robolectric.buildActivity(AddZhiFuBaoActivity.class).setup().get();
		// A value of only spaces counts as empty.
		fill(add, R.id.et_addzhifubao_body, "   ");
		add.findViewById(R.id.bt_addzhifubao_go).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertFalse(ways.isFinishing());
		assertEquals("", server().users.get(user.getPhone()).cardNumber);
	}

	@Test
	public void balanceGroupsOpenAndClose() {
		YuEActivity y = Robolectric.buildActivity(YuEActivity.class).setup().get();
		ExpandableListView lv = y.findViewById(R.id.lv_me_yuE);
		// Five groups. Expanding group 1 gives 6 rows (five groups and one child), and a second
		// click collapses it back to 5.
		assertEquals(5, lv.getExpandableListAdapter().getGroupCount());
		lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
		assertTrue(lv.isGroupExpanded(1));
		assertEquals(6, lv.getCount());
		lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
		assertFalse(lv.isGroupExpanded(1));
		assertEquals(5, lv.getCount());
	}

	@Test
	public void feedbackIsSent() {
		OpinionActivity o = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		fill(o, R.id.et_opinion_content, "抢单页面有时不刷新, 提示\"请检查网络\"");
		fill(o, R.id.et_opinion_phone, "13912345678");
		fill(o, R.id.et_opinion_phoneType, "Pixel 8");
		o.findViewById(R.id.bt_opinion_go).performClick();
		waitFor(o::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The last entry is the one just sent.
		JsonObject f = server().feedback.get(server().feedback.size() - 1);
		assertEquals("抢单页面有时不刷新, 提示\"请检查网络\"", f.get("FeedInformation").getAsString());
		// The phone field is sent as Phonetype and the phone-type field as Systemtype; Mode is
		// "W".
		assertEquals("13912345678", f.get("Phonetype").getAsString());
		assertEquals("Pixel 8", f.get("Systemtype").getAsString());
		assertEquals(String.valueOf(user.getWorkerID()), f.get("Userid").getAsString());
		assertEquals("W", f.get("Mode").getAsString());
	}

	@Test
	public void feedbackIsRefusedWhileAFieldIsEmpty() {
		OpinionActivity o = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		int sent = server().feedback.size();
		// Each pass fills one field with a single space and the other two with text. All three
		// passes must be refused with the same toast.
		int[] fields = {R.id.et_opinion_content, R.id.et_opinion_phone, R.id.et_opinion_phoneType};
		for (int empty : fields) {
			for (int id : fields) {
				fill(o, id, id == empty ? " " : "内容");
			}
			// Cleared per pass, so each pass checks its own toast and not one left from the pass
			// before.
			ShadowToast.reset();
			o.findViewById(R.id.bt_opinion_go).performClick();
			assertEquals("请填充完整，方便我们处理您的问题", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(o.isFinishing());
		// None of the three attempts reached the backend.
		assertEquals(sent, server().feedback.size());
	}

	@Test
	public void aboutShowsTheVersionTheLawPagesAndTheDownload() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本号：1.0", text(about, R.id.tv_about_version));
		about.findViewById(R.id.rl_about_law).performClick();
		LawActivity law = Robolectric.buildActivity(LawActivity.class, next(about, LawActivity.class)).setup().get();
		// All law pages share this base on port 8015.
		String web = "http://" + Urls.HOST + ":8015/white/";
		String[] pages = {"property.html", "User_agreement.html", "Store_service.html", "ensure_complete.html", "avatar.html"};
		int[] rows = {R.id.rl_law_1, R.id.rl_law_2, R.id.rl_law_3, R.id.rl_law_4, R.id.rl_law_5};
		Set<String> titles = new HashSet<>();
		for (int k = 0; k < rows.length; k++) {
			// 每一行带上自己的标题, 网页页面按标题打开对应的页面
			law.findViewById(rows[k]).performClick();
			Intent i = next(law, WebViewActivity.class);
			String title = i.getStringExtra("WebType");
			// add() returns false for a repeat, so each row must carry a different title.
			assertTrue(titles.add(title));
			WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
			// The web screen shows the title it received and loads the page matching it, listed in
			// the same order as the rows.
			assertEquals(title, text(w, R.id.tv_title_center));
			assertEquals(web + pages[k], shadowOf((WebView) w.findViewById(R.id.web_webView)).getLastLoadedUrl());
		}
		about.findViewById(R.id.rl_about_appInfo).performClick();
		AppInfoActivity app = Robolectric.buildActivity(AppInfoActivity.class, next(about, AppInfoActivity.class)).setup().get();
		// The app-info screen loads the package from port 5200 of Urls.HOST.
		assertEquals("http://" + Urls.HOST + ":5200/AndroidApk/BDBmaster.apk",
				shadowOf((WebView) app.findViewById(R.id.web_userAgreement)).getLastLoadedUrl());
	}

	@Test
	public void appInfoHandsTheInstallerToTheSystem() {
		AppInfoActivity app = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
		String apk = "http://" + Urls.HOST + ":5200/AndroidApk/BDBmaster.apk";
		// 网页控件打开安装包时交给下载监听
		shadowOf((WebView) app.findViewById(R.id.web_userAgreement)).getDownloadListener()
				.onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
		Intent i = shadowOf(app).getNextStartedActivity();
		// The listener hands the download to the system as an ACTION_VIEW intent whose data is the
		// package URL.
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(apk, i.getDataString());
	}
}
