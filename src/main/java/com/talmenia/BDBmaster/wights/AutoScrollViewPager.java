/*
 * A ViewPager that, after startAutoScroll, moves forward one page every INTERVAL ms through a
 * self-reposting Runnable. It pauses while detached and resumes on reattach, because the
 * autoScroll flag stays set.
 */
package com.talmenia.BDBmaster.wights;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每隔 INTERVAL 毫秒翻到下一页，最后一页后回到第一页；
 * 离开窗口时停止，重新进入窗口时继续
 */
public class AutoScrollViewPager extends ViewPager {
	private static final long INTERVAL = 3000;
	private boolean autoScroll;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// The modulo wraps around: with 3 pages, page 2 goes back to page 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// Reposts even when there is one page or no adapter, so scrolling starts once pages
			// appear.
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first keeps repeated calls from running two chains at once.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			removeCallbacks(scrollTask);
			postDelayed(scrollTask, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
