/*
 * Feeds a ViewPager five HireFragment_1 pages that are built once in the constructor. The page
 * count and tab titles come from the Constants.HireManager array, so that array and the fragment
 * list must stay aligned by index.
 */
package com.talmenia.BDBmaster.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.fragment.hire.HireFragment_1;

import java.util.ArrayList;
import java.util.List;

public class HireViewPagerAdapter extends FragmentPagerAdapter {

	/** 存放viewPager里的fragment集合 */
	private List<Fragment> mFragments = null;

	public HireViewPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments = new ArrayList<Fragment>();

		// 创建fragment，并存放到mFragments集合中
		HireFragment_1 firstTab = new HireFragment_1();
		this.mFragments.add(firstTab);

		HireFragment_1 secondTab = new HireFragment_1();
		this.mFragments.add(secondTab);

		HireFragment_1 thirdTab = new HireFragment_1();
		this.mFragments.add(thirdTab);
		
		HireFragment_1 forthTab = new HireFragment_1();
		this.mFragments.add(forthTab);
		
		HireFragment_1 fiveTab = new HireFragment_1();
		this.mFragments.add(fiveTab);
	}

	/**
	 * Every position below getCount must exist in mFragments, so Constants.HireManager may hold at
	 * most five titles. A larger position throws IndexOutOfBoundsException.
	 */
	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return Constants.HireManager.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return Constants.HireManager[position];
	}
}
