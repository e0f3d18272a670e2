/*
 * Lets the user pick a city in three ways: the city stored under "CITY", a fixed list of hot
 * cities, or a list of provinces read from the local database. Picking the current city or a hot
 * city writes Constants.CITY and closes the screen. Picking a province opens SelectCtiyActivity
 * with that province's code in the "citycode" extra. initView also stores this screen in the
 * static instance field, and logs the SHA1 of the app's signing certificate.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.adapter.HotCityListAdapter;
import com.talmenia.BDBmaster.adapter.ProvinceListAdapter;
import com.talmenia.BDBmaster.bean.Area;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.db.DBhelper;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.NoScrollListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 选择城市：当前城市、热门城市及省份列表
 */
public class SelectAreaActivity extends BaseActivity {
	/**
	 * Set in initView to the most recently created screen, so other classes can reach it.
	 */
	public static SelectAreaActivity instance = null;
	/**
	 * The order here must match hotCityList, because the click handler indexes this array by list
	 * position.
	 */
	private static String[] HOTCTIY = { "北京", "上海", "广州", "深圳", "天津", "重庆",
			"南京", "杭州", "成都", "武汉", "西安" };
	private ArrayList<Area> areas = null;
	private ArrayList<String> hotCityList = new ArrayList<String>();
	@ViewInject(R.id.lv_selectarea_hotctiy)
	NoScrollListview lv_selectarea_hotctiy;
	@ViewInject(R.id.lv_selectarea_takecity)
	NoScrollListview lv_selectarea_takecity;
	@ViewInject(R.id.sv_selectarea1_scrollview)
	ScrollView sv_selectarea1_scrollview;
	@ViewInject(R.id.tv_selectarea1_nowcity)
	TextView tv_selectarea1_nowcity;

	@Override
	public void initTitle() {
		tv_title_center.setText("选择区域");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Hashes the first signing certificate of this package and writes each digest byte as two
	 * uppercase hex digits followed by a colon, including after the last byte. Example: bytes 0x0A
	 * and 0xFF give "0A:FF:". Returns null if the package or the algorithm is not found.
	 */
	public String sHA1(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			byte[] cert = info.signatures[0].toByteArray();
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] publicKey = md.digest(cert);
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < publicKey.length; i++) {
				// Masking with 0xFF turns the signed byte into 0 to 255. Example: -1 becomes 255,
				// which is "FF"; 10 becomes "a", then "A", and is padded to "0A".
				String appendString = Integer.toHexString(0xFF & publicKey[i])
						.toUpperCase(Locale.US);
				if (appendString.length() == 1)
					hexString.append("0");
				hexString.append(appendString);
				hexString.append(":");
			}
			return hexString.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void initView() {
		this.baseSetContentView(R.layout.activity_selectarea1);
		ViewUtils.inject(this);
		instance = this;
		String sha1 = sHA1(SelectAreaActivity.this);
		LogUtil.e("sha1", sha1);
		String city = SPUtil.getString(SelectAreaActivity.this, "CITY");
		// The current-city label is only overwritten when a city is stored.
		if (!TextUtils.isEmpty(city)) {
			tv_selectarea1_nowcity.setText(city);
		}
		sv_selectarea1_scrollview.smoothScrollTo(0, 20);
		// 填充热门城市数据
		for (String hot : HOTCTIY) {
			hotCityList.add(hot);
		}
		DBhelper dBhelper = new DBhelper(this);
		// The province list position is used directly as the index into areas, so this list and
		// the adapter's data must stay in the same order.
		areas = dBhelper.getProvince();
		
		for (Area area : areas) {
			LogUtil.e("area", area.toString() + "| ");
		}
		HotCityListAdapter hotCityListAdapter = new HotCityListAdapter(
				hotCityList);
		lv_selectarea_hotctiy.setAdapter(hotCityListAdapter);
		hotCityListAdapter.notifyDataSetChanged();
		ProvinceListAdapter provinceListAdapter = new ProvinceListAdapter(
				areas);
		lv_selectarea_takecity.setAdapter(provinceListAdapter);
		provinceListAdapter.notifyDataSetChanged();
		lv_selectarea_hotctiy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// A hot city is applied straight to Constants.CITY, without the province and city
				// drill-down.
				String city_code = HOTCTIY[position];// 热门城市不需要切换
				Constants.CITY = city_code;
				finish();
			}
		});
		lv_selectarea_takecity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int positon,
					long arg3) {
				// Only the province code is passed on, under the "citycode" key.
				String code = areas.get(positon).getCode();
				Intent intent = new Intent();
				intent.setClass(SelectAreaActivity.this,
						SelectCtiyActivity.class);
				intent.putExtra("citycode", code);
				startActivity(intent);
			}
		});
		tv_selectarea1_nowcity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nowCity = tv_selectarea1_nowcity.getText().toString()
						.trim();
				// The label is trimmed first. If it is empty, the user is told to pick a city by
				// hand and the screen stays open.
				if (!TextUtils.isEmpty(nowCity)) {
					Constants.CITY = nowCity;
					finish();
				} else {
					Utils.showToast(SelectAreaActivity.this,
							"定位异常,请您手动选择");
				}
			}
		});
	}

}
