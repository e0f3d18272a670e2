/*
 * Shows the details of one order that is waiting for its acceptance check, then lets the worker
 * call contacts or ask for the check. initView reads a serialized order from SharedPreferences and
 * fills the views through initData. It also builds a fixed two-step timeline and sends every tap
 * to onClick. The continue button runs a chain of requests: a confirm dialog, then an order-status
 * request answered on getCodeHandler, then, for some states, a reminder request answered on the
 * field named Handler. The dialog field holds the progress dialog opened at the start of that
 * chain, and each branch that ends the chain dismisses it.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
 * 工程验收-待验收页面
 */
public class OrderDetail_waitCheck_Activity extends BaseActivity implements android.view.View.OnClickListener {
	@ViewInject(R.id.tv_orderdetail_waitcheck_ChatPeople)
	TextView tv_orderdetail_waitcheck_ChatPeople;
	@ViewInject(R.id.tv_orderdetail_waitcheck_num)
	TextView tv_orderdetail_waitcheck_num;
	@ViewInject(R.id.tv_orderdetail_waitcheck_name)
	TextView tv_orderdetail_waitcheck_name;
	@ViewInject(R.id.tv_orderdetail_waitcheck_type)
	TextView tv_orderdetail_waitcheck_type;
	@ViewInject(R.id.bt_orderdetail_call_waitcheck)
	Button bt_orderdetail_call_waitcheck;
	@ViewInject(R.id.bt_orderdetail_goOn_waitcheck)
	Button bt_orderdetail_goOn_waitcheck;
	@ViewInject(R.id.tv_orderdetail_waitcheck_SystemBudget)
	TextView tv_orderdetail_waitcheck_SystemBudget;
	@ViewInject(R.id.tv_orderdetail_waitcheck_StartTime)
	TextView tv_orderdetail_waitcheck_StartTime;
	@ViewInject(R.id.tv_orderdetail_waitcheck_waitcheckTime)
	TextView tv_orderdetail_waitcheck_waitcheckTime;
	@ViewInject(R.id.tv_orderdetail_waitcheck_orderTitle)
	TextView tv_orderdetail_waitcheck_orderTitle;
	@ViewInject(R.id.tv_orderdetail_waitcheck_orderDescription)
	TextView tv_orderdetail_waitcheck_orderDescription;
	@ViewInject(R.id.tv_orderdetail_waitcheck_address1)
	TextView tv_orderdetail_waitcheck_address1;
	@ViewInject(R.id.tv_orderdetail_waitcheck_address2)
	TextView tv_orderdetail_waitcheck_address2;
	@ViewInject(R.id.tv_orderdetail_waitcheck_people)
	TextView tv_orderdetail_waitcheck_people;
	@ViewInject(R.id.tv_orderdetail_waitcheck_phone)
	TextView tv_orderdetail_waitcheck_phone;
	@ViewInject(R.id.lv_orderdetail_waitcheck)
	NoScrollListview lv_orderdetail_waitcheck;
	@ViewInject(R.id.tv_orderdetail_waitcheck_Budget)
	TextView tv_orderdetail_waitcheck_Budget;
	@ViewInject(R.id.gv_orderdetail)
	GridView gv_orderdetail;
	@ViewInject(R.id.tv_orderdetail_waitcheck_weizhi)
	TextView tv_orderdetail_waitcheck_weizhi;
	@ViewInject(R.id.tv_orderdetail_waitcheck_height)
	TextView tv_orderdetail_waitcheck_height;
	@ViewInject(R.id.gv_orderdetail_photo)
	GridView gv_orderdetail_photo;
	@ViewInject(R.id.iv_sa)
	ImageView iv_sa;
	@ViewInject(R.id.iv_sa1)
	ImageView iv_sa1;
	@ViewInject(R.id.iv_order_waitcheck_call2)
	ImageView iv_order_waitcheck_call2;
	@ViewInject(R.id.iv_order_waitcheck_call3)
	ImageView iv_order_waitcheck_call3;
	@ViewInject(R.id.tv_orderdetail_waitcheck_phone3)
	TextView tv_orderdetail_waitcheck_phone3;
	@ViewInject(R.id.tv_orderdetail_waitcheck_jiaoyijindu)
	TextView tv_orderdetail_waitcheck_jiaoyijindu;
	
	/**
	 * Stays null when no saved JSON exists or deserialization throws; the call branches in onClick
	 * check for this before reading phone numbers.
	 */
	private OrderDetail order;
	/**
	 * Holds the timeline entries that initView adds and that OrderGendanAdapter displays.
	 */
	private List<TimeShaft> list = new ArrayList<TimeShaft>();
	/**
	 * Progress dialog shared by showDialog's confirm button and both handlers; the local variables
	 * named dialog in dialog() and showDialog() shadow it and are different objects.
	 */
	private Dialog dialog;

	@Override
	public void initTitle() {
		tv_title_center.setText("订单详情");
		// The back arrow in the title bar simply closes this screen.
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	/**
	 * 初始化数据
	 */
	private void initData(OrderDetail order) {
		tv_orderdetail_waitcheck_num.setText(order.getOrdersNum());// 订单编号
		tv_orderdetail_waitcheck_name.setText(order.getUnitName());// 企业主
		tv_orderdetail_waitcheck_address1.setText(order.getPosition());// 订单地址
		tv_orderdetail_waitcheck_address2.setText(order.getOrderAddress());
		// Joins the three category levels with ">", for example "A>B>C"; with string
		// concatenation, a null level shows as the text "null".
		tv_orderdetail_waitcheck_type.setText(order.getServiceType()+ ">" + order.getProfession() + ">" + order.getProfession2());// 订单类型
		tv_orderdetail_waitcheck_weizhi.setText(order.getOrderConstructionPosition());// 施工位置
		tv_orderdetail_waitcheck_height.setText(order.getConstructionHeight());// 施工高度
		tv_orderdetail_waitcheck_people.setText(order.getOrderStoreName());// 营业网店
		tv_orderdetail_waitcheck_ChatPeople.setText(order.getOrderLocal());// 现场联系人
		tv_orderdetail_waitcheck_phone.setText(order.getOrderLocalphone());// 现场联系人电话
		tv_orderdetail_waitcheck_phone3.setText(order.getOrderPhone());
		tv_orderdetail_waitcheck_orderTitle.setText(order.getOrderTitle());// 订单标题
		tv_orderdetail_waitcheck_orderDescription.setText(order.getOrderDescription());// 订单描述
		// Both budgets get the currency suffix 元 appended to the raw value.
		tv_orderdetail_waitcheck_SystemBudget.setText(order.getOrderSystemBudget()+ "元");// 系统预算
		tv_orderdetail_waitcheck_Budget.setText(order.getOrderBudget() + "元");// 订单预算
		tv_orderdetail_waitcheck_StartTime.setText(order.getOrderTime());// 订单时间
		tv_orderdetail_waitcheck_waitcheckTime.setText(order.getOrderTimeDeline());// 工期
		// 资质网格显示
		List<OrderDetail.orderQualicationList> listZiZhi = order.getOrderQualicationList();
		// With no qualifications, a placeholder image replaces the grid; otherwise the grid gets
		// an adapter over the list.
		if (listZiZhi == null || listZiZhi.size() == 0) {
			iv_sa1.setVisibility(View.VISIBLE);
			gv_orderdetail.setVisibility(View.GONE);
		}else{
			Log.e("a", "有数据");
			DetailGridViewAdapter adapter = new DetailGridViewAdapter(listZiZhi);
			gv_orderdetail.setAdapter(adapter);
		}

		//图片网格显示
		final List<OrderDetail.orderImageList> imageList = order.getOrderImageList();
		final List<String> url = new ArrayList<String>();
		// The early return means that, with no images, no photo adapter or click listener is
		// installed, and nothing after this point runs.
		if (imageList == null || imageList.size() == 0) {
			iv_sa.setVisibility(View.VISIBLE);
			gv_orderdetail_photo.setVisibility(View.GONE);
			return;
		}
		// URLs are collected in the same order as imageList, so a grid position is also the index
		// into urls.
		for (int i = 0; i < imageList.size(); i++) {
			url.add(imageList.get(i).getUrl());
		}
		
		DetailPhotoViewAdapter photoAdapter = new DetailPhotoViewAdapter(imageList);
		gv_orderdetail_photo.setAdapter(photoAdapter);
		// A String[] is Serializable, which lets the whole array travel in the Bundle below.
		final String[] urls = url.toArray(new String[url.size()]);
		gv_orderdetail_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OrderDetail_waitCheck_Activity.this, GalleryUrlActivity.class);
				Bundle bundle = new Bundle();
				// The gallery receives the tapped index plus all URLs; tapping the third of five
				// photos passes ITEM_NUM 2 and a five-element DATA array.
				bundle.putInt("ITEM_NUM", position);
				bundle.putSerializable("DATA", urls);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initView() {

		// The content view must be set before ViewUtils.inject, because injection looks up the
		// views in this layout.
		baseSetContentView(R.layout.activity_orderdetail_waitcheck);
		ViewUtils.inject(this);
		//从SharedPreferences中取出订单详情对象
		String orderJson = SPUtil.getString(this, "OrderDetail");
		if (!TextUtils.isEmpty(orderJson)) {
			// 订单对象
			try {
				// If deserialization throws, the error is only printed, the views keep their
				// layout defaults, and order stays null.
				order = Utils.deSerializationOrder(orderJson);
				initData(order);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
		}
		
		// The timeline never depends on the order: it always shows a waiting step and then a
		// clearing step with an empty message.
		TimeShaft dai = new TimeShaft();
		TimeShaft yi = new TimeShaft();
		dai.setTitle("等待验收");
		dai.setMsg("工作已完成提交，等待验收结果");
		yi.setTitle("清算");
		yi.setMsg("");
		list.add(dai);
		list.add(yi);
		OrderGendanAdapter adapter = new OrderGendanAdapter(list);
		lv_orderdetail_waitcheck.setAdapter(adapter);

		// All five clickable views share this activity's onClick, which dispatches on the view id.
		bt_orderdetail_call_waitcheck.setOnClickListener(this);
		bt_orderdetail_goOn_waitcheck.setOnClickListener(this);
		iv_order_waitcheck_call2.setOnClickListener(this);
		iv_order_waitcheck_call3.setOnClickListener(this);
		tv_orderdetail_waitcheck_jiaoyijindu.setOnClickListener(this);

		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_orderdetail_waitcheck_jiaoyijindu:
			Utils.startActivity(this, DealFlow_yanshou_Activity.class);
			break;
			
		// The call3 icon dials the order phone shown in phone3; the call2 icon and the call button
		// both dial the on-site contact's phone.
		case R.id.iv_order_waitcheck_call3:
			if (order!=null) {
				dialog(order.getOrderPhone());
			}
			break;
		case R.id.iv_order_waitcheck_call2:
			if (order!=null) {
				dialog(order.getOrderLocalphone());
			}
			break;
			
		case R.id.bt_orderdetail_call_waitcheck:
			if (order!=null) {
				dialog(order.getOrderLocalphone());
			}
			
			break;
		case R.id.bt_orderdetail_goOn_waitcheck:
			
			// No request is sent until the user confirms the dialog opened here.
			showDialog();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Asks for confirmation, then starts ACTION_CALL with a tel: URI; ACTION_CALL places the call
	 * directly, which Android only allows with the CALL_PHONE permission.
	 */
	private void dialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认拨打" + phone + " ?").setTitle("提示");
		builder.setPositiveButton("拨打", new android.content.DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	
	/**
	 * Tells the worker when payment arrives; only the confirm button starts the status check, and
	 * cancel just closes the dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("雇主同意验收后，3个工作日内您可以在我的账户里查看到账明细。");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				// Stored in the field, not a local variable, so the asynchronous handlers can
				// later dismiss this progress dialog.
				dialog = new AlertDialog.Builder(OrderDetail_waitCheck_Activity.this).create();
				DialogUtils.showDialog(OrderDetail_waitCheck_Activity.this, dialog);
				
				// The order number comes from the "OrderNum" preference, not from
				// order.getOrdersNum(), so the request uses whatever value is stored under that
				// key.
				String value = "{\"ordersNum\": \"%s\"}";
				String mJson = String.format(value,
							SPUtil.getString(OrderDetail_waitCheck_Activity.this, "OrderNum"));
				// The response arrives later as a Message on getCodeHandler.
				WQHttpUtils.toSendHttp(mJson, getCodeHandler, Urls.GetOrderState); // 查询订单状态
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	
	/**
	 * Reads GetOrderStateResult and chooses by RecordRemark. For "23", it sends a reminder and
	 * leaves the progress dialog open for Handler. For "25" or "30", it opens the clearing screen
	 * and finishes this one. For "21", it shows the server's RecordRemarkMessage as a toast.
	 */
	private Handler getCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On a network error, the progress dialog is dismissed and a toast asks the user to
			// check the network.
			if (msg.what == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(OrderDetail_waitCheck_Activity.this,"请检查网络");
			} else {
				String json=(String) msg.obj;
				LogUtil.e("原始返回json", json);
				String GetOrderStateResult = JsonUtils.getJsonParam(json, "GetOrderStateResult");
				String RecordRemarkMessage = JsonUtils.getJsonParam(GetOrderStateResult, "RecordRemarkMessage");
				String RecordRemark = JsonUtils.getJsonParam(GetOrderStateResult, "RecordRemark");
				// The string comparisons come first; any other value must be a numeric string,
				// because the parseInt in the else branch converts it.
				if (RecordRemark.equals("22")||RecordRemark.equals("23")||RecordRemark.equals("24")) {
					// %d needs an int, so the user id string is parsed; here order must be
					// non-null and hold a numeric id.
					String value = "{\"orderUserID\":%d,\"ordersNum\":\"%s\"}";
					String mJson = String.format(value,Integer.parseInt(order.getOrderUserID()), 
							SPUtil.getString(OrderDetail_waitCheck_Activity.this, "OrderNum"));
					// The reminder's reply is delivered to the field named Handler, which closes
					// the progress dialog.
					WQHttpUtils.toSendHttp(mJson, Handler, Urls.RemindMerchantCheck); // 提醒验收
				}else {
					// States of 25 and above move on to clearing, and finish() removes this screen
					// from the back stack.
					if (Integer.parseInt(RecordRemark)>=25) {
						DialogUtils.cenclDialog(dialog);
						Utils.startActivity(OrderDetail_waitCheck_Activity.this, OrderDetail_clearing_Activity.class);
						finish();
					}else {
						Utils.showToast(OrderDetail_waitCheck_Activity.this, RecordRemarkMessage);
						DialogUtils.cenclDialog(dialog);
					}
				}
			}
		}
	};
	/**
	 * Handles the reminder reply; both RecordStatus branches do the same thing, so whether or not
	 * the status is "1", the progress dialog closes and the server's RecordRemark is shown.
	 */
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// As in getCodeHandler, a network error dismisses the progress dialog and shows a
			// toast asking the user to check the network.
			if (msg.what == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(OrderDetail_waitCheck_Activity.this,
						"请检查网络");
			} else {
				String json=(String) msg.obj;
				LogUtil.e("原始返回json", json);
				String RemindMerchantCheckResult = JsonUtils.getJsonParam(json,
						"RemindMerchantCheckResult");
				String RecordStatus = JsonUtils.getJsonParam(
						RemindMerchantCheckResult, "RecordStatus");
				String RecordRemark = JsonUtils.getJsonParam(
						RemindMerchantCheckResult, "RecordRemark");
				if (RecordStatus.equals("1")) {
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(OrderDetail_waitCheck_Activity.this,RecordRemark);
				}else{
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(OrderDetail_waitCheck_Activity.this,RecordRemark);
				}
			}
		}
	};
}
