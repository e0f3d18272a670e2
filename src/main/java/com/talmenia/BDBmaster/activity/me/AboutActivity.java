/*
 * Shows the app version and links to the law page and the app info page. initTitle wires the back
 * icon. initView injects the views, fills in the version text and routes both rows to onClick.
 */
package com.talmenia.BDBmaster.activity.me;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.other.AppInfoActivity;
import com.talmenia.BDBmaster.utils.Common;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于：版本号、相关法律、下载最新版本
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_about_version)
	TextView tv_about_version;
	@ViewInject(R.id.rl_about_law)
	RelativeLayout rl_about_law;
	@ViewInject(R.id.rl_about_appInfo)
	RelativeLayout rl_about_appInfo;

	@Override
	public void initTitle() {
		tv_title_center.setText("关于");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_about);
		ViewUtils.inject(this);
		// The label is a fixed prefix followed by whatever Common.getVerName returns for this
		// context.
		tv_about_version.setText("版本号：" + Common.getVerName(this));
		rl_about_law.setOnClickListener(this);
		rl_about_appInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both rows share this listener and are told apart by view id. Any other id falls through
		// and does nothing.
		switch (v.getId()) {
		case R.id.rl_about_law:
			Utils.startActivity(this, LawActivity.class);
			break;
		case R.id.rl_about_appInfo:
			Utils.startActivity(this, AppInfoActivity.class);
			break;
		}
	}
}
