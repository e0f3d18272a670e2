/*
 * Screen listing received hires as tabbed pages. onCreate inflates the layout shared with the
 * other manager screens, injects its views, and sets the title and a back button that closes the
 * screen. It then attaches a HireViewPagerAdapter to the pager and binds the tab indicator to it
 * on the first tab.
 */
package com.talmenia.BDBmaster.activity.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.adapter.HireViewPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 收到的雇佣页面
 * 
 */
public class HireManagerActivity extends FragmentActivity {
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
		tv_ordermanager_center.setText("收到的雇佣");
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
		// Injection finds the annotated ids in the layout just set, so it must follow
		// setContentView and come before initTitle uses the fields.
		ViewUtils.inject(this);
		initTitle();
		HireViewPagerAdapter mHireViewPagerAdapter = new HireViewPagerAdapter(getSupportFragmentManager());
		// Keeps up to four pages on each side of the current one alive, so switching tabs does not
		// rebuild their fragments.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(mHireViewPagerAdapter);
		// The indicator builds its tabs from the pager's adapter, so it is bound only after
		// setAdapter.
		mTabPageIndicator.setViewPager(mViewPager, 0);
	}
}
