/*
 * Loads this worker's order list from the server, shows it in a pull-to-refresh ListView, and
 * turns a tapped row into either a tip dialog or a detail request that opens a screen chosen by
 * the order's state code. Data goes from getData through WQHttpUtils to handler, which replaces
 * list_type1 and rebuilds the adapter. A tap writes code and orderNum into fields and shows the
 * progress dialog, and only then sends the detail request. gotoHandler later reads those same
 * fields to pick the next activity and to close that dialog, so the fields must be set before the
 * request goes out.
 */
package com.talmenia.BDBmaster.fragment.orderNeed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.order.OrderDetail_clearing_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_isok_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_pingjia_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_qiandan_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_waitCheck_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_work_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_xiangyin_Activity;
import com.talmenia.BDBmaster.activity.order_child.MissionsActivity;
import com.talmenia.BDBmaster.activity.order_child.WorkLogActivity;
import com.talmenia.BDBmaster.activity.order_child.YesCallActivity;
import com.talmenia.BDBmaster.adapter.OrderManagerViewPagerAdapter;
import com.talmenia.BDBmaster.bean.OrderDetail;
import com.talmenia.BDBmaster.bean.OrderManagerData;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for one order-list page; every list load it makes asks for type 2.
 */
public class TwoFragment extends Fragment {

    private ListView lv_viewpager_orderManager;
    private LinearLayout ll_viewpager_noOrder;
    private Button lv_viewpager_go;
    /**
     * Rows currently shown. It is replaced by each successful list response, and the click
     * listener checks positions against it.
     */
    private List<OrderManagerData> list_type1 = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Progress dialog for the current detail request. It is created on click and closed in
     * gotoHandler or on the -1/-2 path.
     */
    private Dialog dialog;
    /**
     * Time in milliseconds of the last load that getData let through. It starts at 0, so the first
     * load always passes the throttle.
     */
    private long lastClickTime;
    /**
     * State code captured at click time. gotoHandler's switch reads it to choose which screen to
     * open.
     */
    private int code;
    private String orderNum;
    /**
     * Parsed order details from the last detail response; only the first entry is used.
     */
    private List<OrderDetail> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.viewpager_one, container, false);
        lv_viewpager_orderManager = (ListView) view.findViewById(R.id.lv_viewpager_orderManager);
        ll_viewpager_noOrder = (LinearLayout) view.findViewById(R.id.ll_viewpager_noOrder);
        lv_viewpager_go = (Button) view.findViewById(R.id.lv_viewpager_go);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The first load runs here, so its time becomes lastClickTime and later refreshes are
        // throttled against it.
        getData(2);
        initRefreshing();

        lv_viewpager_orderManager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Positions beyond the data list, such as extra rows the ListView may add, are
                // ignored.
                if(position<list_type1.size()) {
                    String orderStatePerson = list_type1.get(position).getOrderStatePerson();
                    // The state text is checked before the numeric code. The first five texts only
                    // show a tip dialog and send no request.
                    if (orderStatePerson.equals("放弃了订单")) {
                        tipDialog("订单已被放弃");
                    } else if (orderStatePerson.equals("被淘汰")) {
                        tipDialog("您的投标已被淘汰");
                    } else if (orderStatePerson.equals("商家关闭了需求")) {
                        tipDialog("商家关闭了需求");
                    } else if (orderStatePerson.equals("订单已过期")) {
                        tipDialog("订单已过期");
                    } else if (orderStatePerson.equals("师傅放弃了订单")) {
                        tipDialog("您已放弃这个订单");
                    } else if (orderStatePerson.equals("已投标已填写跟单记录")) {
                        dialog = new AlertDialog.Builder(getActivity()).create();
                        DialogUtils.showDialog(getActivity(), dialog);
                        // This state text is forced to code 9, which the switch in gotoHandler
                        // sends to OrderDetail_xiangyin_Activity.
                        code = 9;
                        orderNum = list_type1.get(position).getOrderNum();
                        // Saves the order number and a bid id keyed by that number. For order "A1"
                        // the key is "OrderBidIdA1", so each order keeps its own bid id.
                        SPUtil.put(getActivity(), "OrderNum", orderNum);
                        SPUtil.put(getActivity(), "OrderBidId" + orderNum, list_type1.get(position).getBidId());
                        String value = "{\"ordersNum\": \"%s\" }";
                        // The order number is inserted as is. For "A1" this gives {"ordersNum":
                        // "A1" }.
                        String mJson = String.format(value, orderNum);
                        WQHttpUtils.toSendHttp(mJson, gotoHandler, Urls.GetOrderDetail);
                    } else if (orderStatePerson.equals("已投标未填写跟单记录")) {
                        dialog = new AlertDialog.Builder(getActivity()).create();
                        DialogUtils.showDialog(getActivity(), dialog);
                        // This state text is forced to code 8, which the switch sends to
                        // YesCallActivity.
                        code = 8;
                        orderNum = list_type1.get(position).getOrderNum();
                        SPUtil.put(getActivity(), "OrderNum", orderNum);
                        SPUtil.put(getActivity(), "OrderBidId" + orderNum, list_type1.get(position).getBidId());
                        String value = "{\"ordersNum\": \"%s\" }";
                        String mJson = String.format(value, orderNum);
                        WQHttpUtils.toSendHttp(mJson, gotoHandler, Urls.GetOrderDetail);
                    } else {
                        dialog = new AlertDialog.Builder(getActivity()).create();
                        DialogUtils.showDialog(getActivity(), dialog);
                        // A state code that is not an integer makes parseInt throw
                        // NumberFormatException here, after the progress dialog is already
                        // showing.
                        code = Integer.parseInt(list_type1.get(position).getOrderStateCode());
                        LogUtil.e("点击item的状态码", code + "");
                        // Codes -1 and -2 close the dialog that was just opened and show a tip
                        // instead of sending a request.
                        if (code == -1 || code == -2) {
                            DialogUtils.cenclDialog(dialog);
                            tipDialog("订单已被放弃");
                        } else {
                            orderNum = list_type1.get(position).getOrderNum();
                            SPUtil.put(getActivity(), "OrderNum", orderNum);
                            SPUtil.put(getActivity(), "OrderBidId" + orderNum, list_type1.get(position).getBidId());
                            String value = "{\"ordersNum\": \"%s\" }";
                            String mJson = String.format(value, orderNum);
                            WQHttpUtils.toSendHttp(mJson, gotoHandler, Urls.GetOrderDetail);
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Returns true when less than 2500 ms have passed since the last accepted call, and it only
     * moves the timestamp on acceptance. Calls at 0, 1000 and 3000 ms give accept, reject, accept,
     * because 3000 − 0 ≥ 2500.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 2500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Requests page 1 with 50 rows for the given type, unless the throttle rejects the call, in
     * which case nothing is sent and the list stays as it is.
     */
    private void getData(int type) {
        if (!isFastDoubleClick()) {
            String value = "{\"PageIndex\": %d,\"PageSize\": %d,\"type\": \"%s\",\"workerID\": \"%s\",\"orderby\":\"%s\" }";
            // The int worker id is turned into a string. With type 2 and WorkID 7 the body is
            // {"PageIndex": 1,"PageSize": 50,"type": "2","workerID": "7","orderby":"" }.
            String mJson = String.format(value, 1, 50, type, SPUtil.getInt(getActivity(), "WorkID") + "","");
            WQHttpUtils.toSendHttp(mJson, handler, Urls.GetWorkerOrderList);
        }
    }

    private void initRefreshing() {
        // The spinner cycles through these four colours while refreshing.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The reload waits 2000 ms after the pull. If that run lands within 2500 ms of the
                // previous accepted load, getData's throttle sends nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null)// 2 秒内已离开页面时不再加载
                            getData(2);
                        // The spinner stops as soon as the request is handed off (or skipped), not
                        // when the response arrives.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }, 2000);
            }
        });
    }

    /**
     * Handles list responses on the main thread. A network error only shows a toast; otherwise
     * RecordStatus and RecordDetail are read from inside GetWorkerOrderListResult.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                Utils.showToast(getActivity(), "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("OrderManagerActivity2原始返回json", json);
                String registerResult = JsonUtils.getJsonParam(json, "GetWorkerOrderListResult");
                String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
                String recordDetail = JsonUtils.getJsonParam(registerResult, "RecordDetail");
                if (recordStatus.equals("1")) {
                    // Clearing empties the old list object, which the previous adapter still
                    // holds, before the field is pointed at the freshly parsed list.
                    if (list_type1 != null && list_type1.size() != 0) {
                        list_type1.clear();
                    }
                    list_type1 = JsonUtils.parseList(recordDetail, OrderManagerData.class);
                    // A new adapter is built on each successful load instead of updating the old
                    // one.
                    OrderManagerViewPagerAdapter mAdapter = new OrderManagerViewPagerAdapter(list_type1);
                    lv_viewpager_orderManager.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    lv_viewpager_orderManager.setVisibility(View.VISIBLE);//有订单时显示列表, 收起空白提示
                    ll_viewpager_noOrder.setVisibility(View.GONE);
                    // Scrolls back near the last viewed page when basePage is above 1. For
                    // basePage 3 the selection is (3 − 1) × 10 − 2 = 18.
                    if (basePage > 1) {
                        lv_viewpager_orderManager.setSelection((basePage - 1) * 10 - 2);
                    }
                } else {
                    // Any status other than "1" hides the list and shows the empty view. Its
                    // button opens MissionsActivity.
                    lv_viewpager_orderManager.setVisibility(View.GONE);
                    ll_viewpager_noOrder.setVisibility(View.VISIBLE);
                    lv_viewpager_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.startActivity(getActivity(), MissionsActivity.class);
                        }
                    });
                }
            }
        }
    };

    /**
     * Handles detail responses using the code and orderNum stored at click time. A network error
     * closes the progress dialog and shows a toast.
     */
    private Handler gotoHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(getActivity(), "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                String registerResult = JsonUtils.getJsonParam(json, "GetOrderDetailResult");
                String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
                String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
                String recordDetail = JsonUtils.getJsonParam(registerResult, "RecordDetail");
                if (recordStatus.equals("1")) {
                    list = JsonUtils.parseList(recordDetail, OrderDetail.class);
                    // Only the first returned detail is stored.
                    OrderDetail orderDetail = list.get(0);
                    if (orderDetail != null) {
                        try {
                            // Saves the serialized detail for the next screen. An IOException is
                            // only printed, and navigation still goes ahead.
                            SPUtil.put(getActivity(), "OrderNum", orderNum);
                            SPUtil.put(getActivity(), "OrderDetail", Utils.serializeOrder(orderDetail));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Open the screen that matches the order state code
                    switch (code) {
                        // Codes map to screens in ranges: 8 goes to YesCall, 9–11 to xiangyin,
                        // 12–13 to isok, 14–16 to qiandan, 17–18 to work, 19–21 to WorkLog, 22–26
                        // to waitCheck, 27–29 to clearing, and 30 to pingjia.
                        case 8:
                            Utils.startActivity(getActivity(), YesCallActivity.class);
                            break;
                        case 9:
                            Utils.startActivity(getActivity(), OrderDetail_xiangyin_Activity.class);
                            break;
                        case 10:
                            Utils.startActivity(getActivity(), OrderDetail_xiangyin_Activity.class);
                            break;
                        case 11:
                            Utils.startActivity(getActivity(), OrderDetail_xiangyin_Activity.class);
                            break;
                        case 12:
                            Utils.startActivity(getActivity(), OrderDetail_isok_Activity.class);
                            break;
                        case 13:
                            Utils.startActivity(getActivity(), OrderDetail_isok_Activity.class);
                            break;
                        case 14:
                            Utils.startActivity(getActivity(), OrderDetail_qiandan_Activity.class);
                            break;
                        case 15:
                            Utils.startActivity(getActivity(), OrderDetail_qiandan_Activity.class);
                            break;
                        case 16:
                            Utils.startActivity(getActivity(), OrderDetail_qiandan_Activity.class);
                            break;
                        case 17:
                            Utils.startActivity(getActivity(), OrderDetail_work_Activity.class);
                            break;
                        case 18:
                            Utils.startActivity(getActivity(), OrderDetail_work_Activity.class);
                            break;
                        case 19:
                            Utils.startActivity(getActivity(), WorkLogActivity.class);
                            break;
                        case 20:
                            Utils.startActivity(getActivity(), WorkLogActivity.class);
                            break;
                        case 21:
                            Utils.startActivity(getActivity(), WorkLogActivity.class);
                            break;
                        case 22:
                            Utils.startActivity(getActivity(), OrderDetail_waitCheck_Activity.class);
                            break;
                        case 23:
                            Utils.startActivity(getActivity(), OrderDetail_waitCheck_Activity.class);
                            break;
                        case 24:
                            Utils.startActivity(getActivity(), OrderDetail_waitCheck_Activity.class);
                            break;
                        case 25:
                            Utils.startActivity(getActivity(), OrderDetail_waitCheck_Activity.class);
                            break;
                        case 26:
                            Utils.startActivity(getActivity(), OrderDetail_waitCheck_Activity.class);
                            break;
                        case 27:
                            Utils.startActivity(getActivity(), OrderDetail_clearing_Activity.class);
                            break;
                        case 28:
                            Utils.startActivity(getActivity(), OrderDetail_clearing_Activity.class);
                            break;
                        case 29:
                            Utils.startActivity(getActivity(), OrderDetail_clearing_Activity.class);
                            break;
                        case 30:
                            Utils.startActivity(getActivity(), OrderDetail_pingjia_Activity.class);
                            break;
                        // Codes above 31 show a toast and open nothing. Code 31 and codes below 8
                        // open nothing and show no toast from this branch.
                        default:
                            if (code > 31) {
                                Utils.showToast(getActivity(), "订单已结束");
                            }
                            break;
                    }
                    // The progress dialog is closed after the activity start is requested.
                    DialogUtils.cenclDialog(dialog);
                } else {
                    DialogUtils.cenclDialog(dialog);
                }
                // RecordRemark is shown as a toast for every non-error response, whether the
                // status is "1" or not.
                Utils.showToast(getActivity(), recordRemark);
            }
        }
    };

    /**
     * Shows a one-button alert with the given message. The local dialog variable shadows the
     * field, so the progress dialog reference is left untouched.
     */
    private void tipDialog(String thing) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(thing)
                .setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Page marker read only by the list handler's scroll step. It starts at 1, so that step does
     * not run at that value.
     */
    private int basePage = 1;

}
