/*
 * Shows the business tab, whose two rows open the order manager and the shop screen. initView
 * inflates the layout and injects the rows. initData needs those injected fields and attaches a
 * click listener to each row.
 */
package com.talmenia.BDBmaster.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.manager.OrderManagerActivity;
import com.talmenia.BDBmaster.activity.manager.ShopMainActivity;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @描述:业务
 */
public class ManagerFragment extends BaseFragment {
	@ViewInject(R.id.rl_manager_order)
	RelativeLayout rl_manager_order;
	@ViewInject(R.id.rl_manager_shop)
	RelativeLayout rl_manager_shop;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_manager, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// Each row opens its screen through Utils.startActivity with the fragment's context and no
		// extras.
		rl_manager_order.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Utils.startActivity(context, OrderManagerActivity.class);
			}
		});
		
		rl_manager_shop.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Utils.startActivity(context, ShopMainActivity.class);
			}
		});
	}
}
