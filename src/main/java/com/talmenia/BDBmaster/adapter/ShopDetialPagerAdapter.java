/*
 * Serves a two-page ViewPager with ShopDetialFragment_1 at position 0 and ShopDetialFragment_2 at
 * position 1, both created once in the constructor. Titles and page count come from
 * Constants.ShopDetial.
 */
package com.talmenia.BDBmaster.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.fragment.shopDetial.ShopDetialFragment_1;
import com.talmenia.BDBmaster.fragment.shopDetial.ShopDetialFragment_2;

import java.util.ArrayList;
import java.util.List;

public class ShopDetialPagerAdapter extends FragmentPagerAdapter {

	/** 存放viewPager里的fragment集合 */
	private List<Fragment> mFragments = null;

	public ShopDetialPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragments = new ArrayList<Fragment>();

		// 创建fragment，并存放到mFragments集合中
		ShopDetialFragment_1 firstTab = new ShopDetialFragment_1();
		this.mFragments.add(firstTab);

		ShopDetialFragment_2 secondTab = new ShopDetialFragment_2();
		this.mFragments.add(secondTab);

	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	/**
	 * The count comes from Constants.ShopDetial rather than from the fragment list, so that array
	 * may hold at most two entries to keep getItem in range. Its order decides which tab title
	 * sits over which fragment.
	 */
	@Override
	public int getCount() {
		return Constants.ShopDetial.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return Constants.ShopDetial[position];
	}
}
