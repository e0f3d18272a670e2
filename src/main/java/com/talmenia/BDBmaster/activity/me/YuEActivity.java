/*
 * Balance screen: fills a map with five entries of fixed amount, name, date and text, and shows
 * them in an expandable list through YuEAdapter. initTitle restyles the shared header with a white
 * background, a dark back icon and green title text.
 */
package com.talmenia.BDBmaster.activity.me;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.adapter.YuEAdapter;
import com.talmenia.BDBmaster.bean.yuE;
import com.talmenia.BDBmaster.bean.yuE.somethings;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class YuEActivity extends BaseActivity{
	@ViewInject(R.id.lv_me_yuE)
	ExpandableListView lv_me_yuE;
	/**
	 * Keyed by the loop index 0 to 4.
	 */
	HashMap<Integer, yuE> map = new HashMap<Integer, yuE>();
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_me_yue);
		ViewUtils.inject(this);
		for (int i = 0; i < 5; i++) {
			yuE y = new yuE();
			y.setMoney("¥ 222元");
			y.setName("灯箱广告");
			somethings s = new somethings();
			s.setDate("2016-06-29 18:23:25");
			s.setSay("广告灯灯箱广告灯灯箱广告灯灯箱广告灯灯箱广告灯灯箱广告灯灯箱广告灯灯箱广告灯灯箱灯箱广告灯灯箱");
			y.setS(s);
			map.put(i, y);
		}
		// Removes the default expand arrow and the row dividers.
		lv_me_yuE.setGroupIndicator(null);
		lv_me_yuE.setDivider(null);
		YuEAdapter adapter = new YuEAdapter(map);
		lv_me_yuE.setAdapter(adapter);
	}
	@Override
	public void initTitle() {
		iv_base_activity_back.setImageResource(R.drawable.back1);
		rl_base_activity_backround.setBackgroundResource(R.color.base_activity_backround_white);
		tv_title_center.setTextColor(font_green);
		tv_title_center.setText("余额");
		iv_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
