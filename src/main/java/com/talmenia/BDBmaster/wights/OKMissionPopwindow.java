/*
 * Builds a non-focusable popup from the popwindow_okmission layout, with a width of the display
 * width minus 130 px, wrapped height, a transparent background and the AnimationPreview animation.
 * Unlike the other mission popups, it runs no timer. mFindViewById only looks up the name and
 * image views, which nothing here fills in. showPopupWindow toggles visibility and
 * closePopupWindow dismisses it.
 */
package com.talmenia.BDBmaster.wights;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;

public class OKMissionPopwindow extends PopupWindow{
	private View conentView;
	private int h;
	private int w;
	private ImageView popwindow_iv_garb_ok_img;
	private TextView popwindow_tv_garb_ok_name;

	public OKMissionPopwindow(Activity context){

		// 一些初始化的组件  
		LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// 从XML文件加载一个视图  
		conentView = inflater.inflate(R.layout.popwindow_okmission, null);  
		// 获取屏幕的宽高  
		h = context.getWindowManager().getDefaultDisplay().getHeight();  
		// As in CheckMissionPopwindow, w is the display width. The popup is that width minus 130
		// px.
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
		// Runs last because the lookups need conentView to be inflated.
		mFindViewById();

	}

	private void mFindViewById() {
		popwindow_tv_garb_ok_name = (TextView) conentView.findViewById(R.id.popwindow_tv_garb_ok_name);
		popwindow_iv_garb_ok_img = (ImageView) conentView.findViewById(R.id.popwindow_iv_garb_ok_img);
	}

	/** 
	 * 显示popupWindow 
	 *  
	 * @param parent 
	 */  
	public void showPopupWindow(View parent) {  
		if (!this.isShowing()) {  
			// Horizontally centred on the parent's window with a y offset of -160 px; a call while
			// the popup is shown dismisses it instead.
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


}
