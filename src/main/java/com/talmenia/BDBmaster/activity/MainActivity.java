/*
 * Hosts the four bottom tabs. The RadioGroup calls onCheckedChanged, which recolours every tab
 * button and passes a 1-based index to showTab. showTab gets the Fragment from FragmentFactory,
 * hides the current one and then shows or adds the new one, so switching tabs keeps each
 * Fragment's view instead of recreating it. The static instance lets a newer main page strip its
 * Fragments from an older one and close it, because the Fragments can belong to only one activity
 * at a time.
 */
package com.talmenia.BDBmaster.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.fragment.FragmentFactory;

/**
 * 主页：首页、消息、业务、我的 四个标签
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Points to the most recently created main page, and is cleared in onDestroy only while it
	 * still points to that same page.
	 */
	public static MainActivity instance;

	private RadioGroup rg_main;
	/**
	 * The array order fixes the tab index: position i maps to showTab(i + 1), so rb_main_manager
	 * at position 2 shows tab 3.
	 */
	private int[] tabIds = {R.id.rb_main_home, R.id.rb_main_massage, R.id.rb_main_manager, R.id.rb_main_me};
	private Fragment current;
	private ColorStateList font_green;
	private ColorStateList font_black;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 图片加载器只初始化一次
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// Fragment由FragmentFactory静态缓存，先从旧的主页上移除，才能加到这里
		if (instance != null && instance != this) {
			instance.releaseFragments();
			instance.finish();
		}
		instance = this;
		setContentView(R.layout.activity_main);
		font_green = getResources().getColorStateList(R.color.font_green);
		font_black = getResources().getColorStateList(R.color.font_black);
		rg_main = (RadioGroup) findViewById(R.id.rg_main);
		rg_main.setOnCheckedChangeListener(this);
		rg_main.check(R.id.rb_main_home);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < tabIds.length; i++) {
			RadioButton rb = (RadioButton) findViewById(tabIds[i]);
			rb.setTextColor(tabIds[i] == checkedId ? font_green : font_black);
			if (tabIds[i] == checkedId) {
				showTab(i + 1);
			}
		}
	}

	/**
	 * 显示第index个标签（1~4），隐藏当前的；每个Fragment只添加一次
	 */
	private void showTab(int index) {
		Fragment fragment = FragmentFactory.getInstanceByIndex(index);
		// Selecting the tab that is already shown returns early, so nothing is hidden and shown
		// again.
		if (fragment == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			ft.hide(current);
		}
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.fl_main_content, fragment);
		}
		// Runs the transaction synchronously and tolerates saved state, so current matches the
		// screen as soon as the method returns.
		ft.commitNowAllowingStateLoss();
		current = fragment;
	}

	/**
	 * 移除本页添加的Fragment
	 */
	private void releaseFragments() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			ft.remove(f);
		}
		ft.commitNowAllowingStateLoss();
		// Cleared so a later showTab does not try to hide a Fragment that has already been
		// removed.
		current = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
