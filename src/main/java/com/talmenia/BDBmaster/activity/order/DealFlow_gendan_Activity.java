/*
 * Shows the trade timeline for an order still being followed: four fixed TimeShaft entries fill a
 * NoScrollListview through OrderGendanAdapter. Tapping rl_dealflow_gendan toggles a detail panel
 * and its message text. It also turns the arrow image with one of two prepared rotations, and
 * isOpen records which state is shown.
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
import com.talmenia.BDBmaster.adapter.OrderGendanAdapter;
import com.talmenia.BDBmaster.bean.TimeShaft;
import com.talmenia.BDBmaster.wights.NoScrollListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易流程,继续跟单
 */
public class DealFlow_gendan_Activity extends BaseActivity implements
		View.OnClickListener {
	private List<TimeShaft> list = new ArrayList<TimeShaft>();

	@ViewInject(R.id.lv_dealflow_gendan)
	NoScrollListview lv_dealflow_gendan;

	@ViewInject(R.id.rl_dealflow_gendan)
	RelativeLayout rl_dealflow_gendan;

	@ViewInject(R.id.ll_dealflow_gendan_show)
	LinearLayout ll_dealflow_gendan_show;

	@ViewInject(R.id.iv_dealflow_jiantou)
	ImageView iv_dealflow_jiantou;

	@ViewInject(R.id.tv_dealflow_gendan_msg)
	TextView tv_dealflow_gendan_msg;

	/**
	 * animation turns the arrow from 0 to 90 degrees on opening, and animation1 turns it back on
	 * closing. Both are built in initView, before any click can use them.
	 */
	private Animation animation;
	private Animation animation1;
	/**
	 * false means the panel is hidden; each click flips it and picks the matching animation.
	 */
	private boolean isOpen = false;

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_dealflow_gendan);
		ViewUtils.inject(this);
		// 虚假数据
		TimeShaft shaft1 = new TimeShaft();
		TimeShaft shaft2 = new TimeShaft();
		TimeShaft shaft3 = new TimeShaft();
		TimeShaft shaft4 = new TimeShaft();

		shaft1.setTitle("投标");
		shaft1.setMsg("投标成功");
		shaft2.setTitle("联系雇主");
		shaft2.setMsg("请在24小时内联系雇主，超时我们将不会保留您的投标资格。");
		shaft3.setTitle("继续跟单  进行中...");
		shaft3.setMsg("填写跟单记录");
		shaft4.setTitle("等待响应");
		shaft4.setMsg("");
		list.add(shaft1);
		list.add(shaft2);
		list.add(shaft3);
		list.add(shaft4);

		OrderGendanAdapter adapter = new OrderGendanAdapter(list);
		lv_dealflow_gendan.setAdapter(adapter);
		rl_dealflow_gendan.setOnClickListener(this);

		// A pivot at 0.5 of the view's own width and height rotates the arrow about its center,
		// over 200 ms.
		animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation1 = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(200);
		// Fill-after holds the arrow at its end angle; without it, the image would snap back to
		// its start rotation.
		animation.setFillAfter(true);
		animation1.setFillAfter(true);
	}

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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_dealflow_gendan:
			if (isOpen) {
				ll_dealflow_gendan_show.setVisibility(View.GONE);
				// Closing clears the text as well as hiding the panel, and opening sets it again,
				// so the message shows only while open.
				tv_dealflow_gendan_msg.setText("");
				isOpen = false;
				iv_dealflow_jiantou.startAnimation(animation1);
			} else {
				ll_dealflow_gendan_show.setVisibility(View.VISIBLE);
				tv_dealflow_gendan_msg.setText("啥也没有~");
				isOpen = true;
				iv_dealflow_jiantou.startAnimation(animation);
			}
			break;

		default:
			break;
		}
	}
}
