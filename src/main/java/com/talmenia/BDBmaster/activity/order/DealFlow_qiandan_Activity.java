/*
 * Shows the signing stage of an order's trade flow: a fixed timeline of steps, a list of order
 * details and two collapsible panels. initView sets the layout, injects the annotated views,
 * builds the arrow animations, fills both lists through initData and binds them to their adapters.
 * Tapping either header row toggles its panel's visibility, flips that panel's open flag and
 * rotates its arrow, so each flag must stay in step with what its panel shows.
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
 *
 * @Package com.talmenia.BDBmaster.activity.order
 * @Description: 交易流程签单页面
 **/
public class DealFlow_qiandan_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Fields marked with ViewInject stay null until ViewUtils.inject runs in initView, so nothing
     * may touch them before that.
     */
    @ViewInject(R.id.lv_dealflow_qiandan)
    NoScrollListview lv_dealflow_qiandan;
    @ViewInject(R.id.iv_dealflow_jiantou2)
    ImageView iv_dealflow_jiantou2;
    @ViewInject(R.id.iv_dealflow_jiantou3)
    ImageView iv_dealflow_jiantou3;

    @ViewInject(R.id.rl_dealflow_qiandan)
    RelativeLayout rl_dealflow_qiandan;
    @ViewInject(R.id.rl_dealflow_qiandan1)
    RelativeLayout rl_dealflow_qiandan1;
    @ViewInject(R.id.ll_dealflow_qiandan_show)
    LinearLayout ll_dealflow_qiandan_show;
    @ViewInject(R.id.ll_dealflow_qiandan_show1)
    LinearLayout ll_dealflow_qiandan_show1;
    @ViewInject(R.id.lv_dealflow_qiandan_show)
    NoScrollListview lv_dealflow_qiandan_show;
    @ViewInject(R.id.tv_dealflow_qiandan_lastText)
    TextView tv_dealflow_qiandan_lastText;
    @ViewInject(R.id.tv_dealflow_text)
    TextView tv_dealflow_text;

    /**
     * Both arrows share these: animation turns an arrow from 0 to 90 degrees when a panel opens,
     * and animation1 turns it back when it closes.
     */
    private Animation animation;
    private Animation animation1;
    private List<TimeShaft> list = new ArrayList<TimeShaft>();
    private List<TimeShaft> list2 = new ArrayList<TimeShaft>();
    /**
     * Both flags start false to match the closed panels, so the first tap on either header opens
     * its panel.
     */
    private boolean isOpen = false;
    private boolean isOpen1 = false;

    @Override
    public void initTitle() {
        // tv_title_center and iv_title_back come from the base class; the back arrow simply closes
        // this screen.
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
        // The layout must be in place before injection, since inject looks up each ViewInject id
        // among the views already set.
        baseSetContentView(R.layout.activity_dealflow_qiandan);
        ViewUtils.inject(this);
        // The pivot is half the view's own width and height, so the arrow spins about its centre;
        // fillAfter keeps it at the end angle after the 200 ms run instead of snapping back.
        animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation1 = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation1.setDuration(200);
        animation.setFillAfter(true);
        animation1.setFillAfter(true);
        // Runs before the adapters are built so each is created with its populated list.
        initData();
        OrderGendanAdapter adapter = new OrderGendanAdapter(list);
        lv_dealflow_qiandan.setAdapter(adapter);
        DealFlowAdapter adapter2 = new DealFlowAdapter(list2);
        lv_dealflow_qiandan_show.setAdapter(adapter2);
        rl_dealflow_qiandan.setOnClickListener(this);
        rl_dealflow_qiandan1.setOnClickListener(this);
    }

    /**
     * Every entry is a fixed string, some empty: four timeline steps go into list and five detail
     * rows into list2.
     */
    private void initData() {
        TimeShaft ts1 = new TimeShaft();
        TimeShaft ts2 = new TimeShaft();
        TimeShaft ts3 = new TimeShaft();
        TimeShaft ts4 = new TimeShaft();
        ts1.setTitle("响应订单   2016-02-22 10:31:51");
        ts1.setMsg("查看服务商跟单记录，并从中选择一个服务商");
        ts2.setTitle("等待服务商确认    2016-02-22 10:31:51");
        ts2.setMsg("等待服务商确认订单");
        ts3.setTitle("确认订单-签单  进行中...");
        ts3.setMsg("请在24小时内联系服务商，超时我们将不会保留投标信息");
        ts4.setTitle("等待开工");
        ts4.setMsg("");
        list.add(ts1);
        list.add(ts2);
        list.add(ts3);
        list.add(ts4);

        TimeShaft ts5 = new TimeShaft();
        TimeShaft ts6 = new TimeShaft();
        TimeShaft ts7 = new TimeShaft();
        TimeShaft ts8 = new TimeShaft();
        TimeShaft ts9 = new TimeShaft();
        ts5.setTitle("订单编号：");
        ts5.setMsg("6617183");
        ts6.setTitle("预算是否符合您的预期");
        ts6.setMsg("");
        ts7.setTitle("雇主对需求的秒速是否清楚");
        ts7.setMsg("");
        ts8.setTitle("已申请去现场勘察");
        ts8.setMsg("");
        ts9.setTitle("雇主是否有额外需求");
        ts9.setMsg("");
        list2.add(ts5);
        list2.add(ts6);
        list2.add(ts7);
        list2.add(ts8);
        list2.add(ts9);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dealflow_qiandan:
                // On the first tap isOpen is false, so the else branch shows the panel, sets the
                // flag and turns the arrow 0 to 90; the next tap reverses all three.
                if (isOpen) {
                    ll_dealflow_qiandan_show.setVisibility(View.GONE);
                    isOpen = false;
                    iv_dealflow_jiantou2.startAnimation(animation1);
                } else {
                    ll_dealflow_qiandan_show.setVisibility(View.VISIBLE);
                    isOpen = true;
                    iv_dealflow_jiantou2.startAnimation(animation);
                }
                break;
            // The second panel uses its own flag and arrow, so the two panels open and close
            // independently.
            case R.id.rl_dealflow_qiandan1:
                if (isOpen1) {
                    ll_dealflow_qiandan_show1.setVisibility(View.GONE);
                    isOpen1 = false;
                    iv_dealflow_jiantou3.startAnimation(animation1);
                } else {
                    ll_dealflow_qiandan_show1.setVisibility(View.VISIBLE);
                    isOpen1 = true;
                    iv_dealflow_jiantou3.startAnimation(animation);
                }
                break;
        }
    }
}
