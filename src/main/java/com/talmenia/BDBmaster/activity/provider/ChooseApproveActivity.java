/*
 * Lets the user choose between personal and company real-name verification and opens the matching
 * screen. It keeps a static reference to itself so that a verification screen can close this
 * chooser after it succeeds.
 */
package com.talmenia.BDBmaster.activity.provider;

import android.view.View;
import android.widget.Button;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChooseApproveActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set in initView to the most recently created chooser; CompanyApproveActivity calls finish on
	 * it when verification succeeds.
	 */
	public static ChooseApproveActivity instance = null;
	@ViewInject(R.id.bt_chooseApprove_bt1)Button bt_chooseApprove_bt1;
	@ViewInject(R.id.bt_chooseApprove_bt2)Button bt_chooseApprove_bt2;

	@Override
    public void initTitle() {
		tv_title_center.setText("实名认证选择");
    	iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    }

    @Override
    public void initView() {
    	baseSetContentView(R.layout.activity_chooseapprove);
        ViewUtils.inject(this);
        instance = this;
        bt_chooseApprove_bt1.setOnClickListener(this);
        bt_chooseApprove_bt2.setOnClickListener(this);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_chooseApprove_bt1://个人认证
				Utils.startActivity(this, PersonalApproveActivity.class);
				break;
			case R.id.bt_chooseApprove_bt2://公司认证
				Utils.startActivity(this, CompanyApproveActivity.class);
				break;
			default:

				break;
		}
	}
}
