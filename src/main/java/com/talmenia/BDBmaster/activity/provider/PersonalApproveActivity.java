/*
 * Collects a person's real-name details and two ID card photos, then posts them for verification.
 * The sex value comes from the radio group, or from the ID number once it is 18 characters long.
 * Photos arrive in onActivityResult from the camera or the gallery and are kept as Base64 in
 * mapIMG, under 1 for the face side and 2 for the back side. The submit button checks the fields
 * in order, builds the JSON body by hand, and toSendHttp posts it on a worker thread. The reply
 * comes back through handler on the main thread; on RecordStatus "1" it sets a flag in SPUtil and
 * closes this screen.
 */
package com.talmenia.BDBmaster.activity.provider;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.wheel.MyAlertDialog;
import com.talmenia.BDBmaster.wights.wheel.ScreenInfo;
import com.talmenia.BDBmaster.wights.wheel.WheelMain;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeSet;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalApproveActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.et_personalApprove_name)
	EditText et_personalApprove_name;

	@ViewInject(R.id.rg_personalApprove_sex)
	RadioGroup rg_personalApprove_sex;
	@ViewInject(R.id.rb_personalApprove_sex_man)
	RadioButton rb_personalApprove_sex_man;
	@ViewInject(R.id.rb_personalApprove_sex_woman)
	RadioButton rb_personalApprove_sex_woman;
	/**
	 * 0 means no sex chosen yet, and submit refuses that; 1 is man and 2 is woman, set by the
	 * radio group or by the ID number watcher.
	 */
	private int sex = 0;

	@ViewInject(R.id.et_personalApprove_IDCard)
	EditText et_personalApprove_IDCard;

	@ViewInject(R.id.iv_personalApprove_face)
	ImageView iv_personalApprove_face;

	@ViewInject(R.id.iv_personalApprove_back)
	ImageView iv_personalApprove_back;

	@ViewInject(R.id.et_personalApprove_type)
	EditText et_personalApprove_type;

	@ViewInject(R.id.et_personalApprove_phone)
	EditText et_personalApprove_phone;

	@ViewInject(R.id.tv_personalApprove_date)
	TextView tv_personalApprove_date;

	@ViewInject(R.id.tv_personalApprove_example)
	TextView tv_personalApprove_example;

	@ViewInject(R.id.et_personalApprove_address)
	EditText et_personalApprove_address;

	@ViewInject(R.id.bt_personalApprove_ok)
	Button bt_personalApprove_ok;

	/**
	 * Base64 photo strings keyed by side, 1 for the face side and 2 for the back side. Choosing a
	 * side again replaces its earlier photo, so the map holds at most two entries when submit
	 * reads it.
	 */
	private HashMap<Integer, String> mapIMG = new HashMap<Integer, String>();

	/**
	 * A new picker is made each time the date dialog opens; the save button reads this field to
	 * fill the date view.
	 */
	private WheelMain wheelMain;

	@Override
	public void initTitle() {
		tv_title_center.setText("实名认证");
		// The back arrow closes the screen without sending anything.
		iv_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_personalapprove);
		ViewUtils.inject(this);

		// Phone and work type are prefilled from stored preferences when present, and the user can
		// still edit them.
		String userPhone = SPUtil.getString(this, "Account");
		String userWorkType = SPUtil.getString(this, "WorkType");
		if (!TextUtils.isEmpty(userPhone))
			et_personalApprove_phone.setText(userPhone);
		if (!TextUtils.isEmpty(userWorkType))
			et_personalApprove_type.setText(userWorkType);

		// Checking a radio button by hand, or through the ID watcher's setChecked, keeps the sex
		// field in step with the buttons.
		rg_personalApprove_sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (R.id.rb_personalApprove_sex_man == checkedId) {
					sex = 1;
				} else if (R.id.rb_personalApprove_sex_woman == checkedId) {
					sex = 2;
				}
			}
		});

		et_personalApprove_IDCard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// Only a full 18-character ID sets sex, and only when its 17th character (index 16)
				// is a digit: odd means man and even means woman, so a digit of 3 gives sex 1.
				// setChecked also fires the group listener, which sets the same value again.
				if (text.length() == 18 && Character.isDigit(text.charAt(16))) {
					String realSex = text.substring(16, 17);
					int i = Integer.parseInt(realSex);
					if (i % 2 == 0) {
						sex = 2;
						rb_personalApprove_sex_woman.setChecked(true);
					} else {
						sex = 1;
						rb_personalApprove_sex_man.setChecked(true);
					}
				}
			}
		});

		bt_personalApprove_ok.setOnClickListener(this);
		iv_personalApprove_face.setOnClickListener(this);
		iv_personalApprove_back.setOnClickListener(this);
		tv_personalApprove_date.setOnClickListener(this);
		tv_personalApprove_example.setOnClickListener(this);
	}

	/** 设置监听的方法，判断点在哪个控件上 */
	@Override
	public void onClick(View v) {
		// Each photo view passes its own pair of request codes, so onActivityResult can tell which
		// side, and which source, a result belongs to.
		switch (v.getId()) {
		case R.id.tv_personalApprove_example:
			Utils.startActivity(this, ExampleActivity.class);
			break;
		case R.id.iv_personalApprove_face:
			showPhotoWay(CAMERA_RESULT_APPROVE_F, RESULT_LOAD_IMAGE_APPROVE_F);
			break;
		case R.id.iv_personalApprove_back:
			showPhotoWay(CAMERA_RESULT_APPROVE_B, RESULT_LOAD_IMAGE_APPROVE_B);
			break;
		case R.id.tv_personalApprove_date:
			showDialogTime();
			break;
		case R.id.bt_personalApprove_ok:
			String name = et_personalApprove_name.getText().toString().trim();
			String IDCard = et_personalApprove_IDCard.getText().toString().trim();
			String type = et_personalApprove_type.getText().toString().trim();
			String phone = et_personalApprove_phone.getText().toString().trim();
			String date = tv_personalApprove_date.getText().toString().trim();
			String address = et_personalApprove_address.getText().toString().trim();
			// Checks run in this order and stop at the first failure, which shows a toast. For
			// example, an empty name and an empty address show only the name message. The date is
			// sent as shown, without a check of its own.
			if (TextUtils.isEmpty(name)) {
				Utils.showToast(this, "请填写姓名");
			} else if (sex == 0) {
				Utils.showToast(this, "请选择性别");
			} else if (!Utils.isIDCard(IDCard)) {
				Utils.showToast(this, "请正确填写身份证号码");
			} else if (TextUtils.isEmpty(phone)) {
				Utils.showToast(this, "请填写联系方式");
			} else if (TextUtils.isEmpty(type)) {
				Utils.showToast(this, "请填写服务类目");
			} else if (TextUtils.isEmpty(address)) {
				Utils.showToast(this, "请填写地址");
			} else {
				// Read from stored preferences and sent as an unquoted number in workerId.
				int workID = SPUtil.getInt(this, "WorkID");

				// The body is built by hand: text fields go through JSONObject.quote, which adds
				// the surrounding quotes and escapes quotes in user input, while workerId and sex
				// stay unquoted numbers. The "userimageList" array is opened here and closed by
				// the last image entry, or right after the loop when there is no photo.
				String value = "{\"workerId\": %d,\"realName\": %s,\"cardNum\": %s,\"cardDeadLine\": %s,"
						+ "\"profession\": %s,\"contact\": %s,\"sex\": %d,\"address\": %s,\"userimageList\": [";

				StringBuilder sb = new StringBuilder();
				sb.append(String.format(value, workID, JSONObject.quote(name), JSONObject.quote(IDCard),
						JSONObject.quote(date), JSONObject.quote(type), JSONObject.quote(phone), sex,
						JSONObject.quote(address)));

				// This walks the keys present, in order. Only the last entry appends "]}" to
				// close the array and the object; the others end with a comma. With both photos
				// set, the face side (1) comes first and the back side (2) follows.
				Integer[] keys = new TreeSet<Integer>(mapIMG.keySet()).toArray(new Integer[0]);
				for (int i = 0; i < keys.length; i++) {
					int mapKey = keys[i];
					// keys is built from this same map, so its length equals mapIMG.size() and
					// this test picks the last entry. With one photo, i is 0 and the size is 1, so
					// that single entry closes the array.
					if (mapIMG.size() == i + 1) {
						String IMG = "{\"ModeType\": \"%s\",\"imageType\": %d,\"originalFileName\": \"%s\",\"fileExtension\": \"%s\",\"fileContent\": \"%s\"}]}";
						sb.append(String.format(IMG, "师傅", mapKey, "text1", ".png", mapIMG.get(mapKey)));
					} else {
						String IMG = "{\"ModeType\": \"%s\",\"imageType\": %d,\"originalFileName\": \"%s\",\"fileExtension\": \"%s\",\"fileContent\": \"%s\"},";
						sb.append(String.format(IMG, "师傅", mapKey, "text2", ".png", mapIMG.get(mapKey)));
					}
				}
				// With no photo, the loop adds nothing, so the empty array and the object are
				// closed here, giving "userimageList": []}.
				if (mapIMG.isEmpty())
					sb.append("]}");
				
				// 不记录姓名、证件号和照片
				Log.e("json", "userimageList: " + mapIMG.size());
				
				// The result comes back through handler, which closes this screen on success; on a
				// refusal the form stays for another try.
				toSendHttp(sb.toString(), handler, Urls.Authentication);
			}
			break;
		default:
			break;
		}
	}

	/** 发送请求，通过json上传提交的数据 */
	private void toSendHttp(final String mJson, final Handler handler, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The whole hand-built body travels as one string value under "obj", so the server
				// gets it escaped inside an outer object rather than as nested JSON.
				JSONObject jsonobject = new JSONObject();
				try {
					jsonobject.put("obj", mJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				post.addHeader("Content-Type", "application/json;charset=UTF-8");
				try {
					StringEntity entity = new StringEntity(jsonobject.toString(), "UTF-8");
					post.setEntity(entity);
					HttpResponse response = httpClient.execute(post);
					// A message is posted only for status 200, with the response body in obj and
					// what left at its default. A thrown exception posts HTTPERROR instead.
					if (response.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(response.getEntity());
						Message message = new Message();
						message.obj = strResult;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(Constants.HTTPERROR);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views even though the request runs on its own thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(PersonalApproveActivity.this, "请检查网络");
			} else {
				// Any message other than HTTPERROR is taken as the reply body. The result object
				// sits under "AuthenticationResult", and RecordStatus "1" means accepted, while
				// RecordRemark holds the text shown to the user in either case.
				String json = (String) msg.obj;
				LogUtil.e("aaa", (String) msg.obj);
				String registerResult = JsonUtils.getJsonParam(json, "AuthenticationResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
				if (recordStatus.equals("1")) {
					// 关闭ChooseApproveActivity
					ChooseApproveActivity.instance.finish();
					// 改变status状态
					SPUtil.put(PersonalApproveActivity.this, "Provider_C", true);
					Utils.showToast(PersonalApproveActivity.this, recordRemark);
					finish();
				} else {
					Utils.showToast(PersonalApproveActivity.this, recordRemark);
				}
			}
		};
	};

	/**
	 * Used only to parse the date view's text, so the picker opens on the date already shown.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式

	/** 弹出时间选择 */
	private void showDialogTime() {
		View timepickerview1 = LayoutInflater.from(this).inflate(R.layout.dialog_timepicker, null);
		// 获取屏幕高度
		ScreenInfo screenInfo1 = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview1);
		wheelMain.screenheight = screenInfo1.getHeight();
		// If the text does not parse as yyyy-MM-dd, for example before any date is picked, the
		// parse fails and the calendar keeps the current date.
		String time1 = tv_personalApprove_date.getText().toString();
		Calendar calendar1 = Calendar.getInstance();
		try {
			calendar1.setTime(dateFormat.parse(time1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int year1 = calendar1.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March arrives here as 2.
		int month1 = calendar1.get(Calendar.MONTH);
		int day1 = calendar1.get(Calendar.DATE);
		// 年月日选择器
		wheelMain.initDateTimePicker(year1, month1, day1);
		MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle("请选择日期：").setView(timepickerview1)
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		// Cancel only closes the dialog, and only Save writes the picked date back to the view.
		dialog.setPositiveButton("保存", new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_personalApprove_date.setText(wheelMain.getTime());
			}

		});
		dialog.show();
	}

	/**
	 * The two sides each get a camera code and a gallery code. The four values only need to differ
	 * from each other, since onActivityResult switches on them.
	 */
	private static final int RESULT_LOAD_IMAGE_APPROVE_F = 62;
	private static final int CAMERA_RESULT_APPROVE_F = 61;
	private static final int RESULT_LOAD_IMAGE_APPROVE_B = 64;
	private static final int CAMERA_RESULT_APPROVE_B = 63;
	private String base64_IMG = null;

	/** 弹出对话框选择从图库或相机获取照片 */
	private void showPhotoWay(final int cameraRequestCode, final int pickRequestCode) {
		LogUtil.e("showIDcardPICway", "进入选择图片方法");
		// The item index drives the switch below: 0 opens the camera and 1 opens the gallery.
		String[] arrayFruit = new String[] { "照相机", "从本地图库获取" };
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("点击选择").setIcon(R.drawable.iconochki_03)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {
					private Intent intent;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, cameraRequestCode);
							break;
						case 1:
							// The gallery is offered only while external storage is mounted;
							// otherwise a toast asks for an SD card and nothing starts.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent, pickRequestCode);
							} else {
								Utils.showToast(PersonalApproveActivity.this, "请确认插入SD卡");
							}
							break;
						}
					}
				}).setNegativeButton("取消选择", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/** 按尺寸采样压缩图片 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// true 只读取图片边界，不返回图片
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		// return null because "newOpts.inJustDecodeBounds" =true
		// 设置返回图片大小
		newOpts.inJustDecodeBounds = false;
		// Landscape images are scaled against a width of 480 and portrait ones against a height of
		// 800. A 4000x3000 photo gives be = 4000 / 480 = 8 after truncation, and a 3000x4000 one
		// gives 4000 / 800 = 5. A square image matches neither branch and keeps be = 1.
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		int be = 1;
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// The division truncates toward zero, so an image smaller than the limit would give 0;
		// that is raised to 1, meaning no downsampling.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置压缩比例 1/be 1是原图
		// 重新读入图片，设置 newOpts.inJustDecodeBounds = false;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565，内存又少一半
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		// purgeable 同时设置才会有效
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	/** 重写方法 ，获得照相后照片或从图库获取照片数据，设置到控件上 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri originalUri;
		Cursor cursor;
		Bitmap bm;
		int column_index;
		String path;
		String[] proj;
		switch (requestCode) {
		case CAMERA_RESULT_APPROVE_F:// 身份证头像面
			// A cancelled capture usually returns no intent, so that case leaves the view and
			// mapIMG unchanged.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The camera returns its bitmap in the "data" extra, which is shown as it is
					// and encoded without going through compressImageFromFile.
					Bitmap bitmap = (Bitmap) extras.get("data");
					iv_personalApprove_face.setImageBitmap(bitmap);
					base64_IMG = Utils.Bitmap2StrByBase64(bitmap);
					mapIMG.put(1, base64_IMG);
				}
			}
			break;

		case RESULT_LOAD_IMAGE_APPROVE_F:
			// The picked image's Uri is looked up in the media store to get its file path, which
			// compressImageFromFile then decodes from disk at reduced size.
			if (data != null) {
				ContentResolver resolver = getContentResolver();
				originalUri = data.getData();
				proj = new String[] { MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口
				cursor = managedQuery(originalUri, // Uri
						proj, // 查询字段
						null, // 查询条件
						null, // 查询条件参数
						null); // 排序方式；这里返回的是要查询系统照片数据库上存放的图片的光标
				// 不是媒体库的图片 (没有光标或路径列) 时不取, 同没有选图
				if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0)
					break;

				// 按我个人理解 这个是获得用户选择的图片的索引值
				column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				// 最后根据索引值获取图片路径
				path = cursor.getString(column_index);

				bm = compressImageFromFile(path);// 压缩图片
				if (bm == null)// 没有路径或读不出图片
					break;

				iv_personalApprove_face.setImageBitmap(bm);
				mapIMG.put(1, Utils.Bitmap2StrByBase64(bm));
			}
			break;
		case CAMERA_RESULT_APPROVE_B:// 身份证国徽面
			// Same steps as the face-side camera case, but the photo is shown in the back-side
			// view and stored under key 2.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = (Bitmap) extras.get("data");
					iv_personalApprove_back.setImageBitmap(bitmap);
					base64_IMG = Utils.Bitmap2StrByBase64(bitmap);
					mapIMG.put(2, base64_IMG);
				}
			}
			break;

		case RESULT_LOAD_IMAGE_APPROVE_B:
			// Same as the face-side gallery case, but the result goes to the back-side view and
			// key 2.
			if (data != null) {
				ContentResolver resolver = getContentResolver();
				originalUri = data.getData();
				proj = new String[] { MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口
				cursor = managedQuery(originalUri, // Uri
						proj, // 查询字段
						null, // 查询条件
						null, // 查询条件参数
						null); // 排序方式；这里返回的是要查询系统照片数据库上存放的图片的光标
				// 不是媒体库的图片 (没有光标或路径列) 时不取, 同没有选图
				if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0)
					break;

				// 按我个人理解 这个是获得用户选择的图片的索引值
				column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				// 最后根据索引值获取图片路径
				path = cursor.getString(column_index);

				bm = compressImageFromFile(path);// 压缩图片
				if (bm == null)// 没有路径或读不出图片
					break;

				iv_personalApprove_back.setImageBitmap(bm);
				mapIMG.put(2, Utils.Bitmap2StrByBase64(bm));
			}
			break;
		}
	}
}
