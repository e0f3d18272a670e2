/*
 * Shows one order at its clearing stage. initView reads a serialized order string from shared
 * preferences under "OrderDetail", deserializes it and hands it to initData, which fills the text
 * views and two grids. It then shows a fixed two-step timeline. Clicks open the deal-flow screen,
 * ask before calling one of the order's phone numbers, or post the stored order number to the
 * order-state endpoint. getCodeHandler handles that reply: it either opens the clearing list and
 * finishes, or shows the server's message. The dialog field is shared between the click that
 * starts the request and the handler, which dismisses it in each branch.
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
import com.talmenia.BDBmaster.activity.order_child.ClearingListActivty;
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

public class OrderDetail_clearing_Activity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.lv_orderdetail_clearing)
	NoScrollListview lv_orderdetail_clearing;
	@ViewInject(R.id.bt_orderdetail_call_clearing)
	Button bt_orderdetail_call_clearing;
	@ViewInject(R.id.bt_orderdetail_goOn_clearing)
	Button bt_orderdetail_goOn_clearing;
	@ViewInject(R.id.iv_order_clearing_call3)
	ImageView iv_order_clearing_call3;
	@ViewInject(R.id.iv_order_clearing_call2)
	ImageView iv_order_clearing_call2;

	@ViewInject(R.id.tv_orderdetail_clearing_num)
	TextView tv_orderdetail_clearing_num;
	@ViewInject(R.id.tv_orderdetail_clearing_name)
	TextView tv_orderdetail_clearing_name;
	@ViewInject(R.id.tv_orderdetail_clearing_address1)
	TextView tv_orderdetail_clearing_address1;
	@ViewInject(R.id.tv_orderdetail_clearing_address2)
	TextView tv_orderdetail_clearing_address2;
	@ViewInject(R.id.tv_orderdetail_clearing_type)
	TextView tv_orderdetail_clearing_type;
	@ViewInject(R.id.tv_orderdetail_clearing_weizhi)
	TextView tv_orderdetail_clearing_weizhi;
	@ViewInject(R.id.tv_orderdetail_clearing_height)
	TextView tv_orderdetail_clearing_height;
	@ViewInject(R.id.tv_orderdetail_clearing_people)
	TextView tv_orderdetail_clearing_people;
	@ViewInject(R.id.tv_orderdetail_clearing_ChatPeople)
	TextView tv_orderdetail_clearing_ChatPeople;
	@ViewInject(R.id.tv_orderdetail_clearing_phone)
	TextView tv_orderdetail_clearing_phone;
	@ViewInject(R.id.tv_orderdetail_clearing_phone3)
	TextView tv_orderdetail_clearing_phone3;
	@ViewInject(R.id.tv_orderdetail_clearing_orderTitle)
	TextView tv_orderdetail_clearing_orderTitle;
	@ViewInject(R.id.tv_orderdetail_clearing_orderDescription)
	TextView tv_orderdetail_clearing_orderDescription;
	@ViewInject(R.id.tv_orderdetail_clearing_SystemBudget)
	TextView tv_orderdetail_clearing_SystemBudget;
	@ViewInject(R.id.tv_orderdetail_clearing_Budget)
	TextView tv_orderdetail_clearing_Budget;
	@ViewInject(R.id.tv_orderdetail_clearing_StartTime)
	TextView tv_orderdetail_clearing_StartTime;
	@ViewInject(R.id.tv_orderdetail_clearing_WorkTime)
	TextView tv_orderdetail_clearing_WorkTime;
	@ViewInject(R.id.gv_orderdetail)
	GridView gv_orderdetail;
	@ViewInject(R.id.gv_orderdetail_photo)
	GridView gv_orderdetail_photo;
	@ViewInject(R.id.iv_sa)
	ImageView iv_sa;
	@ViewInject(R.id.iv_sa1)
	ImageView iv_sa1;
	@ViewInject(R.id.tv_orderdetail_clearing_jiaoyijindu)
	TextView tv_orderdetail_clearing_jiaoyijindu;


	/**
	 * Timeline entries for the list adapter, filled in initView with the clearing and evaluation
	 * steps.
	 */
	private List<TimeShaft> list = new ArrayList<TimeShaft>();
	/**
	 * The deserialized order; the call clicks read their phone numbers from it.
	 */
	private OrderDetail order;
	/**
	 * Progress dialog created when the continue button is pressed and dismissed by getCodeHandler.
	 */
	private Dialog dialog;

	@Override
	public void initTitle() {
		// Sets the header title; the back arrow simply finishes this screen.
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
		baseSetContentView(R.layout.activity_orderdetail_clearing);
		// ViewUtils.inject looks up each @ViewInject field by id in the current content, so it
		// must run after the layout is set, or the fields stay null.
		ViewUtils.inject(this);
		String orderDetail = SPUtil.getString(this, "OrderDetail");
		// If the stored string is empty or fails to deserialize, order stays null, initData is
		// skipped, and the views keep their layout defaults.
		if (!TextUtils.isEmpty(orderDetail)) {
			try {
				order = Utils.deSerializationOrder(orderDetail);
				initData(order);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		TimeShaft ts1 = new TimeShaft();
		TimeShaft ts2 = new TimeShaft();
		ts1.setTitle("清算");
		ts1.setMsg("当雇主验收完毕，系统将对订单进行验收审核，审核通过后给予预算清单");
		ts2.setTitle("评价");
		// The evaluation step has an empty message, so it shows only its title.
		ts2.setMsg("");

		list.add(ts1);
		list.add(ts2);
		OrderGendanAdapter OrderGendanAdapter = new OrderGendanAdapter(list);
		lv_orderdetail_clearing.setAdapter(OrderGendanAdapter);
		bt_orderdetail_call_clearing.setOnClickListener(this);
		bt_orderdetail_goOn_clearing.setOnClickListener(this);
		iv_order_clearing_call2.setOnClickListener(this);
		iv_order_clearing_call3.setOnClickListener(this);
		tv_orderdetail_clearing_jiaoyijindu.setOnClickListener(this);

	}

	private void initData(OrderDetail oder) {

		tv_orderdetail_clearing_num.setText(oder.getOrdersNum());
		tv_orderdetail_clearing_name.setText(oder.getUnitName());
		tv_orderdetail_clearing_address1.setText(oder.getPosition());
		tv_orderdetail_clearing_address2.setText(oder.getOrderAddress());
		// Joins the three category levels with ">", so "A", "B" and "C" display as "A>B>C".
		tv_orderdetail_clearing_type.setText(oder.getServiceType() + ">" + oder.getProfession() + ">"
				+ oder.getProfession2());
		tv_orderdetail_clearing_weizhi.setText(oder.getOrderConstructionPosition());
		tv_orderdetail_clearing_height.setText(oder.getConstructionHeight());
		tv_orderdetail_clearing_people.setText(oder.getOrderStoreName());
		tv_orderdetail_clearing_ChatPeople.setText(oder.getOrderLocal());
		tv_orderdetail_clearing_phone.setText(oder.getOrderLocalphone());
		tv_orderdetail_clearing_phone3.setText(oder.getOrderPhone());
		tv_orderdetail_clearing_orderTitle.setText(oder.getOrderTitle());
		tv_orderdetail_clearing_orderDescription.setText(oder.getOrderDescription());
		// Both budgets get the yuan suffix; a budget of 500 shows as "500元".
		tv_orderdetail_clearing_SystemBudget.setText(oder.getOrderSystemBudget() + "元");
		tv_orderdetail_clearing_Budget.setText(oder.getOrderBudget() + "元");
		tv_orderdetail_clearing_StartTime.setText(oder.getOrderTime());
		tv_orderdetail_clearing_WorkTime.setText(oder.getOrderTimeDeline());
		List<OrderDetail.orderQualicationList> listZiZhi = oder.getOrderQualicationList();
		// With no qualifications (null or empty), a placeholder image takes the grid's place.
		if (listZiZhi == null || listZiZhi.size() == 0) {
			iv_sa1.setVisibility(View.VISIBLE);
			gv_orderdetail.setVisibility(View.GONE);
		} else {
			DetailGridViewAdapter gd = new DetailGridViewAdapter(listZiZhi);
			gv_orderdetail.setAdapter(gd);

		}
		final List<OrderDetail.orderImageList> imageList = oder.getOrderImageList();
		final List<String> url = new ArrayList<String>();
		// Same rule for photos: a null or empty list shows the placeholder and hides the photo
		// grid.
		if (imageList == null || imageList.size() == 0) {
			iv_sa.setVisibility(View.VISIBLE);
			gv_orderdetail_photo.setVisibility(View.GONE);
		} else {
			// URLs are collected in the same order as imageList, so grid position i maps to
			// urls[i] in the gallery.
			for (int i = 0; i < imageList.size(); i++) {
				url.add(imageList.get(i).getUrl());
			}
			DetailPhotoViewAdapter photo = new DetailPhotoViewAdapter(imageList);
			gv_orderdetail_photo.setAdapter(photo);

			// Copied into a final array so the click listener can capture it and pass it as a
			// Serializable extra.
			final String[] urls = url.toArray(new String[url.size()]);
			gv_orderdetail_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

					Intent intent = new Intent(OrderDetail_clearing_Activity.this, GalleryUrlActivity.class);
					Bundle bundle = new Bundle();
					// ITEM_NUM tells the gallery which image to open first; DATA carries every URL
					// so the user can page through the rest.
					bundle.putInt("ITEM_NUM", i);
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
			case R.id.tv_orderdetail_clearing_jiaoyijindu:
				Utils.startActivity(this, DealFlow_qingsun_Activity.class);
				break;
			case R.id.iv_order_clearing_call3:
				// The two call icons use different numbers: this one uses the order phone, while
				// the icon and button below both use the local contact phone.
				dialog(order.getOrderPhone());
				break;
			case R.id.iv_order_clearing_call2:
				dialog(order.getOrderLocalphone());
				break;
			case R.id.bt_orderdetail_call_clearing:
				dialog(order.getOrderLocalphone());
				break;
			case R.id.bt_orderdetail_goOn_clearing:
				// Shown as a progress dialog while the state request runs; getCodeHandler reads
				// this same field to dismiss it.
				dialog = new AlertDialog.Builder(this).create();
				DialogUtils.showDialog(this, dialog);
				String value = "{\"ordersNum\": \"%s\"}";
				// The order number comes from the separate "OrderNum" preference, not from the
				// deserialized order; "123" gives {"ordersNum": "123"}.
				String mJson = String.format(value, SPUtil.getString(this, "OrderNum"));
				// The reply is delivered to getCodeHandler, which decides whether the user may
				// move on.
				WQHttpUtils.toSendHttp(mJson, getCodeHandler, Urls.GetOrderState);
				break;

		}

	}
	/**
	 * Asks for confirmation before placing a call to the given number.
	 */
	private void dialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认拨打" + phone + " ?").setTitle("提示");
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// ACTION_CALL starts the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission on Android.
				intent.setAction("android.intent.action.CALL");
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
	 * Created at field initialization, so it binds to the UI thread's looper and handleMessage can
	 * update views and start activities.
	 */
	private Handler getCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// On a network error, the progress dialog is closed and a toast asks the user to check
			// the network.
			if (msg.what == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(OrderDetail_clearing_Activity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("原始返回json", json);
				// The reply nests its fields: GetOrderStateResult holds RecordRemark (a numeric
				// state) and RecordRemarkMessage (text for the user).
				String registerResult = JsonUtils.getJsonParam(json, "GetOrderStateResult");
				String recordRemarkMessage = JsonUtils.getJsonParam(registerResult, "RecordRemarkMessage");
				String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
				// move on to the clearing list once the order state is 28 or higher
				if (Integer.parseInt(recordRemark) >= 28) {
					DialogUtils.cenclDialog(dialog);
					// Finishing after the move means back navigation skips this screen. For
					// example, RecordRemark "30" opens the clearing list.
					Utils.startActivity(OrderDetail_clearing_Activity.this, ClearingListActivty.class);
					finish();
				} else {
					// Below the threshold, for example "12", the user stays here and sees the
					// server's explanation.
					Utils.showToast(OrderDetail_clearing_Activity.this, recordRemarkMessage);
					DialogUtils.cenclDialog(dialog);
				}
			}
		};

	};
}
