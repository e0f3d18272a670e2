/*
 * Builds a multi-line Chinese text from an AMapLocation: coordinates, accuracy, city, district and
 * address when the error code is 0, and otherwise the error code and its message.
 */
package com.talmenia.BDBmaster.utils;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果转成日志文本
 */
public class MapUtils {

	public static String getLocationStr(AMapLocation location) {
		if (location == null) {
			return "定位失败: location为null";
		}
		StringBuilder sb = new StringBuilder();
		// Error code 0 is treated as success; any other code takes the failure branch.
		if (location.getErrorCode() == 0) {
			sb.append("定位成功\n");
			sb.append("经度: ").append(location.getLongitude()).append("\n");
			sb.append("纬度: ").append(location.getLatitude()).append("\n");
			sb.append("精度: ").append(location.getAccuracy()).append("米\n");
			sb.append("城市: ").append(location.getCity()).append("\n");
			sb.append("区: ").append(location.getDistrict()).append("\n");
			sb.append("地址: ").append(location.getAddress());
		} else {
			sb.append("定位失败\n");
			sb.append("错误码: ").append(location.getErrorCode()).append("\n");
			sb.append("错误信息: ").append(location.getErrorInfo());
		}
		return sb.toString();
	}
}
