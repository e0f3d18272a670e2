/*
 * Order-management menu whose three rows each open one of the manager screens. initView inflates
 * the layout into the base activity, injects the rows and registers this activity as their click
 * listener. onClick chooses the screen to start from the id of the clicked view.
 */
package com.talmenia.BDBmaster.activity.manager;

import android.view.View;
import android.widget.RelativeLayout;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OrderMainActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.rl_orderMain_order)
	RelativeLayout rl_orderMain_order;
	@ViewInject(R.id.rl_orderMain_service)
	RelativeLayout rl_orderMain_service;
	@ViewInject(R.id.rl_orderMain_engage)
	RelativeLayout rl_orderMain_engage;

	@Override
	public void initTitle() {
		// Gives the content area the darker background used by this menu, alongside the title and
		// a back button that closes it.
		llContent.setBackgroundResource(R.color.base_activity_backround_dark1);
		tv_title_center.setText("订单管理");
		iv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_ordermain);
		// Injection runs after baseSetContentView because it finds the rows by id in that layout.
		// The listener calls below need those fields to be filled.
		ViewUtils.inject(this);
		// All three rows share the one listener below, which tells them apart by view id.
		rl_orderMain_order.setOnClickListener(this);
		rl_orderMain_service.setOnClickListener(this);
		rl_orderMain_engage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_orderMain_order:
			Utils.startActivity(this, OrderManagerActivity.class);
			break;
		case R.id.rl_orderMain_service:
			Utils.startActivity(this, ServiceManagerActivity.class);
			break;
		case R.id.rl_orderMain_engage:
			Utils.startActivity(this, HireManagerActivity.class);
			break;

		default:
			break;
		}
	}
}
