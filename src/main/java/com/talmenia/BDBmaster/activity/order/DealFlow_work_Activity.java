/*
 * Shows an order's progress screen with a fixed timeline and three collapsible panels, all filled
 * from hard-coded sample data. initView inflates the layout, injects the annotated views, builds
 * two shared arrow rotations, fills the three lists through initData and binds each list to its
 * own list view. onClick then toggles a panel: it flips that panel's flag, switches the panel
 * between VISIBLE and GONE and rotates its arrow. Tapping a row in the third list opens
 * ShowWorkActivity for that row.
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

public class DealFlow_work_Activity extends BaseActivity implements View.OnClickListener {//响应后、工作态进行
    /**
     * Timeline steps, filled by initData and shown in lv_dealflow_work through OrderGendanAdapter.
     */
    private List<TimeShaft> list = new ArrayList<TimeShaft>();
    /**
     * Detail rows shown in lv_dealflow_work_show through DealFlowAdapter.
     */
    private List<TimeShaft> list2 = new ArrayList<TimeShaft>();
    /**
     * Row labels for lv_dealflow_work_show2; the item click handler reads them back by position,
     * so they must stay in the order the adapter shows them.
     */
    private List<String> list3 = new ArrayList<String>();
    @ViewInject(R.id.lv_dealflow_work)
    NoScrollListview lv_dealflow_work;
    @ViewInject(R.id.lv_dealflow_work_show)
    NoScrollListview lv_dealflow_work_show;
    @ViewInject(R.id.lv_dealflow_work_show2)
    NoScrollListview lv_dealflow_work_show2;
    @ViewInject(R.id.ll_dealflow_work_show)
    LinearLayout ll_dealflow_work_show;
    @ViewInject(R.id.ll_dealflow_work_show1)
    LinearLayout ll_dealflow_work_show1;
    @ViewInject(R.id.ll_dealflow_work_show2)
    LinearLayout ll_dealflow_work_show2;

    /**
     * Open state of the three panels, one flag per header. onClick chooses show or hide from these
     * flags rather than from the panel's visibility, so each flag must change together with its
     * panel. All start false, so the first tap on a header shows its panel.
     */
    private boolean isOpen = false;
    private boolean isOpen1 = false;
    private boolean isOpen2 = false;

    @ViewInject(R.id.tv_dealflow_text)
    TextView tv_dealflow_text;
    @ViewInject(R.id.tv_dealflow_work_lastText)
    TextView tv_dealflow_work_lastText;

    @ViewInject(R.id.rl_dealflow_work)
    RelativeLayout rl_dealflow_work;
    @ViewInject(R.id.rl_dealflow_work1)
    RelativeLayout rl_dealflow_work1;
    @ViewInject(R.id.rl_dealflow_work2)
    RelativeLayout rl_dealflow_work2;

    @ViewInject(R.id.iv_dealflow_jiantou2)
    ImageView iv_dealflow_jiantou2;
    @ViewInject(R.id.iv_dealflow_jiantou3)
    ImageView iv_dealflow_jiantou3;
    @ViewInject(R.id.iv_dealflow_jiantou3_work)
    ImageView iv_dealflow_jiantou3_work;

    /**
     * Shared by all three arrows: animation turns an arrow from 0 to 90 degrees when its panel
     * opens, and animation1 turns it back when the panel closes.
     */
    private Animation animation;
    private Animation animation1;

    @Override
    public void initTitle() {
        // tv_title_center and iv_title_back are inherited from BaseActivity; the back button only
        // closes this screen.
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
        baseSetContentView(R.layout.activity_dealflow_work);
        // Must run after baseSetContentView, because the injected ids are looked up in the layout
        // that call sets.
        ViewUtils.inject(this);

        // Both rotations pivot on the arrow's own centre (0.5 of its width and height), so the
        // arrow turns in place.
        animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation1 = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画时间
        animation.setDuration(200);
        animation1.setDuration(200);
        // Fill-after holds the arrow at its end angle once the 200 ms run ends; without it the
        // arrow would snap back after each toggle.
        animation.setFillAfter(true);
        animation1.setFillAfter(true);
        // Runs before the adapters are built, so each adapter receives a list that already holds
        // its rows.
        initData();

        OrderGendanAdapter adapter = new OrderGendanAdapter(list);
        lv_dealflow_work.setAdapter(adapter);

        DealFlowAdapter adapter2 = new DealFlowAdapter(list2);
        lv_dealflow_work_show.setAdapter(adapter2);
        DealFlow_work_Adapter adapter3 = new DealFlow_work_Adapter(list3);
        lv_dealflow_work_show2.setAdapter(adapter3);
        lv_dealflow_work_show2.setOnItemClickListener(new AdapterView.OnItemClickListener() {//单击查看工作进展详细情况
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list3, the same list given to adapter3. The clicked row's text
                // goes out under ActivityName and its position, as text, under ActivityPosition.
                startActivity(new Intent(DealFlow_work_Activity.this, ShowWorkActivity.class).putExtra("ActivityName", list3.get(position)).putExtra("ActivityPosition", position + ""));
            }
        });

        // All three headers share this activity's onClick, which tells them apart by view id.
        rl_dealflow_work.setOnClickListener(this);
        rl_dealflow_work1.setOnClickListener(this);
        rl_dealflow_work2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case runs the same toggle. Example: a first tap on rl_dealflow_work finds isOpen
        // false, makes ll_dealflow_work_show VISIBLE, sets isOpen true and turns
        // iv_dealflow_jiantou2 to 90 degrees. A second tap hides the panel with GONE, clears the
        // flag and turns the arrow back to 0.
        switch (v.getId()) {
            case R.id.rl_dealflow_work://点击响应需求
                if (isOpen) {
                    ll_dealflow_work_show.setVisibility(View.GONE);
                    isOpen = false;
                    iv_dealflow_jiantou2.startAnimation(animation1);
                } else {
                    ll_dealflow_work_show.setVisibility(View.VISIBLE);
                    isOpen = true;
                    iv_dealflow_jiantou2.startAnimation(animation);

                }
                break;
            case R.id.rl_dealflow_work1://点击交易流程
                if (isOpen1) {
                    ll_dealflow_work_show1.setVisibility(View.GONE);
                    isOpen1 = false;
                    iv_dealflow_jiantou3.startAnimation(animation1);
                } else {
                    ll_dealflow_work_show1.setVisibility(View.VISIBLE);
                    isOpen1 = true;
                    iv_dealflow_jiantou3.startAnimation(animation);
                }
                break;
            case R.id.rl_dealflow_work2://工作
                if (isOpen2) {
                    ll_dealflow_work_show2.setVisibility(View.GONE);
                    isOpen2 = false;
                    iv_dealflow_jiantou3_work.startAnimation(animation1);
                } else {
                    ll_dealflow_work_show2.setVisibility(View.VISIBLE);
                    isOpen2 = true;
                    iv_dealflow_jiantou3_work.startAnimation(animation);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds fixed sample content: four timeline steps for list, five title and message rows for
     * list2 (the first pairs a label with an order number), and four labels for list3. Every call
     * appends, so calling it again would duplicate every row.
     */
    private void initData() {
        TimeShaft shaft1 = new TimeShaft();
        TimeShaft shaft2 = new TimeShaft();
        TimeShaft shaft3 = new TimeShaft();
        TimeShaft shaft4 = new TimeShaft();
        shaft1.setTitle("确认订单   2016-02-22 10:31:51");
        shaft1.setMsg("请在24小时内联系服务商，超时是否确认订单，超时我们将不会保留");
        shaft2.setTitle("等待签单    2016-02-22 10:31:51");
        shaft2.setMsg("与雇主达成合作意向后，请及时与雇主签单，开始工作");
        shaft3.setTitle("开始工作 进行中...");
        shaft3.setMsg("已开始工作，进行工作记录");
        shaft4.setTitle("等待验收");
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
        dealFlow2.setTitle("预算是否符合您的预期");
        dealFlow2.setMsg("");
        dealFlow3.setTitle("雇主对需求的秒速是否清楚");
        dealFlow3.setMsg("");
        dealFlow4.setTitle("已申请去现场勘察");
        dealFlow4.setMsg("");
        dealFlow5.setTitle("雇主是否有额外需求");
        dealFlow5.setMsg("");
        list2.add(dealFlow1);
        list2.add(dealFlow2);
        list2.add(dealFlow3);
        list2.add(dealFlow4);
        list2.add(dealFlow5);
        list3.add("3月3日");
        list3.add("3月4日");
        list3.add("3月5日");
        list3.add("3月6日");
    }
}
