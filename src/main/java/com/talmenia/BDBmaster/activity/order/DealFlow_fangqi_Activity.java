/*
 * Shows the trade timeline for an order the user gave up. initView builds three TimeShaft entries
 * with fixed titles and messages and gives the list to OrderGendanAdapter on a NoScrollListview.
 * The title back button closes the screen.
 */
package com.talmenia.BDBmaster.activity.order;

import android.view.View;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.adapter.OrderGendanAdapter;
import com.talmenia.BDBmaster.bean.TimeShaft;
import com.talmenia.BDBmaster.wights.NoScrollListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易流程,交易放弃
 */
public class DealFlow_fangqi_Activity extends BaseActivity {
	/**
	 * Filled once in initView, in display order: bid, contacting the employer, then the give-up
	 * step.
	 */
	private List<TimeShaft> list = new ArrayList<TimeShaft>();

	@ViewInject(R.id.lv_dealflow_fangqi)
	NoScrollListview lv_dealflow_fangqi;

	@Override
	public void initTitle() {
		tv_title_center.setText("交易流程");
		iv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_dealflow_fangqi);
		ViewUtils.inject(this);
		// 虚假数据
		TimeShaft shaft1 = new TimeShaft();
		TimeShaft shaft2 = new TimeShaft();
		TimeShaft shaft3 = new TimeShaft();
		shaft1.setTitle("投标  2016-02-22  10:31:51");
		shaft1.setMsg("投标成功");
		shaft2.setTitle("联系雇主   2016-02-22  10:31:51");
		shaft2.setMsg("已联系雇主，并填写跟单记录");
		shaft3.setTitle("确认订单");
		shaft3.setMsg("您已放弃这个订单");
		list.add(shaft1);
		list.add(shaft2);
		list.add(shaft3);

		// The adapter receives the filled list, so rows appear in the order the entries were
		// added.
		OrderGendanAdapter adapter = new OrderGendanAdapter(list);
		lv_dealflow_fangqi.setAdapter(adapter);
	}
}
