/*
 * Shows the details of an order in its working stage and lets the user call the order's contacts
 * or move the order on to work logging. initView reads a serialized OrderDetail from shared
 * preferences and passes it to initData, which fills the text views and the two image grids. The
 * "continue work" button makes two requests in a chain that share the progress dialog held in the
 * dialog field. GetOrderState is answered in getCodeHandler, which may send BeginWork, and that
 * reply is answered in Handler. Each branch that ends the chain cancels the dialog. A success
 * opens WorkLogActivity and closes this screen.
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
import com.talmenia.BDBmaster.activity.order_child.WorkLogActivity;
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
 * Fields marked with ViewInject stay null until ViewUtils.inject runs in initView, so no method
 * may touch them before that call.
 */
public class OrderDetail_work_Activity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_orderdetail_work_name)
	TextView tv_orderdetail_work_name;// 机构名称

	@ViewInject(R.id.tv_orderdetail_work_num)
	TextView tv_orderdetail_work_num;// 订单号

	@ViewInject(R.id.tv_orderdetail_work_address1)
	TextView tv_orderdetail_work_address1;// 城市"-"区域

	@ViewInject(R.id.tv_orderdetail_work_address2)
	TextView tv_orderdetail_work_address2;// 联系人地址

	@ViewInject(R.id.tv_orderdetail_work_type)
	TextView tv_orderdetail_work_type;// 维修类型

	@ViewInject(R.id.tv_orderdetail_work_weizhi)
	TextView tv_orderdetail_work_weizhi;// 维修位置

	@ViewInject(R.id.tv_orderdetail_work_height)
	TextView tv_orderdetail_work_height;// 高度

	@ViewInject(R.id.tv_orderdetail_work_people)
	TextView tv_orderdetail_work_people;// 联系人

	@ViewInject(R.id.tv_orderdetail_work_ChatPeople)
	TextView tv_orderdetail_work_ChatPeople;// 聊天联系人

	@ViewInject(R.id.tv_orderdetail_work_phone)
	TextView tv_orderdetail_work_phone;// 联系人电话

	@ViewInject(R.id.tv_orderdetail_work_phone3)
	TextView tv_orderdetail_work_phone3;// 总店电话

	@ViewInject(R.id.tv_orderdetail_work_orderTitle)
	TextView tv_orderdetail_work_orderTitle;// 订单标题

	@ViewInject(R.id.tv_orderdetail_work_orderDescription)
	TextView tv_orderdetail_work_orderDescription;// 订单描述

	@ViewInject(R.id.tv_orderdetail_work_SystemBudget)
	TextView tv_orderdetail_work_SystemBudget;// 系统预算

	@ViewInject(R.id.tv_orderdetail_work_Budget)
	TextView tv_orderdetail_work_Budget;// 预算

	@ViewInject(R.id.tv_orderdetail_work_StartTime)
	TextView tv_orderdetail_work_StartTime;// 开始执行时间

	@ViewInject(R.id.tv_orderdetail_work_WorkTime)
	TextView tv_orderdetail_work_WorkTime;// 工期

	@ViewInject(R.id.gv_orderdetail)
	GridView gv_orderdetail;// 资质

	@ViewInject(R.id.gv_orderdetail_photo)
	GridView gv_orderdetail_photo;// 订单图片

	@ViewInject(R.id.lv_orderdetail_work)
	NoScrollListview lv_orderdetail_work;// 跟单listview

	@ViewInject(R.id.tv_orderdetail_work_jiaoyijindu)
	TextView tv_orderdetail_work_jiaoyijindu;// 交易进度

	@ViewInject(R.id.iv_order_work_call2)
	ImageView iv_order_work_call2;// 拨打联系人电话
	@ViewInject(R.id.iv_order_work_call3)
	ImageView iv_order_work_call3;// 拨打公司前台电话

	@ViewInject(R.id.bt_orderdetail_call_work)
	Button bt_orderdetail_call_work;// 底部拨打电话

	@ViewInject(R.id.bt_orderdetail_goOn_work)
	Button bt_orderdetail_goOn_work;// 底部继续工作

	/**
	 * Placeholder image for the order photos, made visible when the order has no images.
	 */
	@ViewInject(R.id.iv_sa)
	ImageView iv_sa;

	/**
	 * Placeholder image for the qualifications, made visible when that list is null or empty.
	 */
	@ViewInject(R.id.iv_sa1)
	ImageView iv_sa1;
	
	/**
	 * Stays null if the preference is empty or deserialization throws, and the call handlers check
	 * for that before dialing.
	 */
	private OrderDetail order;

	/**
	 * Holds the two fixed timeline steps built in initView, which the follow-up list displays.
	 */
	private List<TimeShaft> list = new ArrayList<TimeShaft>();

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
		// The layout must be set before inject, because inject looks up the annotated views in the
		// current content view.
		baseSetContentView(R.layout.activity_orderdetail_work);
		ViewUtils.inject(this);
		// An empty string skips the detail fields entirely, and a failed deserialization only
		// prints the stack trace, so the timeline and click listeners below are still set up in
		// both cases.
		String str = SPUtil.getString(this, "OrderDetail");
		if (!TextUtils.isEmpty(str)) {
			try {
				order = Utils.deSerializationOrder(str);
				initData(order);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		// The timeline is built locally, not from server data: "start work" with its message, then
		// "awaiting acceptance" with an empty message.
		TimeShaft shaft1 = new TimeShaft();
		TimeShaft shaft2 = new TimeShaft();
		shaft1.setTitle("开始工作");
		shaft1.setMsg("开始工作，按进度提交工作记录服务中...");
		shaft2.setTitle("等待验收");
		shaft2.setMsg("");
		list.add(shaft1);
		list.add(shaft2);
		OrderGendanAdapter adapter = new OrderGendanAdapter(list);
		lv_orderdetail_work.setAdapter(adapter);

		bt_orderdetail_call_work.setOnClickListener(this);
		bt_orderdetail_goOn_work.setOnClickListener(this);
		iv_order_work_call2.setOnClickListener(this);
		iv_order_work_call3.setOnClickListener(this);
		tv_orderdetail_work_jiaoyijindu.setOnClickListener(this);
	}

	private void initData(OrderDetail orderDetail) {
		tv_orderdetail_work_num.setText(orderDetail.getOrdersNum());
		tv_orderdetail_work_name.setText(orderDetail.getUnitName());
		tv_orderdetail_work_address1.setText(orderDetail.getPosition());
		tv_orderdetail_work_address2.setText(orderDetail.getOrderAddress());
		// Joins three levels with ">", so a service type "A" with professions "B" and "C" shows as
		// "A>B>C".
		tv_orderdetail_work_type.setText(orderDetail.getServiceType() + ">"
				+ orderDetail.getProfession() + ">" + orderDetail.getProfession2());
		tv_orderdetail_work_weizhi.setText(orderDetail
				.getOrderConstructionPosition());
		tv_orderdetail_work_height.setText(orderDetail
				.getConstructionHeight());
		tv_orderdetail_work_people.setText(orderDetail
				.getOrderStoreName());
		tv_orderdetail_work_ChatPeople.setText(orderDetail
				.getOrderLocal());
		tv_orderdetail_work_phone.setText(orderDetail
				.getOrderLocalphone());// 联系人电话
		tv_orderdetail_work_phone3.setText(orderDetail
				.getOrderPhone());// 总店电话
		tv_orderdetail_work_orderTitle.setText(orderDetail.getOrderTitle());
		tv_orderdetail_work_orderDescription.setText(orderDetail
				.getOrderDescription());
		// Appends the yuan unit to the raw value, so a budget of 300 shows as "300元".
		tv_orderdetail_work_SystemBudget.setText(orderDetail
				.getOrderSystemBudget() + "元");
		tv_orderdetail_work_Budget.setText(orderDetail.getOrderBudget()
				+ "元");
		tv_orderdetail_work_StartTime.setText(orderDetail.getOrderTime());
		tv_orderdetail_work_WorkTime.setText(orderDetail.getOrderTimeDeline());

		List<OrderDetail.orderQualicationList> listZiZhi = orderDetail
				.getOrderQualicationList();
		// Both a null list and an empty list hide the grid and show the placeholder instead.
		if (listZiZhi == null || listZiZhi.size() == 0) {
			// 无数据，显示默认图
			iv_sa1.setVisibility(View.VISIBLE);
			gv_orderdetail.setVisibility(View.GONE);
		} else {
			// 有数据
			Log.e("a", "有数据");
			DetailGridViewAdapter adapter = new DetailGridViewAdapter(
					listZiZhi);
			gv_orderdetail.setAdapter(adapter);
		}

		List<OrderDetail.orderImageList> listPic = orderDetail.getOrderImageList();
		// The URLs are collected in the same order as listPic, which the adapter also receives. A
		// grid position therefore indexes the same image in urls.
		final List<String> url = new ArrayList<String>();
		if (listPic == null || listPic.size() == 0) {
			// 无数据，显示默认图
			iv_sa.setVisibility(View.VISIBLE);
			gv_orderdetail_photo.setVisibility(View.GONE);
		} else {
			// 有数据显示图片
			for (int i = 0; i < listPic.size(); i++) {
				url.add(listPic.get(i).getUrl());
			}
			DetailPhotoViewAdapter adapter = new DetailPhotoViewAdapter(
					listPic);
			gv_orderdetail_photo.setAdapter(adapter);
			// Copied to a final array so the click listener can capture it. Tapping the third
			// image sends ITEM_NUM 2 together with every URL.
			final String[] urls=url.toArray(new String[url
					.size()]);
			gv_orderdetail_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(OrderDetail_work_Activity.this,
							GalleryUrlActivity.class);
					Bundle bundle = new Bundle();

					bundle.putInt("ITEM_NUM", position);
					bundle.putSerializable("DATA",
							urls);

					intent.putExtras(bundle);

					startActivity(intent);
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_orderdetail_work_jiaoyijindu:// 交易进度

			Utils.startActivity(OrderDetail_work_Activity.this,
					DealFlow_work_Activity.class);
			break;

		// The top-right icon dials the head-office number, and the two handlers below dial the
		// contact's own number.
		case R.id.iv_order_work_call3:// 拨打公司电话
			if (order != null) {
				dialog(order.getOrderPhone());
			}

			break;

		case R.id.iv_order_work_call2:// 拨打联系人电话
			if (order != null) {
				dialog(order.getOrderLocalphone());
			}
			break;

		// 底部拨打电话
		case R.id.bt_orderdetail_call_work:// 拨打联系人电话
			if (order != null) {
				dialog(order.getOrderLocalphone());
			}
			break;
		case R.id.bt_orderdetail_goOn_work:// 继续工作
			// Stored in the shared field so whichever handler ends the request chain can cancel
			// this progress dialog.
			dialog = new AlertDialog.Builder(OrderDetail_work_Activity.this)
					.create();
			DialogUtils.showDialog(OrderDetail_work_Activity.this, dialog);
			
			// The order number comes from the separate "OrderNum" preference, not from the
			// deserialized order. For "A1" the body is {"ordersNum": "A1"}.
			String str = "{\"ordersNum\": \"%s\"}";
			String ordersNum = SPUtil.getString(OrderDetail_work_Activity.this,
					"OrderNum");
			String mJson = String.format(str, ordersNum);
			WQHttpUtils.toSendHttp(mJson, getCodeHandler, Urls.GetOrderState);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the BeginWork reply, the second step of the continue-work chain.
	 */
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(OrderDetail_work_Activity.this, "请检查网络");
			} else {
				String obj = (String) msg.obj;
				LogUtil.e("原始返回json", obj);
				// The reply is parsed in two layers: first the BeginWorkResult object, then
				// RecordStatus and RecordRemark inside it.
				String registerResult = JsonUtils.getJsonParam(obj, "BeginWorkResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
				// Only the status "1" counts as success. Any other status shows the server's
				// RecordRemark as a toast.
				if (recordStatus.equals("1")) {// 开始工作成功
					DialogUtils.cenclDialog(dialog);

					Utils.startActivity(OrderDetail_work_Activity.this,
							WorkLogActivity.class);
					// Finishing removes this screen from the back stack, so returning from the
					// work log skips it.
					finish();
				} else {// 开始工作失败
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(OrderDetail_work_Activity.this, recordRemark);
				}
			}
		}
	};

	/**
	 * Handles the GetOrderState reply, the first step of the chain, and decides whether BeginWork
	 * is sent at all.
	 */
	private Handler getCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(OrderDetail_work_Activity.this, "请检查网络");
			} else {
				String obj = (String) msg.obj;
				LogUtil.e("work原始返回json", obj);
				String registerResult = JsonUtils.getJsonParam(obj, "GetOrderStateResult");
				String recordRemarkMessage = JsonUtils.getJsonParam(registerResult,
						"RecordRemarkMessage");
				String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
				// Only the remark codes 17, 18 and 21 go on to BeginWork. On that path the
				// progress dialog stays open until Handler cancels it. For any other code the
				// server's RecordRemarkMessage is shown.
				if (recordRemark.equals("17") || recordRemark.equals("18")
						|| recordRemark.equals("21")) {
					// 开始工作
					String ordersNum = SPUtil.getString(
							OrderDetail_work_Activity.this, "OrderNum");
					String str = "{\"ordersNum\":\"%s\"}";
					String mJson = String.format(str, ordersNum);
					WQHttpUtils.toSendHttp(mJson, Handler, Urls.BeginWork);
				} else {
					Utils.showToast(OrderDetail_work_Activity.this, recordRemarkMessage);
					DialogUtils.cenclDialog(dialog);
				}

			}
		}
	};

	/**
	 * Shared by the click handler and both response handlers. It is null until the continue-work
	 * button is first pressed.
	 */
	private Dialog dialog;

	/** 拨打电话 */
	private void dialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认拨打" + phone + " ?").setTitle("提示");

		// 为对话框设置一个“拨打”按钮
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent phoneIntent = new Intent();
				phoneIntent.setAction("android.intent.action.CALL");
				// Builds the tel URI from the raw number, so "12345" becomes "tel:12345".
				phoneIntent.setData(Uri.parse("tel:" + phone));
				startActivity(phoneIntent);
			}
		});

		// 为对话框设置一个“取消”按钮
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消
				dialog.dismiss();
			}
		});

		// 创建对话框
		AlertDialog alertDialog = builder.create();
		// 显示对话框
		alertDialog.show();
	}
}
