/*
 * Shows an order's progress screen with a fixed timeline and one collapsible detail panel, both
 * filled from hard-coded sample data. initView inflates the layout, injects the annotated views,
 * builds two arrow rotations, fills both lists through initData and binds them to their list
 * views. Each tap on the header then flips isOpen, shows or hides the panel and rotates its arrow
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

/**
 * 响应：等待雇主回单
 * 交易流程界面   显示时间轴
 */
public class DealFlow_xiangying_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Timeline steps shown in lv_dealflow_xiangyin through OrderGendanAdapter.
     */
    private List<TimeShaft> list = new ArrayList<TimeShaft>();
    /**
     * Detail rows shown in lv_dealflow_xiangyin_show through DealFlowAdapter.
     */
    private List<TimeShaft> list2 = new ArrayList<TimeShaft>();

    @ViewInject(R.id.lv_dealflow_xiangyin)
    NoScrollListview lv_dealflow_xiangyin;
    @ViewInject(R.id.lv_dealflow_xiangyin_show)
    NoScrollListview lv_dealflow_xiangyin_show;
    @ViewInject(R.id.ll_dealflow_xiangyin_show)
    LinearLayout ll_dealflow_xiangyin_show;
    /**
     * Mirrors whether ll_dealflow_xiangyin_show is shown; onClick reads it to choose between show
     * and hide, so the flag and the panel must change together. It starts false, so the first tap
     * shows the panel.
     */
    private boolean isOpen = false;

    @ViewInject(R.id.tv_dealflow_text)
    TextView tv_dealflow_text;
    @ViewInject(R.id.tv_dealflow_xiangyin_lastText)
    TextView tv_dealflow_xiangyin_lastText;

    @ViewInject(R.id.rl_dealflow_xiangyin)
    RelativeLayout rl_dealflow_xiangyin;
    @ViewInject(R.id.iv_dealflow_jiantou1)
    ImageView iv_dealflow_jiantou1;

    /**
     * animation turns the arrow from 0 to 90 degrees on open and animation1 turns it from 90 back
     * to 0 on close, both about the arrow's centre.
     */
    private Animation animation;
    private Animation animation1;


    @Override

    public void initTitle() {
        tv_title_center.setText("交易流程");
        //标题栏的返回按钮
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
        // Must follow baseSetContentView so the annotated ids resolve in the inflated layout.
        ViewUtils.inject(this);

        animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation1 = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画时间
        animation.setDuration(200);
        animation1.setDuration(200);
        // Fill-after holds the arrow at its end angle once the 200 ms rotation finishes, so an
        // open panel keeps its arrow turned.
        animation.setFillAfter(true);
        animation1.setFillAfter(true);

        // Filled before the adapters are created, so each adapter gets a list that already holds
        // its rows.
        initData();
        OrderGendanAdapter adapter = new OrderGendanAdapter(list);
        lv_dealflow_xiangyin.setAdapter(adapter);

        DealFlowAdapter adapter2 = new DealFlowAdapter(list2);
        lv_dealflow_xiangyin_show.setAdapter(adapter2);

        // Only this header is registered, so onClick receives just this id.
        rl_dealflow_xiangyin.setOnClickListener(this);

    }

    /**
     * Appends four timeline steps to list and five rows to list2, the first row pairing a label
     * with an order number; calling it twice would duplicate them.
     */
    private void initData() {

        TimeShaft shaft1 = new TimeShaft();
        TimeShaft shaft2 = new TimeShaft();
        TimeShaft shaft3 = new TimeShaft();
        TimeShaft shaft4 = new TimeShaft();
        shaft1.setTitle("联系雇主跟单  2016-02-22 10:31:51");
        shaft1.setMsg("请在半小时内联系雇主，确认是否跟进订单，超市江北自动淘汰");
        shaft2.setTitle("继续跟单  2016-02-22 10:31:51");
        shaft2.setMsg("");
        shaft3.setTitle("等待响应  进行中...");
        shaft3.setMsg("等待雇主响应是否中标");
        shaft4.setTitle("确认订单");
        shaft4.setMsg("");
        list.add(shaft1);
        list.add(shaft2);
        list.add(shaft3);
        list.add(shaft4);

        TimeShaft dealFlow1 = new TimeShaft();
        TimeShaft dealFlow2 = new TimeShaft();
        TimeShaft dealFlow3 = new TimeShaft();
        TimeShaft dealFlow4 = new TimeShaft();
        TimeShaft dealFlow5 = new TimeShaft();
        dealFlow1.setTitle("订单编号：");
        dealFlow1.setMsg("6617183");
        dealFlow2.setTitle("同意预算");
        dealFlow2.setMsg("");
        dealFlow3.setTitle("雇主需求免俗已清楚");
        dealFlow3.setMsg("");
        dealFlow4.setTitle("已申请去现场勘察");
        dealFlow4.setMsg("");
        dealFlow5.setTitle("雇主是否有额外要求，您可以进行记录");
        dealFlow5.setMsg("");
        list2.add(dealFlow1);
        list2.add(dealFlow2);
        list2.add(dealFlow3);
        list2.add(dealFlow4);
        list2.add(dealFlow5);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dealflow_xiangyin:
                // Example: the first tap finds isOpen false, makes the panel VISIBLE, sets the
                // flag and turns iv_dealflow_jiantou1 to 90 degrees. The next tap hides the panel
                // with GONE, clears the flag and turns the arrow back to 0.
                if (isOpen) {
                    ll_dealflow_xiangyin_show.setVisibility(View.GONE);
                    isOpen = false;
                    iv_dealflow_jiantou1.startAnimation(animation1);
                } else {
                    ll_dealflow_xiangyin_show.setVisibility(View.VISIBLE);
                    isOpen = true;
                    iv_dealflow_jiantou1.startAnimation(animation);

                }
                break;
            default:
                break;
        }
    }

}
