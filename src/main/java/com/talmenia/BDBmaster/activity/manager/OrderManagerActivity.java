/*
 * Tabbed list screen built on the same layout as the other manager screens. onCreate inflates that
 * layout, injects its views, and sets the title and a back button that closes the screen. It then
 * attaches an OrderViewPagerAdapter to the pager and binds the tab indicator to it on the first
 * tab.
 */
package com.talmenia.BDBmaster.activity.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.adapter.OrderViewPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 主动参与的需求页面
 * 
 */
public class OrderManagerActivity extends FragmentActivity {
	@ViewInject(R.id.tv_ordermanager_center)
	TextView tv_ordermanager_center;
	@ViewInject(R.id.iv_ordermanager_back)
	RelativeLayout iv_ordermanager_back;

	@ViewInject(R.id.id_viewPager)
	ViewPager mViewPager;
	@ViewInject(R.id.id_tabPageIndicator)
	TabPageIndicator mTabPageIndicator;

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		tv_ordermanager_center.setText("主动参与的需求");
		iv_ordermanager_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordermanager);
		ViewUtils.inject(this);
		initTitle();
		OrderViewPagerAdapter mOrderViewPagerAdapter = new OrderViewPagerAdapter(getSupportFragmentManager());
		// Keeps up to three pages on each side of the current one in memory, so moving between
		// tabs does not recreate their fragments.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mOrderViewPagerAdapter);
		// Bound after setAdapter because the indicator builds its tabs from the pager's adapter;
		// index 0 selects the first tab.
		mTabPageIndicator.setViewPager(mViewPager, 0);
	}
}
