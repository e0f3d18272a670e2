/*
 * Feeds a ViewPager five separate ServiceFragment_1 instances, one per tab, created in the
 * constructor. The tab count and titles come from Constants.ServiceManager.
 */
package com.talmenia.BDBmaster.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.fragment.servicef.ServiceFragment_1;

import java.util.ArrayList;
import java.util.List;

public class ServiceViewPagerAdapter extends FragmentPagerAdapter {

	/** 存放viewPager里的fragment集合 */
	private List<Fragment> mFragments = null;

	/**
	 * Each tab gets its own instance even though all five share one class, because a fragment
	 * object can be attached at only one position.
	 */
	public ServiceViewPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments = new ArrayList<Fragment>();

		// 创建fragment，并存放到mFragments集合中
		ServiceFragment_1 firstTab = new ServiceFragment_1();
		this.mFragments.add(firstTab);

		ServiceFragment_1 secondTab = new ServiceFragment_1();
		this.mFragments.add(secondTab);

		ServiceFragment_1 thirdTab = new ServiceFragment_1();
		this.mFragments.add(thirdTab);
		
		ServiceFragment_1 forthTab = new ServiceFragment_1();
		this.mFragments.add(forthTab);
		
		ServiceFragment_1 fiveTab = new ServiceFragment_1();
		this.mFragments.add(fiveTab);
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	/**
	 * getCount relies on the array length, so Constants.ServiceManager may hold at most five
	 * titles to keep getItem inside the list.
	 */
	@Override
	public int getCount() {
		return Constants.ServiceManager.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return Constants.ServiceManager[position];
	}
}
