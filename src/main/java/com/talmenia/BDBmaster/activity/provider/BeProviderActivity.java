/*
 * Shows how far the user has got in becoming a service provider and opens the screen for each step
 * that is not yet done. initView binds the layout and sends clicks on the step buttons to onClick,
 * which starts the matching screen. onStart reads progress from shared preferences each time the
 * screen becomes visible: two boolean flags and a serialized UserInfo whose fields report steps 3
 * and 4. So when a step screen finishes and this one returns, the finished step is shown as joined
 * without a reload.
 */
package com.talmenia.BDBmaster.activity.provider;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;

//服务商开通模块
public class BeProviderActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.bt_beProvider_bt0)Button bt_beProvider_bt0;
	@ViewInject(R.id.bt_beProvider_bt1)Button bt_beProvider_bt1;
	@ViewInject(R.id.bt_beProvider_bt2)Button bt_beProvider_bt2;
	@ViewInject(R.id.bt_beProvider_bt3)Button bt_beProvider_bt3;
	@ViewInject(R.id.bt_beProvider_bt4)Button bt_beProvider_bt4;
	@ViewInject(R.id.tv_beProvider_jr0)TextView tv_beProvider_jr0;//加入
	@ViewInject(R.id.tv_beProvider_jr1)TextView tv_beProvider_jr1;//加入
	@ViewInject(R.id.tv_beProvider_jr2)TextView tv_beProvider_jr2;//加入
	@ViewInject(R.id.tv_beProvider_jr3)TextView tv_beProvider_jr3;//加入
	@ViewInject(R.id.tv_beProvider_jr4)TextView tv_beProvider_jr4;//加入
	@ViewInject(R.id.iv_beProvider_icon0)ImageView iv_beProvider_icon0;
	@ViewInject(R.id.iv_beProvider_icon1)ImageView iv_beProvider_icon1;
	@ViewInject(R.id.iv_beProvider_icon2)ImageView iv_beProvider_icon2;
	@ViewInject(R.id.iv_beProvider_icon3)ImageView iv_beProvider_icon3;
	@ViewInject(R.id.iv_beProvider_icon4)ImageView iv_beProvider_icon4;
	/**
	 * Rebuilt in onStart from the string stored under "UserInfo"; its two flag fields decide
	 * whether steps 3 and 4 show as joined.
	 */
	private UserInfo userInfo;
	
	private final int REQUEST_ENTERTYPE=51;

	@Override
    public void initTitle() {
		tv_title_center.setText("成为服务商");
    	iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    }

    @Override
    public void initView() {
    	// The layout must be set before ViewUtils.inject, which fills the @ViewInject fields from
    	// it; the listener calls below need those fields to be non-null.
    	baseSetContentView(R.layout.activity_beprovider);
        ViewUtils.inject(this);
        
      //给各按钮设置点击监听事件
        bt_beProvider_bt0.setOnClickListener(this);
        bt_beProvider_bt1.setOnClickListener(this);
        bt_beProvider_bt2.setOnClickListener(this);
        bt_beProvider_bt3.setOnClickListener(this);
        bt_beProvider_bt4.setOnClickListener(this);    
    }

	@Override
	public void onClick(View view) {
		// Each step button opens its own screen; completed steps have their button hidden in
		// onStart, so their case cannot be reached.
		switch (view.getId()) {
			//入驻类别
			case R.id.bt_beProvider_bt1:
				Utils.startActivity(this, EnterTypeActivity.class);
				break;
			//实名认证
			case R.id.bt_beProvider_bt2:
				Utils.startActivity(this, ChooseApproveActivity.class);
				break;
			case R.id.bt_beProvider_bt3:
				Utils.startActivity(this, SafeActivity.class);
				break;
			case R.id.bt_beProvider_bt4:
				Utils.startActivity(this, OutSourceActivity.class);
				break;
			default:

				break;
		}
	}
	@Override
	protected void onStart() {
		try {
			// Deserializes the stored string; on either exception the trace is printed and
			// userInfo keeps whatever value it held before.
			userInfo = Utils.deSerialization(SPUtil.getString(this,"UserInfo"));
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Flags set by the step screens, for example CompanyApproveActivity stores Provider_C as
		// true when verification succeeds.
		boolean Provider_B=SPUtil.getBoolean(this,"Provider_B");
		boolean Provider_C=SPUtil.getBoolean(this,"Provider_C");
		// A completed step gets its lit icon, shows its "joined" label and hides its button; a
		// false flag leaves the layout's default views as they are.
		if(Provider_B){
			iv_beProvider_icon1.setImageResource(R.drawable.lightup_img_06);
			tv_beProvider_jr1.setVisibility(View.VISIBLE);
			bt_beProvider_bt1.setVisibility(View.GONE);
		}
		if(Provider_C){
			iv_beProvider_icon2.setImageResource(R.drawable.lightup_img_08);
			tv_beProvider_jr2.setVisibility(View.VISIBLE);
			bt_beProvider_bt2.setVisibility(View.GONE);
		}
		// Steps 3 and 4 count as done only when the field equals "1" exactly; any other value
		// leaves the button shown.
		if(userInfo.getIsGZBZ().equals("1")){
			iv_beProvider_icon3.setImageResource(R.drawable.lightup_img_10);
			tv_beProvider_jr3.setVisibility(View.VISIBLE);
			bt_beProvider_bt3.setVisibility(View.GONE);
		}
		if(userInfo.getIsQywx().equals("1")){
			iv_beProvider_icon4.setImageResource(R.drawable.lightup_img_12);
			tv_beProvider_jr4.setVisibility(View.VISIBLE);
			bt_beProvider_bt4.setVisibility(View.GONE);
		}
		super.onStart();
	}
}
