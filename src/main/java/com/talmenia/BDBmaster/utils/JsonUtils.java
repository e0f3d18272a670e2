/*
 * Wraps one shared Gson instance to read a single top-level value as text, or to bind JSON to a
 * bean class or a list of beans, turning parse failures into empty or null results.
 */
package com.talmenia.BDBmaster.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON解析(Gson), bean的字段名与JSON的键同名
 */
public class JsonUtils {
	private static final Gson gson = new Gson();

	/**
	 * 取顶层键的值的文本: 对象和数组返回其JSON文本; 缺少该键、值为null或JSON有误时返回"", 不会返回null
	 */
	public static String getJsonParam(String json, String key) {
		try {
			JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
			if (value == null || value.isJsonNull()) {
				return "";
			}
			// A primitive gives its raw text, so the number 5 gives "5" and true gives "true";
			// objects and arrays give their JSON text.
			return value.isJsonPrimitive() ? value.getAsString() : value.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * JSON对象转bean, 失败返回null
	 */
	public static <T> T parse(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * JSON数组转bean列表, 失败或为空时返回空列表
	 */
	public static <T> List<T> parseList(String jsonArray, Class<T> cls) {
		try {
			List<T> list = gson.fromJson(jsonArray,
					TypeToken.getParameterized(List.class, cls).getType());
			// Gson yields null for empty input, which falls through to the empty list below.
			if (list != null) {
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}
}
