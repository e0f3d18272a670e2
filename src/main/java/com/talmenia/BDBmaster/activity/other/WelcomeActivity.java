/*
 * Splash screen that runs a 2-second fade-in and meanwhile starts up to two HTTP requests and a
 * one-shot location fix, each saving its results to SPUtil preferences. If the saved IsLogin flag
 * is set, the stored user's phone goes to ViewInformation, and handler saves WorkID and UserInfo
 * again. The app version always goes to GetUpdateBag, where getVerHandler records isUpgrade and
 * UpAdress. When the fade ends, the screen routes to MainActivity or LoginActivity without
 * checking whether those requests or the fix have finished.
 */
package com.talmenia.BDBmaster.activity.other;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.MainActivity;
import com.talmenia.BDBmaster.activity.login.LoginActivity;
import com.talmenia.BDBmaster.bean.MyVersionInfo;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.Common;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.MapUtils;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;

import java.io.IOException;
import java.util.List;

public class WelcomeActivity extends Activity implements
		AMapLocationListener {

	/**
	 * isLogin and noFirst are read once in onCreate and decide the target screen when the
	 * animation ends.
	 */
	private boolean isLogin;
	private boolean noFirst;
	private UserInfo userInfo;

	private ImageView iv_welcome;
	// 声明AMapLocationClient类对象
	public AMapLocationClient mLocationClient = null;
	// 声明AMapLocationClientOption对象
	public AMapLocationClientOption mLocationOption = null;

	/**
	 * Handles the ViewInformation reply. A msg.what equal to Constants.HTTPERROR means failure;
	 * otherwise msg.obj holds the raw JSON string.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(WelcomeActivity.this, "请检查网络");

			} else {
				String json = (String) msg.obj;
				LogUtil.e("获取个人信息原始json", (String) msg.obj);
				// ViewInformationResult wraps RecordStatus and RecordDetail. Each one is pulled
				// out as a string and parsed again.
				String registerResult = JsonUtils.getJsonParam(json,
						"ViewInformationResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult,
						"RecordStatus");
				String RecordDetail = JsonUtils.getJsonParam(registerResult,
						"RecordDetail");
				// Status "1" means success, and only the first UserInfo in the parsed list is
				// used.
				if (recordStatus.equals("1")) {
					List<UserInfo> weatherArr = JsonUtils.parseList(RecordDetail,
							UserInfo.class);
					UserInfo user=weatherArr.get(0);
					if (user != null) {
						int WorkID = user.getWorkerID();
						// WorkID gets its own key. The whole user is also saved as a string from
						// Utils.serialize, which onCreate reads back with Utils.deSerialization.
						SPUtil.put(WelcomeActivity.this, "WorkID", WorkID);
						try {
							SPUtil.put(WelcomeActivity.this, "UserInfo",
									Utils.serialize(user));
						} catch (IOException e) {
							e.printStackTrace();
						}
						Log.e("welcome","获取个人信息成功");
					}
				} else {
					Utils.showToast(WelcomeActivity.this, "获取信息失败");
				}

			}
		}

	};
    

	private Double currentVerson;
	
	/**
	 * Parses GetUpdateBagResult the same way. isUpgrade is written true only when both
	 * RecordStatus and the first record's Status are "1", and false only when RecordStatus is not
	 * "1". Otherwise, including on HTTP error, it keeps its earlier value.
	 */
	private Handler getVerHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(WelcomeActivity.this, "请检查网络");

			} else {
				String json = (String) msg.obj;
				LogUtil.e("获取版本信息原始json", (String) msg.obj);
				String registerResult = JsonUtils.getJsonParam(json,
						"GetUpdateBagResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult,
						"RecordStatus");
				String RecordDetail = JsonUtils.getJsonParam(registerResult,
						"RecordDetail");
				JsonUtils.getJsonParam(registerResult,
						"RecordRemark");
				if (recordStatus.equals("1")) {
					List<MyVersionInfo> weatherArr = JsonUtils.parseList(RecordDetail,
							MyVersionInfo.class);
					MyVersionInfo user=weatherArr.get(0);
					if (user.getStatus().equals("1")) {
						SPUtil.put(WelcomeActivity.this, "isUpgrade", true);
						// UpAdress holds the update URL given by the server.
						SPUtil.put(WelcomeActivity.this, "UpAdress", user.getUpdateUrl());
					}
				} else {
					SPUtil.put(WelcomeActivity.this, "isUpgrade", false);
				}

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
		noFirst = SPUtil.getBoolean(WelcomeActivity.this, "NotFirstLogin");
		isLogin = SPUtil.getBoolean(WelcomeActivity.this, "IsLogin");
		// The profile is refreshed only for a logged-in user whose deserialized phone passes
		// Utils.isMobileNO.
		if (isLogin) {// 已登录时刷新个人信息
			try {
				userInfo = Utils.deSerialization(SPUtil.getString(
						WelcomeActivity.this, "UserInfo"));
				if (Utils.isMobileNO(userInfo.getPhone())) {
					// String.format fills the placeholder, giving {"phone": "<phone>"}.
					String value = "{\"phone\": \"%s\"}";
					Log.e("welcome", "账号为："+userInfo.getPhone());			
					value = String.format(value, userInfo.getPhone());
					WQHttpUtils.toSendHttp(value, handler,
							Urls.ViewInformation);
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}
		// Double.valueOf needs the version name to be a plain decimal. For example, "1.20" parses
		// to 1.2 and is sent as "1.2".
		currentVerson = Double.valueOf(Common.getVerName(WelcomeActivity.this));
		String value = "{\"userType\": \"%s\",\"SystemType\": \"%s\",\"versionnum\": \"%s\"}";
		// With version 1.2 the body is {"userType": "worker","SystemType": "android","versionnum":
		// "1.2"}.
		value = String.format(value, "worker", "android", currentVerson+"");
		Log.e("上传的版本号",currentVerson+"");
		// This endpoint is built from Urls.HOST and port 5200 here, not taken from a Urls
		// constant.
		WQHttpUtils.toSendHttp(value, getVerHandler,
				"http://" + Urls.HOST + ":5200/MerchantService.svc/GetUpdateBag");

		// mLocation runs before startAnimation. The animation's end is the only thing that leaves
		// this screen.
		mLocation();
		startAnimation();
	}

	/**
	 * Sets up a single battery-saving fix with address lookup and mock locations refused. The
	 * result arrives in onLocationChanged, since this activity is the listener.
	 */
	private void mLocation() {
		mLocationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位回调监听
		mLocationClient.setLocationListener(this);
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为低功耗模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// 设置是否需要显示地址信息
		mLocationOption.setNeedAddress(true);
		// 设置为单次定位
		mLocationOption.setOnceLocation(true);
		// 设置强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		// 不允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(10000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();

	}

	/**
	 * 设置切换动画
	 */
	private void startAnimation() {
		// The one alpha animation fades iv_welcome from transparent to opaque over 2000 ms.
		final AnimationSet animationSet = new AnimationSet(true);
		// 透明度渐变
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(2000);
		animationSet.addAnimation(alphaAnimation);
		iv_welcome.startAnimation(animationSet);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 在过渡到主页面之前，先让过渡页面停留一会，然后再切换
				try {
					// Holds the last frame for 500 ms. If the thread is interrupted, the method
					// returns without navigating.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
				// MainActivity is opened only when both IsLogin and NotFirstLogin are true; every
				// other case opens LoginActivity. Each branch finishes the splash, so back does
				// not return to it.
				if (isLogin) {
					if (noFirst) {
						Utils.startActivity(WelcomeActivity.this,
								MainActivity.class);
						WelcomeActivity.this.finish();
					} else {
						Utils.startActivity(WelcomeActivity.this,
								LoginActivity.class);
						WelcomeActivity.this.finish();
					}
				} else {
					Utils.startActivity(WelcomeActivity.this,
							LoginActivity.class);
					WelcomeActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null result or a non-zero error code saves nothing, so location values from earlier
		// runs stay in preferences.
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				double latitude = amapLocation.getLatitude();// 获取纬度
				double longitude = amapLocation.getLongitude();// 获取经度
				String Address = amapLocation.getAddress();
				String City = amapLocation.getCity();
				String District = amapLocation.getDistrict();
				String Street = amapLocation.getStreet();
				amapLocation.getStreetNum();

				// Coordinates are saved as strings. ADDRESS1 joins district and street with a
				// single space.
				SPUtil.put(WelcomeActivity.this, "LONGITUDE", longitude + "");
				SPUtil.put(WelcomeActivity.this, "LATITUDE", latitude + "");
				SPUtil.put(WelcomeActivity.this, "ADDRESS", Address);
				SPUtil.put(WelcomeActivity.this, "ADDRESS1", District + " "
						+ Street);
				SPUtil.put(WelcomeActivity.this, "CITY", City);
				LogUtil.e("定位", MapUtils.getLocationStr(amapLocation));
			} else {
				// 输出错误信息，ErrCode是错误码，errInfo是错误信息
				Log.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location client exists only if mLocation ran. This releases it and clears both
		// references.
		if(null != mLocationClient){
			mLocationClient.onDestroy();
			mLocationClient = null;
			mLocationOption = null;
		}
		
	}
}
