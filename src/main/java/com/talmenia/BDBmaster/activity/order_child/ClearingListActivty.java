/*
 * Shows the settlement sheet for the current order and lets the worker accept it, reject it, or
 * call a support number. initView reads the saved order and ids from shared preferences, shows a
 * progress dialog and posts a request to Urls.LiquidationOrder. The Handler receives the reply,
 * fills the text views from the first returned record and dismisses that dialog. Clicks go through
 * onClick: accepting opens a confirmation whose OK button moves on to the rating screen, rejecting
 * moves to NoAgreeListActivity, and the phone text opens a call prompt.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_pingjia_Activity;
import com.talmenia.BDBmaster.bean.ClearingList;
import com.talmenia.BDBmaster.bean.OrderDetail;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.List;

/**
 * 清算单
 */
public class ClearingListActivty extends BaseActivity implements View.OnClickListener{
	/**
	 * Clicking this view opens the call confirmation from onClick rather than dialing at once.
	 */
	@ViewInject(R.id.tv_clearingList_phone)
	TextView tv_clearingList_phone;
	//订单编号
	@ViewInject(R.id.tv_clearinglist_num)
	TextView tv_clearinglist_num;
	//订单总额
	@ViewInject(R.id.tv_clearList_allPrice)
	TextView tv_clearList_allPrice;
	//当前质保金
	@ViewInject(R.id.tv_clearList_safeMoney)
	TextView tv_clearList_safeMoney;
	//当前预付金
	@ViewInject(R.id.tv_clearList_advance)
	TextView tv_clearList_advance;
	//质保金比例
	@ViewInject(R.id.tv_clearList_safeMoney_bili)
	TextView tv_clearList_safeMoney_bili;
	//预付总额比例
	@ViewInject(R.id.tv_clearList_yufubili)
	TextView tv_clearList_yufubili;
	//实际到账
	@ViewInject(R.id.tv_clearList_getMoney)
	TextView tv_clearList_getMoney;
	//清算方式
	@ViewInject(R.id.tv_clearList_clearForm)
	TextView tv_clearList_clearForm;
	//同意
	@ViewInject(R.id.bt_clearingList_agree)
	Button bt_clearingList_agree;
	//不同意
	@ViewInject(R.id.bt_clearingList_noAgree)
	Button bt_clearingList_noAgree;
	
	/**
	 * Progress dialog created and shown in initView; the Handler dismisses it on the error,
	 * success and failure paths alike.
	 */
	private Dialog dialog;
	/**
	 * Order read back from the stored "OrderDetail" string; it stays null when nothing is stored
	 * or deserialization throws, and takeDialog reads its order number.
	 */
	private  OrderDetail order;
	private UserInfo  userInfo;
	@Override
	public void initTitle() {
		tv_title_center.setText("清算单");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_clearinglist);
		ViewUtils.inject(this);
		// The dialog is shown before the request is sent, so it covers the whole wait for the
		// Handler's reply.
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(ClearingListActivty.this, dialog);
		String orderDetail = SPUtil.getString(this, "OrderDetail");
		// With an empty or missing stored string, deserialization is skipped; both exceptions are
		// only printed, so the screen still loads.
		if (!TextUtils.isEmpty(orderDetail)) {
			try {
				order = Utils.deSerializationOrder(orderDetail);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// With WorkID 12 and OrderNum "A1", this gives {"WorkerID":12,"ordersNum":"A1"}, where the
		// worker id is a bare number and the order number is a quoted string.
		String value = "{\"WorkerID\":%d,\"ordersNum\":\"%s\"}";
		String mJson=String.format(value, SPUtil.getInt(this, "WorkID"),SPUtil.getString(this, "OrderNum"));
		// The reply comes back as a Message to Handler: what equals Constants.HTTPERROR on a
		// network failure, otherwise obj holds the response JSON text.
		WQHttpUtils.toSendHttp(mJson, Handler, Urls.LiquidationOrder);
		
		// Button clicks and the phone view's clicks all go to this activity's onClick switch.
		bt_clearingList_agree.setOnClickListener(this);
		bt_clearingList_noAgree.setOnClickListener(this);
		tv_clearingList_phone.setOnClickListener(this);
	}

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds the activity.
	 */
	private Handler Handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// On a network error only the dialog is closed and a toast shown; the fields keep
			// their layout text.
			if (msg.what==Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(ClearingListActivty.this, "请检查网络");
			}else{
			String json = (String) msg.obj;
			LogUtil.e("清算单原始返回json", json);
			// The reply is nested: the LiquidationOrderResult object holds RecordStatus,
			// RecordRemark and RecordDetail, each read as a string.
			String registerResult = JsonUtils.getJsonParam(json, "LiquidationOrderResult");
			/** "RecordStatus":1:成功 */
			String RecordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
			String RecordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
			/** 返回的数据信息 */
			String RecordDetail = JsonUtils.getJsonParam(registerResult, "RecordDetail");
			
			// Only status "1" counts as success; any other status shows the server's RecordRemark
			// as a toast.
			if (RecordStatus.equals("1")) {
				// RecordDetail is parsed as a list and only its first record is shown.
				List<ClearingList> parseList = JsonUtils.parseList(RecordDetail, ClearingList.class);
				ClearingList cl = parseList.get(0);
				tv_clearinglist_num.setText("订单编号："+cl.getOrdersNum());
				tv_clearList_allPrice.setText(cl.getOrderBudget());
				tv_clearList_safeMoney.setText(cl.getOrderzbBudget());
				tv_clearList_advance.setText(cl.getOrderyfBudget());
				// The ratio is wrapped in brackets, so a value of "10%" is shown as "(10%)".
				tv_clearList_safeMoney_bili.setText("("+cl.getOrderbondratio()+")");
				tv_clearList_yufubili.setText(cl.getOrderbuuntyratio());
				tv_clearList_getMoney.setText(cl.getOrdersjBudget());
				// The settlement form picks the payout text, for example "周结" shows the 7 working
				// day message; a form matching none of the five leaves the view's existing text.
				if(cl.getClearingForm().equals("立结")){
					tv_clearList_clearForm.setText("质保金3个工作日后到账");
				}else if(cl.getClearingForm().equals("周结")){
					tv_clearList_clearForm.setText("质保金7个工作日后到账");
				}else if(cl.getClearingForm().equals("月结")){
					tv_clearList_clearForm.setText("质保金30个工作日后到账");
				}else if(cl.getClearingForm().equals("季度结")){
					tv_clearList_clearForm.setText("质保金90个工作日后到账");
				}else if(cl.getClearingForm().equals("年结")){
					tv_clearList_clearForm.setText("质保金365个工作日后到账");
				}
				DialogUtils.cenclDialog(dialog);
			}else{
				DialogUtils.cenclDialog(dialog);
				/** 其他错误哟 */
				Utils.showToast(ClearingListActivty.this, RecordRemark);
				
			}
		}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clearingList_phone:
			// The number is passed to dialog(), which asks for confirmation before calling.
			dialog("4000000000");
			break;
		case R.id.bt_clearingList_agree:
			takeDialog();
			break;
		case R.id.bt_clearingList_noAgree:
			// Finishing here means Back from the rejection screen does not return to this sheet.
			Utils.startActivity(this, NoAgreeListActivity.class);
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * The Call button sends an ACTION_CALL intent with a "tel:" URI, which dials directly; on
	 * Android this needs the CALL_PHONE permission. Cancel only dismisses the prompt.
	 */
	private void dialog(final String phone){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认拨打"+phone+" ?").setTitle("提示");
 
        //添加AlertDialog.Builder对象的setPositiveButton()方法
        builder.setPositiveButton("拨打",new DialogInterface.OnClickListener(){
 
            public void onClick(DialogInterface dialog, int which) {
            	Intent intent = new Intent();
            	intent.setAction(Intent.ACTION_CALL);
            	intent.setData(Uri.parse("tel:" + phone));
            	startActivity(intent);
            }
        });
 
        //添加AlertDialog.Builder对象的setNegativeButton()方法
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
 
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
 
        AlertDialog alertDialog2 = builder.create();
        alertDialog2.show();    }
	/**
	 * The message uses the order number from the stored order, not from the server reply, and no
	 * request is sent here. Confirming opens OrderDetail_pingjia_Activity and finishes this
	 * screen, while Cancel leaves the sheet open.
	 */
	private void takeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("订单编号为"+order.getOrdersNum()+"的订单交易成功!").setTitle("提示");
 
        //添加AlertDialog.Builder对象的setPositiveButton()方法
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener(){
 
            public void onClick(DialogInterface dialog, int which) {
            	Utils.startActivity(ClearingListActivty.this, OrderDetail_pingjia_Activity.class);
            	finish();
            }
        });
 
        //添加AlertDialog.Builder对象的setNegativeButton()方法
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
 
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
 
        AlertDialog alertDialog2 = builder.create();
        alertDialog2.show();    }
}
