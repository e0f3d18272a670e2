/*
 * Shows an order-grab popup filled from a GarbMission: requester name, title, distance, budget,
 * address, start and deadline times, and an avatar loaded through Universal Image Loader. The
 * constructor inflates popwindow_garbmission and sizes the window to the display width minus 130
 * px. mFindViewById then binds and fills the views, wires the detail row and starts a 60-second
 * countdown. Each tick rewrites the remaining-seconds label, and onFinish dismisses the popup, so
 * it closes itself a minute after construction unless it is dismissed earlier. Tapping the detail
 * row opens the order detail screen and finishes the grab-mission activity.
 */
package com.talmenia.BDBmaster.wights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.order.OrderDetailActivity;
import com.talmenia.BDBmaster.activity.order_child.GarbMissionActivity;
import com.talmenia.BDBmaster.bean.GarbMission;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class GarbMissionPopwindow extends PopupWindow {

	private View conentView;
	/**
	 * Display width and height in px; only x feeds the popup width, and y is only logged.
	 */
	private int x;
	private int y;
	private TextView popwindow_tv_garb_daojishi;
	private TimeCount time;
	/**
	 * Avatar options: the touxiang5 drawable is shown while loading or when the URI is empty or
	 * invalid. Nothing is cached in memory or on disk, and RGB_565 decoding with power-of-two
	 * downsampling keeps the bitmap small.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.touxiang5)// 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.touxiang5)// 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.displayer(new RoundedBitmapDisplayer(5))// 是否设置为圆角，弧度为多少
			.displayer(new FadeInBitmapDisplayer(0))// 图片加载好后渐入的动画时间
			.build();// 构建完成
	/**
	 * Mission whose fields fill the views; it is read again when the detail row is tapped, so it
	 * must stay non-null for the popup's life.
	 */
	private GarbMission gm;
	/**
	 * Activity used to launch OrderDetailActivity from the click handler.
	 */
	private Context context1;
	public GarbMissionPopwindow(Activity context,GarbMission gm) {
		// 一些初始化的组件  
		this.context1 = context;
		this.gm = gm;
		LayoutInflater inflater = (LayoutInflater) context  
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// 加载popupwindow的布局文件  
		conentView = inflater.inflate(R.layout.popwindow_garbmission, null);  
		// 获得屏幕的宽度和高度  
		y = context.getWindowManager().getDefaultDisplay().getHeight();  
		x = context.getWindowManager().getDefaultDisplay().getWidth();
		Log.e("y像素",y+"");
		Log.e("x像素",x+"");
		// 设置弹出窗体的View  
		this.setContentView(conentView);  
		// 设置弹出窗体的宽  
		this.setWidth(x-130);  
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
		mFindViewById();
	}

	private void mFindViewById() {
		popwindow_tv_garb_daojishi = (TextView) conentView.findViewById(R.id.popwindow_tv_garb_daojishi);
		TextView popwindow_tv_garb_name = (TextView) conentView.findViewById(R.id.popwindow_tv_garb_name);
		TextView popwindow_tv_garb_need = (TextView) conentView.findViewById(R.id.popwindow_tv_garb_need);
		TextView popwindow_tv_garb_distance = (TextView) conentView.findViewById(R.id.popwindow_tv_garb_distance);
		TextView popwindow_tv_garb_price = (TextView) conentView.findViewById(R.id.popwindow_tv_garb_price);
		TextView popwindow_tv_garb_address = (TextView) conentView.findViewById(R.id.popwindow_tv_garb_address);
		TextView popwindow_tv_garb_startTime = (TextView) conentView.findViewById(R.id.popwindow_tv_garb_startTime);
		TextView popwindow_tv_garb_endTime = (TextView) conentView.findViewById(R.id.popwindow_tv_garb_endTime);
		ImageView popwindow_iv_garb_img = (ImageView) conentView.findViewById(R.id.popwindow_iv_garb_img);

		RelativeLayout popwindow_tv_garb_detial = (RelativeLayout) conentView.findViewById(R.id.popwindow_tv_garb_detial);

		popwindow_tv_garb_need.setText(gm.getOrderTitle());
		// Appends the km unit only when Utils.isDouble accepts the distance string; for example,
		// an accepted "3.5" shows as "3.5km", and anything else is shown as received.
		if(Utils.isDouble(gm.getDistance())){
			popwindow_tv_garb_distance.setText(gm.getDistance()+"km");
		}else{
			popwindow_tv_garb_distance.setText(gm.getDistance());
		}

		popwindow_tv_garb_price.setText("¥ "+gm.getOrderBudget());
		popwindow_tv_garb_address.setText(gm.getOrderAddress());
		popwindow_tv_garb_startTime.setText(gm.getOrderTime());
		popwindow_tv_garb_endTime.setText(gm.getOrderTimeDeline());
		popwindow_tv_garb_name.setText(gm.getUserName());
		ImageLoader.getInstance().displayImage(gm.getImgUrl(), popwindow_iv_garb_img, options);

		popwindow_tv_garb_detial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the order number under the key OrderNum for the detail screen to read.
				Intent intent = new Intent(context1,OrderDetailActivity.class);
				intent.putExtra("OrderNum", gm.getOrdersNum());
				context1.startActivity(intent);
				// Closes the grab-mission screen through its static instance field, which must be
				// set by then or this call throws a NullPointerException.
				GarbMissionActivity.instance.finish();
			}
		});

		// Started here rather than on show, so the 60 s limit runs from construction.
		time = new TimeCount(60000, 1000);
		time.start();
	}



	public void showPopupWindow(View parent) {  
		// Toggle: when the popup is hidden it drops down from parent, offset 65 px right and 50 px
		// down; when it is visible, the call dismisses it.
		if (!this.isShowing()) {  
			// 以下拉方式显示popupwindow  
			this.showAsDropDown(parent,65,50);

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
			popwindow_tv_garb_daojishi.setText("( " + 0 + "s )");
			this.cancel();
			// Dismisses the popup when the minute runs out, so the user loses the offer without
			// acting.
			closePopupWindow();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Truncating division: 59500 ms left shows as 剩余：59s.
			popwindow_tv_garb_daojishi.setText("剩余："+ (millisUntilFinished / 1000) + "s");
		}
	}


}
