/*
 * Confirms the employer-guarantee payment step: the OK button closes the agreement page, records
 * Provider_D as true and closes itself.
 */
package com.talmenia.BDBmaster.activity.provider;

import android.view.View;
import android.widget.Button;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 雇主保障-支付
 * */
public class PayActivity extends BaseActivity{
	@ViewInject(R.id.bt_pay_ok)
	Button bt_pay_ok;

	@Override
	public void initTitle() {
		tv_title_center.setText("雇主保障-支付");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_pay);
		ViewUtils.inject(this);
		
		bt_pay_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭协议页面
				GuzhuAgreementActivity.instance.finish();
				SPUtil.put(PayActivity.this, "Provider_D", true);
				finish();
			}
		});
		
	}
}
