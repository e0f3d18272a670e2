/*
 * Hands out one fragment per tab index from 1 to 4. Each is created on first request and kept in a
 * static cache, so a second call with the same index, such as 2, returns the same MassageFragment
 * instance.
 */
package com.talmenia.BDBmaster.fragment;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.talmenia.BDBmaster.utils.LogUtil;

/**
 * @描述:Fragment工厂
 */
public class FragmentFactory {

	private static SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

	public static Fragment getInstanceByIndex(int index) {
		Fragment fragment = fragmentCache.get(index);
		if (fragment == null) {
			LogUtil.e("FragmentFactory",index+"取出新值");
			// Indexes other than 1 to 4 leave fragment null, so null is cached and returned.
			switch (index) {
			case 1:
				fragment = new HomeFragment();
				break;
			case 2:
				fragment = new MassageFragment();
				break;
			case 3:
				fragment = new ManagerFragment();
				break;
			case 4:
				fragment = new MeFragment();
				break;
			}
			fragmentCache.put(index, fragment);
		}
		return fragment;
	}
}
