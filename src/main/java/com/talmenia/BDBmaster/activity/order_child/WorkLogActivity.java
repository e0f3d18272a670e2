/*
 * Shows the work record for the order number kept in shared preferences, with its header fields, a
 * dated list and a control for the before-construction images. It loads the record from BeginWork
 * in initView and again on every onRestart. initHandler fills the views from the reply and sets
 * isW from whether that image list is empty. The submit button is gated on isW and asks for
 * confirmation first. It then calls GetOrderState through getCodeHandler, and only a state of "21"
 * goes on to SubmitCheck via goOnHandler, whose success opens the wait-check order detail and
 * closes this screen. The dialog field is the loading indicator the three handlers cancel.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_waitCheck_Activity;
import com.talmenia.BDBmaster.adapter.WorkLogAdapter;
import com.talmenia.BDBmaster.bean.WorkLog;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.talmenia.BDBmaster.wights.NoScrollListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 工作记录
 */

public class WorkLogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens AddWorkLogActivity; initHandler hides it once the reply marks the images as submitted.
     */
    @ViewInject(R.id.iv_worklog_bofore_addMsg)
    ImageView iv_worklog_bofore_addMsg;

    @ViewInject(R.id.lv_workLog)
    NoScrollListview lv_workLog;

    @ViewInject(R.id.bt_orderdetail_anshi_worklog)
    Button bt_orderdetail_anshi_worklog;

    @ViewInject(R.id.tv_worklog_num)
    TextView tv_worklog_num;

    @ViewInject(R.id.tv_worklog_startTime)
    TextView tv_worklog_startTime;

    @ViewInject(R.id.tv_worklog_limit)
    TextView tv_worklog_limit;

    @ViewInject(R.id.tv_worklog_arriveTime)
    TextView tv_worklog_arriveTime;

    /**
     * Opens ShowWorkActivity; initHandler makes it visible when the images are submitted.
     */
    @ViewInject(R.id.tv_worklog_chakan)
    TextView tv_worklog_chakan;

    /**
     * First element of the last successful BeginWork reply; null until initHandler has parsed one.
     */
    private WorkLog workLog;
    /**
     * Loading dialog shared by all three handlers; a new instance is assigned before each request
     * chain, and each handler branch cancels whichever instance is current.
     */
    private Dialog dialog;
    private String orderNum;
    /**
     * The int stored under "WorkID" turned into text, e.g. 42 becomes "42", later sent as
     * orderUserID.
     */
    private String workID;
    /**
     * Gate for the submit button, true before any reply arrives and recomputed on each successful
     * BeginWork reply.
     */
    private boolean isW = true;

    @Override
    public void initTitle() {
        tv_title_center.setText("工作记录");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WorkLogActivity.this.finish();
            }
        });

    }

    @Override
    protected void onRestart() {
     // Runs when the activity returns from being stopped, e.g. after AddWorkLogActivity or
     // ShowWorkActivity closes, and repeats the BeginWork request so isW and the views follow the
     // current images; unlike initView it shows no new loading dialog.
     LogUtil.e("onRestart","onRestart");
    //请求接口

        String value = "{\"ordersNum\": \"%s\"}";
        // With orderNum "A1" this gives {"ordersNum": "A1"}; the value is inserted as it is.
        String mJson = String.format(value, orderNum);
        WQHttpUtils.toSendHttp(mJson, initHandler, Urls.BeginWork);
        super.onRestart();
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_worklog);
        ViewUtils.inject(WorkLogActivity.this);
        // The dialog is created and shown before the request so that initHandler has something to
        // cancel on both success and failure.
        dialog = new AlertDialog.Builder(WorkLogActivity.this).create();
        DialogUtils.showDialog(WorkLogActivity.this, dialog);
        // Both values are read once here and reused by onRestart and the submit chain.
        orderNum = SPUtil.getString(WorkLogActivity.this, "OrderNum");
        workID = SPUtil.getInt(WorkLogActivity.this, "WorkID") + "";
        String value = "{\"ordersNum\": \"%s\"}";
        String mJson = String.format(value, orderNum);
        WQHttpUtils.toSendHttp(mJson, initHandler, Urls.BeginWork);
        bt_orderdetail_anshi_worklog.setOnClickListener(this);

        iv_worklog_bofore_addMsg.setOnClickListener(this);
        tv_worklog_chakan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_worklog_bofore_addMsg:
                //前往添加
                Intent intent = new Intent(WorkLogActivity.this, AddWorkLogActivity.class);
                // Both the add and the view screens get the same ActivityName extra.
                intent.putExtra("ActivityName", "施工前图片");
                startActivity(intent);
                break;
            case R.id.tv_worklog_chakan:
                //前往查看
                Intent intent1 = new Intent(WorkLogActivity.this, ShowWorkActivity.class);
                intent1.putExtra("ActivityName", "施工前图片");
                startActivity(intent1);
                break;

            case R.id.bt_orderdetail_anshi_worklog:
                //提交工作记录
                if (isW) {
                    mDialog();
                } else {
                    Utils.showToast(WorkLogActivity.this, "请先添加施工前图片");
                }


                break;
        }
    }


    /**
     * Builds the confirmation dialog; only the positive button starts the GetOrderState,
     * SubmitCheck request chain.
     */
    private void mDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkLogActivity.this);
        builder.setMessage("全部完成之后才能提交，是否提交？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                //请求接口，提交工作记录，跳转界面
                dialog = new AlertDialog.Builder(WorkLogActivity.this).create();
                DialogUtils.showDialog(WorkLogActivity.this, dialog);
                String value = "{\"ordersNum\": \"%s\"}";
                String mJson = String.format(value, orderNum);
                WQHttpUtils.toSendHttp(mJson, getCodeHandler, Urls.GetOrderState);

            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This dialog is the listener parameter, not the field, so only the confirmation
                // box is cancelled.
                dialog.cancel();
            }
        });
        builder.create().show();
    }


        /**
         * Handles the BeginWork reply, whose BeginWorkResult object carries RecordStatus,
         * RecordRemark and RecordDetail, the latter being the JSON list parsed into WorkLog.
         */
        private Handler initHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Constants.HTTPERROR) {
                    DialogUtils.cenclDialog(dialog);
                    Utils.showToast(WorkLogActivity.this, "请检查网络");
                } else {
                    String json = (String) msg.obj;
                    LogUtil.e("worklog原始返回json", json);
                    String registerResult = JsonUtils.getJsonParam(json, "BeginWorkResult");
                    String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
                    String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
                    String RecordDetail = JsonUtils.getJsonParam(registerResult, "RecordDetail");
                    // Any status other than "1" shows the server's RecordRemark text as a toast
                    // and leaves the views as they were.
                    if (recordStatus.equals("1")) {
                        List<WorkLog> parseList = JsonUtils.parseList(RecordDetail, WorkLog.class);
                        // Only the first record of RecordDetail is used.
                        workLog = parseList.get(0);
                        //判断状态
                        isW = true;
                        // Resets isW to true first, then clears it when the before image list is
                        // null or empty, so adding images and returning re-enables the button
                        // after onRestart.
                        if(workLog.getListImgW().getListImageW() == null || workLog.getListImgW().getListImageW().size()==0){
                            isW = false;
                        }
                        //1、施工中--图片数据
                        if("1".equals(workLog.getListImgW().getIsSubmit())){
                            iv_worklog_bofore_addMsg.setVisibility(View.GONE);
                            tv_worklog_chakan.setVisibility(View.VISIBLE);
                        }
                        tv_worklog_num.setText("订单编号："+workLog.getOrderNum());
                        tv_worklog_startTime.setText(workLog.getBeginDate());
                        tv_worklog_limit.setText(workLog.getConfirmLimit());
                        tv_worklog_arriveTime.setText(workLog.getBeginTime());

                        //保存工作记录id
                        SPUtil.put(WorkLogActivity.this,"WorkRecordID",workLog.getWorkReCoreID()+"");
                        List<WorkLog.ListDateclass> list = workLog.getListDate();

                        // A new adapter is built for each reply, replacing the list's previous
                        // contents.
                        WorkLogAdapter adapter = new WorkLogAdapter(list);

                        lv_workLog.setAdapter(adapter);

                        adapter.notifyDataSetChanged();

                        DialogUtils.cenclDialog(dialog);
                    } else {
                        DialogUtils.cenclDialog(dialog);
                        Utils.showToast(WorkLogActivity.this, recordRemark);
                    }

                }
            }
        };


    /**
     * Checks the order state before submitting; the state code comes back in RecordRemark, and
     * only "21" proceeds, keeping the loading dialog open.
     */
    private Handler getCodeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(WorkLogActivity.this, "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                String registerResult = JsonUtils.getJsonParam(json, "GetOrderStateResult");
                String RecordRemarkMessage = JsonUtils.getJsonParam(registerResult, "RecordRemarkMessage");
                String RecordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");

                if (RecordRemark.equals("21")) {
                    // With orderNum "A1" and workID "42" the body is {"ordersNum":
                    // "A1","orderUserID": "42"}.
                    String value = "{\"ordersNum\": \"%s\",\"orderUserID\": \"%s\"}";
                    String mJson = String.format(value, orderNum, workID);
                    WQHttpUtils.toSendHttp(mJson, goOnHandler, Urls.SubmitCheck);
                } else {
                    Utils.showToast(WorkLogActivity.this, "请先提交工作记录");
                    DialogUtils.cenclDialog(dialog);
                }
            }
        }
    };

    /**
     * Handles the SubmitCheck reply; a RecordStatus of "1" cancels the dialog, opens
     * OrderDetail_waitCheck_Activity and finishes this screen.
     */
    private Handler goOnHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(WorkLogActivity.this, "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                String registerResult = JsonUtils.getJsonParam(json, "SubmitCheckResult");
                String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
                if (recordStatus.equals("1")) {
                    //提交成功
                    DialogUtils.cenclDialog(dialog);
                    Utils.startActivity(WorkLogActivity.this, OrderDetail_waitCheck_Activity.class);
                    finish();
                } else {
                    Utils.showToast(WorkLogActivity.this, "请先提交工作记录");
                    DialogUtils.cenclDialog(dialog);
                }

            }
        }
    };

}
