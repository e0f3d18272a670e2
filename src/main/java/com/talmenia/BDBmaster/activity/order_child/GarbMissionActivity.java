/*
 * Shows available orders to the worker one at a time in a popup, and lets them page through the
 * orders or open the one that is shown. Every request goes to the same order-task endpoint with a
 * page size of 1, so the page index in postion selects a single order. The first call, the
 * countdown timer's polling and the up and next buttons all send that request. The three handlers
 * parse the reply the same way and replace the popup only when the first order's number differs
 * from orderNum. The go button then uses orderNum to open the order's details, and onDestroy stops
 * the timer and closes any popup.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order.OrderDetailActivity;
import com.talmenia.BDBmaster.bean.GarbMission;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.talmenia.BDBmaster.wights.CheckMissionPopwindow;
import com.talmenia.BDBmaster.wights.GarbMissionPopwindow;
import com.talmenia.BDBmaster.wights.OKMissionPopwindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.List;

//抢任务
public class GarbMissionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static reference to the most recently created screen, assigned in initView; nothing in this
	 * class clears it.
	 */
	public static GarbMissionActivity instance = null;

	@ViewInject(R.id.it_garbmission_next)
	ImageView it_garbmission_next;
	@ViewInject(R.id.it_garbmission_up)
	ImageView it_garbmission_up;
	@ViewInject(R.id.bt_garbmission_go)
	Button bt_garbmission_go;
	@ViewInject(R.id.bt_grabmission_tiaozhuan)
	Button bt_grabmission_tiaozhuan;
	@ViewInject(R.id.tv_garbMission_date)
	TextView tv_garbMission_date;
	
	@ViewInject(R.id.tv_garbMission_time)
    TextView tv_garbMission_time;
	
	@ViewInject(R.id.tv_garbMission_grade)
	TextView tv_garbMission_grade;
	@ViewInject(R.id.tv_garbMission_address)
	TextView tv_garbMission_address;
	@ViewInject(R.id.rl_garbMission)
	RelativeLayout rl_garbMission;
	private String longitude;
	private String latitude;
	private String workID;
	private String workLocaltion;
	
	/**
	 * One-based page index of the order being viewed, shared by polling and by the up and next
	 * buttons; because pageSize is 1, page 3 means the third order in the server's list.
	 */
	int postion = 1;
	
	private int pageIndex;
	
	/**
	 * Number of the order whose popup is showing; it stays empty until the first order arrives,
	 * and the go button does nothing while it is empty.
	 */
	private String orderNum = "";

	private GarbMission gm;
	
	private TimeCount time;
	
	private List<GarbMission> parseList;  
	
	/**
	 * Handles replies to the up button, which has already lowered postion before sending, so a
	 * network error raises it back. Unlike nextHandler, an empty list or a repeat of the shown
	 * order leaves the index where it is.
	 */
	private Handler upHandler =new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == Constants.HTTPERROR){
				//服务器连接失败！
				Utils.showToast(GarbMissionActivity.this, "请检查网络");
				postion ++ ;
			}else{
				String json  = (String)msg.obj;
				String ReultJson  = JsonUtils.getJsonParam(json, "GetOrderTaskResult");
				String RecordStatus = JsonUtils.getJsonParam(ReultJson, "RecordStatus");
				String RecordRemark = JsonUtils.getJsonParam(ReultJson, "RecordRemark");
				String RecordDetail = JsonUtils.getJsonParam(ReultJson, "RecordDetail");
				LogUtil.e("garbM原始返回json", json);
				if(RecordStatus.equals("1")){
					parseList = JsonUtils.parseList(RecordDetail, GarbMission.class);
					if(parseList!=null&&parseList.size()!=0){
						gm=parseList.get(0);
						// A reply for the order already on screen, such as a poll of the current
						// page, keeps the open popup instead of rebuilding it.
						if(!orderNum.equals(gm.getOrdersNum())){
							orderNum = gm.getOrdersNum();
							// Closes every open popup first, so only the new order's popup stays
							// on screen.
							closePop();
							garbMissionPopwindow = new GarbMissionPopwindow(GarbMissionActivity.this,gm);
							garbMissionPopwindow.showPopupWindow(rl_garbMission);
						}
					}
				}else{
					Utils.showToast(GarbMissionActivity.this, RecordRemark);
				}
			};
			String s = String.valueOf(postion);
			Log.e("上一单指针", s);
		};
	};
	
	/**
	 * Handles replies to the next button, which raised postion before sending. A network error, an
	 * empty list or the same order as the one already shown each lower postion again, returning it
	 * to its value before the click.
	 */
	private Handler nextHandler =new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == Constants.HTTPERROR){
				//服务器连接失败！
				Utils.showToast(GarbMissionActivity.this, "请检查网络");
				postion -- ;
			}else{
				String json  = (String)msg.obj;
				String ReultJson  = JsonUtils.getJsonParam(json, "GetOrderTaskResult");
				String RecordStatus = JsonUtils.getJsonParam(ReultJson, "RecordStatus");
				String RecordRemark = JsonUtils.getJsonParam(ReultJson, "RecordRemark");
				String RecordDetail = JsonUtils.getJsonParam(ReultJson, "RecordDetail");
				LogUtil.e("garbM原始返回json", json);
				if(RecordStatus.equals("1")){
					parseList = JsonUtils.parseList(RecordDetail, GarbMission.class);
					if(parseList!=null&&parseList.size()!=0){
						gm=parseList.get(0);
						if(!orderNum.equals(gm.getOrdersNum())){
							orderNum = gm.getOrdersNum();
							closePop();
							garbMissionPopwindow = new GarbMissionPopwindow(GarbMissionActivity.this,gm);
							garbMissionPopwindow.showPopupWindow(rl_garbMission);
						}else{
							postion -- ;
							Utils.showToast(GarbMissionActivity.this, "暂时没有更多订单");
						}
					}else{
						postion -- ;
						Utils.showToast(GarbMissionActivity.this, "暂时没有更多订单");
					}
				}else{
					Utils.showToast(GarbMissionActivity.this, RecordRemark);
				}
			};
			String s = String.valueOf(postion);
			Log.e("下一单指针", s);
		};
	};

	
	private GarbMissionPopwindow garbMissionPopwindow;
	private OKMissionPopwindow okPopwindow;
	private CheckMissionPopwindow checkPopwindow;
	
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
		baseSetContentView(R.layout.activity_garbmission);
		ViewUtils.inject(this);
		instance = this;
		// WorkID is stored as an int and turned into a string for the request body.
		workID = SPUtil.getInt(this, "WorkID") + "";
		latitude = SPUtil.getString(this, "LATITUDE");
		longitude = SPUtil.getString(this, "LONGITUDE");
		initTop();
		// If deserializing the stored user info throws, the stack trace is printed and the grade
		// label keeps its layout text.
		try {
			UserInfo userInfo = Utils.deSerialization(SPUtil
					.getString(GarbMissionActivity.this, "UserInfo"));
			tv_garbMission_grade.setText(userInfo.getLevels() + "级");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// The first request for page 1 goes out at once; the timer started below only repeats it.
		garbIt(postion);
		/**
		 * 每5秒请求一次
		 */
		time = new TimeCount(500000000, 1000);
		// The total length is 500,000,000 ms (about 5.8 days) with a 1 s tick, so polling lasts as
		// long as the screen is open; onDestroy cancels it.
		time.start();
		bt_garbmission_go.setOnClickListener(this);
		it_garbmission_up.setOnClickListener(this);
		it_garbmission_next.setOnClickListener(this);
		bt_grabmission_tiaozhuan.setOnClickListener(this);
	}

	/**
	 * 时间赋值
	 */
	private void initTop() {
		/**
		 * 地点 
		 */
		String address = SPUtil.getString(GarbMissionActivity.this, "ADDRESS1");
		if (!TextUtils.isEmpty(address)) {
			tv_garbMission_address.setText(address);
		}
		
		Time time = new Time("GMT+8");
		time.setToNow(); // 取得系统时间。
		int year = time.year;
		// Time.month counts from 0, so January is shown as 1.
		int month = time.month + 1;
		int date = time.monthDay;
		String WeakDay = "";
		// weekDay runs from 0 (Sunday) to 6; 0 maps to 日 and 6 to 六, and any other value leaves
		// the weekday blank.
		switch (time.weekDay) {
		case 0:
			WeakDay = "日";
			break;
		case 1:
			WeakDay = "一";
			break;
		case 2:
			WeakDay = "二";
			break;
		case 3:
			WeakDay = "三";
			break;
		case 4:
			WeakDay = "四";
			break;
		case 5:
			WeakDay = "五";
			break;
		case 6:
			WeakDay = "六";
			break;
		default:
			break;
		}
		tv_garbMission_date.setText(year + "-" + month + "-" + date + "  星期" + WeakDay);
		tv_garbMission_time.setText("---");
	}
	
	/**
	 * Sends the polling request for the given page through the shared handler, which never moves
	 * postion. The location is sent as "(longitude,latitude)" only when both coordinates are
	 * present, and otherwise as an empty string. The parameter shadows the postion field.
	 */
	private void garbIt(int postion){
		workLocaltion = "";
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			workLocaltion = "(" + longitude + "," + latitude + ")";
		}
		pageIndex = postion;
		String mJson = "{\"WorkLocaltion\": \"%s\"," +
				"\"workerID\": \"%s\"," +
				"\"pageSize\": \"%s\"," +
				"\"pageIndex\": \"%s\"}";	
		// Every value, including pageSize "1" and the page index, is sent as a JSON string.
		mJson = String.format(mJson, workLocaltion,workID,
				"1",""+pageIndex);
		WQHttpUtils.toSendHttp(mJson, handler, Urls.GetOrderTask);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows the waiting label, pauses the current thread for 600 ms, then opens the mission
		// hall and closes this screen; if the pause is interrupted, the switch exits without
		// navigating.
		case R.id.bt_grabmission_tiaozhuan:
			bt_grabmission_tiaozhuan.setText("正在跳转中");
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				break;
			}
			Utils.startActivity(this, MissionsActivity.class);
			finish();
			break;
		case R.id.bt_garbmission_go://这里跳转到订单详情
			// Needs an order on screen; passes its number as "OrderNum" and closes this screen.
			if (!TextUtils.isEmpty(orderNum)) {
				Intent intent = new Intent(GarbMissionActivity.this,
						OrderDetailActivity.class);
				intent.putExtra("OrderNum", orderNum);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.it_garbmission_up:
			// Page 1 is the first order, so the up button works only when postion is at least 2.
			// The index is lowered before the request, and upHandler restores it if the network
			// fails.
			if(postion-1>0){
				postion --;
				workLocaltion = "";
				if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
					workLocaltion = "(" + longitude + "," + latitude + ")";
				}
				pageIndex = postion;
				String mJson = "{\"WorkLocaltion\": \"%s\"," +
						"\"workerID\": \"%s\"," +
						"\"pageSize\": \"%s\"," +
						"\"pageIndex\": \"%s\"}";
				mJson = String.format(mJson, workLocaltion,workID,
						"1",""+pageIndex);
				WQHttpUtils.toSendHttp(mJson, upHandler, Urls.GetOrderTask);
			}else{
				Utils.showToast(this, "前面已经没有了~");
			}
			break;
		case R.id.it_garbmission_next:
			// Raised before the reply is known; nextHandler lowers it again when no new order
			// comes back.
			postion++;
			workLocaltion = "";
			if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
				workLocaltion = "(" + longitude + "," + latitude + ")";
			}
			pageIndex = postion;
			String nextJson = "{\"WorkLocaltion\": \"%s\"," +
					"\"workerID\": \"%s\"," +
					"\"pageSize\": \"%s\"," +
					"\"pageIndex\": \"%s\"}";
			nextJson = String.format(nextJson, workLocaltion,workID,
					"1",""+pageIndex);
			WQHttpUtils.toSendHttp(nextJson, nextHandler, Urls.GetOrderTask);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops polling so that no more requests are sent after the screen is gone.
		time.cancel();
		closePop();
		super.onDestroy();
	}
	
	private void closePop() {
		if (garbMissionPopwindow != null) {
			garbMissionPopwindow.closePopupWindow();
		}
		
		if (checkPopwindow != null) {
			checkPopwindow.closePopupWindow();
		}
		
		if (okPopwindow != null) {
			okPopwindow.closePopupWindow();
		}
	}
	
	/**
	 * Handles the first reply and the periodic replies; it never changes postion, so a failed poll
	 * only shows a toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			if(msg.what == Constants.HTTPERROR){
				//服务器连接失败！
				Utils.showToast(GarbMissionActivity.this, "请检查网络");
			}else{
				String json  = (String)msg.obj;
				String ReultJson  = JsonUtils.getJsonParam(json, "GetOrderTaskResult");
				String RecordStatus = JsonUtils.getJsonParam(ReultJson, "RecordStatus");
				String RecordRemark = JsonUtils.getJsonParam(ReultJson, "RecordRemark");
				String RecordDetail = JsonUtils.getJsonParam(ReultJson, "RecordDetail");
				LogUtil.e("garbM原始返回json", json);
				if(RecordStatus.equals("1")){
					parseList = JsonUtils.parseList(RecordDetail, GarbMission.class);
					if(parseList!=null&&parseList.size()!=0){
						gm=parseList.get(0);
						if(!orderNum.equals(gm.getOrdersNum())){
							orderNum = gm.getOrdersNum();
							closePop();
							garbMissionPopwindow = new GarbMissionPopwindow(GarbMissionActivity.this,gm);
							garbMissionPopwindow.showPopupWindow(rl_garbMission);
						}
					}
				}else{
					Utils.showToast(GarbMissionActivity.this, RecordRemark);
				}
			};
			Log.e("常规指针", postion+"");
		}
	};
	
	/**
	 * 抢任务倒计时，每5秒请求一次任务
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕走这里
			LogUtil.e("倒计时", "—————————————完毕—————————————");
			// Cancels the shared timer once the full countdown has run, which ends polling.
			time.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程
			// Whole seconds remaining. With a 1 s tick, this matches about every fifth tick:
			// 499995 seconds left gives 0 and triggers a poll, while 499996 does not.
			int seconds = (int) (millisUntilFinished / 1000); // 秒
			if (seconds % 5 == 0) {
				garbIt(postion);
			}
		}
	}
}
