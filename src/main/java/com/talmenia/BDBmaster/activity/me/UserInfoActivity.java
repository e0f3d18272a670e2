/*
 * Shows the signed-in user's profile (nickname, level and avatar), which it deserializes from the
 * "UserInfo" preference, and routes row taps to other screens. It also lets the user replace the
 * avatar. takePop shows a picker popup and starts the camera or the gallery with request code 17
 * or 18. onActivityResult turns the result into a Bitmap and passes it to takeNet. takeNet keeps
 * that bitmap in bm and posts it as Base64 JSON, and handler shows bm when the reply succeeds. On
 * success, handler also stores the returned image URL into userInfo and writes it back to
 * preferences.
 */
package com.talmenia.BDBmaster.activity.me;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.login.LoginActivity;
import com.talmenia.BDBmaster.activity.massage.MassageDealActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.talmenia.BDBmaster.wights.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.FileNotFoundException;
import java.io.IOException;

public class UserInfoActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.rl_item_userInfo_photo)
	RelativeLayout rl_item_userInfo_photo;
	@ViewInject(R.id.rl_item_userInfo_nikeName)
	RelativeLayout rl_item_userInfo_nikeName;
	@ViewInject(R.id.rl_item_userInfo_lv)
	RelativeLayout rl_item_userInfo_lv;
	@ViewInject(R.id.rl_item_userInfo_notification)
	RelativeLayout rl_item_userInfo_notification;
	@ViewInject(R.id.rl_item_userInfo_howUp)
	RelativeLayout rl_item_userInfo_howUp;
	@ViewInject(R.id.rl_item_userInfo_password)
	RelativeLayout rl_item_userInfo_password;
	@ViewInject(R.id.bt_me_OutLogin)
	Button bt_me_OutLogin;
	@ViewInject(R.id.iv_userinfo_pic)
	CircularImage iv_userinfo_pic;
	@ViewInject(R.id.tv_userInfo_nickname)
	TextView tv_userInfo_nickname;
	@ViewInject(R.id.tv_userInfo_lv)
	TextView tv_userInfo_lv;
	@ViewInject(R.id.ll_userinfo)
	LinearLayout ll_userinfo;

	/**
	 * Alias for this activity, passed to Utils.startActivity and SPUtil calls.
	 */
	private Context context = this;

	// 图像提交。
	private static final int CAMERA_RESULT_USERINFO_C = 17;
	/**
	 * Request codes let onActivityResult tell a camera capture (17) from a gallery pick (18).
	 */
	private static final int PHOTO_RESULT_USERINFO_P = 18;
	private PopupWindow pop1 = null;
	private LinearLayout ll_popup1;
	private Uri imageuri;
	/**
	 * Bitmap sent by the latest takeNet, held until handler shows it on a successful reply and
	 * then cleared; a second upload before the reply overwrites it.
	 */
	private Bitmap bm;
	/**
	 * Loaded in initView and onRestart; handler changes its image URL and serializes it back, so
	 * it must be loaded before any upload reply arrives.
	 */
	private UserInfo userInfo;
	private Dialog dialog;
	@Override
	public void initTitle() {
		tv_title_center.setText("个人信息");
		iv_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the stored profile on return from another screen so a changed nickname or level
		// appears; the avatar is not reloaded here.
		try {
			userInfo = Utils.deSerialization(SPUtil.getString(
					UserInfoActivity.this, "UserInfo"));
			tv_userInfo_nickname.setText(userInfo.getNickName());
			tv_userInfo_lv.setText("Lv" + userInfo.getLevels());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_me_userinfo);
		ViewUtils.inject(this);
		// xUtils BitmapUtils loads the image at the stored URL into the circular avatar view.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		try {
			userInfo = Utils.deSerialization(SPUtil.getString(
					UserInfoActivity.this, "UserInfo"));
			tv_userInfo_nickname.setText(userInfo.getNickName());
			tv_userInfo_lv.setText("Lv" + userInfo.getLevels());
			bitmapUtils.display(iv_userinfo_pic, userInfo.getImageUrl());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Each row and the logout button share onClick, which dispatches on the view id.
		rl_item_userInfo_photo.setOnClickListener(this);
		rl_item_userInfo_nikeName.setOnClickListener(this);
		rl_item_userInfo_lv.setOnClickListener(this);
		rl_item_userInfo_notification.setOnClickListener(this);
		rl_item_userInfo_howUp.setOnClickListener(this);
		rl_item_userInfo_password.setOnClickListener(this);
		bt_me_OutLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_item_userInfo_photo:
			takePop();
			break;
		case R.id.rl_item_userInfo_nikeName:
			Utils.startActivity(context, NickNameActivity.class);
			break;
		case R.id.rl_item_userInfo_notification:
			Utils.startActivity(context, MassageDealActivity.class);
			break;
		case R.id.rl_item_userInfo_howUp:
			Utils.startActivity(context, HowToUpActivity.class);
			break;
		case R.id.rl_item_userInfo_password:
			Utils.startActivity(context, SetPasswordActivity.class);
			break;
		// Logging out opens the login screen and sets both login flags in preferences to false.
		case R.id.bt_me_OutLogin:
			Utils.startActivity(context, LoginActivity.class);
			SPUtil.put(UserInfoActivity.this, "NotFirstLogin", false);
			SPUtil.put(context, "IsLogin", false);
			break;

		default:
			break;
		}
	}

	/**
	 * 弹出图像提交对话框
	 */
	private void takePop() {

		// A fresh popup and content view are built on every tap of the photo row.
		pop1 = new PopupWindow(UserInfoActivity.this);
		View view = getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		ll_popup1 = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop1.setWidth(LayoutParams.MATCH_PARENT);
		pop1.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside-touchable so that touches outside the
		// popup dismiss it.
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
		pop1.setOutsideTouchable(true);
		pop1.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the area around the button panel dismisses the popup, the same as cancel.
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop1.dismiss();
				ll_popup1.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 这是打开拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CAMERA_RESULT_USERINFO_C);
				pop1.dismiss();
				ll_popup1.clearAnimation();

			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 打开相册
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {

					Intent getAlbum = new Intent(Intent.ACTION_PICK);
					getAlbum.setType("image/*");
					startActivityForResult(getAlbum, PHOTO_RESULT_USERINFO_P);
				} else {
					Utils.showToast(UserInfoActivity.this, "请确认插入SD卡");
				}
				pop1.dismiss();
				ll_popup1.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				pop1.dismiss();
				ll_popup1.clearAnimation();
			}
		});
		// Slides the button panel in, then anchors the popup to the bottom of the page layout.
		ll_popup1.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		pop1.showAtLocation(ll_userinfo, Gravity.BOTTOM, 0, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAMERA_RESULT_USERINFO_C:
			// A cancelled capture returns no data, so nothing is uploaded; resultCode is not
			// checked for this request.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = (Bitmap) extras.get("data");
					takeNet(bitmap);

				}
			}
			break;
		case PHOTO_RESULT_USERINFO_P:
			// 取消选择时没有返回数据
			if (data == null) {
				break;
			}
			ContentResolver resolver = getContentResolver();
			// 照片的原始资源地址
			Uri originalUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// 好像是android多媒体数据库的封装接口
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			// 不是媒体库的图片时没有路径, 不上传
			if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
				break;
			}
			// 按我个人理解 这个是获得用户选择的图片的索引值
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			cursor.moveToFirst();
			// 最后根据索引值获取图片路径

			String path = cursor.getString(column_index);
			// 构建小图
			Bitmap bitmap = compressImageFromFile(path);
			takeNet(bitmap);
			break;
		case 222:
			if (resultCode == RESULT_OK) {
				Bitmap bm = null;
				ContentResolver resolver1 = getContentResolver();
				try {
					bm = BitmapFactory.decodeStream(resolver1
							.openInputStream(imageuri));
					takeNet(bm);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			break;

		default:
			break;
		}

	}

	// 上传图像
	private void takeNet(Bitmap bitmap) {
		// A null bitmap, from a failed decode, skips the upload without any message.
		if (bitmap != null) {
			bm = bitmap;
			// Template with four %s slots: file name, extension, Base64 image content and worker
			// id.
			String value = "{\"userimageList\": [{\"originalFileName\": \"%s\","
					+ "\"fileExtension\": \"%s\",\"fileContent\": \"%s\"}],"
					+ "\"workerID\":\"%s\"}";
			String mJson = String.format(value, "userInfoPic", ".png",
					Utils.Bitmap2StrByBase64(bitmap),
					SPUtil.getInt(UserInfoActivity.this, "WorkID") + "");

			// The reply comes back asynchronously through handler as a Message.
			WQHttpUtils.toSendHttp(mJson,handler,Urls.UpdateImage);
		}
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may update
	 * views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(UserInfoActivity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("上传头像返回的原始json", (String) msg.obj);
				// The reply nests RecordStatus and RecordRemark inside UpdateImageResult; status
				// "1" means success, and RecordRemark is then taken as the new avatar URL.
				String registerResult = JsonUtils.getJsonParam(json,
						"UpdateImageResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult,
						"RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(registerResult,
						"RecordRemark");
				if (recordStatus.equals("1")) {
					if (bm != null) {
						iv_userinfo_pic.setImageBitmap(bm);
						bm = null;
					}
					Utils.showToast(UserInfoActivity.this, "头像上传成功");
					userInfo.setImageUrl(recordRemark);
					try {
						// Persists the updated profile under "UserInfo", the same key initView and
						// onRestart read.
						SPUtil.put(UserInfoActivity.this, "UserInfo",Utils.serialize(userInfo));
					} catch (IOException e) {
						Utils.showToast(UserInfoActivity.this, "信息异常");
						e.printStackTrace();
					}
				}else{
					Utils.showToast(UserInfoActivity.this, "上传失败");
				}
			}
		}

	};
	/**
	 * Two-pass decode: the first pass reads only the size, then an integer sample size fits the
	 * longer side to 480 wide or 800 tall. For example, 3264x2448 gives be = (int)(3264/480) = 6,
	 * and 2448x3264 gives (int)(3264/800) = 4. A square image matches neither branch and keeps be
	 * = 1.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		// In bounds-only mode the decoder allocates no pixels and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置采样率

		// RGB_565 uses 2 bytes per pixel instead of 4, halving the bitmap's memory.
		newOpts.inPreferredConfig = Config.RGB_565;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

		return BitmapFactory.decodeFile(srcPath, newOpts);
	}
}
