/*
 * Shows one order's details while the worker waits for the employer to respond, and runs a chain
 * of server checks when the worker asks to go on. initView reads a serialized OrderDetail from
 * SPUtil under "OrderDetail", and initData fills the views and the two image grids from it. The
 * go-on button posts to GetOrderStatePerson, and isElHandler either shows a tip or opens
 * genjinDialog. Confirming that dialog posts to GetOrderState; getCodeHandler then sends
 * RemindMerchantResponse (answered by the Handler field), opens OrderDetail_isok_Activity, or
 * shows a toast. The dialog field is the loading dialog these handlers share, and every request
 * reads the order number from SPUtil key "OrderNum".
 */
package com.talmenia.BDBmaster.activity.order;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order_child.CloseDemandActivity;
import com.talmenia.BDBmaster.adapter.DetailGridViewAdapter;
import com.talmenia.BDBmaster.adapter.DetailPhotoViewAdapter;
import com.talmenia.BDBmaster.adapter.OrderGendanAdapter;
import com.talmenia.BDBmaster.bean.OrderDetail;
import com.talmenia.BDBmaster.bean.OrderDetail.orderImageList;
import com.talmenia.BDBmaster.bean.OrderDetail.orderQualicationList;
import com.talmenia.BDBmaster.bean.TimeShaft;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.talmenia.BDBmaster.wights.NoScrollListview;
import com.talmenia.BDBmaster.wights.image.GalleryUrlActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情——等待雇主响应
 *
 */
public class OrderDetail_xiangyin_Activity extends BaseActivity implements
        OnClickListener {
    /**
     * Assigned in initView. onDestroy clears it only while it still refers to the instance being
     * destroyed, so an older instance's teardown does not wipe a newer one.
     */
    public static OrderDetail_xiangyin_Activity instance = null;
    /**
     * These view fields are filled by ViewUtils.inject in initView and are null before that call.
     * iv_sa and iv_sa1 are shown only when the photo or qualification list is empty.
     */
    @ViewInject(R.id.iv_sa)
    ImageView iv_sa;
    @ViewInject(R.id.iv_sa1)
    ImageView iv_sa1;
    @ViewInject(R.id.gv_orderdetail)
    GridView gv_orderdetail;
    @ViewInject(R.id.gv_orderdetail_photo)
    GridView gv_orderdetail_photo;
    @ViewInject(R.id.bt_orderdetail_call_xiangyin)
    Button bt_orderdetail_call_xiangyin;
    @ViewInject(R.id.bt_orderdetail_stop_xiangyin)
    Button bt_orderdetail_stop_xiangyin;
    @ViewInject(R.id.bt_orderdetail_goOn_xiangyin)
    Button bt_orderdetail_goOn_xiangyin;
    @ViewInject(R.id.tv_orderdetail_xiangyin_num)
    TextView tv_orderdetail_xiangyin_num;
    @ViewInject(R.id.iv_order_xiangyin_call2)
    ImageView iv_order_xiangyin_call2;
    @ViewInject(R.id.iv_order_xiangyin_call3)
    ImageView iv_order_xiangyin_call3;
    @ViewInject(R.id.tv_orderdetail_xiangyin_name)
    TextView tv_orderdetail_xiangyin_name;
    @ViewInject(R.id.tv_orderdetail_xiangyin_address1)
    TextView tv_orderdetail_xiangyin_address1;
    @ViewInject(R.id.tv_orderdetail_xiangyin_address2)
    TextView tv_orderdetail_xiangyin_address2;
    @ViewInject(R.id.tv_orderdetail_xiangyin_type)
    TextView tv_orderdetail_xiangyin_type;
    @ViewInject(R.id.tv_orderdetail_xiangyin_weizhi)
    TextView tv_orderdetail_xiangyin_weizhi;
    @ViewInject(R.id.tv_orderdetail_xiangyin_height)
    TextView tv_orderdetail_xiangyin_height;
    @ViewInject(R.id.tv_orderdetail_xiangyin_people)
    TextView tv_orderdetail_xiangyin_people;
    @ViewInject(R.id.tv_orderdetail_xiangyin_ChatPeople)
    TextView tv_orderdetail_xiangyin_ChatPeople;
    @ViewInject(R.id.tv_orderdetail_xiangyin_phone)
    TextView tv_orderdetail_xiangyin_phone;
    @ViewInject(R.id.tv_orderdetail_xiangyin_phone3)
    TextView tv_orderdetail_xiangyin_phone3;
    @ViewInject(R.id.tv_orderdetail_xiangyin_orderTitle)
    TextView tv_orderdetail_xiangyin_orderTitle;
    @ViewInject(R.id.tv_orderdetail_xiangyin_orderDescription)
    TextView tv_orderdetail_xiangyin_orderDescription;
    @ViewInject(R.id.tv_orderdetail_xiangyin_SystemBudget)
    TextView tv_orderdetail_xiangyin_SystemBudget;
    @ViewInject(R.id.tv_orderdetail_xiangyin_Budget)
    TextView tv_orderdetail_xiangyin_Budget;
    @ViewInject(R.id.tv_orderdetail_xiangyin_StartTime)
    TextView tv_orderdetail_xiangyin_StartTime;
    @ViewInject(R.id.tv_orderdetail_xiangyin_WorkTime)
    TextView tv_orderdetail_xiangyin_WorkTime;
    @ViewInject(R.id.lv_orderdetail_xiangyin)
    NoScrollListview lv_orderdetail_xiangyin;
    @ViewInject(R.id.tv_orderdetail_xiangyin_jiaoyijindu)
    TextView tv_orderdetail_xiangyin_jiaoyijindu;
    /**
     * Set only when a stored order string exists and deserializes; otherwise it stays null, which
     * is why onClick checks it before dialing.
     */
    private OrderDetail order;
    /**
     * Holds the two fixed timeline steps that initView appends. Nothing clears it, so a second
     * initView call would show four rows.
     */
    private List<TimeShaft> list = new ArrayList<TimeShaft>();
    /**
     * Loading dialog created in getCodeHandler before the merchant reminder is sent, and cancelled
     * by whichever handler gets the reply. It is still null if no reminder has been sent yet when
     * cenclDialog runs.
     */
    private Dialog dialog;

    /**
     * Handles the GetOrderState reply sent from genjinDialog. Remarks 9, 10 and 11 trigger a
     * merchant reminder, 12 and 13 move to the accepted-order page, -1 and -2 report a cancelled
     * order, and any other remark shows the server's RecordRemarkMessage.
     */
    private Handler getCodeHandler = new Handler() {
        public void handleMessage(Message msg) {
            // No loading dialog is opened for this request, so cancelling here acts on whatever
            // dialog the field currently holds.
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(OrderDetail_xiangyin_Activity.this, "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                String registerResult = JsonUtils.getJsonParam(json,
                        "GetOrderStateResult");
                String RecordRemarkMessage = JsonUtils.getJsonParam(registerResult,
                        "RecordRemarkMessage");
                String RecordRemark = JsonUtils.getJsonParam(registerResult,
                        "RecordRemark");

                // Both remark codes are compared as strings, so the server must send them as text
                // such as "9".
                if (RecordRemark.equals("9") || RecordRemark.equals("10") || RecordRemark.equals("11")) {
                    try {
                        // Reads the order again from storage instead of using the order field.
                        // orderUserID must be numeric because Integer.parseInt fills the unquoted
                        // %d slot, and only IOException and ClassNotFoundException are caught
                        // here. Example: orderUserID "42" and OrderNum "A1" give
                        // {"orderUserID":42,"ordersNum":"A1"}.
                        OrderDetail order = Utils.deSerializationOrder(SPUtil.getString(OrderDetail_xiangyin_Activity.this, "OrderDetail"));
                        String Url = Urls.RemindMerchantResponse;
                        String requestJson = "{\"orderUserID\":%d,\"ordersNum\":\"%s\"}";
                        String mJson = String.format(requestJson, Integer.parseInt(order.getOrderUserID()), SPUtil.getString(OrderDetail_xiangyin_Activity.this, "OrderNum"));
                        // A fresh dialog is stored in the field so that the Handler reply can
                        // cancel this exact instance.
                        dialog = new AlertDialog.Builder(OrderDetail_xiangyin_Activity.this).create();
                        DialogUtils.showDialog(OrderDetail_xiangyin_Activity.this, dialog);
                        // The reply is delivered to the field named Handler, not to this handler.
                        WQHttpUtils.toSendHttp(mJson, Handler, Url);

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (RecordRemark.equals("12") || RecordRemark.equals("13")) {
                    DialogUtils.cenclDialog(dialog);
                    Utils.startActivity(OrderDetail_xiangyin_Activity.this, OrderDetail_isok_Activity.class);
                    // Finishing removes the waiting page, so Back from the accepted-order page
                    // does not return here.
                    finish();
                } else if (RecordRemark.equals("-1") || RecordRemark.equals("-2")){
                    DialogUtils.cenclDialog(dialog);
                    Utils.showToast(OrderDetail_xiangyin_Activity.this, "订单已被取消");
                }else {
                    Utils.showToast(OrderDetail_xiangyin_Activity.this, RecordRemarkMessage);
                    DialogUtils.cenclDialog(dialog);
                }
            }
        }
    };


    /**
     * Handles the RemindMerchantResponse reply. Both RecordStatus branches only cancel the loading
     * dialog, so success and failure differ only in the remark text the server returns.
     */
    private Handler Handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(OrderDetail_xiangyin_Activity.this, "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                String registerResult = JsonUtils.getJsonParam(json,
                        "RemindMerchantResponseResult");
                String RecordStatus = JsonUtils.getJsonParam(registerResult,
                        "RecordStatus");
                String RecordRemark = JsonUtils.getJsonParam(registerResult,
                        "RecordRemark");
                if (RecordStatus.equals("1")) {
                    DialogUtils.cenclDialog(dialog);
                } else {
                    DialogUtils.cenclDialog(dialog);
                }
                // The server's RecordRemark is shown for both outcomes, as the only feedback the
                // user gets on the reminder.
                Utils.showToast(OrderDetail_xiangyin_Activity.this, RecordRemark);
            }
        }
    };



    /**
     * 判断是否已被淘汰
     */
    private Handler isElHandler = new Handler() {
        // No loading dialog is open for this request, so the error path only shows a toast.
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                Utils.showToast(OrderDetail_xiangyin_Activity.this, "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                String registerResult = JsonUtils.getJsonParam(json,
                        "GetOrderStatePersonResult");
                // RecordStatus is read but its value is dropped; the branch depends only on the
                // exact Chinese RecordRemark text.
                JsonUtils.getJsonParam(registerResult,
                        "RecordStatus");
                String RecordRemark = JsonUtils.getJsonParam(registerResult,
                        "RecordRemark");
                // Four known remarks each show a tip and stop the flow. "已经中标" and any
                // unrecognised remark both fall through to genjinDialog, which continues the
                // check.
                if (RecordRemark.equals("放弃了订单")) {
                    tipDialog("订单已被放弃");
                } else if (RecordRemark.equals("被淘汰")) {
                    tipDialog("您的投标已被淘汰");
                } else if (RecordRemark.equals("商家关闭了需求")) {
                    tipDialog("商家关闭了需求");
                } else if (RecordRemark.equals("订单已过期")) {
                    tipDialog("订单已过期");
                } else if (RecordRemark.equals("已经中标")) {
                    genjinDialog();
                } else {
                    genjinDialog();
                }
            }
        }
    };

    @Override
    public void initTitle() {
        // tv_title_center and iv_title_back come from BaseActivity; the back icon only finishes
        // this page.
        tv_title_center.setText("订单详情");
        iv_title_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        // The layout must be set before ViewUtils.inject, so that the annotated ids resolve to
        // views in this layout.
        baseSetContentView(R.layout.activity_orderdetail_xiangyin);
        ViewUtils.inject(this);
        // The static field points at this activity until it is destroyed.
        instance = this;
        String orderdetail = SPUtil.getString(OrderDetail_xiangyin_Activity.this, "OrderDetail");
        // If nothing is stored, or deserializing fails, the views keep their layout defaults and
        // order stays null.
        if (!TextUtils.isEmpty(orderdetail)) {
            try {
                order = Utils.deSerializationOrder(orderdetail);
                initData(order);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Two fixed timeline steps: waiting for a response, then order confirmation, whose message
        // is empty.
        TimeShaft bean = new TimeShaft();
        TimeShaft bean2 = new TimeShaft();
        bean.setTitle("等待响应订单");
        bean.setMsg("填写跟单记录，等待雇主响应是否中标");
        bean2.setTitle("确认订单");
        bean2.setMsg("");

        list.add(bean);
        list.add(bean2);
        OrderGendanAdapter adapter = new OrderGendanAdapter(list);
        lv_orderdetail_xiangyin.setAdapter(adapter);

        // Every clickable view routes to this activity's onClick, which switches on the view id.
        bt_orderdetail_call_xiangyin.setOnClickListener(this);
        bt_orderdetail_stop_xiangyin.setOnClickListener(this);
        bt_orderdetail_goOn_xiangyin.setOnClickListener(this);
        iv_order_xiangyin_call2.setOnClickListener(this);
        iv_order_xiangyin_call3.setOnClickListener(this);
        tv_orderdetail_xiangyin_jiaoyijindu.setOnClickListener(this);
    }

    /**
     * Copies order fields into the text views. Budgets get a "元" suffix, and the type line joins
     * three fields with ">", so "Repair", "Electrical" and "Wiring" show as
     * Repair>Electrical>Wiring.
     */
    private void initData(OrderDetail orderDetail) {
        tv_orderdetail_xiangyin_num.setText(orderDetail.getOrdersNum());
        tv_orderdetail_xiangyin_name.setText(orderDetail.getUnitName());
        tv_orderdetail_xiangyin_address1.setText(orderDetail.getPosition());
        tv_orderdetail_xiangyin_address2.setText(orderDetail.getOrderAddress());
        tv_orderdetail_xiangyin_type.setText(orderDetail.getServiceType() + ">"
                + orderDetail.getProfession() + ">"
                + orderDetail.getProfession2());
        tv_orderdetail_xiangyin_weizhi.setText(orderDetail
                .getOrderConstructionPosition());
        tv_orderdetail_xiangyin_height.setText(orderDetail
                .getConstructionHeight());
        tv_orderdetail_xiangyin_people.setText(orderDetail.getOrderStoreName());
        tv_orderdetail_xiangyin_ChatPeople.setText(orderDetail.getOrderLocal());
        tv_orderdetail_xiangyin_phone.setText(orderDetail
                .getOrderLocalphone());
        tv_orderdetail_xiangyin_phone3.setText(orderDetail.getOrderPhone());
        tv_orderdetail_xiangyin_orderTitle.setText(orderDetail.getOrderTitle());
        tv_orderdetail_xiangyin_orderDescription.setText(orderDetail
                .getOrderDescription());
        tv_orderdetail_xiangyin_SystemBudget.setText(orderDetail
                .getOrderSystemBudget() + "元");
        tv_orderdetail_xiangyin_Budget.setText(orderDetail.getOrderBudget()
                + "元");
        tv_orderdetail_xiangyin_StartTime.setText(orderDetail
                .getOrderTime());
        tv_orderdetail_xiangyin_WorkTime.setText(orderDetail
                .getOrderTimeDeline());

        List<orderQualicationList> zizhi = orderDetail.getOrderQualicationList();
        // A null or empty qualification list shows the iv_sa1 placeholder and hides the grid.
        if (zizhi == null || zizhi.size() == 0) {
            iv_sa1.setVisibility(View.VISIBLE);
            gv_orderdetail.setVisibility(View.GONE);
        } else {
            DetailGridViewAdapter adapter = new DetailGridViewAdapter(zizhi);
            gv_orderdetail.setAdapter(adapter);
        }

        List<orderImageList> list = orderDetail.getOrderImageList();
        // URLs are collected in the same order as the image list, so grid position i opens urls[i]
        // in the gallery.
        final List<String> url = new ArrayList<String>();
        if (list == null || list.size() == 0) {
            iv_sa.setVisibility(View.VISIBLE);
            gv_orderdetail_photo.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < list.size(); i++) {
                url.add(list.get(i).getUrl());
            }
            DetailPhotoViewAdapter adapter2 = new DetailPhotoViewAdapter(list);
            gv_orderdetail_photo.setAdapter(adapter2);

            // The array is final so the click listener can capture it. Tapping the third photo
            // sends ITEM_NUM 2, together with the whole array under DATA.
            final String[] urls = url.toArray(new String[url.size()]);
            gv_orderdetail_photo.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(OrderDetail_xiangyin_Activity.this, GalleryUrlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ITEM_NUM", position);
                    bundle.putSerializable("DATA", urls);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_orderdetail_xiangyin_jiaoyijindu:
                Utils.startActivity(this, DealFlow_xiangying_Activity.class);
                break;
            case R.id.iv_order_xiangyin_call3:
                // Both call2 and the contact button dial the local phone, while call3 dials the
                // order phone. Each does nothing if no order was loaded.
                if (order != null) {
                    dialog(order.getOrderPhone());
                }
                break;
            case R.id.iv_order_xiangyin_call2:
                if (order != null) {
                    dialog(order.getOrderLocalphone());
                }
                break;
            case R.id.bt_orderdetail_call_xiangyin:// 联系商家
                if (order != null) {
                    dialog(order.getOrderLocalphone());
                }
                break;
            case R.id.bt_orderdetail_stop_xiangyin:
                // Opens the close-demand screen and finishes this page, so Back does not return
                // here.
                Utils.startActivity(this, CloseDemandActivity.class);
                finish();
                break;
            case R.id.bt_orderdetail_goOn_xiangyin:
                // 判断是否被淘汰
                String isel = Urls.GetOrderStatePerson;
                // The worker id is stored as an int and turned into a quoted string, so id 7 is
                // sent as "7".
                String json = "{\"workerID\": \"%s\",\"ordersNum\": \"%s\"}";
                // The server replies through isElHandler, which decides whether genjinDialog is
                // shown.
                String mJson = String.format(json, SPUtil.getInt(this, "WorkID") + "", SPUtil.getString(this, "OrderNum"));
                WQHttpUtils.toSendHttp(mJson, isElHandler, isel);
                break;
            default:
                break;
        }
    }

    /**
     * 拨打电话dialog
     *
     * @param phone
     */
    private void dialog(final String phone) {
        // Asks before dialing. The confirm button starts ACTION_CALL with a tel: URI, which places
        // the call directly and needs the CALL_PHONE permission.
        Builder builder = new Builder(this);
        builder.setMessage("确认拨打" + phone + " ?");
        builder.setTitle("提示");

        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 是否跟进
     */
    private void genjinDialog() {
        // Second step of the go-on flow. Confirming sends GetOrderState for the stored order
        // number, and getCodeHandler handles the result.
        Builder builder = new Builder(this);
        builder.setMessage("雇主响应后，再去现场勘察 ?");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoga, int which) {
                        // Only ordersNum is sent, and no loading dialog is shown while waiting for
                        // the reply.
                        String Url = Urls.GetOrderState;
                        String requestJson = "{\"ordersNum\": \"%s\"}";
                        String mJson = String.format(requestJson, SPUtil.getString(OrderDetail_xiangyin_Activity.this, "OrderNum"));
                        WQHttpUtils.toSendHttp(mJson, getCodeHandler, Url);
                    }

                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only shows a toast; no request is sent.
                Utils.showToast(OrderDetail_xiangyin_Activity.this, "取消");
            }
        });
        builder.create().show();
    }

    // 提示 Dialog
    private void tipDialog(String thing) {
        // Shared by every terminal remark in isElHandler. The only button dismisses the dialog and
        // leaves the page open.
        Builder builder = new Builder(this);
        builder.setMessage(thing).setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; the static reference is cleared afterwards.
        super.onDestroy();
        // 关闭后不再留住本页
        if (instance == this)
            instance = null;
    }
}
