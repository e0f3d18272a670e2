/*
 * Shows the later stages of a trade (start of work, acceptance, settlement, review) as a timeline,
 * above five collapsible sections, a tappable list of work dates and a customer-service call link.
 * initView injects the views, builds one pair of 200 ms arrow rotations and fills three hard-coded
 * lists before binding them to adapters. It then routes every section header and the phone text to
 * onClick. Each section has its own boolean flag, panel and arrow, while the two Animation objects
 * are shared by all five arrows. Tapping a date opens ShowWorkActivity, and tapping the phone text
 * opens a confirm dialog that places the call.
 */
package com.talmenia.BDBmaster.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order_child.ShowWorkActivity;
import com.talmenia.BDBmaster.adapter.DealFlowAdapter;
import com.talmenia.BDBmaster.adapter.DealFlow_work_Adapter;
import com.talmenia.BDBmaster.adapter.OrderGendanAdapter;
import com.talmenia.BDBmaster.bean.TimeShaft;
import com.talmenia.BDBmaster.wights.NoScrollListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class DealFlow_pingjia_Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Four timeline rows for the top list, one per stage.
	 */
	private List<TimeShaft> list = new ArrayList<TimeShaft>();
	private List<TimeShaft> list2 = new ArrayList<TimeShaft>();// 交易流程展开列表
	private List<String> list3 = new ArrayList<String>();// 开工日期展开列表
	@ViewInject(R.id.lv_dealflow_pingjia)
	NoScrollListview lv_dealflow_pingjia;// 评价的控制列表--开工、验收、清算、评价
	@ViewInject(R.id.lv_dealflow_pingjia_show)
	NoScrollListview lv_dealflow_pingjia_show;// 控制交易流程列表
	@ViewInject(R.id.lv_dealflow_pingjia_show2)
	NoScrollListview lv_dealflow_pingjia_show2;// 控制开工日期列表
	@ViewInject(R.id.rl_dealflow_pingjia)
	RelativeLayout rl_dealflow_pingjia;// 控制开工列表展开
	@ViewInject(R.id.rl_dealflow_pingjia1)
	RelativeLayout rl_dealflow_pingjia1;// 控制交易流程 列表展开
	@ViewInject(R.id.rl_dealflow_pingjia2)
	RelativeLayout rl_dealflow_pingjia2;// 控制开工日期--展开
	/**
	 * Header of the third collapsible section; it toggles ll_dealflow_pingjia_show3 and turns
	 * iv_dealflow_jiantou4_pingjia.
	 */
	@ViewInject(R.id.rl_dealflow_pingjia3)
	RelativeLayout rl_dealflow_pingjia3;
	@ViewInject(R.id.rl_dealflow_pingjia4)
	RelativeLayout rl_dealflow_pingjia4;// 控制评价--展开
	@ViewInject(R.id.iv_dealflow_jiantou2)
	ImageView iv_dealflow_jiantou2;
	@ViewInject(R.id.iv_dealflow_jiantou3)
	ImageView iv_dealflow_jiantou3;
	@ViewInject(R.id.iv_dealflow_jiantou3_pingjia)
	ImageView iv_dealflow_jiantou3_pingjia;
	@ViewInject(R.id.iv_dealflow_jiantou4_pingjia)
	ImageView iv_dealflow_jiantou4_pingjia;
	@ViewInject(R.id.iv_dealflow_jiantou5_pingjia)
	ImageView iv_dealflow_jiantou5_pingjia;
	@ViewInject(R.id.rb_pingjia_ratingBar)
	RatingBar rb_pingjia_ratingBar;// 评分控件
	@ViewInject(R.id.tv_dealflow_pingjia_lastText)
	TextView tv_dealflow_pingjia_lastText;// 展开的最后一个文字
	@ViewInject(R.id.ll_dealflow_pingjia_show)
	LinearLayout ll_dealflow_pingjia_show;
	@ViewInject(R.id.ll_dealflow_pingjia_show1)
	LinearLayout ll_dealflow_pingjia_show1;
	@ViewInject(R.id.ll_dealflow_pingjia_show2)
	LinearLayout ll_dealflow_pingjia_show2;
	/**
	 * Panel toggled by the rl_dealflow_pingjia3 header.
	 */
	@ViewInject(R.id.ll_dealflow_pingjia_show3)
	LinearLayout ll_dealflow_pingjia_show3;
	@ViewInject(R.id.ll_dealflow_pingjia_show4)
	LinearLayout ll_dealflow_pingjia_show4;
	@ViewInject(R.id.tv_dealflow_text)
	TextView tv_dealflow_text;
	@ViewInject(R.id.tv_dealflow_pingjia_phone)
	TextView tv_dealflow_pingjia_phone;// 拨打客服电话
	/**
	 * Shared by every arrow in this screen: 0 to 90 degrees on open, with animation1 doing the
	 * reverse on close.
	 */
	private Animation animation;
	private Animation animation1;
	private boolean isOpen = false;// 开工列表默认关闭动状态
	private boolean isOpen1 = false;// 交易流程列表
	private boolean isOpen2 = false;// 开工日期列表
	/**
	 * Open state of the third section, paired with rl_dealflow_pingjia3.
	 */
	private boolean isOpen3 = false;
	private boolean isOpen4 = false;// 评价列表

	@Override
	public void initTitle() {
		tv_title_center.setText("交易流程");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_dealflow_pingjia);
		// Must follow baseSetContentView, since injection looks the annotated ids up in the layout
		// just set.
		ViewUtils.inject(this);
		// 控制箭头，旋转90°
		animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1 = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation1.setDuration(200);
		animation.setFillAfter(true);// 让动作完成后停留最后完成状态
		animation1.setFillAfter(true);// 让动作完成后停留最后完成状态
		// Fills list, list2 and list3 before any adapter is built over them.
		initData();
		OrderGendanAdapter adapter = new OrderGendanAdapter(list);
		lv_dealflow_pingjia.setAdapter(adapter);
		DealFlowAdapter adapter2 = new DealFlowAdapter(list2);
		lv_dealflow_pingjia_show.setAdapter(adapter2);
		// The date list is backed by plain strings rather than TimeShaft rows.
		DealFlow_work_Adapter adapter3 = new DealFlow_work_Adapter(list3);
		lv_dealflow_pingjia_show2.setAdapter(adapter3);
		// arg2 is used directly as an index into list3, so the rows must map one-to-one onto
		// list3. The tapped date string goes to ShowWorkActivity under "ActivityName", its position
		// under "ActivityPosition".
		lv_dealflow_pingjia_show2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(DealFlow_pingjia_Activity.this,ShowWorkActivity .class);
				intent.putExtra("ActivityName", list3.get(arg2));
				// The position is sent as text, e.g. tapping the third date sends "2", so the
				// receiver gets a String rather than an int.
				intent.putExtra("ActivityPosition", arg2 + "");
				startActivity(intent);
			}
		});
		// Every header and the phone text share this activity's onClick, which tells them apart by
		// view id.
		rl_dealflow_pingjia.setOnClickListener(this);// 开工列表
		rl_dealflow_pingjia1.setOnClickListener(this);// 交易流程折线
		rl_dealflow_pingjia2.setOnClickListener(this);// 开工日期折线
		rl_dealflow_pingjia3.setOnClickListener(this);
		rl_dealflow_pingjia4.setOnClickListener(this);// 评价折线
		tv_dealflow_pingjia_phone.setOnClickListener(this);// 客服电话
	}

	@Override
	public void onClick(View v) {
		// The five section cases follow one pattern: hide the panel, clear the flag and play the
		// closing rotation, or show it, set the flag and play the opening rotation.
		switch (v.getId()) {
		case R.id.rl_dealflow_pingjia:// 点击展开开工列表
			if (isOpen) {
				ll_dealflow_pingjia_show.setVisibility(View.GONE);
				isOpen = false;
				// 动画
				iv_dealflow_jiantou2.startAnimation(animation1);
			} else {
				ll_dealflow_pingjia_show.setVisibility(View.VISIBLE);
				isOpen = true;
				// 动画
				iv_dealflow_jiantou2.startAnimation(animation);
			}
			break;
		case R.id.rl_dealflow_pingjia1:// 点击展开交易流程列表
			if (isOpen1) {
				ll_dealflow_pingjia_show1.setVisibility(View.GONE);
				isOpen1 = false;
				// 动画
				iv_dealflow_jiantou3.startAnimation(animation1);
			} else {
				ll_dealflow_pingjia_show1.setVisibility(View.VISIBLE);
				isOpen1 = true;
				// 动画
				iv_dealflow_jiantou3.startAnimation(animation);
			}
			break;
		case R.id.rl_dealflow_pingjia2:// 点击展开开工日期列表
			if (isOpen2) {
				ll_dealflow_pingjia_show2.setVisibility(View.GONE);
				isOpen2 = false;
				// 动画
				iv_dealflow_jiantou3_pingjia.startAnimation(animation1);
			} else {
				ll_dealflow_pingjia_show2.setVisibility(View.VISIBLE);
				isOpen2 = true;
				// 动画
				iv_dealflow_jiantou3_pingjia.startAnimation(animation);
			}
			break;
		// Third section, toggled in the same way as the others through isOpen3.
		case R.id.rl_dealflow_pingjia3:
			if (isOpen3) {
				ll_dealflow_pingjia_show3.setVisibility(View.GONE);
				isOpen3 = false;
				// 动画
				iv_dealflow_jiantou4_pingjia.startAnimation(animation1);
			} else {
				ll_dealflow_pingjia_show3.setVisibility(View.VISIBLE);
				isOpen3 = true;
				// 动画
				iv_dealflow_jiantou4_pingjia.startAnimation(animation);
			}
			break;
		// The phone text does not dial directly; it first opens a confirm dialog.
		case R.id.tv_dealflow_pingjia_phone:// 客服电话
			dialog("4001234567");
			break;
		case R.id.rl_dealflow_pingjia4:// 点击展开评价列表
			if (isOpen4) {
				ll_dealflow_pingjia_show4.setVisibility(View.GONE);
				isOpen4 = false;
				// 动画
				iv_dealflow_jiantou5_pingjia.startAnimation(animation1);
			} else {
				ll_dealflow_pingjia_show4.setVisibility(View.VISIBLE);
				isOpen4 = true;
				// 动画
				iv_dealflow_jiantou5_pingjia.startAnimation(animation);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Appends fixed rows to all three lists; the order of adds sets the display order and the
	 * indexes used by the date click handler.
	 */
	private void initData() {
		// 开工、验收、清算、评价列表数据
		TimeShaft timeShaft = new TimeShaft();
		TimeShaft timeShaft2 = new TimeShaft();
		TimeShaft timeShaft3 = new TimeShaft();
		TimeShaft timeShaft4 = new TimeShaft();
		timeShaft.setTitle("开始工作   2016-02-22 10:31:51");
		timeShaft.setMsg("已开始工作，进行工作记录");
		timeShaft2.setTitle("等待验收    2016-02-22 10:31:51");
		timeShaft2.setMsg("工作已完成提交，等到验收结果");
		timeShaft3.setTitle("清算   2016-02-22 10:31:51");
		timeShaft3.setMsg("清算单已生成，注意查收");
		timeShaft4.setTitle("评价  进行中...");
		timeShaft4.setMsg("交易结束，对雇主进行评价");
		list.add(timeShaft);
		list.add(timeShaft2);
		list.add(timeShaft3);
		list.add(timeShaft4);

		// 交易流程展开列表数据
		TimeShaft timeShaft1dealFlow = new TimeShaft();
		TimeShaft timeShaft2dealFlow = new TimeShaft();
		TimeShaft timeShaft3dealFlow = new TimeShaft();
		TimeShaft timeShaft4dealFlow = new TimeShaft();
		TimeShaft timeShaft5dealFlow = new TimeShaft();
		timeShaft1dealFlow.setTitle("订单编号：");
		timeShaft1dealFlow.setMsg("6617183");
		timeShaft2dealFlow.setTitle("预算是否符合您的预期");
		timeShaft2dealFlow.setMsg("");
		timeShaft3dealFlow.setTitle("雇主对需求的秒速是否清楚");
		timeShaft3dealFlow.setMsg("");
		timeShaft4dealFlow.setTitle("已申请去现场勘察");
		timeShaft4dealFlow.setMsg("");
		timeShaft5dealFlow.setTitle("雇主是否有额外需求");
		timeShaft5dealFlow.setMsg("");
		list2.add(timeShaft1dealFlow);
		list2.add(timeShaft2dealFlow);
		list2.add(timeShaft3dealFlow);
		list2.add(timeShaft4dealFlow);
		// The first detail row carries a value in its message; the other four have an empty
		// message and show only their title.
		list2.add(timeShaft5dealFlow);

		// 开工日期展开列表
		list3.add("3月3日");
		// Four dates, so the date list click handler receives positions 0 to 3.
		list3.add("3月4日");
		list3.add("3月5日");
		list3.add("3月6日");
	}

	// 弹出打电话的提示
	private void dialog(final String phone) {
		// The dialog is tied to this activity, so it needs a live activity window to show.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The number appears in the message so the user can check it before calling.
		builder.setMessage("确认拨打" + phone + " ?").setTitle("提示");
		// 设置按钮
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			// ACTION_CALL places the call straight away instead of opening the dialer, which
			// Android permits only when the app holds the CALL_PHONE permission.
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		// Cancel only closes the dialog; no call is made.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		// A fresh dialog is created on every tap of the phone text.
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
