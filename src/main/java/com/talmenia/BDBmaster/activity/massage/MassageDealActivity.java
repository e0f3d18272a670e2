/*
 * Loads the current worker's message list from the server and shows it in a pull-to-refresh list.
 * initView injects the views, wires the refresh layout and then sends the first request. The
 * refresh listener sends the same request again after a two-second delay. Each reply arrives on
 * handler, which unpacks the result envelope and either installs a fresh adapter or shows the
 * empty-text view with the server's remark. A second handler unpacks a delete-result envelope and
 * only reports the outcome in a toast.
 */
package com.talmenia.BDBmaster.activity.massage;

import com.talmenia.BDBmaster.constant.Urls;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.adapter.MassageDealAdapter;
import com.talmenia.BDBmaster.bean.MassageDeal;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MassageDealActivity extends BaseActivity {

    @ViewInject(R.id.tv_massageDeal_no)
    TextView tv_massageDeal_no;//无内容时显示的view
    @ViewInject(R.id.ll_massageDeal_isAll)
    LinearLayout ll_massageDeal_isAll;//全选按钮外部的ll
    @ViewInject(R.id.iv_massageDeal_isAll)
    ImageView iv_massageDeal_isAll;//全选button
    @ViewInject(R.id.iv_massageDeal_Delete)
    ImageView iv_massageDeal_Delete;//删除button
    @ViewInject(R.id.lv_massageDeal)
    ListView lv_viewpager_orderManager;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.rl_massageDeal_bottom)
    RelativeLayout rl_massageDeal_bottom;//底 部编辑时布局与批量处理布局


    private Dialog dialog;
    private boolean isAllDelete=false, isDeleteMode =false;//是否全选，是否编辑状态

    private MassageDealAdapter adapter;
    /**
     * Replaced by a new list on every successful reply rather than appended to, so it always holds
     * only the latest page.
     */
    private List<MassageDeal> list = new ArrayList<MassageDeal>();

    /**
     * Sent as the PageIndex of every list request; nothing shown here changes it, so each request
     * and refresh asks for page 1.
     */
    private int basePage= 1;

    @Override
    public void initTitle() {
        tv_title_center.setText("提醒");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_massagedeal);
        // Must run after baseSetContentView and before initRefreshing, because the @ViewInject
        // fields stay null until xUtils injects them from the inflated layout.
        ViewUtils.inject(this);
        LogUtil.e("DEV", "进入initView");
        initRefreshing();
        initList();
    }

    /*初始化list*/
    private void initList(){
        LogUtil.e("DEV", "进入initList");
        // PageIndex and workerID are quoted strings while PageSize is a bare number; for example,
        // with WorkID 37 the body becomes {"orderby": "","PageIndex": "1","PageSize":
        // 50,"workerID": "37"}.
        String value = "{\"orderby\": \"%s\",\"PageIndex\": \"%s\",\"PageSize\": %d,\"workerID\": \"%s\"}";
        String mJson = String.format(value, "", basePage, 50, SPUtil.getInt(this, "WorkID")+"");
        // The reply, or an HTTPERROR message, is delivered to handler below, which does all the
        // view updates.
        WQHttpUtils.toSendHttp(mJson, handler, "http://" + Urls.HOST + ":5200/MerchantService.svc/GetMessageList");
    }

    /**
     * 初始化刷新布局组件
     */
    private void initRefreshing() {
        // 设置刷新时的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // 刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 更新数据
                // 更新完后调用该方法结束刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initList();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On a network error the current list and empty-view state are left as they were; only
            // the dialog is dismissed and a toast is shown.
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(MassageDealActivity.this, "请检查网络");
                return;
            }
            String json = (String) msg.obj;
            LogUtil.e("消息返回的原始json", (String) msg.obj);
            // The reply is nested: GetMessageListResult wraps RecordStatus, RecordRemark and
            // RecordDetail, and only the string "1" counts as success.
            String registerResult = JsonUtils.getJsonParam(json, "GetMessageListResult");
            String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
            String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
            String RecordDetail = JsonUtils.getJsonParam(registerResult, "RecordDetail");
            if (recordStatus.equals("1")) {
                LogUtil.e("DEV", "进入handler 的1");
                // RecordDetail is parsed into MassageDeal beans, and a new adapter is built around
                // them each time, so the previous adapter and list are dropped.
                list = JsonUtils.parseList(RecordDetail, MassageDeal.class);
                LogUtil.e("DEV", list.size()+"");
                adapter = new MassageDealAdapter(list);
                lv_viewpager_orderManager.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                tv_massageDeal_no.setVisibility(View.GONE);//刷新后有消息时收起空白提示
                lv_viewpager_orderManager.setVisibility(View.VISIBLE);
                LogUtil.e("DEV", "刷新了适配器");
                DialogUtils.cenclDialog(dialog);
            } else {
                LogUtil.e("DEV", "进入handler 的非1");
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(MassageDealActivity.this, recordRemark);
                // Any status other than "1" swaps the list out for the empty-text view, even if a
                // previous load had shown messages.
                tv_massageDeal_no.setVisibility(View.VISIBLE);
                lv_viewpager_orderManager.setVisibility(View.GONE);

            }
        }

    };


    /**
     * Handles replies of the form DeleteMessageResult → RecordStatus/RecordRemark. It only shows a
     * toast and does not reload or edit the list.
     */
    private Handler delHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                Utils.showToast(MassageDealActivity.this, "请检查网络");
                return;
            }
            String json = (String) msg.obj;
            LogUtil.e("删除消息返回的原始json", (String) msg.obj);
            String registerResult = JsonUtils.getJsonParam(json, "DeleteMessageResult");
            String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
            String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
            JsonUtils.getJsonParam(registerResult, "RecordDetail");
            if (recordStatus.equals("1")) {
                Utils.showToast(MassageDealActivity.this, "删除成功");
            } else {
                Utils.showToast(MassageDealActivity.this, recordRemark);
            }
        }

    };

}
