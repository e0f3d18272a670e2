/*
 * Shows a trade-flow screen with a four-step progress timeline and a collapsible details panel,
 * both filled from hard-coded TimeShaft entries. initView inflates the layout and injects the
 * annotated views. It then builds a pair of 200 ms arrow rotations, fills both lists and binds
 * them to their adapters, and finally registers this activity as the click listener for the header
 * row. onClick uses isOpen to show or hide the panel and turns the arrow between 0 and 90 degrees
 * to match.
 */
package com.talmenia.BDBmaster.activity.order;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.adapter.DealFlowAdapter;
import com.talmenia.BDBmaster.adapter.OrderGendanAdapter;
import com.talmenia.BDBmaster.bean.TimeShaft;
import com.talmenia.BDBmaster.wights.NoScrollListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class DealFlow_isok_Activity extends BaseActivity implements View.OnClickListener{
	/**
	 * Timeline rows for the upper list, each with a step title and message; rendered by
	 * OrderGendanAdapter.
	 */
	private List<TimeShaft> list=new ArrayList<TimeShaft>();
	/**
	 * Detail rows shown inside the collapsible panel; rendered by DealFlowAdapter.
	 */
	private List<TimeShaft> list2=new ArrayList<TimeShaft>();
	@ViewInject(R.id.lv_dealflow_xiangyin)
	NoScrollListview lv_dealflow_xiangyin;
	@ViewInject(R.id.rl_dealflow_xiangyin)
	RelativeLayout rl_dealflow_xiangyin;
	@ViewInject(R.id.iv_dealflow_jiantou1)
	ImageView iv_dealflow_jiantou1;
	@ViewInject(R.id.tv_dealflow_xiangyin_lastText)
	TextView  tv_dealflow_xiangyin_lastText;
	@ViewInject(R.id.lv_dealflow_xiangyin_show)
	NoScrollListview lv_dealflow_xiangyin_show; 
	@ViewInject(R.id.tv_dealflow_text)
	TextView tv_dealflow_text;
	@ViewInject(R.id.ll_dealflow_xiangyin_show)
	LinearLayout ll_dealflow_xiangyin_show;
	/**
	 * Turns the arrow from 0 to 90 degrees; played when the panel opens.
	 */
	private Animation animation;
	/**
	 * Reverse turn, 90 back to 0, played when the panel closes; because fill-after is set, the
	 * arrow keeps whichever angle was played last.
	 */
	private Animation animation1;
	/**
	 * Tracks whether the panel is shown; starting false means the first tap on the header makes it
	 * visible.
	 */
	private boolean isOpen=false;
	@Override
	public void initTitle() {
		tv_title_center.setText("交易流程");
		// The back arrow only closes this screen; nothing is returned to the caller.
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_dealflow_xiangyin);
		// Fills the @ViewInject fields from the layout just set, so every view reference used
		// below is null until this runs.
		ViewUtils.inject(this);
		//控制箭头，旋转90°
		animation=new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1=new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation1.setDuration(200);
		animation.setFillAfter(true);//让动作完成后停留最后完成状态
		animation1.setFillAfter(true);//让动作完成后停留最后完成状态
		// Runs before the adapters are created so they are built over lists that already hold
		// their rows.
		initData();
		OrderGendanAdapter adapter=new OrderGendanAdapter(list);
		lv_dealflow_xiangyin.setAdapter(adapter);
		DealFlowAdapter adapter2=new DealFlowAdapter(list2);
		lv_dealflow_xiangyin_show.setAdapter(adapter2);
		// Only the header row is wired to onClick; tapping the panel's own rows does nothing here.
		rl_dealflow_xiangyin.setOnClickListener(this);
	}
	/**
	 * Appends fixed rows to both lists; calling it a second time would add duplicate rows.
	 */
	private void initData(){
		TimeShaft timeShaft = new TimeShaft();
		TimeShaft timeShaft2 = new TimeShaft();
		TimeShaft timeShaft3 = new TimeShaft();
		TimeShaft timeShaft4 = new TimeShaft();
		timeShaft.setTitle("投标   2016-02-22 10:31:51");
		timeShaft.setMsg("投标成功");
		timeShaft2.setTitle("联系雇主    2016-02-22 10:31:51");
		timeShaft2.setMsg("请在半小时内联系雇主，超市我们将不会保留您的投标资格");
		timeShaft3.setTitle("确认订单  进行中...");
		timeShaft3.setMsg("请在24小时内联系雇主，确认是否确认订单，超市我们将不会保留您的投标资格");
		timeShaft4.setTitle("签单");
		// An empty message leaves the final, not-yet-reached step with a title only.
		timeShaft4.setMsg("");
		list.add(timeShaft);
		list.add(timeShaft2);
		list.add(timeShaft3);
		list.add(timeShaft4);
		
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
		list2.add(timeShaft5dealFlow);
	}
	
	/**
	 * Only the header row id is handled; any other view falls to the default branch and is
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_dealflow_xiangyin:
			// Visibility and the flag change together, so the next tap takes the other branch; the
			// arrow animation follows, e.g. closed -> tap -> VISIBLE, isOpen true, arrow 0 to 90.
			if(isOpen){
				ll_dealflow_xiangyin_show.setVisibility(View.GONE);
				isOpen=false;
				//动画
				iv_dealflow_jiantou1.startAnimation(animation1);
			}else{
				ll_dealflow_xiangyin_show.setVisibility(View.VISIBLE);
				isOpen=true;
				//动画
				iv_dealflow_jiantou1.startAnimation(animation);
			}
			break;
		default:
			break;
		}
		
	}
}
