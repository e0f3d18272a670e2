/*
 * Tabbed screen driven by ServiceViewPagerAdapter, built on the layout shared with the other
 * manager screens. onCreate sets that layout, injects the views, and sets the title and a closing
 * back button. It then attaches the adapter and binds the indicator on the first tab.
 */
package com.talmenia.BDBmaster.activity.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.adapter.ServiceViewPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;

public class ServiceManagerActivity extends FragmentActivity {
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
		// Injection reads the annotated ids from the layout set just above, so initTitle can only
		// run after it.
		ViewUtils.inject(this);
		initTitle();
		ServiceViewPagerAdapter mServiceViewPagerAdapter = new ServiceViewPagerAdapter(getSupportFragmentManager());
		// Up to four neighbouring pages on each side stay alive, so their fragments survive tab
		// switches.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(mServiceViewPagerAdapter);
		mTabPageIndicator.setViewPager(mViewPager, 0);
	}
}
