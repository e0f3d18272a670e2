/*
 * Shows a call button that opens a confirmation dialog naming the number in phone. Confirming
 * starts a call intent for a tel: URI built from that number. Cancelling opens
 * OrderDetail_gendan_Activity and dismisses the dialog. initTitle and initView override
 * BaseActivity, which supplies the title and background views they use.
 */
package com.talmenia.BDBmaster.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 联系雇主
 */
public class CallEmpActivity extends BaseActivity {

	@ViewInject(R.id.iv_callemp_img)
	ImageView iv_callemp_img;
	@ViewInject(R.id.bt_callemp_call)
	Button bt_callemp_call;
	/**
	 * Both the dialog message and the dialed URI read this field, so changing it changes both.
	 */
	private String phone = "13312345678";

	@Override
	public void initTitle() {
		iv_base_activity_back.setImageResource(R.drawable.back1);
		rl_base_activity_backround
				.setBackgroundResource(R.color.base_activity_backround_white);
		tv_title_center.setTextColor(font_green);
		tv_title_center.setText("抢任务");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_callemp);
		 // Injection must follow baseSetContentView, because the @ViewInject fields are looked up
		 // in the layout just set; bt_callemp_call is null until then.
		 ViewUtils.inject(this);
		 
		 bt_callemp_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog();
				
			}
		});
	}
	private void dialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setMessage("确认拨打"+phone+" ?").setTitle("提示");
		   //"拨打"
		   builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// This is the standard call action, so the number is dialed directly
						// rather than only filled into the dialer.
						intent.setAction("android.intent.action.CALL");
						intent.setData(Uri.parse("tel:"+phone));
						startActivity(intent);
						
					}
				});
		   //"取消"
		   builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.startActivity(CallEmpActivity.this, OrderDetail_gendan_Activity.class);
				dialog.dismiss();
				
			}
		});
		   builder.create().show();
	}

}
