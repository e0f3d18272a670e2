/*
 * Collects app-wide helpers: toasts and activity starts, Java serialization of UserInfo and
 * OrderDetail to Base64 text and back, format checks for phone numbers, ID numbers and decimals, a
 * Wi-Fi check, a process-wide click throttle, and Bitmap to Base64 conversion. Every serialize
 * method goes through toBase64, and every deserializer goes through fromBase64.
 */
package com.talmenia.BDBmaster.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.Toast;

import com.talmenia.BDBmaster.bean.OrderDetail;
import com.talmenia.BDBmaster.bean.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Utils {
	/**
	 * Time of the last click that was let through; it starts at 0 and is shared by all callers.
	 */
	private static long lastClickTime;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 无参数跳转 */
	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** 个人信息序列化成Base64文本(存SharedPreferences用) */
	public static String serialize(UserInfo userInfo) throws IOException {
		return toBase64(userInfo);
	}

	/** 空文本或无效文本抛IOException */
	public static UserInfo deSerialization(String str) throws IOException, ClassNotFoundException {
		return (UserInfo) fromBase64(str);
	}

	/** 订单详情序列化成Base64文本 */
	public static String serializeOrder(OrderDetail orderDetail) throws IOException {
		return toBase64(orderDetail);
	}

	public static OrderDetail deSerializationOrder(String str) throws IOException, ClassNotFoundException {
		return (OrderDetail) fromBase64(str);
	}

	private static String toBase64(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		// Closing the ObjectOutputStream flushes its buffered data into bos; reading bos before
		// the close could miss bytes.
		oos.close();
		// NO_WRAP keeps the text on one line; fromBase64 decodes with DEFAULT, which also accepts
		// wrapped text.
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	private static Object fromBase64(String str) throws IOException, ClassNotFoundException {
		if (str == null || str.length() == 0) {
			throw new EOFException("没有序列化数据");
		}
		byte[] bytes;
		try {
			bytes = Base64.decode(str, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException("不是Base64文本", e);
		}
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			// If the stream holds a class other than the one the caller expects, the cast in
			// deSerialization or deSerializationOrder throws ClassCastException.
			return ois.readObject();
		} finally {
			ois.close();
		}
	}

	/** 11位数字, 以1开头 */
	public static boolean isMobileNO(String mobiles) {
		// Pattern.matches must match the whole string, so a 1 followed by exactly ten digits
		// passes, and any extra digit fails.
		return mobiles != null && Pattern.matches("1\\d{10}", mobiles);
	}

	/**
	 * Per-position weights for the first 17 digits of an 18-digit ID; ID_CHECK maps sum % 11 to
	 * the expected last character.
	 */
	private static final int[] ID_WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK = "10X98765432";

	/**
	 * 身份证号: 15位数字, 或18位(前17位数字, 末位为ISO 7064 MOD 11-2校验码)
	 */
	public static boolean isIDCard(String id) {
		if (id == null) {
			return false;
		}
		if (id.length() == 15) {
			return Pattern.matches("\\d{15}", id);
		}
		if (id.length() != 18 || !Pattern.matches("\\d{17}[0-9Xx]", id)) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHT[i];
		}
		// Example: a weighted sum of 200 gives 200 % 11 = 2, and ID_CHECK.charAt(2) is 'X';
		// toUpperCase lets a lowercase x match.
		return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
	}

	/** 十进制数(可带符号和小数点); null和""为false */
	public static boolean isDouble(String str) {
		// Accepts "-3", "5." and ".5", but rejects "." and exponent forms such as "1e5".
		return str != null && Pattern.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)", str);
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 防止连续快速点击: 距上次放行不到2.5秒时返回true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A call 1000 ms after the last allowed one returns true and leaves lastClickTime
		// unchanged, so the window counts from the last click that passed.
		if (time - lastClickTime < 2500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** 当前时间 yyyy-MM-dd HH:mm */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** 图片转Base64(PNG, 不换行); null返回"" */
	public static String Bitmap2StrByBase64(Bitmap bit) {
		if (bit == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/** Base64转图片, 失败返回null */
	public static Bitmap stringtoBitmap(String string) {
		try {
			// A null or non-Base64 string throws and is caught; undecodable image bytes make
			// decodeByteArray return null.
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 按值反查键, 找不到返回null */
	public static Integer keyString(Map<Integer, String> map, String value) {
		// Linear scan; when values are duplicated, the key returned is whichever one the map's
		// iteration order reaches first.
		for (Map.Entry<Integer, String> entry : map.entrySet()) {
			if (entry.getValue() == null ? value == null : entry.getValue().equals(value)) {
				return entry.getKey();
			}
		}
		return null;
	}
}
