/*
 * Shows one work order fetched from the server by its order number and lets the user bid on it.
 * initView reads "OrderNum" from the intent and passes it to toSendHttp, which posts it on a
 * background thread and hands the reply to handler; handler fills the views through initData.
 * Bidding runs as a chain: the button checks the card number in userInfo (reloaded in onResume),
 * the confirmation dialog posts to GetOrderState, getCodeHandler then posts to GetOrder on a
 * status from 1 to 11, and goHandler stores the bid id and opens the follow-up screen. All
 * requests share the loading dialog field, which stays open between the two bidding requests.
 */
package com.talmenia.BDBmaster.activity.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.me.PayWaysActivity;
import com.talmenia.BDBmaster.adapter.DetailGridViewAdapter;
import com.talmenia.BDBmaster.adapter.DetailPhotoViewAdapter;
import com.talmenia.BDBmaster.bean.OrderDetail;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.image.GalleryUrlActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one order's details and its bid button; views are bound by ViewUtils.inject in
 * initView, so none of the annotated fields may be used before that call.
 */
public class OrderDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_orderdetail_num)
    TextView tv_orderdetail_num;
    @ViewInject(R.id.tv_orderdetail_name)
    TextView tv_orderdetail_name;
    @ViewInject(R.id.tv_orderdetail_address1)
    TextView tv_orderdetail_address1;
    @ViewInject(R.id.tv_orderdetail_address2)
    TextView tv_orderdetail_address2;
    @ViewInject(R.id.tv_orderdetail_type)
    TextView tv_orderdetail_type;
    @ViewInject(R.id.tv_orderdetail_weizhi)
    TextView tv_orderdetail_weizhi;
    @ViewInject(R.id.tv_orderdetail_height)
    TextView tv_orderdetail_height;
    @ViewInject(R.id.gv_orderdetail)
    GridView gv_orderdetail;
    @ViewInject(R.id.tv_orderdetail_people)
    TextView tv_orderdetail_people;
    @ViewInject(R.id.tv_orderdetail_ChatPeople)
    TextView tv_orderdetail_ChatPeople;
    @ViewInject(R.id.tv_orderdetail_phone)
    TextView tv_orderdetail_phone;
    @ViewInject(R.id.iv_orderdetail_call)
    ImageView iv_orderdetail_call;//打电话
    @ViewInject(R.id.tv_orderdetail_phone1)
    TextView tv_orderdetail_phone1;
    @ViewInject(R.id.iv_orderdetail_call1)
    ImageView iv_orderdetail_call1;//打电话1
    @ViewInject(R.id.tv_orderdetail_orderTitle)
    TextView tv_orderdetail_orderTitle;
    @ViewInject(R.id.tv_orderdetail_orderDescription)
    TextView tv_orderdetail_orderDescription;
    @ViewInject(R.id.gv_orderdetail_photo)
    GridView gv_orderdetail_photo;
    @ViewInject(R.id.tv_orderdetail_SystemBudget)
    TextView tv_orderdetail_SystemBudget;
    @ViewInject(R.id.tv_orderdetail_Budget)
    TextView tv_orderdetail_Budget;
    @ViewInject(R.id.tv_orderdetail_StartTime)
    TextView tv_orderdetail_StartTime;
    @ViewInject(R.id.tv_orderdetail_WorkTime)
    TextView tv_orderdetail_WorkTime;
    @ViewInject(R.id.bt_orderdetail_go)
    Button bt_orderdetail_go;//投标

    @ViewInject(R.id.iv_sa)
    ImageView iv_sa;
    @ViewInject(R.id.iv_sa1)
    ImageView iv_sa1;

    /**
     * Order number from the launching intent; it is reused by both bidding requests and forms part
     * of the preference key for the bid id.
     */
    private String orderNum;
    /**
     * Deserialized from the "UserInfo" preference in onResume and read by the bid button to decide
     * whether a payout method exists.
     */
    private UserInfo userInfo;
    /**
     * Records parsed from the detail reply; only the first one is ever rendered.
     */
    private List<OrderDetail> list;
    /**
     * Loading dialog shared by every request; mDialog replaces it with a new one before the
     * bidding chain, and each handler closes whichever instance is current.
     */
    private Dialog dialog;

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

    /**
     * Reloads the user on every resume, so a card number added on PayWaysActivity is seen on
     * return; if deserialization fails the previous value is kept, which is null on the first run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            userInfo = Utils.deSerialization(SPUtil.getString(OrderDetailActivity.this, "UserInfo"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_orderdetail);
        ViewUtils.inject(this);
        // The loading dialog is shown before the detail request and is closed by handler or by
        // initData once the reply arrives.
        dialog = new AlertDialog.Builder(this).create();
        DialogUtils.showDialog(this, dialog);


        orderNum = getIntent().getStringExtra("OrderNum");
        // Without an order number no request is sent, so nothing later closes the loading dialog
        // shown above.
        if (!TextUtils.isEmpty(orderNum)) {
            SPUtil.put(this, "OrderNum", orderNum);
            // For order number "A1" this yields {"ordersNum": "A1" }, which toSendHttp then wraps
            // as a string under "obj".
            String value = "{\"ordersNum\": \"%s\" }";
            String mJson = String.format(value, orderNum);
            toSendHttp(mJson, handler, Urls.GetOrderDetail);
        }
        bt_orderdetail_go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty card number means no payout method is set, so the user is sent toward
                // PayWaysActivity instead of being allowed to bid.
                if (TextUtils.isEmpty(userInfo.getCardNumber())) {
                    tipDialog();
                } else {
                    mDialog();
                }
            }
        });

        //拨打姓名下的电话
        iv_orderdetail_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number comes from the text set by initData, so before the detail arrives the
                // view is empty and a tap does nothing.
                String phone = tv_orderdetail_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    dialog(phone);
                }
            }
        });
        //拨打经办人电话
        iv_orderdetail_call1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = tv_orderdetail_phone1.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    dialog(phone);
                }
            }
        });
    }

    /**
     * Copies the first detail record into the views, sets up both grids or their placeholders, and
     * finally closes the loading dialog that initView opened.
     */
    private void initData(OrderDetail detail) {
        tv_orderdetail_num.setText(detail.getOrdersNum());
        tv_orderdetail_name.setText(detail.getUnitName());
        tv_orderdetail_address1.setText(detail.getPosition());
        tv_orderdetail_address2.setText(detail.getOrderAddress());
        // Joins the three category levels with ">", e.g. "Repair>Electrical>Wiring".
        tv_orderdetail_type.setText(detail.getServiceType() + ">" + detail.getProfession() + ">" + detail.getProfession2());
        tv_orderdetail_weizhi.setText(detail.getOrderConstructionPosition());
        tv_orderdetail_height.setText(detail.getConstructionHeight());
        tv_orderdetail_people.setText(detail.getOrderStoreName());
        tv_orderdetail_ChatPeople.setText(detail.getOrderLocal());
        tv_orderdetail_phone.setText(detail.getOrderLocalphone());
        tv_orderdetail_phone1.setText(detail.getOrderPhone());
        tv_orderdetail_orderTitle.setText(detail.getOrderTitle());
        tv_orderdetail_orderDescription.setText(detail.getOrderDescription());
        // Budgets are shown as the raw value with the yuan suffix appended, e.g. 500 becomes
        // "500元".
        tv_orderdetail_SystemBudget.setText(detail.getOrderSystemBudget() + "元");
        tv_orderdetail_Budget.setText(detail.getOrderBudget() + "元");
        tv_orderdetail_StartTime.setText(detail.getOrderTime());
        tv_orderdetail_WorkTime.setText(detail.getOrderTimeDeline());

        List<OrderDetail.orderQualicationList> listZiZhi = detail.getOrderQualicationList();

        // A null or empty qualification list shows the iv_sa1 placeholder and hides the grid
        // instead of attaching an empty adapter.
        if (listZiZhi == null || (listZiZhi != null && listZiZhi.size() == 0)) {
            iv_sa1.setVisibility(View.VISIBLE);
            gv_orderdetail.setVisibility(View.GONE);
        } else {
            DetailGridViewAdapter grAdapter = new DetailGridViewAdapter(listZiZhi);
            gv_orderdetail.setAdapter(grAdapter);
        }
        // The URL list is built in the same order as the adapter's items, so a tapped grid
        // position indexes the matching URL in the array handed to the gallery.
        final List<OrderDetail.orderImageList> listPhoto = detail.getOrderImageList();
        final List<String> url = new ArrayList<String>();
        if (listPhoto != null && listPhoto.size() != 0) {
            for (int i = 0; i < listPhoto.size(); i++) {
                url.add(listPhoto.get(i).getUrl());
            }
            DetailPhotoViewAdapter photoAdapter = new DetailPhotoViewAdapter(listPhoto);
            gv_orderdetail_photo.setAdapter(photoAdapter);
            final String[] urls = url.toArray(new String[url.size()]);
            gv_orderdetail_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // GalleryUrlActivity receives the tapped index as ITEM_NUM and every photo URL
                    // as DATA, so it can open at the chosen photo and page through the rest.
                    Intent intent = new Intent(OrderDetailActivity.this, GalleryUrlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ITEM_NUM", position);
                    bundle.putSerializable("DATA", urls);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        } else {
            // With no photos the iv_sa placeholder replaces the photo grid.
            iv_sa.setVisibility(View.VISIBLE);
            gv_orderdetail_photo.setVisibility(View.GONE);
        }
        DialogUtils.cenclDialog(dialog);
    }

    /**
     * Handles the detail reply on the main thread; the body is nested as GetOrderDetailResult
     * holding RecordStatus, RecordRemark and RecordDetail, and only status "1" counts as success.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(OrderDetailActivity.this, "请检查网络");
            } else {

                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                String registerResult = JsonUtils.getJsonParam(json, "GetOrderDetailResult");
                String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
                String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
                String recordDetail = JsonUtils.getJsonParam(registerResult, "RecordDetail");
                if (recordStatus.equals("1")) {
                    list = JsonUtils.parseList(recordDetail, OrderDetail.class);
                    // Only the first record of RecordDetail is used. An empty or unparsable list
                    // renders nothing and just closes the loading dialog.
                    OrderDetail detail = (list != null && !list.isEmpty()) ? list.get(0) : null;
                    if (detail != null) {
                        try {
                            // The detail is serialized into the "OrderDetail" preference before
                            // rendering; a serialization failure is only logged and the page still
                            // renders.
                            SPUtil.put(OrderDetailActivity.this, "OrderDetail", Utils.serializeOrder(detail));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        initData(detail);
                    } else {
                        DialogUtils.cenclDialog(dialog);
                    }

                } else {
                    DialogUtils.cenclDialog(dialog);
                    // On a non-success status the server's RecordRemark is shown to the user as
                    // the reason.
                    Utils.showToast(OrderDetailActivity.this, recordRemark);
                }
            }
        }

        ;
    };
    //立即投标前查询订单状态，状态在1到11之间才投标
    private Handler getCodeHandler = new Handler() {
        // RecordRemark carries the numeric order state here, e.g. "5" passes the range check and
        // sends the bid, while "12" falls through to the server's RecordRemarkMessage.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(OrderDetailActivity.this, "请检查网络");
            } else {

                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                String registerResult = JsonUtils.getJsonParam(json, "GetOrderStateResult");
                String recordRemarkMessage = JsonUtils.getJsonParam(registerResult, "RecordRemarkMessage");
                String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
                // On this branch the loading dialog stays open, because goHandler closes it when
                // the bid request returns.
                if (Integer.parseInt(recordRemark) < 12 && Integer.parseInt(recordRemark) > 0) {

                    // For order "A1" and WorkID 7 the body is {"orderNum": "A1","budgetReceive":
                    // "0","workID": 7,"IsZhongbiao": 0}; this endpoint takes "orderNum", not the
                    // "ordersNum" used by the other two requests.
                    int workID = SPUtil.getInt(OrderDetailActivity.this, "WorkID");
                    String value = "{\"orderNum\": \"%s\",\"budgetReceive\": \"%s\",\"workID\": %d,\"IsZhongbiao\": %d}";
                    String mJson = String.format(value, orderNum, "0", workID, 0);

                    toSendHttp(mJson, goHandler, Urls.GetOrder);
                } else if (recordRemark.equals("-1") || recordRemark.equals("-2")) {
                    DialogUtils.cenclDialog(dialog);
                    Utils.showToast(OrderDetailActivity.this, "订单已被取消");
                } else {
                    Utils.showToast(OrderDetailActivity.this, recordRemarkMessage);
                    DialogUtils.cenclDialog(dialog);
                }
            }
        }

        ;
    };
    //投标结果，成功后进入跟单页
    private Handler goHandler = new Handler() {
        // On success RecordRemark holds the new bid id rather than a message.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(OrderDetailActivity.this, "请检查网络");
            } else {

                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                String registerResult = JsonUtils.getJsonParam(json, "GetOrderResult");
                String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
                String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
                if (recordStatus.equals("1")) {
                    DialogUtils.cenclDialog(dialog);
                    int orderBidid = Integer.parseInt(recordRemark);
                    // The bid id is stored per order, e.g. order "A1" with id 42 is saved under
                    // "OrderBidIdA1" as "42".
                    SPUtil.put(OrderDetailActivity.this, "OrderBidId" + orderNum, orderBidid + "");
                    LogUtil.e("存储的BidId", orderBidid + "|key:" + "OrderBidId" + orderNum);

                    Utils.startActivity(OrderDetailActivity.this, OrderDetail_gendan_Activity.class);
                    // Finishing keeps the back button from returning to a detail page whose order
                    // has already been bid on.
                    finish();
                } else {
                    DialogUtils.cenclDialog(dialog);
                    //投标失败
                    Utils.showToast(OrderDetailActivity.this, "投标失败");
                }
            }
        }

        ;
    };

    /*  向服务器发送请求    */
    private void toSendHttp(final String mJson, final Handler handler, final String URL) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                JSONObject jsonobject = new JSONObject();
                try {
                    // The caller's JSON is sent as a string value, so the server receives
                    // {"obj":"{\"ordersNum\": \"A1\" }"} with the inner JSON escaped rather than
                    // nested.
                    jsonobject.put("obj", mJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpClient httpClient = new DefaultHttpClient(); // HttpClient对象

                HttpPost httppost = new HttpPost(URL); // 请求HttpPost对象
                httppost.addHeader("Content-Type",
                        "application/json;charset=UTF-8");
                try {
                    // 把参数组装成JSON格式字符串，传入请求体中
                    StringEntity se = new StringEntity(jsonobject.toString(),// 把参数设置UTF-8编码。防止中文乱码问题
                            "UTF-8");
                    httppost.setEntity(se); // 设置请求体
                    HttpResponse httpResponse = httpClient.execute(httppost);// 执行请求
                    // Only HTTP 200 yields a body message; any other status, like any exception
                    // below, yields an empty HTTPERROR message.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {// 请求成功后进入

                        String strResult = EntityUtils.toString(httpResponse
                                .getEntity());// 获得响应信息
                        // The reply text travels in msg.obj, which the handlers cast back to
                        // String.
                        Message msg = new Message();
                        msg.obj = strResult;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(Constants.HTTPERROR);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(Constants.HTTPERROR);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //弹出是否打电话窗口
    private void dialog(final String phone) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认拨打" + phone + " ?").setTitle("提示");
        builder.setPositiveButton("拨打", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        // The listener's dialog parameter shadows the loading-dialog field, so dismiss closes only
        // this confirmation.
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //提示先添加收款方式
    private void tipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("尊敬的用户：添加收款方式后才能投标 ，以方便您的项目款能及时到账").setTitle("提示");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.startActivity(OrderDetailActivity.this, PayWaysActivity.class);
            }
        });
        builder.create().show();
    }

    //提示用户是否投标
    private void mDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("投标后，请遵守服务承诺，保证30分钟内联系雇主").setTitle("提示");
        builder.setPositiveButton("立即投标", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // A new loading dialog is needed because the one from initView was already closed
                // when the details loaded.
                dialog = new AlertDialog.Builder(OrderDetailActivity.this).create();
                DialogUtils.showDialog(OrderDetailActivity.this, dialog);
                // The state check must come first; getCodeHandler sends the actual bid only if the
                // state allows it.
                String value = "{\"ordersNum\": \"%s\"}";
                String mJson = String.format(value, orderNum);
                toSendHttp(mJson, getCodeHandler, Urls.GetOrderState);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here the parameter named dialog shadows the field, so cancelling leaves the
                // loading dialog untouched.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
