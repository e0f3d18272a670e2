/*
 * Supplies a ViewPager with four distinct pages, OneFragment to FourFragment, created once in the
 * constructor and held for the adapter's lifetime. The page count and tab titles are read from
 * Constants.OrderNeedManager.
 */
package com.talmenia.BDBmaster.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.fragment.orderNeed.FourFragment;
import com.talmenia.BDBmaster.fragment.orderNeed.OneFragment;
import com.talmenia.BDBmaster.fragment.orderNeed.ThreeFragment;
import com.talmenia.BDBmaster.fragment.orderNeed.TwoFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderViewPagerAdapter extends FragmentPagerAdapter {

	/** 存放viewPager里的fragment集合 */
	private List<Fragment> mFragments = null;

	public OrderViewPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments = new ArrayList<Fragment>();

		// 创建fragment，并存放到mFragments集合中
		OneFragment firstTab = new OneFragment();
		this.mFragments.add(firstTab);

		TwoFragment secondTab = new TwoFragment();
		this.mFragments.add(secondTab);

		ThreeFragment thirdTab = new ThreeFragment();
		this.mFragments.add(thirdTab);
		
		FourFragment forthTab = new FourFragment();
		this.mFragments.add(forthTab);
	}

	/**
	 * Page order follows the insertion order above, so position 0 is OneFragment and position 3 is
	 * FourFragment. Constants.OrderNeedManager must list titles in the same order and hold no more
	 * than four, or getItem throws IndexOutOfBoundsException.
	 */
	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return Constants.OrderNeedManager.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return Constants.OrderNeedManager[position];
	}
}
