/*
 * Builds a non-focusable popup from the popwindow_checkmission layout. It is sized to the display
 * width minus 130 px, with wrapped height and a transparent background. The constructor inflates
 * and configures the window, then binds its views and starts a 3-second countdown that writes the
 * remaining seconds into the time label. The countdown therefore starts when the object is built,
 * not when it is shown. showPopupWindow toggles the popup and closePopupWindow dismisses it.
 */
package com.talmenia.BDBmaster.wights;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.utils.LogUtil;

public class CheckMissionPopwindow extends PopupWindow{
	/**
	 * Inflated root of the layout; every view lookup in mFindViewById depends on it being set
	 * earlier in the constructor.
	 */
	private View conentView;
	private int h;
	private int w;
	private ImageView popwindow_iv_garb_check_img;
	private TextView popwindow_tv_garb_check_time;
	private TextView popwindow_tv_garb_check_name;
	private TimeCount time;

	public CheckMissionPopwindow(Activity context){

		// 一些初始化的组件  
		LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// 从XML文件加载一个视图  
		conentView = inflater.inflate(R.layout.popwindow_checkmission, null);  
		// 获取屏幕的宽高  
		h = context.getWindowManager().getDefaultDisplay().getHeight();  
		// Only w is used, so a 1080 px wide screen gives a 950 px popup.
		w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View  
		this.setContentView(conentView);  
		// 设置弹出窗体的宽  
		this.setWidth(w - 130);  
		// 设置弹出窗体的高  
		this.setHeight(LayoutParams.WRAP_CONTENT);  

		// 设置弹出窗体不可获取焦点  
		this.setFocusable(false); 
		//设置弹出背景不可触
		this.setOutsideTouchable(false);
		this.update();  

		// 实例化一个ColorDrawable颜色为透明  
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
		// 设置弹出窗体的背景  
		this.setBackgroundDrawable(dw);  

		// 设置弹出窗体动画效果  
		this.setAnimationStyle(R.style.AnimationPreview);
		// Must run after conentView is inflated, because the lookups and the label that the
		// countdown writes to all come from it.
		mFindViewById();

	}

	private void mFindViewById() {
		popwindow_tv_garb_check_time = (TextView) conentView.findViewById(R.id.popwindow_tv_garb_check_time);
		popwindow_tv_garb_check_name = (TextView) conentView.findViewById(R.id.popwindow_tv_garb_check_name);
		popwindow_iv_garb_check_img = (ImageView) conentView.findViewById(R.id.popwindow_iv_garb_check_img);
		// 3000 ms total with 1000 ms ticks, so the label counts down in whole seconds before
		// onFinish sets it to 0.
		time = new TimeCount(3000, 1000);
		time.start();
	}

	/** 
	 * 显示popupWindow 
	 *  
	 * @param parent 
	 */  
	public void showPopupWindow(View parent) {  
		// Acts as a toggle: a call while the popup is visible hides it instead of showing it
		// again.
		if (!this.isShowing()) {  
			// Horizontally centred on the parent's window, with a y offset of -160 px.
			this.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, -160);  
		} else {  
			this.dismiss();  
		}  
	} 

	/**
	 * 关闭popwindow
	 */
	public void closePopupWindow(){
		this.dismiss(); 
	}


	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			LogUtil.e("倒计时", "—————————————完毕—————————————");
			popwindow_tv_garb_check_time.setText("( " + 0 + "s )");
			this.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 2400 ms remaining shows as ( 2s ).
			popwindow_tv_garb_check_time.setText("( " + (millisUntilFinished / 1000) + "s )");
		}
	}
}
