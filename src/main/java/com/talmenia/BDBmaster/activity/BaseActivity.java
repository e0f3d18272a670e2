/*
 * Base screen for its subclasses: onCreate inflates a shared layout with a title bar and an empty
 * content container, looks up the title views and two color lists, then calls the subclass hooks
 * initTitle and initView, and finally registers the activity with ActivityManager. Subclasses
 * place their own layout inside that container through baseSetContentView; onDestroy removes the
 * activity from the manager and exit passes the call on to it.
 */
package com.talmenia.BDBmaster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.AppManager.ActivityManager;
import com.talmenia.BDBmaster.R;

public abstract class BaseActivity extends Activity {
	protected String TAG = getClass().getSimpleName();
	/**
	 * Obtained when the object is built, before onCreate, so the same manager reference is used to
	 * register this activity and later remove it.
	 */
	private ActivityManager manager = ActivityManager.getActivityManager(this);
	public TextView tv_title_center;
	public TextView tv_title_right;
	public ImageView iv_base_activity_back;
	public ColorStateList font_green;
	public ColorStateList font_white;
	public RelativeLayout rl_base_activity_backround;
	public LinearLayout llContent;
	public RelativeLayout iv_title_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		iv_title_back = (RelativeLayout) findViewById(R.id.iv_title_back);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		iv_base_activity_back = (ImageView) findViewById(R.id.iv_base_activity_back);
		rl_base_activity_backround = (RelativeLayout) findViewById(R.id.rl_base_activity_backround);
		llContent = (LinearLayout) findViewById(R.id.content);
		Resources resource = getResources();
		font_green = resource.getColorStateList(R.color.font_green);
		font_white = resource.getColorStateList(R.color.font_white);

		// The hooks run only after every shared view lookup, so subclasses can use the title
		// fields and llContent inside them.
		initTitle();
		initView();
		manager.putActivity(this);
	}

	public abstract void initTitle();

	public abstract void initView();

	/**
	 * Adds the inflated layout as a child of llContent, so it works only once onCreate has found
	 * that container, that is from initView onward.
	 */
	public void baseSetContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layoutResID, null);
		llContent.addView(v);
	}

	/**
	 * 从管理器中移除当前Activity
	 */
	protected void onDestroy() {
		super.onDestroy();
		manager.removeActivity(this);
	}

	public void exit() {
		manager.exit();
	}
}
