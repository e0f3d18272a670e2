/*
 * Shows the acceptance stage of a deal as one timeline list plus three sections that expand and
 * collapse when their header rows are tapped. initView sets the layout, injects the annotated
 * views, builds two arrow rotations, fills three in-memory lists through initData and binds each
 * list to its adapter. A header click flips that section's own open flag, sets its body to VISIBLE
 * or GONE and rotates its arrow with the shared animations. Tapping a row in the acceptance-form
 * list opens ShowWorkActivity with that row's text and position.
 */
package com.talmenia.BDBmaster.activity.order;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 交易流程：验收阶段，三个可展开的区块
 */
public class DealFlow_yanshou_Activity extends BaseActivity implements View.OnClickListener{
	/**
	 * Fields marked with ViewInject stay null until ViewUtils.inject runs in initView, so no code
	 * may touch them before that call.
	 */
	@ViewInject(R.id.rl_dealflow_yanshou)
	RelativeLayout rl_dealflow_yanshou;
	@ViewInject(R.id.iv_dealflow_jiantou2)
	ImageView iv_dealflow_jiantou2;
	@ViewInject(R.id.ll_dealflow_yanshou_show)
	LinearLayout ll_dealflow_yanshou_show;
	@ViewInject(R.id.lv_dealflow_yanshou_show)
	NoScrollListview lv_dealflow_yanshou_show;
	@ViewInject(R.id.tv_dealflow_text)
	TextView tv_dealflow_text;
	@ViewInject(R.id.lv_dealflow_yanshou)
	NoScrollListview lv_dealflow_yanshou;
	@ViewInject(R.id.rl_dealflow_yanshou1)
	RelativeLayout rl_dealflow_yanshou1;
	@ViewInject(R.id.ll_dealflow_yanshou_show1)
	LinearLayout ll_dealflow_yanshou_show1;
	@ViewInject(R.id.iv_dealflow_jiantou3)
	ImageView iv_dealflow_jiantou3;
	@ViewInject(R.id.rl_dealflow_yanshou2)
	RelativeLayout rl_dealflow_yanshou2;
	@ViewInject(R.id.ll_dealflow_yanshou_show2)
	LinearLayout ll_dealflow_yanshou_show2;
	@ViewInject(R.id.iv_dealflow_jiantou3_yanshou)
	ImageView iv_dealflow_jiantou3_yanshou;
	
	//验收表
	@ViewInject(R.id.lv_dealflow_yanshou_show2)
	NoScrollListview lv_dealflow_yanshou_show2;
	
	//最后text
	@ViewInject(R.id.tv_dealflow_yanshou_lastText)
	TextView tv_dealflow_yanshou_lastText;
	
	/**
	 * list feeds the timeline, list2 the first collapsible body and list3 the acceptance-form
	 * list; initData fills them once and the adapters are passed these same list objects.
	 */
	private List<TimeShaft> list = new ArrayList<TimeShaft>();
	private List<TimeShaft> list2 = new ArrayList<TimeShaft>();
	private List<String> list3 = new ArrayList<String>();
	
	/**
	 * animation turns an arrow from 0 to 90 degrees and animation1 turns it back, both about the
	 * arrow's own centre; this one pair serves all three arrows.
	 */
	private Animation animation;
	private Animation animation1;
	/**
	 * Each flag tracks whether its section body was last shown; all start false, so the first tap
	 * on a header takes the open branch.
	 */
	private boolean isOpen = false;
	private boolean isOpen1 = false;
	private boolean isOpen2 = false;

	@Override
	public void initTitle() {
		tv_title_center.setText("交易流程");
		iv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
	}

	@Override
	public void initView() {
		// The layout is set before injection because inject looks up the views inside the content
		// that was just set.
		baseSetContentView(R.layout.activity_dealflow_yanshou);
		ViewUtils.inject(this);
		
		//设置箭头动画
		animation = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation1 = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		
		animation.setDuration(200);
		animation1.setDuration(200);
		// Without fillAfter the arrow would snap back to its start angle once the 200 ms rotation
		// ends, and would no longer point the way its section's state implies.
		animation.setFillAfter(true);//保持在结束位置
		animation1.setFillAfter(true);
		// initData runs before the adapters are built, so each list already holds its items when
		// it is first bound.
		initData();
		OrderGendanAdapter adapter = new OrderGendanAdapter(list);
		lv_dealflow_yanshou.setAdapter(adapter);
		DealFlowAdapter adapter2 = new DealFlowAdapter(list2);
		lv_dealflow_yanshou_show.setAdapter(adapter2);
		DealFlow_work_Adapter adapter3 = new DealFlow_work_Adapter(list3);
		lv_dealflow_yanshou_show2.setAdapter(adapter3);
		lv_dealflow_yanshou_show2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(DealFlow_yanshou_Activity.this, ShowWorkActivity.class);
				// arg2 is the tapped row's position and serves both to pick the label from list3
				// and, as a string, for ActivityPosition; tapping the third row sends list3 item 2
				// and "2".
				intent.putExtra("ActivityName", list3.get(arg2));
				intent.putExtra("ActivityPosition", arg2 + "");
				startActivity(intent);
				
			}
		});
		rl_dealflow_yanshou.setOnClickListener(this);
		rl_dealflow_yanshou1.setOnClickListener(this);
		rl_dealflow_yanshou2.setOnClickListener(this);
	}
	
	//判断三角形的旋转方向
	@Override
	public void onClick(View arg0) {

		// In each case, an open section hides its body, clears its flag and plays the 90-to-0
		// rotation; a closed one shows its body, sets its flag and plays 0-to-90. Any other id
		// reaches default and does nothing.
		switch (arg0.getId()) {
		case R.id.rl_dealflow_yanshou:
			if(isOpen){
				ll_dealflow_yanshou_show.setVisibility(View.GONE);
                isOpen = false;
                iv_dealflow_jiantou2.startAnimation(animation1);
			}else{
				ll_dealflow_yanshou_show.setVisibility(View.VISIBLE);
				isOpen = true;
				iv_dealflow_jiantou2.startAnimation(animation);
			}
			break;
		case R.id.rl_dealflow_yanshou1:
			if(isOpen1){
				ll_dealflow_yanshou_show1.setVisibility(View.GONE);
                isOpen1 = false;
                iv_dealflow_jiantou3.startAnimation(animation1);
			}else{
				ll_dealflow_yanshou_show1.setVisibility(View.VISIBLE);
				isOpen1 = true;
				iv_dealflow_jiantou3.startAnimation(animation);
			}
			break;
		case R.id.rl_dealflow_yanshou2:
			if(isOpen2){
				ll_dealflow_yanshou_show2.setVisibility(View.GONE);
                isOpen2 = false;
                iv_dealflow_jiantou3_yanshou.startAnimation(animation1);
			}else{
				ll_dealflow_yanshou_show2.setVisibility(View.VISIBLE);
				isOpen2 = true;
				iv_dealflow_jiantou3_yanshou.startAnimation(animation);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 假数据
	 */
	private void initData() {
		// Fixed sample content: four timeline steps, then five order question rows, then four
		// acceptance-form labels.
		TimeShaft shaft = new TimeShaft();
		TimeShaft shaft1 = new TimeShaft();
		TimeShaft shaft2 = new TimeShaft();
		TimeShaft shaft3 = new TimeShaft();
		shaft.setTitle("等待验收");
		shaft.setMsg("与雇主达成合作意向后，请及时与雇主签单，开始工作");
		shaft1.setTitle("开始工作    2016-02-22 10:31:51");
		shaft1.setMsg("已开始工作，进行工作记录");
		shaft2.setTitle("开始工作 进行中...");
		shaft2.setMsg("工作已完成，等待验收结果");
		shaft3.setTitle("清算");
		shaft3.setMsg("");
		// The order of the add calls is the order the rows appear in each list.
		list.add(shaft);
		list.add(shaft1);
		list.add(shaft2);
		list.add(shaft3);
		
		TimeShaft shaft4 = new TimeShaft();
		TimeShaft shaft5 = new TimeShaft();
		TimeShaft shaft6 = new TimeShaft();
		TimeShaft shaft7 = new TimeShaft();
		TimeShaft shaft8 = new TimeShaft();
		shaft4.setTitle("订单编号：");
		shaft4.setMsg("6617183");
		shaft5.setTitle("预算是否符合您的预期");
		shaft5.setMsg("");
		shaft6.setTitle("雇主对需求的秒速是否清楚");
		shaft6.setMsg("");
		shaft7.setTitle("已申请去现场勘察");
		shaft7.setMsg("");
		shaft8.setTitle("雇主是否有额外需求");
		shaft8.setMsg("");
		list2.add(shaft4);
		list2.add(shaft5);
		list2.add(shaft6);
		list2.add(shaft7);
		list2.add(shaft8);
		
		//验收单
		list3.add("3月3日");
		list3.add("3月4日");
		list3.add("3月5日");
		list3.add("3月6日");

	}

}
