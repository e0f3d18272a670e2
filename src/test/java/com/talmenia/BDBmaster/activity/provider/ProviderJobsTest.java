/*
 * Robolectric tests walk the four steps of becoming a provider: service types (EnterTypeActivity),
 * real-name approval as a person or a company, IsGZBZ (SafeActivity) and IsQywx
 * (OutSourceActivity). setUp logs a worker in through TestSupport, and me() fetches that same
 * worker from the backend by workerID. Each test can therefore check both what the backend stored
 * and what the app saved in SharedPreferences: the Provider_B and Provider_C flags, WorkType and
 * the serialized UserInfo. Submissions finish asynchronously, so tests poll with waitFor on
 * finishing, a flag or a toast before asserting. Screens are chained by a click, then open(a, cls)
 * to get the cls screen started from a; next(a) gives the started screen's class name, or null
 * when nothing started.
 */
package com.talmenia.BDBmaster.activity.provider;

import static com.talmenia.BDBmaster.TestSupport.click;
import static com.talmenia.BDBmaster.TestSupport.fill;
import static com.talmenia.BDBmaster.TestSupport.loggedIn;
import static com.talmenia.BDBmaster.TestSupport.next;
import static com.talmenia.BDBmaster.TestSupport.open;
import static com.talmenia.BDBmaster.TestSupport.photo;
import static com.talmenia.BDBmaster.TestSupport.server;
import static com.talmenia.BDBmaster.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.MainActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubserver.Backend;

/** 成为服务商: 入驻类目, 实名认证, 雇主保障, 平台外协 */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {
	/**
	 * The arrays pair by index: BTS[i] is the join button of step i+1 and JRS[i] the label shown
	 * once that step is done, so assertSteps and the click loop depend on both keeping the same
	 * order.
	 */
	private static final int[] BTS = {R.id.bt_beProvider_bt1, R.id.bt_beProvider_bt2, R.id.bt_beProvider_bt3, R.id.bt_beProvider_bt4};
	private static final int[] JRS = {R.id.tv_beProvider_jr1, R.id.tv_beProvider_jr2, R.id.tv_beProvider_jr3, R.id.tv_beProvider_jr4};
	private Application app;
	/**
	 * The UserInfo from loggedIn; beProviderOpensEachStepAndLightsDoneOnes changes its flags and
	 * saves it again.
	 */
	private UserInfo user;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Runs before every test, so each test starts with a logged-in worker whose ID is the key
		// me() uses.
		user = loggedIn(app);
	}

	private Backend.User me() {
		// byId is keyed by workerID, so this gives null if the backend has no such worker.
		return server().byId.get(user.getWorkerID());
	}

	/** 实名认证的选择页, 点个人或公司 */
	private <T extends Activity> T approve(int button, Class<T> cls) {
		// A fresh chooser for each call; clicking button 1 or 2 starts the personal or the company
		// page, and open() builds that page as cls.
		ChooseApproveActivity choose = Robolectric.buildActivity(ChooseApproveActivity.class).setup().get();
		click(choose, button);
		return open(choose, cls);
	}

	/** 姓名, 身份证号 (第17位为3: 男) 和地址; 联系方式和服务类目由本页从登录账号和入驻类目带出 */
	private static void fillPersonal(PersonalApproveActivity a) {
		// Phone and service type are not filled here, so a test must either save WorkType first or
		// fill et_personalApprove_type, or the page refuses with "请填写服务类目".
		fill(a, R.id.et_personalApprove_name, "李四");
		fill(a, R.id.et_personalApprove_IDCard, "420106198503120038");
		fill(a, R.id.et_personalApprove_address, "武汉市洪山区");
	}

	private static void assertToast(String text) {
		// Only the latest toast is read, so a test that expects the same text twice resets
		// ShadowToast between the two clicks.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** 点对话框里写着 text 的按钮 */
	private static void clickText(Dialog d, String text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case; if
		// none match, get(0) throws and the test fails here.
		d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static void assertToastAfterOk(Activity a, String text) {
		// Clearing first means a toast left from an earlier click cannot pass the check; if this
		// click shows no toast, the latest text is null and assertEquals fails.
		ShadowToast.reset();
		click(a, R.id.bt_personalApprove_ok);
		assertToast(text);
	}

	/** 步骤 1..4 是否都已点亮 (按钮隐藏, 显示"已加入") */
	private static void assertSteps(Activity a, boolean done) {
		for (int i = 0; i < BTS.length; i++) {
			// done=true expects the button GONE and the label VISIBLE; done=false expects the
			// reverse. The "step n" message names the step that failed.
			assertEquals("step " + (i + 1), done ? View.GONE : View.VISIBLE, a.findViewById(BTS[i]).getVisibility());
			assertEquals("step " + (i + 1), done ? View.VISIBLE : View.GONE, a.findViewById(JRS[i]).getVisibility());
		}
	}

	@Test
	public void beProviderOpensEachStepAndLightsDoneOnes() throws Exception {
		// onStart 要走完 Activity 的 onStart: 通知生命周期回调
		List<Activity> started = new ArrayList<>();
		// A dynamic Proxy stands in for a full ActivityLifecycleCallbacks implementation and
		// records only onActivityStarted; returning null is fine because every callback in that
		// interface returns void.
		app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				Application.class.getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
				(proxy, m, args) -> {
					if (m.getName().equals("onActivityStarted")) {
						started.add((Activity) args[0]);
					}
					return null;
				}));
		ActivityController<BeProviderActivity> c = Robolectric.buildActivity(BeProviderActivity.class).setup();
		BeProviderActivity a = c.get();
		// Comparing with a one-element list also fails if the activity was reported as started
		// twice.
		assertEquals(Collections.singletonList(a), started);
		assertSteps(a, false);
		// Screens in step order, so screens[i] is what BTS[i] must open.
		Class<?>[] screens = {EnterTypeActivity.class, ChooseApproveActivity.class, SafeActivity.class, OutSourceActivity.class};
		for (int i = 0; i < BTS.length; i++) {
			click(a, BTS[i]);
			assertEquals(screens[i].getName(), next(a));
		}
		// 各步完成后 (像各页那样保存), 回到本页
		SPUtil.put(app, "Provider_B", true);
		SPUtil.put(app, "Provider_C", true);
		user.setIsGZBZ("1");
		user.setIsQywx("1");
		SPUtil.put(app, "UserInfo", Utils.serialize(user));
		// Going through stop and restart gives a second onStart; the count of 2 together with
		// assertSteps shows the steps are read again there, not only in onCreate.
		c.pause().stop().restart().resume();
		assertEquals(2, started.size());
		assertSteps(a, true);
		ImageView icon = (ImageView) a.findViewById(R.id.iv_beProvider_icon4);
		// getCreatedFromResId tells which resource the drawable was built from, so this checks
		// that icon 4 was swapped to lightup_img_12 once step 4 was done.
		assertEquals(R.drawable.lightup_img_12, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void enterTypeSendsChosenTypes() {
		EnterTypeActivity a = Robolectric.buildActivity(EnterTypeActivity.class).setup().get();
		// Each tile toggles one type; choosing 1 and 3 must send "1,3" to the backend and save
		// their names joined by a comma, "安装,清洗", as WorkType.
		click(a, R.id.rl_enterType_01);
		click(a, R.id.rl_enterType_03);
		click(a, R.id.bt_enterType_ok);
		// The page finishes only after the backend answers, so this wait is what makes the later
		// checks safe to read.
		waitFor(a::isFinishing);
		assertToast("提交成功");
		assertEquals("1,3", me().servicetype);
		assertEquals("安装,清洗", SPUtil.getString(app, "WorkType"));
		assertTrue(SPUtil.getBoolean(app, "Provider_B"));
	}

	@Test
	public void enterTypeRefusesNoneChosen() {
		EnterTypeActivity a = Robolectric.buildActivity(EnterTypeActivity.class).setup().get();
		click(a, R.id.bt_enterType_ok);
		assertToast("请至少选择一项");
		// 选了再取消, 仍是一项也没选
		click(a, R.id.rl_enterType_02);
		click(a, R.id.rl_enterType_02);
		// Without this reset the first "请至少选择一项" toast would still be the latest and would pass
		// the check even if this click showed nothing.
		ShadowToast.reset();
		click(a, R.id.bt_enterType_ok);
		assertToast("请至少选择一项");
		assertFalse(a.isFinishing());
		// "" is the backend's initial servicetype, so this proves no request was sent.
		assertEquals("", me().servicetype);
		assertFalse(SPUtil.getBoolean(app, "Provider_B"));
	}

	@Test
	public void personalApprovalSendsFormAndPhotos() throws Exception {
		// Saved before the page opens so the page can fill the service type field from it; it
		// comes back as auth.profession.
		SPUtil.put(app, "WorkType", "安装,维修");
		PersonalApproveActivity a = approve(R.id.bt_chooseApprove_bt1, PersonalApproveActivity.class);
		click(a, R.id.tv_personalApprove_example);
		ExampleActivity example = open(a, ExampleActivity.class);
		assertTrue(((TextView) example.findViewById(R.id.tv_example_text1)).getText().toString().contains("手持身份证正面"));
		fillPersonal(a);
		assertTrue(((RadioButton) a.findViewById(R.id.rb_personalApprove_sex_man)).isChecked());
		// 有效期: 日期选择框保存今天
		click(a, R.id.tv_personalApprove_date);
		// The dialog's save button keeps its initial date, today, which is then shown in the
		// yyyy-MM-dd format built below.
		clickText(ShadowDialog.getLatestDialog(), "保存");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, ((TextView) a.findViewById(R.id.tv_personalApprove_date)).getText().toString());
		photo(a, R.id.iv_personalApprove_face, 8);
		photo(a, R.id.iv_personalApprove_back, 9);
		click(a, R.id.bt_personalApprove_ok);
		// Provider_C is set only on success, so it is the signal that the request has finished.
		waitFor(() -> SPUtil.getBoolean(app, "Provider_C"));
		assertTrue(a.isFinishing());
		assertToast("提交成功，等待审核");
		// The chooser that opened this page is closed as well, reached through its static
		// instance.
		assertTrue(ChooseApproveActivity.instance.isFinishing());
		JsonObject auth = me().auth;
		assertEquals("李四", auth.get("realName").getAsString());
		assertEquals("420106198503120038", auth.get("cardNum").getAsString());
		assertEquals(today, auth.get("cardDeadLine").getAsString());
		assertEquals("安装,维修", auth.get("profession").getAsString());
		// The contact field is filled from the login account kept under "Account".
		assertEquals(SPUtil.getString(app, "Account"), auth.get("contact").getAsString());
		// 1 here and 2 in the company test: the sex follows the 17th digit of the ID number, 3
		// (odd) here and 4 (even) there.
		assertEquals(1, auth.get("sex").getAsInt());
		assertEquals("武汉市洪山区", auth.get("address").getAsString());
		JsonArray images = auth.getAsJsonArray("userimageList");
		assertEquals(2, images.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(i + 1, images.get(i).getAsJsonObject().get("imageType").getAsInt());
			assertTrue(images.get(i).getAsJsonObject().get("url").getAsString().startsWith("http://"));
		}
	}

	@Test
	public void personalApprovalSendsOnlyTheBackPhoto() throws Exception {
		SPUtil.put(app, "WorkType", "安装");
		PersonalApproveActivity a = approve(R.id.bt_chooseApprove_bt1, PersonalApproveActivity.class);
		fillPersonal(a);
		photo(a, R.id.iv_personalApprove_back, 9);
		click(a, R.id.bt_personalApprove_ok);
		waitFor(() -> SPUtil.getBoolean(app, "Provider_C"));
		assertToast("提交成功，等待审核");
		JsonArray images = me().auth.getAsJsonArray("userimageList");
		assertEquals(1, images.size());
		// The only image still has imageType 2, so the type follows the photo slot, not the
		// image's place in the list.
		assertEquals(2, images.get(0).getAsJsonObject().get("imageType").getAsInt());
	}

	@Test
	public void personalApprovalChecksFieldsAndSendsWithoutPhoto() throws Exception {
		PersonalApproveActivity a = approve(R.id.bt_chooseApprove_bt1, PersonalApproveActivity.class);
		// The checks run in a fixed order, name, sex, ID number, phone, service type, address, and
		// each click stops at the first missing field; this test fills them one at a time in that
		// order.
		assertToastAfterOk(a, "请填写姓名");
		fill(a, R.id.et_personalApprove_name, "李四");
		assertToastAfterOk(a, "请选择性别");
		((RadioButton) a.findViewById(R.id.rb_personalApprove_sex_woman)).setChecked(true);
		fill(a, R.id.et_personalApprove_IDCard, "42010619850312003"); // 17 位
		assertToastAfterOk(a, "请正确填写身份证号码");
		// Eighteen characters but an X in the 17th place, so length alone is not enough to pass.
		fill(a, R.id.et_personalApprove_IDCard, "4201061985031200X8"); // 第17位不是数字
		assertToastAfterOk(a, "请正确填写身份证号码");
		// 18 位身份证号的第17位决定性别 (3: 男), 改掉先选的女
		fill(a, R.id.et_personalApprove_IDCard, "420106198503120038");
		assertTrue(((RadioButton) a.findViewById(R.id.rb_personalApprove_sex_man)).isChecked());
		// The phone field starts filled from the account, so it is cleared here to reach its
		// check.
		fill(a, R.id.et_personalApprove_phone, "");
		assertToastAfterOk(a, "请填写联系方式");
		fill(a, R.id.et_personalApprove_phone, SPUtil.getString(app, "Account"));
		assertToastAfterOk(a, "请填写服务类目"); // 没选过入驻类目, 本页不带出
		fill(a, R.id.et_personalApprove_type, "清洗");
		assertToastAfterOk(a, "请填写地址");
		// Still null after all these refusals: no failing check sent anything.
		assertNull(me().auth);
		assertFalse(a.isFinishing());
		// 没有照片也要发出完整的 JSON
		fill(a, R.id.et_personalApprove_address, "武汉市洪山区");
		click(a, R.id.bt_personalApprove_ok);
		waitFor(() -> SPUtil.getBoolean(app, "Provider_C"));
		assertEquals(0, me().auth.getAsJsonArray("userimageList").size());
		// 系统日志里没有姓名和身份证号
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			assertFalse(l.msg, l.msg.contains("李四") || l.msg.contains("420106198503120038"));
		}
		// Sex is 1 although woman was clicked first, because the ID number entered later overrode
		// it.
		assertEquals(1, me().auth.get("sex").getAsInt());
		assertEquals("清洗", me().auth.get("profession").getAsString());
	}

	@Test
	public void galleryPickWithoutAFilePathLeavesThePhotoUnset() {
		// 别的应用给的图片: 查不到文件路径, 照片格子不变
		Intent picked = new Intent().setData(Uri.parse("content://com.example.files/photo/1"));
		PersonalApproveActivity p = approve(R.id.bt_chooseApprove_bt1, PersonalApproveActivity.class);
		CompanyApproveActivity c = approve(R.id.bt_chooseApprove_bt2, CompanyApproveActivity.class);
		ImageView[] views = {p.findViewById(R.id.iv_personalApprove_face), p.findViewById(R.id.iv_personalApprove_back),
				c.findViewById(R.id.iv_companyApprove_face)};
		Drawable[] before = {views[0].getDrawable(), views[1].getDrawable(), views[2].getDrawable()};
		// Both pages get the same result with request codes 62 and 64, and the company page with
		// 62; assertSame then needs the very same Drawable object in every slot, so even setting
		// an equal image again would fail.
		p.onActivityResult(62, Activity.RESULT_OK, picked);
		p.onActivityResult(64, Activity.RESULT_OK, picked);
		c.onActivityResult(62, Activity.RESULT_OK, picked);
		for (int i = 0; i < views.length; i++) {
			assertSame(before[i], views[i].getDrawable());
		}
	}

	@Test
	public void companyApprovalSendsFormAndPhoto() {
		SPUtil.put(app, "WorkType", "维修");
		CompanyApproveActivity a = approve(R.id.bt_chooseApprove_bt2, CompanyApproveActivity.class);
		fill(a, R.id.et_companyApprove_name, "王五");
		// The 17th digit is 4, even, so the page must check woman and later send sex 2.
		fill(a, R.id.et_companyApprove_IDCard, "420106198503120046");
		assertTrue(((RadioButton) a.findViewById(R.id.rb_companyApprove_sex_woman)).isChecked());
		click(a, R.id.bt_companyApprove_ok);
		// With WorkType saved and the phone filled from the account, the address is the first
		// missing field here.
		assertToast("请填写地址");
		assertFalse(a.isFinishing());
		fill(a, R.id.et_companyApprove_address, "武汉市江汉区");
		photo(a, R.id.iv_companyApprove_face, 8);
		click(a, R.id.bt_companyApprove_ok);
		waitFor(() -> SPUtil.getBoolean(app, "Provider_C"));
		assertTrue(a.isFinishing());
		assertTrue(ChooseApproveActivity.instance.isFinishing());
		JsonObject auth = me().auth;
		assertEquals("王五", auth.get("realName").getAsString());
		assertEquals(2, auth.get("sex").getAsInt());
		assertEquals("维修", auth.get("profession").getAsString());
		assertEquals(SPUtil.getString(app, "Account"), auth.get("contact").getAsString());
		// No expiry date is set on this page, and it is still sent, as an empty string.
		assertEquals("", auth.get("cardDeadLine").getAsString());
		JsonArray images = auth.getAsJsonArray("userimageList");
		assertEquals(1, images.size());
		assertEquals(1, images.get(0).getAsJsonObject().get("imageType").getAsInt());
		// 没有照片时请求的 JSON 也要闭合
		a = approve(R.id.bt_chooseApprove_bt2, CompanyApproveActivity.class);
		fill(a, R.id.et_companyApprove_name, "王六");
		fill(a, R.id.et_companyApprove_IDCard, "420106198503120046");
		fill(a, R.id.et_companyApprove_address, "武汉市江汉区");
		click(a, R.id.bt_companyApprove_ok);
		// Provider_C is already true from the first submission, so only the changed realName shows
		// that this second one has arrived.
		waitFor(() -> "王六".equals(me().auth.get("realName").getAsString()));
		assertEquals(0, me().auth.getAsJsonArray("userimageList").size());
	}

	@Test
	public void safeJoinsEmployerGuarantee() throws Exception {
		ActivityController<BeProviderActivity> c = Robolectric.buildActivity(BeProviderActivity.class).setup();
		click(c.get(), R.id.bt_beProvider_bt3);
		SafeActivity a = open(c.get(), SafeActivity.class);
		click(a, R.id.bt_safe_ok);
		waitFor(a::isFinishing);
		assertToast("加入成功");
		// Joining updates both the backend user and the UserInfo copy serialized in
		// SharedPreferences; the page reads step 3 from that local copy.
		assertEquals("1", me().IsGZBZ);
		assertEquals("1", Utils.deSerialization(SPUtil.getString(app, "UserInfo")).getIsGZBZ());
		// The restart runs onStart again, which is when step 3 is drawn as done.
		c.pause().stop().restart().resume();
		assertEquals(View.GONE, c.get().findViewById(R.id.bt_beProvider_bt3).getVisibility());
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.tv_beProvider_jr3).getVisibility());
	}

	@Test
	public void outSourceJoinsPlatformFromMe() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// Reaches the same OutSourceActivity from the "me" tab instead of from BeProviderActivity.
		click(main, R.id.rb_main_me);
		click(main, R.id.rl_me_waiXie);
		OutSourceActivity a = open(main, OutSourceActivity.class);
		// The join page shows a web page; its last loaded URL must point at port 8015.
		String page = shadowOf((WebView) a.findViewById(R.id.web_outSource)).getLastLoadedUrl();
		assertTrue(page, page.endsWith(":8015/white/collaborative.html"));
		a.tv_title_right.performClick();
		waitFor(a::isFinishing);
		assertToast("加入成功");
		assertEquals("1", me().IsQywx);
		// 回到"我的": 已加入的不再打开
		c.pause().resume();
		click(main, R.id.rl_me_waiXie);
		assertToast("您已加入平台外协");
		assertNull(next(main));
		// A new BeProviderActivity also shows step 4 as done.
		BeProviderActivity be = Robolectric.buildActivity(BeProviderActivity.class).setup().get();
		assertEquals(View.GONE, be.findViewById(R.id.bt_beProvider_bt4).getVisibility());
	}

	@Test
	public void refusalsLeaveStepsUndone() {
		// 服务器不认识的账号
		SPUtil.put(app, "Account", "13000000000");
		SPUtil.put(app, "WorkID", 999999);
		EnterTypeActivity type = Robolectric.buildActivity(EnterTypeActivity.class).setup().get();
		click(type, R.id.rl_enterType_02);
		click(type, R.id.bt_enterType_ok);
		// The refusal comes back asynchronously, so the test waits for its toast text rather than
		// for a finish.
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(type.isFinishing());
		ShadowToast.reset();
		PersonalApproveActivity personal = approve(R.id.bt_chooseApprove_bt1, PersonalApproveActivity.class);
		fillPersonal(personal);
		// No WorkType is saved in this test, so the service type is typed in to reach the request.
		fill(personal, R.id.et_personalApprove_type, "维修");
		click(personal, R.id.bt_personalApprove_ok);
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(personal.isFinishing());
		ShadowToast.reset();
		CompanyApproveActivity company = approve(R.id.bt_chooseApprove_bt2, CompanyApproveActivity.class);
		fill(company, R.id.et_companyApprove_name, "王五");
		fill(company, R.id.et_companyApprove_IDCard, "420106198503120046");
		fill(company, R.id.et_companyApprove_type, "维修");
		fill(company, R.id.et_companyApprove_address, "武汉市江汉区");
		click(company, R.id.bt_companyApprove_ok);
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(company.isFinishing());
		// SafeActivity submits with bt_safe_ok, OutSourceActivity with its title bar's right text;
		// both must stay open after a refusal.
		for (Class<? extends Activity> cls : Arrays.asList(SafeActivity.class, OutSourceActivity.class)) {
			ShadowToast.reset();
			Activity a = Robolectric.buildActivity(cls).setup().get();
			if (a instanceof SafeActivity) {
				click(a, R.id.bt_safe_ok);
			} else {
				((OutSourceActivity) a).tv_title_right.performClick();
			}
			waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(cls.getSimpleName(), a.isFinishing());
			// The latest dialog shown must be dismissed once the refusal arrives.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// No refused step saved its flag, and a fresh BeProviderActivity still offers all four
		// buttons.
		assertFalse(SPUtil.getBoolean(app, "Provider_B"));
		assertFalse(SPUtil.getBoolean(app, "Provider_C"));
		assertSteps(Robolectric.buildActivity(BeProviderActivity.class).setup().get(), false);
	}
}
