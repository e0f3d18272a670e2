/*
 * Robolectric tests that drive the account screens against the Backend returned by server():
 * login, personal and company registration, the area picker, and password reset. The helpers look
 * views up by resource name, so one form prefix such as "personregister" or "forgetpassword"
 * addresses every field of a form. registered() creates users by calling the Register endpoint
 * directly. fetchCode() clicks the real code button and waits until the activity's getCode field
 * matches the code the backend stored. login() runs the real login screen and returns either the
 * started activity's name or the newest toast.
 */
package com.talmenia.BDBmaster.activity.login;

import static com.talmenia.BDBmaster.TestSupport.call;
import static com.talmenia.BDBmaster.TestSupport.clicksAllowed;
import static com.talmenia.BDBmaster.TestSupport.code;
import static com.talmenia.BDBmaster.TestSupport.newPhone;
import static com.talmenia.BDBmaster.TestSupport.next;
import static com.talmenia.BDBmaster.TestSupport.server;
import static com.talmenia.BDBmaster.TestSupport.toastAfter;
import static com.talmenia.BDBmaster.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.MainActivity;
import com.talmenia.BDBmaster.activity.order_child.SelectAreaActivity;
import com.talmenia.BDBmaster.activity.order_child.SelectCtiyActivity;
import com.talmenia.BDBmaster.activity.other.UserAgreementActivity;
import com.talmenia.BDBmaster.bean.Area;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.MD5;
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

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.Backend;

/**
 * 启动以外的账户任务: 登录、个人注册、企业注册、找回密码
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		// server() is called before any screen is built, so the backend already exists when the
		// first request is made; later helpers and assertions read its state through the same
		// call.
		server();
		// CITY is static, so a value left by an earlier test would carry over.
		// areaPickerTakesTheLocatedCityOnlyWhenThereIsOne asserts that it is still empty when no
		// location is stored.
		Constants.CITY = "";
		// 装在手机上的安装包都有签名 (选区域页读取它), Robolectric 的包没有
		Application app = RuntimeEnvironment.getApplication();
		// Sets one arbitrary signature on Robolectric's mutable package info for this app, so the
		// code that reads signatures finds a non-empty array.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(new byte[] {0x30, 0x01, 0x00})};
	}

	/**
	 * Resolving the id from its entry name lets callers build ids from a prefix, e.g. "et_" + form
	 * + "_phone". getIdentifier returns 0 for an unknown name, so a misspelled id shows up as a
	 * failed lookup and not as a compile error.
	 */
	private static View v(Activity a, String id) {
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	/**
	 * setText replaces the whole field, which lets the rule tests retype a field between attempts
	 * without clearing it first.
	 */
	private static void type(Activity a, String id, String text) {
		((EditText) v(a, id)).setText(text);
	}

	/** 点击后出现的新提示 (校验提示立即出现, 服务器的回答要等后台请求回来) */
	private static String toast(Activity a, String id) {
		return toastAfter(v(a, id)::performClick);
	}

	/** 注册个新用户 (前一个任务的步骤, 直接调服务器替身) */
	private static String registered(String password) {
		// Only the phone is returned; the caller keeps the plain password and passes it to login()
		// later.
		String phone = newPhone();
		// The password is sent already hashed with MD5.mmd5 in "passWords", and the code comes
		// from code(phone), so the request looks as if the app had fetched a code for that number.
		call("Register", String.format("{\"phone\":\"%s\",\"passWords\":\"%s\",\"realName\":\"李四\",\"area\":\"武汉市\",\"Code\":\"%s\"}",
				phone, MD5.mmd5(password), code(phone)));
		return phone;
	}

	/** 在登录页登录: 成功时返回打开的页面, 否则返回提示 */
	private static String login(String phone, String password) throws Exception {
		// Needed because one test can log in several times in a row (loginRefusesEmptyFields...
		// makes three attempts); without it, a later click would fall inside the window.
		clicksAllowed(); // 防连点的2.5秒窗口
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, "et_login_account", phone);
		type(a, "et_login_password", password);
		// The count is taken before the click, so a toast left by an earlier attempt cannot end
		// the wait below.
		int n = ShadowToast.shownToastCount();
		v(a, "bt_login_go").performClick();
		// Either outcome ends the wait. Finishing means the login went through and started the
		// next screen. A new toast means a local check or the server refused.
		waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > n);
		// Example: with the wrong password the screen stays open and the newest toast, "密码错误", is
		// returned. With the right password, next(a) gives MainActivity's class name.
		return a.isFinishing() ? next(a) : ShadowToast.getTextOfLatestToast();
	}

	/** 点"获取验证码", 等服务器的验证码回到页面 */
	private static String fetchCode(Activity a, String form, String phone) throws Exception {
		// For form "personregister" this is tv_personregister_daojishi, the button that requests a
		// code and then counts down.
		View button = v(a, "tv_" + form + "_daojishi");
		// The button stays unclickable during its 60-second countdown. personRegisterRules fetches
		// twice on one screen, so the second call moves the main looper's clock 61 seconds, one
		// past the countdown, before clicking.
		if (!button.isClickable()) { // 等上一次的60秒倒计时走完
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		}
		// The phone is typed before the click because the click reads the phone field; typing
		// "123" makes this button show the invalid-number toast.
		type(a, "et_" + form + "_phone", phone);
		button.performClick();
		// getCode is a private field of the activity that holds the code it received. It is read
		// reflectively because the form exposes no getter.
		Field f = a.getClass().getDeclaredField("getCode");
		f.setAccessible(true);
		Backend b = server();
		// The wait ends only when the backend has a code for this phone and the field holds that
		// same code. A code left in the field from an earlier request for another phone does not
		// count.
		waitFor(() -> {
			synchronized (b) { // 服务器线程写入验证码时也持这把锁
				try {
					return b.codes.containsKey(phone) && b.codes.get(phone).equals(f.get(a));
				} catch (IllegalAccessException e) {
					// IllegalAccessException is checked and cannot leave the lambda, so it is
					// rethrown as an AssertionError to fail the test.
					throw new AssertionError(e);
				}
			}
		});
		// The returned string equals the backend's code for the phone, which callers type into the
		// form's code field.
		return (String) f.get(a);
	}

	/** 从注册选择页打开个人或企业注册页 */
	private static <T extends Activity> ActivityController<T> chooseRegister(String choice, Class<T> form) {
		// The choice id decides which form the chooser starts; next(c, form) gives the started
		// intent for the expected form class.
		ChooseRegisterActivity c = Robolectric.buildActivity(ChooseRegisterActivity.class).setup().get();
		v(c, choice).performClick();
		// The controller is returned instead of the activity so callers can pause and stop the
		// form while the area picker runs, then restart it.
		return Robolectric.buildActivity(form, next(c, form)).setup();
	}

	/** 填好一张注册表 (验证码已取) */
	private static void fill(Activity a, String form, String password, String code) {
		// Fills every field except the phone; the phone is already set by fetchCode or typed
		// separately.
		type(a, "et_" + form + "_password", password);
		type(a, "et_" + form + "_name", "王五");
		type(a, "et_" + form + "_address", "武汉市");
		type(a, "et_" + form + "_code", code);
	}

	/**
	 * Lists hold either Area beans, compared by getName(), or plain values compared with equals.
	 * The first match wins, and an absent name fails the test with an AssertionError instead of
	 * returning -1.
	 */
	private static int positionOf(ListView l, String name) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (name.equals(o instanceof Area ? ((Area) o).getName() : o)) {
				return i;
			}
		}
		throw new AssertionError("列表中没有" + name);
	}

	// ---------- 登录 ----------

	@Test
	public void loginOpensMainAndStoresUser() throws Exception {
		String phone = registered("123456");
		// The user is created through the backend and then logged in through the real screen, so
		// only the login flow is under test.
		assertEquals(MainActivity.class.getName(), login(phone, "123456"));
		Application app = RuntimeEnvironment.getApplication();
		// A successful login stores the flags, account, worker ID and serialized user in SPUtil.
		// The worker ID must equal the one the backend assigned at registration.
		assertTrue(SPUtil.getBoolean(app, "IsLogin") && SPUtil.getBoolean(app, "NotFirstLogin"));
		assertEquals(phone, SPUtil.getString(app, "Account"));
		assertEquals(server().users.get(phone).workerID, SPUtil.getInt(app, "WorkID"));
		assertEquals(phone, Utils.deSerialization(SPUtil.getString(app, "UserInfo")).getPhone());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndAsksBeforeLeaving() throws Exception {
		String phone = registered("123456");
		// The two empty-field cases are refused on the screen before any request; only the wrong
		// password comes back from the server.
		assertEquals("请填写账号", login("", "123456"));
		assertEquals("请填写密码", login(phone, ""));
		assertEquals("密码错误", login(phone, "654321"));

		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The back key is sent straight to onKeyDown; it opens a confirmation dialog instead of
		// finishing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs work posted by the button, so the dismissal and any finish are visible to
		// the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing() || a.isFinishing());
		// A second back press opens a fresh dialog, and its positive button finishes the screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	// ---------- 个人注册 ----------

	@Test
	public void personRegistersWithAreaFromPickerAndThenLogsIn() throws Exception {
		// The controller is kept so the form can be stopped while the picker screens run and
		// restarted afterwards.
		ActivityController<PersonageRegisterActivity> c = chooseRegister("iv_chooseregister_personage",
				PersonageRegisterActivity.class);
		PersonageRegisterActivity a = c.get();
		String phone = newPhone();
		// The code is fetched first, before the other fields are filled.
		String code = fetchCode(a, "personregister", phone);

		// 协议链接打开协议页
		v(a, "tv_personregister_Agreement").performClick();
		// getNextStartedActivity removes the intent it returns, so the later call after the picker
		// click sees only the picker's intent.
		Intent agreement = shadowOf(a).getNextStartedActivity();
		assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
		WebView web = (WebView) Robolectric.buildActivity(UserAgreementActivity.class, agreement).setup().get()
				.findViewById(R.id.web_userAgreement);
		// The agreement page loads a fixed path on port 8015 of Urls.HOST.
		assertEquals("http://" + Urls.HOST + ":8015/white/User_agreement.html", shadowOf(web).getLastLoadedUrl());

		// 选地区: 省份 → 城市
		v(a, "iv_personregister_sanjiao").performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectAreaActivity.class.getName(), i.getComponent().getClassName());
		// Pausing and stopping the form mirrors the picker covering it; the address is checked
		// only after restart().resume() has run the form's return path.
		c.pause().stop();
		SelectAreaActivity area = Robolectric.buildActivity(SelectAreaActivity.class, i).setup().get();
		ListView provinces = (ListView) area.findViewById(R.id.lv_selectarea_takecity);
		int p = positionOf(provinces, "湖北省");
		// The row view is passed as null; the position doubles as the item id.
		provinces.performItemClick(null, p, p);
		Intent ci = shadowOf(area).getNextStartedActivity();
		// The province row starts the city list and passes its code in the "citycode" extra,
		// 420000 for this row.
		assertEquals("420000", ci.getStringExtra("citycode"));
		SelectCtiyActivity city = Robolectric.buildActivity(SelectCtiyActivity.class, ci).setup().get();
		ListView cities = (ListView) city.findViewById(R.id.lv_selectcity);
		p = positionOf(cities, "宜昌市");
		cities.performItemClick(null, p, p);
		// Choosing a city finishes both picker screens, so control returns straight to the form.
		assertTrue(city.isFinishing() && area.isFinishing());
		c.restart().resume();
		assertEquals("宜昌市", ((EditText) v(a, "et_personregister_address")).getText().toString());

		type(a, "et_personregister_password", "abc123");
		type(a, "et_personregister_name", "王五");
		type(a, "et_personregister_code", code);
		assertEquals("注册成功", toast(a, "bt_personregister_go"));
		assertTrue(a.isFinishing());
		// The area the backend saved is the city picked on screen, not one typed into the field.
		assertEquals("宜昌市", server().users.get(phone).area);
		// Logging in with the new password proves the backend stored it for this phone.
		assertEquals(MainActivity.class.getName(), login(phone, "abc123"));
	}

	@Test
	public void personRegisterRules() throws Exception {
		// Built directly, without the chooser, because only the form's checks are tested. The
		// asserts below trace the order in which those checks run.
		PersonageRegisterActivity a = Robolectric.buildActivity(PersonageRegisterActivity.class).setup().get();
		String f = "personregister", go = "bt_personregister_go";
		String phone = newPhone();
		type(a, "et_personregister_phone", phone);
		// "000000" is typed before any code was requested, so the form refuses with "get a code
		// first" no matter what is typed.
		fill(a, f, "abc123", "000000");
		assertEquals("请先获取验证码", toast(a, go));
		type(a, "et_personregister_phone", "123");
		assertEquals("请输入正确的手机号码", toast(a, "tv_personregister_daojishi"));
		String code = fetchCode(a, f, phone);
		// The fetched code belongs to the phone it was requested for; changing the number
		// afterwards asks for a new code.
		type(a, "et_personregister_phone", newPhone());
		assertEquals("请重新获取验证码", toast(a, go));
		type(a, "et_personregister_phone", phone);
		// Five characters, "abc12", are refused; six, "abc123", pass later in this test.
		fill(a, f, "abc12", code);
		assertEquals("密码长度必须大于6位数", toast(a, go));
		// The wrong code is chosen so that it differs from the real one: 111111 if the real code
		// is 000000, otherwise 000000.
		fill(a, f, "abc123", code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码不正确", toast(a, go));
		fill(a, f, "abc123", code);
		// The agreement box starts ticked (earlier attempts passed it without a tap), so this tap
		// unticks it. The tap before the duplicate-number attempt ticks it again.
		v(a, "iv_personregister_isagree").performClick();
		String agree = toast(a, go);
		assertTrue(agree.startsWith("请阅读") && agree.endsWith("用户协议"));
		// Every attempt so far stopped on the screen, so the backend has no user for this phone.
		assertFalse(server().users.containsKey(phone));

		// 已注册的号码: 服务器拒绝, 提示其原因
		String taken = registered("123456");
		v(a, "iv_personregister_isagree").performClick();
		// fetchCode works for an already-registered number too; the refusal comes only when the
		// form is submitted.
		fill(a, f, "abc123", fetchCode(a, f, taken));
		// The server's reason is shown as the toast, and the form stays open for another try.
		assertEquals("该手机号已注册", toast(a, go));
		assertFalse(a.isFinishing());
	}

	@Test
	public void areaPickerTakesTheLocatedCityOnlyWhenThereIsOne() {
		SelectAreaActivity a = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
		// With no stored city, tapping the located-city row only shows a location error. It leaves
		// CITY empty and keeps the picker open.
		assertEquals("定位异常,请您手动选择", toast(a, "tv_selectarea1_nowcity"));
		assertFalse(a.isFinishing());
		assertEquals("", Constants.CITY);

		SPUtil.put(a, "CITY", "武汉市"); // 启动页定位到的城市
		// A new picker is built after the city is stored; the first picker is not reused.
		SelectAreaActivity b = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
		v(b, "tv_selectarea1_nowcity").performClick();
		// Tapping the row copies the stored city into Constants.CITY and closes the picker.
		assertEquals("武汉市", Constants.CITY);
		assertTrue(b.isFinishing());
	}

	// ---------- 企业注册 ----------

	@Test
	public void companyRegistersWithLicenceAndThenLogsIn() throws Exception {
		ActivityController<CompanyRegisterActivity> c = chooseRegister("iv_chooseregister_company",
				CompanyRegisterActivity.class);
		CompanyRegisterActivity a = c.get();
		String phone = newPhone();
		// fill() sets a default city, so the address is cleared afterwards; the later assertion
		// can then only pass with the city taken from the picker.
		fill(a, "companyregister", "abc123", fetchCode(a, "companyregister", phone));
		type(a, "et_companyregister_address", "");

		// 选地区: 热门城市
		v(a, "iv_companyregister_sanjiao").performClick();
		c.pause().stop();
		SelectAreaActivity area = Robolectric.buildActivity(SelectAreaActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// A hot-city tap finishes the picker at once, with no city screen in between, unlike the
		// province path.
		ListView hot = (ListView) area.findViewById(R.id.lv_selectarea_hotctiy);
		int p = positionOf(hot, "成都");
		hot.performItemClick(null, p, p);
		assertTrue(area.isFinishing());
		c.restart().resume();
		assertEquals("成都", ((EditText) v(a, "et_companyregister_address")).getText().toString());

		type(a, "et_companyregister_license", "420100000012345");
		assertEquals("注册成功", toast(a, "bt_companyregister_go"));
		assertTrue(a.isFinishing());
		assertEquals("成都", server().users.get(phone).area);
		// The company form also sends the licence number, which the backend stores with the user.
		assertEquals("420100000012345", server().users.get(phone).license);
		assertEquals(MainActivity.class.getName(), login(phone, "abc123"));
	}

	@Test
	public void companyRegisterRequiresLicenceAndTheSamePhone() throws Exception {
		CompanyRegisterActivity a = Robolectric.buildActivity(CompanyRegisterActivity.class).setup().get();
		String phone = newPhone();
		fill(a, "companyregister", "abc123", fetchCode(a, "companyregister", phone));
		// With every other field valid, the missing licence is the first check to fail.
		assertEquals("请输入执照编号", toast(a, "bt_companyregister_go"));
		type(a, "et_companyregister_license", "420100000012345");
		// The phone now differs from the one the code was fetched for, which this form reports as
		// an incorrect phone.
		type(a, "et_companyregister_phone", newPhone());
		assertEquals("电话号码不正确", toast(a, "bt_companyregister_go"));
		// 清空号码: 只提示, 不发出注册 (否则服务器的拒绝随后到来)
		type(a, "et_companyregister_phone", "");
		assertEquals("电话号码不能为空", toast(a, "bt_companyregister_go"));
		// Waits one second of real time so a reply from a background request would have arrived,
		// then idles the looper to deliver it. The toast staying the same shows that no request
		// was sent.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(server().users.containsKey(phone));
	}

	@Test
	public void companyCodeCanBeAskedAgainAfterLeavingDuringTheCountdown() throws Exception {
		ActivityController<CompanyRegisterActivity> c = Robolectric.buildActivity(CompanyRegisterActivity.class).setup();
		fetchCode(c.get(), "companyregister", newPhone());
		// Stop and restart happen in the middle of the countdown; after 61 more seconds the button
		// must be clickable again.
		c.pause().stop().restart().start().resume(); // 如去选地区后回来
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(v(c.get(), "tv_companyregister_daojishi").isClickable());
	}

	// ---------- 找回密码 ----------

	@Test
	public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
		String phone = registered("123456");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		v(l, "tv_login_forget").performClick();
		// The login screen's forget link must start the reset screen; the intent is reused to
		// build it.
		Intent i = shadowOf(l).getNextStartedActivity();
		assertEquals(ForgetPasswordActivity.class.getName(), i.getComponent().getClassName());
		ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class, i).setup().get();
		type(a, "et_forgetpassword_code", fetchCode(a, "forgetpassword", phone));
		type(a, "et_forgetpassword_password", "newpw1");
		type(a, "et_forgetpassword_password_ok", "newpw1");
		// On success the screen finishes; the next two logins show that the password changed for
		// this phone.
		assertEquals("修改成功", toast(a, "bt_forgetpassword_go"));
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), login(phone, "newpw1"));
		assertEquals("密码错误", login(phone, "123456"));
	}

	@Test
	public void forgottenPasswordRules() throws Exception {
		// The asserts trace the reset form's check order: code filled, same phone, matching
		// confirmation, length, correct code, then the server.
		ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		String go = "bt_forgetpassword_go";
		// Seven digits fail the code button's phone check before any request.
		type(a, "et_forgetpassword_phone", "1380000");
		assertEquals("请输入正确的手机号码", toast(a, "tv_forgetpassword_daojishi"));
		String phone = newPhone(); // 未注册的号码
		String code = fetchCode(a, "forgetpassword", phone);
		type(a, "et_forgetpassword_password", "newpw1");
		type(a, "et_forgetpassword_password_ok", "newpw1");
		assertEquals("请先获取验证码", toast(a, go)); // 验证码未填
		type(a, "et_forgetpassword_code", code);
		// A different phone after the fetch is reported as an incorrect phone here, not with the
		// registration form's "get a new code".
		type(a, "et_forgetpassword_phone", newPhone());
		assertEquals("电话号码不正确", toast(a, go));
		type(a, "et_forgetpassword_phone", phone);
		type(a, "et_forgetpassword_password_ok", "newpw2");
		// The mismatched confirmation is reported even though both passwords are long enough, so
		// this check runs before the length check.
		assertEquals("密码不一致", toast(a, go));
		type(a, "et_forgetpassword_password", "new1");
		type(a, "et_forgetpassword_password_ok", "new1");
		// Four characters, "new1", fail the length check once both fields match.
		assertEquals("密码长度必须大于6位数", toast(a, go));
		type(a, "et_forgetpassword_password", "newpw1");
		type(a, "et_forgetpassword_password_ok", "newpw1");
		type(a, "et_forgetpassword_code", code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码不正确", toast(a, go));
		type(a, "et_forgetpassword_code", code);
		// Every local check passes, so the server answers; the number was never registered and the
		// screen stays open.
		assertEquals("该手机号未注册", toast(a, go));
		assertFalse(a.isFinishing());
	}
}
