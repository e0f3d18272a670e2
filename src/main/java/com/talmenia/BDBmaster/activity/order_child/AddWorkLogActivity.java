/*
 * Lets the user fill up to twelve numbered picture slots from the camera or the gallery, keeps
 * each picture as a Base64 string keyed by slot number, and on submit hand-builds a JSON body and
 * posts it to Urls.WorkRecord. Tapping a slot sets the shared fields type and imageView before a
 * picker is launched, and onActivityResult later writes into whichever slot was tapped last, so a
 * tap must always precede a result. The submit path shows a progress dialog, and the handler
 * closes it or finishes the activity depending on the server's RecordStatus.
 */
package com.talmenia.BDBmaster.activity.order_child;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.BitmapCompressorUtils;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddWorkLogActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that let onActivityResult tell a camera capture from a gallery pick.
	 */
	protected static final int CAMERA_RESULT_DOOR = 7;
	protected static final int RESULT_LOAD_IMAGE_DOOR = 8;

	@ViewInject(R.id.et_addworklog_body)
	EditText et_addworklog_body;
	@ViewInject(R.id.iv_addworklog_01)
	ImageView iv_addworklog_01;
	@ViewInject(R.id.iv_addworklog_02)
	ImageView iv_addworklog_02;
	@ViewInject(R.id.iv_addworklog_03)
	ImageView iv_addworklog_03;
	@ViewInject(R.id.iv_addworklog_04)
	ImageView iv_addworklog_04;
	@ViewInject(R.id.iv_addworklog_05)
	ImageView iv_addworklog_05;
	@ViewInject(R.id.iv_addworklog_06)
	ImageView iv_addworklog_06;
	@ViewInject(R.id.iv_addworklog_07)
	ImageView iv_addworklog_07;
	@ViewInject(R.id.iv_addworklog_08)
	ImageView iv_addworklog_08;
	@ViewInject(R.id.iv_addworklog_09)
	ImageView iv_addworklog_09;
	@ViewInject(R.id.iv_addworklog_10)
	ImageView iv_addworklog_10;
	@ViewInject(R.id.iv_addworklog_11)
	ImageView iv_addworklog_11;
	@ViewInject(R.id.iv_addworklog_12)
	ImageView iv_addworklog_12;

	@ViewInject(R.id.bt_addworklog_go)
	Button bt_addworklog_go;

	private String activityName;
	private Dialog dialog;

	/**
	 * Slot number (1–12) of the most recently tapped image view, used as the key into imgMap; it
	 * stays 0 until the first tap.
	 */
	private int type;
	private DisplayImageOptions options;
	/**
	 * Target view for the next picker result; it is overwritten on every slot tap.
	 */
	private ImageView imageView;
	/**
	 * Maps slot number to Base64 image text; picking again for the same slot replaces the earlier
	 * entry, so each slot contributes at most one image.
	 */
	private Map<Integer, String> imgMap = null;
	private String imgType = null;
	/**
	 * Holds the slot keys copied from imgMap at submit time, in the map's iteration order; it is
	 * cleared first so repeated submits do not append duplicates.
	 */
	private List<Integer> cacheList = new ArrayList<Integer>();

	/**
	 * Receives the result of the HTTP call on the main thread: msg.what tells a network error from
	 * a reply whose msg.obj is the raw JSON text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 网络错误，关闭对话框
			if (msg.what == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(AddWorkLogActivity.this, "请检查网络");
			} else {
				String requestResult = (String) msg.obj;
				LogUtil.e("原始返回json", requestResult);
				// Reads WorkRecordResult, then RecordStatus inside it; only the string "1" counts
				// as success, and any other value reports failure and closes the dialog.
				if (JsonUtils.getJsonParam(
						JsonUtils.getJsonParam(requestResult, "WorkRecordResult"),"RecordStatus").equals("1")) {
					Utils.showToast(AddWorkLogActivity.this, "上传成功");
					finish();
				}else{
					Utils.showToast(AddWorkLogActivity.this, "上传失败");
					DialogUtils.cenclDialog(dialog);
				}
			}

		};
	};

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_addworklog);
		ViewUtils.inject(this);

		// The extra serves as the screen title, selects the JSON layout on submit, and is sent as
		// WorkDate in the non-"施工前图片" layout.
		activityName = getIntent().getStringExtra("ActivityName");
		tv_title_center.setText(activityName);

		type = 0;
		imgMap = new HashMap<Integer, String>();
		// 图片加载类的一些配置信息
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0))
				.displayer(new FadeInBitmapDisplayer(0)).build();

		// All twelve slots and the submit button share this activity's onClick.
		bt_addworklog_go.setOnClickListener(this);
		iv_addworklog_01.setOnClickListener(this);
		iv_addworklog_02.setOnClickListener(this);
		iv_addworklog_03.setOnClickListener(this);
		iv_addworklog_04.setOnClickListener(this);
		iv_addworklog_05.setOnClickListener(this);
		iv_addworklog_06.setOnClickListener(this);
		iv_addworklog_07.setOnClickListener(this);
		iv_addworklog_08.setOnClickListener(this);
		iv_addworklog_09.setOnClickListener(this);
		iv_addworklog_10.setOnClickListener(this);
		iv_addworklog_11.setOnClickListener(this);
		iv_addworklog_12.setOnClickListener(this);
	}

	@Override
	public void initTitle() {
		iv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each slot case records its view and passes its own 1-based number, which later decides
		// imagePostion.
		switch (v.getId()) {
		case R.id.iv_addworklog_01:
			imageView = iv_addworklog_01;
			showPhotoWay(1);
			break;
		case R.id.iv_addworklog_02:

			imageView = iv_addworklog_02;
			showPhotoWay(2);
			break;
		case R.id.iv_addworklog_03:
			imageView = iv_addworklog_03;
			showPhotoWay(3);
			break;
		case R.id.iv_addworklog_04:

			imageView = iv_addworklog_04;
			showPhotoWay(4);
			break;
		case R.id.iv_addworklog_05:

			imageView = iv_addworklog_05;
			showPhotoWay(5);
			break;
		case R.id.iv_addworklog_06:

			imageView = iv_addworklog_06;
			showPhotoWay(6);
			break;
		case R.id.iv_addworklog_07:

			imageView = iv_addworklog_07;
			showPhotoWay(7);
			break;
		case R.id.iv_addworklog_08:
			imageView = iv_addworklog_08;
			showPhotoWay(8);
			break;

		case R.id.iv_addworklog_09:
			imageView = iv_addworklog_09;
			showPhotoWay(9);

			break;
		case R.id.iv_addworklog_10:
			imageView = iv_addworklog_10;
			showPhotoWay(10);

			break;
		case R.id.iv_addworklog_11:
			imageView = iv_addworklog_11;
			showPhotoWay(11);

			break;
		case R.id.iv_addworklog_12:
			imageView = iv_addworklog_12;
			showPhotoWay(12);

			break;

		case R.id.bt_addworklog_go:
			// The dialog is shown before validation, so every path below must either cancel it or
			// reach the handler.
			dialog = new AlertDialog.Builder(this).create();
			DialogUtils.showDialog(this, dialog);
			String body = et_addworklog_body.getText().toString().trim();
			// An empty description becomes the placeholder "无". Backslashes are escaped before
			// quotes and line breaks so the backslashes added by those later replacements are not
			// doubled; for example a"b becomes a\"b.
			if (TextUtils.isEmpty(body)) {
				body = "无";
			}
			// 转义描述文本，使其可安全放入JSON字符串
			body = body.replace("\\", "\\\\").replace("\"", "\\\"")
					.replace("\r", "\\r").replace("\n", "\\n");
			// A missing WorkRecordID becomes an empty string, because String.format would
			// otherwise print the text "null".
			String id = SPUtil.getString(this,"WorkRecordID");
			if (TextUtils.isEmpty(id)) {
				id ="";
			}
			// At least one picture is required; otherwise the dialog is cancelled and a toast is
			// shown.
			if (imgMap != null && imgMap.size() != 0) {
				cacheList.clear();
				for (Map.Entry<Integer, String> entry : imgMap.entrySet()) {
					System.out.println("key= " + entry.getKey());
					cacheList.add(entry.getKey());
				}
				String imgCacheStr="";
				//施工前
				if(activityName.equals("施工前图片")){
					// The "施工前图片" screen sends an "imageListW" array whose items have no WorkDate;
					// every other screen uses "imageList" with ModeType "工作图片" and WorkDate set to
					// activityName.
					StringBuilder sb = new StringBuilder();
					String format = "{\"WorkRecordID\": \"%s\","+"\"imageListW\": [";
					sb.append(String.format(format, id));
					for (int i = 0; i < cacheList.size(); i++) {
						String imagePostion = "";
						// Groups slots in threes: 1–3 give "0", 4–6 give "1", 7–9 give "2" and
						// 10–12 give "3"; for example, slot 8 gives "2".
						if (cacheList.get(i) <= 3) {
							imagePostion = "0";
						} else if (cacheList.get(i) <= 6 && cacheList.get(i) > 3) {
							imagePostion = "1";
						} else if (cacheList.get(i) <= 9 && cacheList.get(i) > 6) {
							imagePostion = "2";
						} else if (cacheList.get(i) <= 12 && cacheList.get(i)>9) {
							imagePostion = "3";
						}
						// Only the last item closes the array and the outer object with "}]}",
						// while the others end with "},". With two images the result is
						// {"WorkRecordID": "..","imageListW": [{...},{...}]}.
						if (cacheList.size() == i + 1) {
							format = "{\"ModeType\": \"%s\","
									+ "\"imagePostion\": \"%s\","
									+ "\"originalFileName\": \"%s\","
									+ "\"fileExtension\": \"%s\","
									+ "\"fileContent\": \"%s\","
									+ "\"masterID\": \"%s\","
									+ "\"RecordDescription\": \"%s\"}]}";
							// fileContent is the slot's Base64 text; every item repeats the same
							// description and the masterID read from the "WorkID" preference.
							imgCacheStr =imgMap.get(cacheList.get(i));
							sb.append(String.format(format, "施工前图片", imagePostion,
									"addworkpic", ".png",imgCacheStr, SPUtil.getInt(this, "WorkID")+"", body));
						} else {
							format = "{\"ModeType\": \"%s\","
									+ "\"imagePostion\": \"%s\","
									+ "\"originalFileName\": \"%s\","
									+ "\"fileExtension\": \"%s\","
									+ "\"fileContent\": \"%s\","
									+ "\"masterID\": \"%s\","
									+ "\"RecordDescription\": \"%s\"},";
							imgCacheStr =imgMap.get(cacheList.get(i));
							sb.append(String.format(format, "施工前图片", imagePostion,
									"addworkpic", ".png",imgCacheStr, SPUtil.getInt(this, "WorkID")+"", body));
						}
					}
					// Sends the request; the reply arrives later in handler, which either finishes
					// the activity or closes the dialog.
					WQHttpUtils
							.toSendHttp(sb.toString(), handler,
									 Urls.WorkRecord);
				}else{
						StringBuilder sb = new StringBuilder();
					String format = "{\"WorkRecordID\": \"%s\","+"\"imageList\": [";
					sb.append(String.format(format, id));
					// Same slot-to-position mapping and comma and closing rules as the branch
					// above, with one extra WorkDate field per item.
					for (int i = 0; i < cacheList.size(); i++) {
						String imagePostion = "";
						if (cacheList.get(i) <= 3) {
							imagePostion = "0";
						} else if (cacheList.get(i) <= 6 && cacheList.get(i) > 3) {
							imagePostion = "1";
						} else if (cacheList.get(i) <= 9 && cacheList.get(i) > 6) {
							imagePostion = "2";
						} else if (cacheList.get(i) <= 12 && cacheList.get(i)>9) {
							imagePostion = "3";
						}
						if (cacheList.size() == i + 1) {
							format = "{\"ModeType\": \"%s\","
									+ "\"imagePostion\": \"%s\","
									+ "\"originalFileName\": \"%s\","
									+ "\"fileExtension\": \"%s\","
									+ "\"fileContent\": \"%s\","
									+ "\"masterID\": \"%s\","
									+ "\"RecordDescription\": \"%s\","
									+ "\"WorkDate\": \"%s\"}]}";
							imgCacheStr =imgMap.get(cacheList.get(i));
							// The screen title from the launching intent is sent as WorkDate.
							sb.append(String.format(format, "工作图片", imagePostion,
									"addworkpic", ".png",imgCacheStr, SPUtil.getInt(this, "WorkID")+"", body,activityName));
						} else {
							format = "{\"ModeType\": \"%s\","
									+ "\"imagePostion\": \"%s\","
									+ "\"originalFileName\": \"%s\","
									+ "\"fileExtension\": \"%s\","
									+ "\"fileContent\": \"%s\","
									+ "\"masterID\": \"%s\","
									+ "\"RecordDescription\": \"%s\","
									+ "\"WorkDate\": \"%s\"},";
							imgCacheStr =imgMap.get(cacheList.get(i));
							sb.append(String.format(format, "工作图片", imagePostion,
									"addworkpic", ".png",imgCacheStr, SPUtil.getInt(this, "WorkID")+"", body,activityName));
						}
					}
					WQHttpUtils
							.toSendHttp(sb.toString(), handler,
									 Urls.WorkRecord);
				}

			} else {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(this, "请至少上传一张图片");
			}

			break;
		default:
			break;
		}
	}

	// 调用手机的照相机和本地图库
	private void showPhotoWay(final int i) {
		// Recorded now because the picker result arrives in onActivityResult, after this method
		// has returned.
		type= i;
		String[] arrayFruit = new String[] { "照相机", "从本地图库获取" };
		new AlertDialog.Builder(this)
				.setTitle("点击选择")
				.setIcon(R.drawable.iconochki_03)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {
					private Intent intent;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// A capture intent without an output URI returns only a small
							// thumbnail in the "data" extra, which is what onActivityResult reads.
							intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent,
									CAMERA_RESULT_DOOR);
							break;
						case 1:
							// Only the gallery option checks that external storage is mounted; the
							// camera option launches without the check.
							String status = Environment.getExternalStorageState();
							if (status.equals(Environment.MEDIA_MOUNTED)) {
								intent = new Intent(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent,
										RESULT_LOAD_IMAGE_DOOR);
							} else {
								Utils.showToast(AddWorkLogActivity.this, "请确认插入SD卡");
							}
							break;
						}
					}
				})
				.setNegativeButton("取消选择",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 照相机程序返回的
		case CAMERA_RESULT_DOOR:
			// Only a non-null result with extras is used; a cancelled capture normally delivers no
			// data, which leaves the slot unchanged.
			if (data != null) {
				Bundle dataBundle = data.getExtras();
				if (dataBundle != null) {

					Bitmap photo = (Bitmap) dataBundle.get("data"); // get
																	// bitmap
					// 以当前时间命名照片文件
					String bitName = System.currentTimeMillis() + ".png";
					// The thumbnail is saved under a time-stamped name so ImageLoader can show it
					// from a file URI, while the Base64 text is taken from the in-memory bitmap.
					BitmapCompressorUtils.saveBitmapToSD(photo, bitName);
					File f = new File(Constants.FILEPATH_PHOTO + "/" + bitName);
					Uri originalUri = Uri.fromFile(f);
					String img64 =  Utils.Bitmap2StrByBase64(photo);
					imgMap.put(type,img64);
					ImageLoader.getInstance().displayImage(originalUri + "",
							imageView, options);
					// Recycling is done last because both the Base64 encoding and the save need
					// the bitmap, and the display reads the saved file instead.
					if (photo != null && !photo.isRecycled()) {
						photo.recycle();
					}
				}
			}
			break;
		// 从本地相册获取
		case RESULT_LOAD_IMAGE_DOOR:
			String pathStr = null;
			if (data != null) {
				ContentResolver resolver = this.getContentResolver();
				Uri originalUri = data.getData(); // 获得图片的uri
				String[] proj = { MediaStore.Images.Media.DATA }; // 将图片URI转换成存储路径
				// Resolves the picked content URI to a file path through the DATA column so the
				// file can be decoded with downsampling.
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null); // 查询用户选择的图片
				// 查不到路径的图片 (没有结果、没有行或没有_data列) 不放进格子
				if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
					// Leaves both imgMap and the slot view unchanged when no path can be resolved.
					break;
				}
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst(); // 将光标移至开头 ，这个很重要，不小心很容易引起越界
				pathStr = cursor.getString(column_index);
				// Decodes a reduced copy of the file before encoding, so full-size gallery photos
				// are not turned into Base64 whole.
				Bitmap bit = compressImageFromFile(pathStr);
				String img64 =  Utils.Bitmap2StrByBase64(bit);
				imgMap.put(type,img64);
				ImageLoader.getInstance().displayImage(originalUri + "",
						imageView, options);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the file in two passes: the first pass reads only the dimensions, and the second
	 * decodes at a sample size chosen to fit roughly within 480×800.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, the decoder only fills outWidth and outHeight and returns
		// no pixels.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		// 目标图片的大小
		float hh = 800f;
		float ww = 480f;

		int be = 1;

		// A landscape image wider than 480 is divided by its width and a portrait image taller
		// than 800 by its height, while square images keep a factor of 1. For example, 3000×2000
		// gives 3000/480 = 6.25, truncated to 6, and the decoder may round that down to a power of
		// two.
		if ((w > h) && (w > ww)) {
			be = (int) (newOpts.outWidth / ww);
		} else if ((w < h) && (h > hh)) {
			be = (int) (newOpts.outHeight / hh);
		}

		// Keeps the factor at least 1, so the image is never upscaled.
		if (be <= 0) {
			be = 1;
		}

		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

		// The second pass returns the downsampled RGB_565 bitmap, or null if the file cannot be
		// decoded.
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}
}
