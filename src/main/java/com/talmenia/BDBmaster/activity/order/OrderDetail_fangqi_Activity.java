/*
 * Shows a detail screen for an order the user has given up on, rebuilt from a serialized
 * OrderDetail string that SPUtil stores under the key "OrderDetail". initView loads and
 * deserializes that string and hands the result to initData, which fills the text fields and the
 * two grids. initView then builds a fixed two-step timeline and registers this activity as the
 * click listener. The order is kept in a field so onClick can read phone numbers later; if loading
 * fails it stays null and both call icons do nothing.
 */
package com.talmenia.BDBmaster.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.adapter.DetailGridViewAdapter;
import com.talmenia.BDBmaster.adapter.DetailPhotoViewAdapter;
import com.talmenia.BDBmaster.adapter.OrderGendanAdapter;
import com.talmenia.BDBmaster.bean.OrderDetail;
import com.talmenia.BDBmaster.bean.TimeShaft;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.NoScrollListview;
import com.talmenia.BDBmaster.wights.image.GalleryUrlActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 单个订单放弃详情
 *
 */

public class OrderDetail_fangqi_Activity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.lv_orderdetail_fangqi)
    NoScrollListview lv_orderdetail_fangqi;
    @ViewInject(R.id.gv_orderdetail_photo)
    GridView gv_orderdetail_photo;
    @ViewInject(R.id.gv_orderdetail)
    GridView gv_orderdetail;
    @ViewInject(R.id.iv_order_fangqi_call2)
    ImageView iv_order_fangqi_call2;
    @ViewInject(R.id.iv_order_fangqi_call3)
    ImageView iv_order_fangqi_call3;

    @ViewInject(R.id.tv_orderdetail_fangqi_jiaoyijindu)
    TextView tv_orderdetail_fangqi_jiaoyijindu;
    @ViewInject(R.id.tv_orderdetail_fangqi_num)
    TextView tv_orderdetail_fangqi_num;
    @ViewInject(R.id.tv_orderdetail_fangqi_name)
    TextView tv_orderdetail_fangqi_name;
    @ViewInject(R.id.tv_orderdetail_fangqi_address1)
    TextView tv_orderdetail_fangqi_address1;
    @ViewInject(R.id.tv_orderdetail_fangqi_address2)
    TextView tv_orderdetail_fangqi_address2;
    @ViewInject(R.id.tv_orderdetail_fangqi_type)
    TextView tv_orderdetail_fangqi_type;
    @ViewInject(R.id.tv_orderdetail_fangqi_weizhi)
    TextView tv_orderdetail_fangqi_weizhi;
    @ViewInject(R.id.tv_orderdetail_fangqi_height)
    TextView tv_orderdetail_fangqi_height;
    @ViewInject(R.id.tv_orderdetail_fangqi_people)
    TextView tv_orderdetail_fangqi_people;
    @ViewInject(R.id.tv_orderdetail_fangqi_ChatPeople)
    TextView tv_orderdetail_fangqi_ChatPeople;
    @ViewInject(R.id.tv_orderdetail_fangqi_phone)
    TextView tv_orderdetail_fangqi_phone;
    @ViewInject(R.id.tv_orderdetail_fangqi_phone3)
    TextView tv_orderdetail_fangqi_phone3;
    @ViewInject(R.id.tv_orderdetail_fangqi_orderTitle)
    TextView tv_orderdetail_fangqi_orderTitle;
    @ViewInject(R.id.tv_orderdetail_fangqi_orderDescription)
    TextView tv_orderdetail_fangqi_orderDescription;
    @ViewInject(R.id.tv_orderdetail_fangqi_SystemBudget)
    TextView tv_orderdetail_fangqi_SystemBudget;
    @ViewInject(R.id.tv_orderdetail_fangqi_Budget)
    TextView tv_orderdetail_fangqi_Budget;
    @ViewInject(R.id.tv_orderdetail_fangqi_StartTime)
    TextView tv_orderdetail_fangqi_StartTime;
    @ViewInject(R.id.tv_orderdetail_fangqi_WorkTime)
    TextView tv_orderdetail_fangqi_WorkTime;
    @ViewInject(R.id.iv_sa1)
    ImageView iv_sa1;
    @ViewInject(R.id.iv_sa)
    ImageView iv_sa;

    /**
     * Timeline rows for lv_orderdetail_fangqi. The list is created once per instance, so each
     * initView call appends two more rows to it.
     */
    private List<TimeShaft> list = new ArrayList<>();
    /**
     * Set only when deserialization in initView succeeds; onClick checks it for null before
     * dialing.
     */
    private OrderDetail order;
    /**
     * Copies each order field into its view. Plain values are shown as given; the service type is
     * joined with ">" (for example "A", "B", "C" becomes "A>B>C"), and both budgets get "元"
     * appended (500 shows as "500元").
     */
    private void initData(OrderDetail order) {
        tv_orderdetail_fangqi_num.setText(order.getOrdersNum());
        tv_orderdetail_fangqi_name.setText(order.getUnitName());
        tv_orderdetail_fangqi_address1.setText(order.getPosition());
        tv_orderdetail_fangqi_address2.setText(order.getOrderAddress());
        tv_orderdetail_fangqi_type.setText(order.getServiceType()+">"+order.getProfession()+">"+order.getProfession2());
        tv_orderdetail_fangqi_weizhi.setText(order.getOrderConstructionPosition());
        tv_orderdetail_fangqi_height.setText(order.getConstructionHeight());
        tv_orderdetail_fangqi_people.setText(order.getOrderStoreName());
        tv_orderdetail_fangqi_ChatPeople.setText(order.getOrderLocal());
        tv_orderdetail_fangqi_phone.setText(order.getOrderLocalphone());
        tv_orderdetail_fangqi_phone3.setText(order.getOrderPhone());
        tv_orderdetail_fangqi_orderTitle.setText(order.getOrderTitle());
        tv_orderdetail_fangqi_orderDescription.setText(order.getOrderDescription());
        tv_orderdetail_fangqi_SystemBudget.setText(order.getOrderSystemBudget() + "元");
        tv_orderdetail_fangqi_Budget.setText(order.getOrderBudget() + "元");
        tv_orderdetail_fangqi_StartTime.setText(order.getOrderTime());
        tv_orderdetail_fangqi_WorkTime.setText(order.getOrderTimeDeline());

        // A null or empty qualification list hides its grid and shows the iv_sa1 placeholder
        // instead of an empty grid.
        List<OrderDetail.orderQualicationList> listZiZhi = order.getOrderQualicationList();
        if(listZiZhi!=null && listZiZhi.size()!=0) {
            DetailGridViewAdapter adapter = new DetailGridViewAdapter(listZiZhi);
            gv_orderdetail.setAdapter(adapter);
        }else{
            iv_sa1.setVisibility(View.VISIBLE);
            gv_orderdetail.setVisibility(View.GONE);
        }
        // A null or empty image list takes the same path with iv_sa as the placeholder.
        List<OrderDetail.orderImageList> imageList = order.getOrderImageList();
        List<String> url = new ArrayList<String>();
        if(imageList!=null && imageList.size()!=0) {


            // URLs are collected in the same order as imageList, which the adapter receives below.
            // The clicked grid position is therefore passed as an index into this same sequence.
            for (int i = 0; i < imageList.size(); i++) {
                    url.add(imageList.get(i).getUrl());


            }
            DetailPhotoViewAdapter adapter2 = new DetailPhotoViewAdapter(imageList);
            gv_orderdetail_photo.setAdapter(adapter2);
            // Declared final so the anonymous click listener can capture it. It is passed as a
            // String array, which is Serializable, so it can go into the Bundle.
            final String[] urls = url.toArray(new String[url.size()]);
            gv_orderdetail_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(OrderDetail_fangqi_Activity.this, GalleryUrlActivity.class);
                    Bundle bundle = new Bundle();
                    // GalleryUrlActivity receives the tapped index as "ITEM_NUM" and the full URL
                    // array as "DATA".
                    bundle.putInt("ITEM_NUM", position);
                        bundle.putSerializable("DATA", urls);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }else{
            iv_sa.setVisibility(View.VISIBLE);
            gv_orderdetail_photo.setVisibility(View.GONE);
        }

    }

    /**
     * Overrides the BaseActivity title hook: it sets the centered title and makes the back icon
     * finish this activity.
     */
    @Override
    public void initTitle() {
        tv_title_center.setText("订单详情");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_orderdetail_fangqi);
        ViewUtils.inject(this);
        // An empty or missing stored string skips initData entirely. The views then keep their
        // layout defaults, but the timeline and click listeners below are still set up.
        String orderDetail = SPUtil.getString(this, "OrderDetail");
        if(!TextUtils.isEmpty(orderDetail)) {
            try {
                // IOException and ClassNotFoundException are only printed. In either case order
                // stays null and initData is not called.
                order = Utils.deSerializationOrder(orderDetail);
                initData(order);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
            // The timeline is always the same two rows, with empty messages, whatever order was
            // loaded.
            TimeShaft timeShaft1 = new TimeShaft();
            TimeShaft timeShaft2 = new TimeShaft();
            timeShaft1.setTitle("联系雇主");
            timeShaft1.setMsg("");
            timeShaft2.setTitle("您已放弃这个订单！");
            timeShaft2.setMsg("");
            list.add(timeShaft1);
            list.add(timeShaft2);
            OrderGendanAdapter adapter3 = new OrderGendanAdapter(list);
            lv_orderdetail_fangqi.setAdapter(adapter3);
        // All three views share this activity's onClick, which tells them apart by view id.
        iv_order_fangqi_call2.setOnClickListener(this);
        iv_order_fangqi_call3.setOnClickListener(this);
        tv_orderdetail_fangqi_jiaoyijindu.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each call icon dials the number shown in its text view: call3 matches
        // tv_orderdetail_fangqi_phone3 (getOrderPhone) and call2 matches
        // tv_orderdetail_fangqi_phone (getOrderLocalphone).
        switch (v.getId()){
            case R.id.tv_orderdetail_fangqi_jiaoyijindu:
                // Opens the deal-flow screen without passing any extras from this order.
                Utils.startActivity(this, DealFlow_fangqi_Activity.class);
                break;
            case R.id.iv_order_fangqi_call3:
                if(order!=null){
                    dialog(order.getOrderPhone());
                }
                break;
            case R.id.iv_order_fangqi_call2:
                if(order!=null){
                    dialog(order.getOrderLocalphone());
                }
                break;
        }
    }

    /**
     * Asks for confirmation before dialing. The phone string is embedded both in the prompt and in
     * the tel: URI.
     */
    private void dialog(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认拨打"+phone+" ?")
                .setTitle("提示");
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // ACTION_CALL places the call directly rather than opening the dialer, which on
                // Android requires the CALL_PHONE permission.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+phone));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling only closes the dialog and places no call.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
