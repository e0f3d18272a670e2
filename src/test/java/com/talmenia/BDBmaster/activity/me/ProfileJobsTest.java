/*
 * Tests the worker's profile screens under Robolectric. setUp logs a user in and builds
 * UserInfoActivity, keeping its controller so a test can later drive its lifecycle. me() reads
 * that user's record back from the backend, so each test compares what the screen did with what
 * the backend stored. Avatar tests open the popup with avatarPopup, feed a camera or gallery
 * result back with receiveResult, and check the result with uploaded(). Nickname and password
 * tests fill fields and press buttons through click(), which clears the last toast first so each
 * check reads the toast of that press.
 */
package com.talmenia.BDBmaster.activity.me;

import static com.talmenia.BDBmaster.TestSupport.fill;
import static com.talmenia.BDBmaster.TestSupport.loggedIn;
import static com.talmenia.BDBmaster.TestSupport.next;
import static com.talmenia.BDBmaster.TestSupport.server;
import static com.talmenia.BDBmaster.TestSupport.text;
import static com.talmenia.BDBmaster.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.login.LoginActivity;
import com.talmenia.BDBmaster.activity.massage.MassageDealActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.Backend;

/**
 * 个人信息: 头像 (拍照或相册), 昵称, 修改密码, 通知, 如何升级, 退出登录
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * The application context, used for SPUtil reads and writes and for the cache directory.
	 */
	private Context ctx;
	/**
	 * The logged-in user; its phone number is the key for the backend's users and codes maps.
	 */
	private UserInfo user;
	/**
	 * Kept as a controller rather than an activity so nicknameIsFilteredAndSaved can pause and
	 * restart the same screen.
	 */
	private ActivityController<UserInfoActivity> info;

	/** 相册: 按 Uri 给出图片文件的路径 */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so a test can set it before the provider is built; query returns a one-row cursor
		 * holding this path in the DATA column for any uri, projection or selection.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			// Returning true reports that the provider started.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// insert, delete and update do nothing; the tests only read from this provider through
			// query.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		server();
		user = loggedIn(ctx);
		info = Robolectric.buildActivity(UserInfoActivity.class).setup();
	}

	/**
	 * Looks the record up by phone number, so it reads the backend's current state at the moment
	 * of the call.
	 */
	private Backend.User me() {
		return server().users.get(user.getPhone());
	}

	private static void click(Activity a, int id) {
		// Clearing first means getTextOfLatestToast is null afterwards unless this click itself
		// toasted, so a stale toast from an earlier step cannot pass a check.
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	/** 点头像, 在弹出的窗口里点一个按钮 */
	private void avatarPopup(int button) {
		info.get().findViewById(R.id.rl_item_userInfo_photo).performClick();
		// The popup is read from the application's shadow, because the activity opens it without
		// giving the test a handle to it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(button).performClick();
		// Checks that pressing the button also dismisses the popup.
		assertFalse(pop.isShowing());
	}

	private void uploaded() throws Exception {
		// The upload runs asynchronously, and the toast is the first visible sign that it has
		// finished.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(me().ImageUrl.startsWith("http://" + Urls.HOST + ":5200/img/"));
		// The URL the backend stored must also be in the UserInfo serialized under "UserInfo", so
		// the app's saved copy follows the upload.
		assertEquals(me().ImageUrl, Utils.deSerialization(SPUtil.getString(ctx, "UserInfo")).getImageUrl());
	}

	@Test
	public void avatarFromTheCameraIsUploadedAndShown() throws Exception {
		avatarPopup(R.id.item_popupwindows_camera);
		// The request wrapper is taken so receiveResult can route the reply back to the activity
		// with the intent it used.
		Intent camera = shadowOf(info.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 60x60 bitmap in the "data" extra takes the place of the camera's returned thumbnail.
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		// Cleared so uploaded() waits for the toast of this upload and not for one left from the
		// popup step.
		ShadowToast.reset();
		shadowOf(info.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		uploaded();
		// assertSame requires that the avatar view shows that very Bitmap instance.
		assertSame(photo, ((BitmapDrawable) ((ImageView) info.get().findViewById(R.id.iv_userinfo_pic)).getDrawable()).getBitmap());
	}

	@Test
	public void avatarFromTheGallery() throws Exception {
		// 没有存储卡: 不打开相册
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ShadowToast.reset();
		avatarPopup(R.id.item_popupwindows_Photo);
		assertEquals("请确认插入SD卡", ShadowToast.getTextOfLatestToast());
		// The storage check stops the flow before any picker is launched.
		assertNull(shadowOf(info.get()).getNextStartedActivityForResult());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(ctx.getCacheDir(), "pick.png");
		// A real 50x40 PNG is written so the image loaded from the path can be checked by its
		// width at the end.
		ImageIO.write(new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB), "png", file);
		Gallery.path = file.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		// 取消选择: 不上传
		avatarPopup(R.id.item_popupwindows_Photo);
		Intent pick = shadowOf(info.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// A cancelled result with null data must leave the stored avatar URL at its empty starting
		// value.
		shadowOf(info.get()).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("", me().ImageUrl);
		// 选了一张图
		avatarPopup(R.id.item_popupwindows_Photo);
		pick = shadowOf(info.get()).getNextStartedActivityForResult().intent;
		ShadowToast.reset();
		shadowOf(info.get()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		uploaded();
		// The width 50 comes from the PNG written above, which proves the shown image was loaded
		// from the picked file.
		assertEquals(50, ((BitmapDrawable) ((ImageView) info.get().findViewById(R.id.iv_userinfo_pic)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void avatarPickedFromAnotherAppIsNotUploaded() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		avatarPopup(R.id.item_popupwindows_Photo);
		Intent pick = shadowOf(info.get()).getNextStartedActivityForResult().intent;
		// The authority com.example.files has no registered provider, so no path can be looked up
		// for this uri.
		shadowOf(info.get()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.files/pictures/7")));
		// The screen stays open and nothing is uploaded when the picked uri cannot be read.
		assertFalse(info.get().isFinishing());
		assertEquals("", me().ImageUrl);
	}

	@Test
	public void userInfoTextCarriesNoPasswordOrCardNumbers() {
		UserInfo u = new UserInfo();
		u.setPhone(user.getPhone());
		u.setPassWords(MD5.mmd5("123456"));
		u.setIdentityCard("420101199001011234");
		u.setBankcard("6222020200112233445");
		String s = u.toString();
		assertTrue(s.contains(user.getPhone()));
		// toString may show the phone number but none of the password hash, the identity card
		// number or the bank card number.
		assertFalse(s.contains(MD5.mmd5("123456")) || s.contains("420101199001011234") || s.contains("6222020200112233445"));
	}

	@Test
	public void nicknameIsFilteredAndSaved() throws Exception {
		info.get().findViewById(R.id.rl_item_userInfo_nikeName).performClick();
		NickNameActivity n = Robolectric.buildActivity(NickNameActivity.class, next(info.get(), NickNameActivity.class)).setup().get();
		// The field filters input as it is typed: "老/王:*?" keeps only "老王".
		fill(n, R.id.et_nickname_name, "老/王:*?");
		assertEquals("老王", text(n, R.id.et_nickname_name));
		click(n, R.id.bt_nickname_OK);
		// Saving is asynchronous and the activity finishes only on success, so finishing is the
		// signal to check toast and backend.
		waitFor(n::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("老王", me().nickName);
		// 回到个人信息页
		info.pause().stop().restart().start().resume();
		// The profile row is read only after the screen has gone through pause, stop, restart,
		// start and resume, so the new nickname has to reach it while the screen comes back to the
		// front.
		assertEquals("老王", text(info.get(), R.id.tv_userInfo_nickname));
	}

	@Test
	public void nicknameOfOnlyIllegalCharactersIsRefused() {
		NickNameActivity n = Robolectric.buildActivity(NickNameActivity.class).setup().get();
		fill(n, R.id.et_nickname_name, "<|>\"");
		// Every character of "<|>\"" is filtered out, which leaves the field empty.
		assertEquals("", text(n, R.id.et_nickname_name));
		click(n, R.id.bt_nickname_OK);
		assertEquals("请输入有效字符", ShadowToast.getTextOfLatestToast());
		// 清空按钮
		fill(n, R.id.et_nickname_name, "老王");
		n.findViewById(R.id.iv_nickname_xx).performClick();
		click(n, R.id.bt_nickname_OK);
		assertEquals("请输入有效字符", ShadowToast.getTextOfLatestToast());
		assertFalse(n.isFinishing());
		// Neither press reaches the backend, so the stored nickname keeps its empty starting
		// value.
		assertEquals("", me().nickName);
	}

	/** 获取验证码, 等它回来 */
	private static void getCode(SetPasswordActivity s) {
		s.findViewById(R.id.tv_me_setPassword_takeMsg).performClick();
		// Requesting a code shows nothing on screen, so a log entry under the tag "sendMsgHandler"
		// is the sign that the reply has been handled.
		waitFor(() -> !ShadowLog.getLogsForTag("sendMsgHandler").isEmpty());
	}

	@Test
	public void passwordIsChanged() {
		info.get().findViewById(R.id.rl_item_userInfo_password).performClick();
		SetPasswordActivity s = Robolectric.buildActivity(SetPasswordActivity.class, next(info.get(), SetPasswordActivity.class)).setup().get();
		assertEquals(user.getPhone(), text(s, R.id.tv_me_setPassword_phone));
		getCode(s);
		fill(s, R.id.et_me_setPassword_password, "654321");
		fill(s, R.id.et_me_setPassword_password_again, "654321");
		// The code is read from the backend's codes map under this phone number, which is where
		// the request above put it.
		fill(s, R.id.et_me_setPassword_msg, server().codes.get(user.getPhone()));
		click(s, R.id.bt_me_setPassword_save);
		waitFor(s::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The backend stores the MD5 of the new password, in the same form as the hash compared
		// here.
		assertEquals(MD5.mmd5("654321"), me().passWords);
	}

	@Test
	public void passwordChecks() throws Exception {
		// Kept so the end of the test can show that none of the refused saves changed the stored
		// hash.
		String old = me().passWords;
		SetPasswordActivity s = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
		fill(s, R.id.et_me_setPassword_password, "654321");
		fill(s, R.id.et_me_setPassword_password_again, "654321");
		fill(s, R.id.et_me_setPassword_msg, "123456");
		click(s, R.id.bt_me_setPassword_save);
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		getCode(s);
		String code = server().codes.get(user.getPhone());
		// Picks a code sure to differ from the real one: a real "000000" gets "111111", any other
		// value gets "000000".
		fill(s, R.id.et_me_setPassword_msg, code.equals("000000") ? "111111" : "000000");
		click(s, R.id.bt_me_setPassword_save);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		fill(s, R.id.et_me_setPassword_msg, "");
		click(s, R.id.bt_me_setPassword_save);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		fill(s, R.id.et_me_setPassword_password_again, "654320");
		click(s, R.id.bt_me_setPassword_save);
		// The code field is still empty at this point, yet the mismatch message wins, so passwords
		// are compared before the code is checked for being empty.
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		fill(s, R.id.et_me_setPassword_password, "65432");
		click(s, R.id.bt_me_setPassword_save);
		// "65432" is five characters and also differs from "654320", yet the length message wins,
		// so the length is checked first: length, then match, then empty code, then wrong code.
		assertEquals("密码长度必须大于6位数", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		assertEquals(old, me().passWords);

		// 个人信息里没有可用的手机号
		user.setPhone("");
		// Saves the user with an empty phone under "UserInfo" so the new screen built next reads
		// it.
		SPUtil.put(ctx, "UserInfo", Utils.serialize(user));
		SetPasswordActivity t = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
		click(t, R.id.tv_me_setPassword_takeMsg);
		assertEquals("手机号码异常", ShadowToast.getTextOfLatestToast());
		click(t, R.id.bt_me_setPassword_save);
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowsOpenTheirScreensAndLogOut() {
		UserInfoActivity a = info.get();
		a.findViewById(R.id.rl_item_userInfo_lv).performClick();
		// The level row starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.rl_item_userInfo_notification).performClick();
		// The notification row opens the message list.
		next(a, MassageDealActivity.class);
		a.findViewById(R.id.rl_item_userInfo_howUp).performClick();
		HowToUpActivity how = Robolectric.buildActivity(HowToUpActivity.class, next(a, HowToUpActivity.class)).setup().get();
		assertEquals("http://" + Urls.HOST + ":8015/white/upgrade.html",
				shadowOf((WebView) how.findViewById(R.id.web_howToUp)).getLastLoadedUrl());
		a.findViewById(R.id.bt_me_OutLogin).performClick();
		next(a, LoginActivity.class);
		// Logging out opens the login screen and clears both the "IsLogin" and "NotFirstLogin"
		// flags.
		assertFalse(SPUtil.getBoolean(ctx, "IsLogin"));
		assertFalse(SPUtil.getBoolean(ctx, "NotFirstLogin"));
	}
}
