/*
 * Keeps one process-wide list of open activities so exit() can finish them all at once. Activities
 * join through putActivity and leave through removeActivity, and the single instance comes from
 * getActivityManager.
 */
package com.talmenia.BDBmaster.AppManager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理: BaseActivity入栈出栈, exit()关闭全部
 */
public class ActivityManager {
	private static ActivityManager instance;
	/**
	 * Removal is by object equality, so an activity that was never added is simply ignored.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	/**
	 * 单例; 参数不使用 (BaseActivity在字段初始化时传入this, 此时还没有base context)
	 */
	public static synchronized ActivityManager getActivityManager(Context context) {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void putActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭所有Activity
	 */
	public void exit() {
		// Looping over a copy lets the stack change during the loop without a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
