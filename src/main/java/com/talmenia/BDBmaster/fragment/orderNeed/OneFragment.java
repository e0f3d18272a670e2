/*
 * Shows the worker's orders in a pull-to-refresh list and opens the detail screen that matches an
 * order's state when it is tapped. getData posts a list request whose reply reaches handler, which
 * replaces list_type1, rebuilds the adapter and switches between the list and an empty-state
 * panel. A tap first checks the row's status text and only shows a tip for closed or abandoned
 * orders; otherwise it stores code and orderNum in fields, shows a progress dialog and requests
 * that order's details. gotoHandler reads those fields when the reply arrives, saves the order
 * through SPUtil, closes the dialog and picks the activity from code. List loads come from view
 * creation, onResume and pull-to-refresh, and isFastDoubleClick lets through at most one of them
 * per 2.5 seconds.
 */
package com.talmenia.BDBmaster.fragment.orderNeed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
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
import com.talmenia.BDBmaster.activity.order.OrderDetail_gendan_Activity;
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

public class OneFragment extends Fragment {

    private ListView lv_viewpager_orderManager;
    /**
     * Holds the rows the adapter shows; the click listener indexes into it, so it must stay the
     * same list the adapter was built from, which handler ensures by building a new adapter each
     * time it reassigns this field.
     */
    private List<OrderManagerData> list_type1 = new ArrayList<>();
    private LinearLayout ll_viewpager_noOrder;
    private Button lv_viewpager_go;
    /**
     * Progress dialog for the current detail request; it is created on tap and dismissed by
     * gotoHandler or by the -1/-2 branch, so a new tap overwrites the reference before the old one
     * is closed.
     */
    private Dialog dialog;
    /**
     * State code of the tapped order, written by the click listener before the detail request and
     * read by gotoHandler's switch; 8 and 9 are forced for the two bid states, otherwise it comes
     * from getOrderStateCode.
     */
    private int code;
    private String orderNum;
    private List<OrderDetail> list;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created during fragment construction, so it runs on that thread's looper; a message with
     * what == Constants.HTTPERROR means the list request failed, any other message carries the
     * reply JSON string in obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                Utils.showToast(getActivity(), "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("OrderManagerActivity1原始返回json", json);
                // The reply nests the useful data in GetWorkerOrderListResult, where RecordStatus
                // "1" means orders were returned and RecordDetail holds them as a JSON array.
                String registerResult = JsonUtils.getJsonParam(json, "GetWorkerOrderListResult");
                String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
                String recordDetail = JsonUtils.getJsonParam(registerResult, "RecordDetail");
                if (recordStatus.equals("1")) {
                    if (list_type1 != null || list_type1.size() != 0) {
                        list_type1.clear();
                    }
                    // The parsed list replaces the field rather than filling the cleared one, so a
                    // new adapter is built over it instead of reusing the old one.
                    list_type1 = JsonUtils.parseList(recordDetail,
                            OrderManagerData.class);
                    OrderManagerViewPagerAdapter adapter = new OrderManagerViewPagerAdapter(list_type1);
                    lv_viewpager_orderManager.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    lv_viewpager_orderManager.setVisibility(View.VISIBLE);//有订单时显示列表, 收起空白提示
                    ll_viewpager_noOrder.setVisibility(View.GONE);
                } else {
                    // Any RecordStatus other than "1" is treated as no orders: the list is hidden
                    // and the empty panel's button leads to MissionsActivity.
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
     * Receives the reply to the GetOrderDetail request sent from a tap; it depends on code and
     * orderNum having been set before that request went out, since it reads them only now.
     */
    private Handler gotoHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                // The progress dialog opened on tap is closed on every path through this handler:
                // here on network failure, and in both RecordStatus branches below.
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(getActivity(), "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                String registerResult = JsonUtils.getJsonParam(json,
                        "GetOrderDetailResult");
                String recordStatus = JsonUtils.getJsonParam(registerResult,
                        "RecordStatus");
                String recordRemark = JsonUtils.getJsonParam(registerResult,
                        "RecordRemark");
                String recordDetail = JsonUtils.getJsonParam(registerResult,
                        "RecordDetail");
                if (recordStatus.equals("1")) {
                    list = JsonUtils.parseList(recordDetail,
                            OrderDetail.class);
                    // Only the first entry of RecordDetail is used; it is stored under
                    // "OrderDetail" in serialized form and the order number under "OrderNum"
                    // before any activity is started.
                    OrderDetail orderDetail = list.get(0);
                    if (orderDetail != null) {
                        try {
                            SPUtil.put(getActivity(), "OrderNum",
                                    orderNum);
                            SPUtil.put(getActivity(), "OrderDetail",
                                    Utils.serializeOrder(orderDetail));
                        } catch (IOException e) {
                            // A serialization failure is only printed, and the switch below still
                            // opens the detail screen.
                            e.printStackTrace();
                        }
                    }
                    // Maps the state code to a screen: 7 follow-up, 8 YesCallActivity, 9–11
                    // xiangyin, 12–13 isok, 14–16 qiandan, 17–18 work, 19–21 WorkLogActivity,
                    // 22–26 waitCheck, 27–29 clearing, 30 pingjia. For example, a row whose
                    // OrderStateCode is "15" opens OrderDetail_qiandan_Activity.
                    switch (code) {
                        case 7:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_gendan_Activity.class);
                            break;
                        case 8:
                            Utils.startActivity(getActivity(), YesCallActivity.class);
                            break;
                        case 9:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_xiangyin_Activity.class);
                            break;
                        case 10:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_xiangyin_Activity.class);
                            break;
                        case 11:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_xiangyin_Activity.class);
                            break;
                        case 12:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_isok_Activity.class);
                            break;
                        case 13:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_isok_Activity.class);
                            break;
                        case 14:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_qiandan_Activity.class);
                            break;
                        case 15:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_qiandan_Activity.class);
                            break;
                        case 16:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_qiandan_Activity.class);
                            break;
                        case 17:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_work_Activity.class);
                            break;
                        case 18:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_work_Activity.class);
                            break;
                        case 19:
                            Utils.startActivity(getActivity(),
                                    WorkLogActivity.class);
                            break;
                        case 20:
                            Utils.startActivity(getActivity(),
                                    WorkLogActivity.class);
                            break;
                        case 21:
                            Utils.startActivity(getActivity(),
                                    WorkLogActivity.class);
                            break;
                        case 22:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_waitCheck_Activity.class);
                            break;
                        case 23:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_waitCheck_Activity.class);
                            break;
                        case 24:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_waitCheck_Activity.class);
                            break;
                        case 25:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_waitCheck_Activity.class);
                            break;
                        case 26:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_waitCheck_Activity.class);
                            break;
                        case 27:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_clearing_Activity.class);
                            break;
                        case 28:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_clearing_Activity.class);
                            break;
                        case 29:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_clearing_Activity.class);
                            break;
                        case 30:
                            Utils.startActivity(getActivity(),
                                    OrderDetail_pingjia_Activity.class);
                            break;
                        default:
                            // Codes above 31 only show an order-finished toast; other codes
                            // outside the listed cases open nothing.
                            if (code > 31) {
                                Utils.showToast(getActivity(),
                                        "订单已结束");
                            }
                            break;
                    }
                    DialogUtils.cenclDialog(dialog);
                } else {
                    DialogUtils.cenclDialog(dialog);
                }
                // The server's RecordRemark is shown as a toast whether or not RecordStatus was
                // "1".
                Utils.showToast(getActivity(), recordRemark);
            }
        }
    };
    private int basePage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up before getData, because the list reply writes to them when
        // it arrives.
        View view = inflater.inflate(R.layout.viewpager_one, container, false);
        lv_viewpager_orderManager = (ListView) view.findViewById(R.id.lv_viewpager_orderManager);
        ll_viewpager_noOrder = (LinearLayout) view.findViewById(R.id.ll_viewpager_noOrder);
        lv_viewpager_go = (Button) view.findViewById(R.id.lv_viewpager_go);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // This load stamps lastClickTime, so the onResume call that usually follows shortly after
        // is dropped by the 2.5-second throttle instead of sending a second identical request.
        getData(1);
        initRefreshing();
        lv_viewpager_orderManager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Guards against a position beyond list_type1, for example a tap on a row whose
                // data was just replaced by a shorter reply.
                if (arg2 < list_type1.size()) {
                    String orderStatePerson = list_type1.get(arg2).getOrderStatePerson();

                    // Terminal states reached through rejection, closure, expiry or abandonment
                    // are recognised by the exact status text and only get an explanatory dialog,
                    // with no network call.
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
                        // Bid placed with follow-up record filled: code 9 makes gotoHandler open
                        // OrderDetail_xiangyin_Activity regardless of the row's own state code.
                        code = 9;
                        orderNum = list_type1.get(arg2).getOrderNum();
                        SPUtil.put(getActivity(), "OrderNum", orderNum);
                        // The bid id is stored under a key that includes the order number, so with
                        // orderNum "123" it goes to "OrderBidId123" and each order keeps its own
                        // bid id.
                        SPUtil.put(getActivity(), "OrderBidId" + orderNum, list_type1.get(arg2).getBidId());
                        String value = "{\"ordersNum\": \"%s\" }";
                        // Builds the request body by substitution; with orderNum "123" it becomes
                        // {"ordersNum": "123" }.
                        String mJson = String.format(value, orderNum);
                        WQHttpUtils.toSendHttp(mJson, gotoHandler,
                                Urls.GetOrderDetail);
                    } else if (orderStatePerson.equals("已投标未填写跟单记录")) {
                        dialog = new AlertDialog.Builder(getActivity()).create();
                        DialogUtils.showDialog(getActivity(), dialog);
                        // Bid placed but no follow-up record yet: code 8 routes to
                        // YesCallActivity.
                        code = 8;
                        orderNum = list_type1.get(arg2).getOrderNum();
                        SPUtil.put(getActivity(), "OrderNum",
                                orderNum);
                        SPUtil.put(getActivity(), "OrderBidId" + orderNum,
                                list_type1.get(arg2).getBidId());
                        String value = "{\"ordersNum\": \"%s\" }";
                        String mJson = String.format(value, orderNum);
                        WQHttpUtils.toSendHttp(mJson, gotoHandler,
                                Urls.GetOrderDetail);
                    } else {
                        dialog = new AlertDialog.Builder(getActivity()).create();
                        DialogUtils.showDialog(getActivity(), dialog);
                        // For every other status text the numeric state code from the row decides
                        // the screen; it is parsed before the dialog decision so it can be logged
                        // and checked.
                        code = Integer.parseInt(list_type1.get(arg2).getOrderStateCode());
                        LogUtil.e("点击item的状态码", code + "");
                        // States -1 and -2 are handled locally as abandoned: the progress dialog
                        // just shown is closed again and no detail request is sent.
                        if (code == -1 || code == -2) {
                            DialogUtils.cenclDialog(dialog);
                            tipDialog("订单已被放弃");
                        } else {
                            orderNum = list_type1.get(arg2).getOrderNum();
                            SPUtil.put(getActivity(), "OrderNum",
                                    orderNum);
                            SPUtil.put(getActivity(), "OrderBidId" + orderNum,
                                    list_type1.get(arg2).getBidId());
                            String value = "{\"ordersNum\": \"%s\" }";
                            String mJson = String.format(value, orderNum);
                            WQHttpUtils.toSendHttp(mJson, gotoHandler,
                                    Urls.GetOrderDetail);
                        }
                    }
                }
            }
        });
        return view;
    }

    private long lastClickTime;

    // True if called again within 2.5 s of the last accepted call
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean flag;
        if (time - lastClickTime < 2500) {
            flag = true;
        } else {
            lastClickTime = time;
            flag = false;
        }
        return flag;

    }

    /**
     * Always asks for page 1 with up to 50 entries; type is inserted with %s, so 1 becomes "1",
     * the worker id is read from SPUtil key "WorkID" as text, and orderby is sent empty.
     */
    private void getData(int type) {
        // Requests inside the 2.5-second window are dropped without notice, so the list keeps its
        // previous contents.
        if (!isFastDoubleClick()) {
            String value = "{\"PageIndex\": %d,\"PageSize\": %d,\"type\": \"%s\",\"workerID\": \"%s\",\"orderby\":\"%s\" }";
            String mJson = String.format(value, 1, 50, type,
                    SPUtil.getInt(getActivity(), "WorkID") + "", "");
            WQHttpUtils.toSendHttp(mJson, handler, Urls.GetWorkerOrderList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment becomes visible again, for example after returning from a
        // detail screen, so state changes made there show up in the list.
        getData(1);
    }

    private void initRefreshing() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The reload starts 2 seconds after the pull. If a load was accepted less
                        // than 2.5 seconds before the delayed run, getData drops it: a resume load
                        // at t=0 and a pull at t=0.3 s give a run at t=2.3 s, which sends nothing,
                        // yet the spinner still stops.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null)// 2 秒内已离开页面时不再加载
                                    getData(1);
                                // The spinner is stopped here and not in handler, so it hides
                                // after the delay even though the reply may not have arrived yet.
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2000);
                    }
                });
    }

    /**
     * Shows a one-button information dialog titled with the hint caption; used for states where
     * the order cannot be opened.
     */
    private void tipDialog(String thing) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(thing).setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
