/*
 * Lists the cities under the code passed in the "citycode" extra, read through DBhelper.getCity. A
 * tap writes the chosen city's name into the shared Constants.CITY and closes both the area picker
 * held in SelectAreaActivity.instance and this screen, so the caller reads the choice from
 * Constants.CITY rather than from a result intent.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.adapter.ProvinceListAdapter;
import com.talmenia.BDBmaster.bean.Area;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.db.DBhelper;
import com.talmenia.BDBmaster.wights.NoScrollListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SelectCtiyActivity extends BaseActivity {

	@ViewInject(R.id.lv_selectcity)
	NoScrollListview lv_selectcity;
	/**
	 * The same list the adapter shows, so a tapped row's position indexes it directly.
	 */
	private ArrayList<Area> citys = null;

	@Override
	public void initTitle() {
		tv_title_center.setText("选择城市");
		iv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_selectctiy);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		// The caller must put the "citycode" extra; it is the key that decides which cities
		// getCity returns.
		String code = intent.getExtras().getString("citycode");
		DBhelper dBhelper = new DBhelper(this);
		citys = dBhelper.getCity(code);
		ProvinceListAdapter provinceListAdapter = new ProvinceListAdapter(citys);
		lv_selectcity.setAdapter(provinceListAdapter);
		provinceListAdapter.notifyDataSetChanged();

		lv_selectcity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long arg3) {
				// Close the area picker as well, then return with the chosen city
				SelectAreaActivity.instance.finish();
				Area item = citys.get(positon);
				String value = item.getName();
				Constants.CITY = value;
				finish();
			}
		});

	}
}
