/*
 * Shows the clearing stage of an order's trade flow: a fixed timeline, a list of order details, a
 * list of work-record dates, four collapsible panels and a phone link. initView sets the layout,
 * injects the annotated views, builds the arrow animations, fills list, list2 and list3 through
 * initData and binds each to its adapter. Tapping a date opens ShowWorkActivity for that entry,
 * tapping a header toggles its panel and arrow through that panel's own open flag, and tapping the
 * phone text asks for confirmation before calling.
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
 *
 * @Package com.talmenia.BDBmaster.activity.order
 * @Description: 交易流程清算页面
 **/
public class DealFlow_qingsun_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Fields marked with ViewInject stay null until ViewUtils.inject runs in initView, so nothing
     * may touch them before that.
     */
    @ViewInject(R.id.lv_dealflow_qingsuan)
    NoScrollListview lv_dealflow_qingsuan;
    @ViewInject(R.id.iv_dealflow_jiantou2)
    ImageView iv_dealflow_jiantou2;
    @ViewInject(R.id.iv_dealflow_jiantou3)
    ImageView iv_dealflow_jiantou3;

    @ViewInject(R.id.rl_dealflow_qingsuan)
    RelativeLayout rl_dealflow_qingsuan;
    @ViewInject(R.id.rl_dealflow_qingsuan1)
    RelativeLayout rl_dealflow_qingsuan1;
    @ViewInject(R.id.ll_dealflow_qingsuan_show)
    LinearLayout ll_dealflow_qingsuan_show;
    @ViewInject(R.id.ll_dealflow_qingsuan_show1)
    LinearLayout ll_dealflow_qingsuan_show1;
    @ViewInject(R.id.lv_dealflow_qingsuan_show)
    NoScrollListview lv_dealflow_qingsuan_show;
    @ViewInject(R.id.tv_dealflow_qingsuan_lastText)
    TextView tv_dealflow_qingsuan_lastText;
    @ViewInject(R.id.iv_dealflow_jiantou3_qingsuan)
    ImageView iv_dealflow_jiantou3_qingsuan;
    @ViewInject(R.id.iv_dealflow_jiantou4_qingsuan)
    ImageView iv_dealflow_jiantou4_qingsuan;
    @ViewInject(R.id.rl_dealflow_qingsuan2)
    RelativeLayout rl_dealflow_qingsuan2;
    @ViewInject(R.id.rl_dealflow_qingsuan3)
    RelativeLayout rl_dealflow_qingsuan3;
    @ViewInject(R.id.ll_dealflow_qingsuan_show2)
    LinearLayout ll_dealflow_qingsuan_show2;
    @ViewInject(R.id.ll_dealflow_qingsuan_show3)
    LinearLayout ll_dealflow_qingsuan_show3;
    @ViewInject(R.id.lv_dealflow_qingsuan_show2)
    NoScrollListview lv_dealflow_qingsuan_show2;
    @ViewInject(R.id.tv_dealflow_qingsuan_phone)
    TextView tv_dealflow_qingsuan_phone;
    @ViewInject(R.id.tv_dealflow_text)
    TextView tv_dealflow_text;
    /**
     * All four arrows share these: animation turns an arrow from 0 to 90 degrees when a panel
     * opens, and animation1 turns it back when it closes.
     */
    private Animation animation;
    private Animation animation1;
    /**
     * list feeds the timeline, list2 the details and list3 the date rows; list3 is also read by
     * the item click handler, so its order must match the rows shown.
     */
    private List<TimeShaft> list = new ArrayList<TimeShaft>();
    private List<TimeShaft> list2 = new ArrayList<TimeShaft>();
    private List<String> list3 = new ArrayList<String>();
    /**
     * One flag per panel, all starting false to match the closed panels, so the first tap on any
     * header opens it.
     */
    private boolean isOpen = false;
    private boolean isOpen1 = false;
    private boolean isOpen2 = false;
    private boolean isOpen3 = false;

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
        // The layout must be in place before injection, since inject looks up each ViewInject id
        // among the views already set.
        baseSetContentView(R.layout.activity_dealflow_qingsuan);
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
        lv_dealflow_qingsuan.setAdapter(adapter);
        DealFlowAdapter adapter2 = new DealFlowAdapter(list2);
        lv_dealflow_qingsuan_show.setAdapter(adapter2);
        DealFlow_work_Adapter adapter3 = new DealFlow_work_Adapter(list3);
        lv_dealflow_qingsuan_show2.setAdapter(adapter3);
        // The adapter is built over list3, so position indexes list3 directly: a tap on the third
        // row gives position 2 and reads list3.get(2).
        lv_dealflow_qingsuan_show2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DealFlow_qingsun_Activity.this, ShowWorkActivity.class);
                // Sends the clicked entry's text under "ActivityName" and its position under
                // "ActivityPosition".
                intent.putExtra("ActivityName", list3.get(position));
                // Appending an empty string sends the index as a String, so 2 becomes "2" and the
                // receiving screen must read it as a string extra, not an int.
                intent.putExtra("ActivityPosition", position + "");
                startActivity(intent);
            }
        });
        // The four headers and the phone text all route to this class's onClick, which tells them
        // apart by view id.
        rl_dealflow_qingsuan.setOnClickListener(this);
        rl_dealflow_qingsuan1.setOnClickListener(this);
        rl_dealflow_qingsuan2.setOnClickListener(this);
        rl_dealflow_qingsuan3.setOnClickListener(this);
        tv_dealflow_qingsuan_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dealflow_qingsuan:
                // On the first tap isOpen is false, so the else branch shows the panel, sets the
                // flag and turns the arrow 0 to 90; the next tap reverses all three.
                if (isOpen) {
                    ll_dealflow_qingsuan_show.setVisibility(View.GONE);
                    isOpen = false;
                    iv_dealflow_jiantou2.startAnimation(animation1);
                } else {
                    ll_dealflow_qingsuan_show.setVisibility(View.VISIBLE);
                    isOpen = true;
                    iv_dealflow_jiantou2.startAnimation(animation);
                }
                break;
            case R.id.rl_dealflow_qingsuan1:
                if (isOpen1) {
                    ll_dealflow_qingsuan_show1.setVisibility(View.GONE);
                    isOpen1 = false;
                    iv_dealflow_jiantou3.startAnimation(animation1);
                } else {
                    ll_dealflow_qingsuan_show1.setVisibility(View.VISIBLE);
                    isOpen1 = true;
                    iv_dealflow_jiantou3.startAnimation(animation);
                }
                break;
            // The third and fourth panels rotate their own arrows, iv_dealflow_jiantou3_qingsuan
            // and iv_dealflow_jiantou4_qingsuan, not the ones used by the first two panels.
            case R.id.rl_dealflow_qingsuan2:
                if (isOpen2) {
                    ll_dealflow_qingsuan_show2.setVisibility(View.GONE);
                    isOpen2 = false;
                    iv_dealflow_jiantou3_qingsuan.startAnimation(animation1);
                } else {
                    ll_dealflow_qingsuan_show2.setVisibility(View.VISIBLE);
                    isOpen2 = true;
                    iv_dealflow_jiantou3_qingsuan.startAnimation(animation);
                }
                break;
            case R.id.rl_dealflow_qingsuan3:
                if (isOpen3) {
                    ll_dealflow_qingsuan_show3.setVisibility(View.GONE);
                    isOpen3 = false;
                    iv_dealflow_jiantou4_qingsuan.startAnimation(animation1);
                } else {
                    ll_dealflow_qingsuan_show3.setVisibility(View.VISIBLE);
                    isOpen3 = true;
                    iv_dealflow_jiantou4_qingsuan.startAnimation(animation);
                }
                break;
            case R.id.tv_dealflow_qingsuan_phone:
                // Passes the fixed number to dialog, which places the call only after the user
                // confirms.
                dialog("4001234567");
                break;
        }
    }

    /**
     * Fills the three lists in display order: four timeline steps, five detail rows and four date
     * labels.
     */
    private void initData() {
        TimeShaft ts1 = new TimeShaft();
        TimeShaft ts2 = new TimeShaft();
        TimeShaft ts3 = new TimeShaft();
        TimeShaft ts4 = new TimeShaft();
        ts1.setTitle("确认订单   2016-02-22 10:31:51");
        ts1.setMsg("请在24小时内联系服务商，超时是否确认订单，超时我们将不会保留");
        ts2.setTitle("等待签单    2016-02-22 10:31:51");
        ts2.setMsg("与雇主达成合作意向后，请及时与雇主签单，开始工作");
        ts3.setTitle("开始工作 进行中...");
        ts3.setMsg("已开始工作，进行工作记录");
        ts4.setTitle("等待验收");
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

        list3.add("3月3日");
        list3.add("3月4日");
        list3.add("3月5日");
        list3.add("3月6日");
    }

    /**
     * Builds and shows a two-button confirmation; phone is final so the positive button's listener
     * can still read it when tapped later.
     */
    private void dialog(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认拨打" + phone + " ?").setTitle("提示");
        builder.setPositiveButton("拨打",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL with a tel: URI starts the call directly instead of opening
                        // the dialer, which on Android needs the CALL_PHONE permission.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:"+phone));
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog, so no call intent is sent.
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
