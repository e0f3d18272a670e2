/*
 * Shows the detail screen of an order that is waiting for review, filling its views from an order
 * stored as a string through SPUtil under the key "OrderDetail". initView sets the layout and
 * injects the annotated views with xUtils, then deserializes that string and passes the result to
 * initData. It also builds a fixed two-row timeline and routes every clickable view to onClick.
 * The shared order field links these steps: it stays null when nothing is stored or
 * deserialization fails, and the phone actions in onClick then do nothing. onClick opens the
 * deal-flow screens or a confirmation dialog that places a phone call.
 */
package com.talmenia.BDBmaster.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.NoScrollListview;
import com.talmenia.BDBmaster.wights.image.GalleryUrlActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情-待评价-Activity
 * */
public class OrderDetail_pingjia_Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Timeline rows for OrderGendanAdapter, filled only by initView with two fixed entries.
	 */
	private List<TimeShaft> list = new ArrayList<TimeShaft>();
	@ViewInject(R.id.gv_orderdetail)
	GridView gv_orderdetail;
	@ViewInject(R.id.gv_orderdetail_photo)
	GridView gv_orderdetail_photo;
	@ViewInject(R.id.bt_orderdetail_call_pingjia)
	Button bt_orderdetail_call_pingjia;
	@ViewInject(R.id.bt_orderdetail_goOn_pingjia)
	Button bt_orderdetail_goOn_pingjia;
	@ViewInject(R.id.lv_orderdetail_pingjia)
	NoScrollListview lv_orderdetail_pingjia;
	@ViewInject(R.id.tv_orderdetail_pingjia_num)
	TextView tv_orderdetail_pingjia_num;// 订单编号
	@ViewInject(R.id.tv_orderdetail_pingjia_name)
	TextView tv_orderdetail_pingjia_name;
	@ViewInject(R.id.tv_orderdetail_pingjia_address1)
	TextView tv_orderdetail_pingjia_address1;// 到店领取的详细地址
	@ViewInject(R.id.tv_orderdetail_pingjia_address2)
	TextView tv_orderdetail_pingjia_address2;// 上门维护的详细地址
	@ViewInject(R.id.tv_orderdetail_pingjia_type)
	TextView tv_orderdetail_pingjia_type;// 专业
	@ViewInject(R.id.tv_orderdetail_pingjia_weizhi)
	TextView tv_orderdetail_pingjia_weizhi;// 作业位置
	@ViewInject(R.id.tv_orderdetail_pingjia_height)
	TextView tv_orderdetail_pingjia_height;// 建筑高度
	@ViewInject(R.id.tv_orderdetail_pingjia_people)
	TextView tv_orderdetail_pingjia_people;// 门店名称
	@ViewInject(R.id.tv_orderdetail_pingjia_ChatPeople)
	TextView tv_orderdetail_pingjia_ChatPeople;
	@ViewInject(R.id.tv_orderdetail_pingjia_phone)
	TextView tv_orderdetail_pingjia_phone;// 业务员电话
	@ViewInject(R.id.tv_orderdetail_pingjia_phone3)
	TextView tv_orderdetail_pingjia_phone3;
	@ViewInject(R.id.tv_orderdetail_pingjia_orderTitle)
	TextView tv_orderdetail_pingjia_orderTitle;// 订单标题
	@ViewInject(R.id.tv_orderdetail_pingjia_orderDescription)
	TextView tv_orderdetail_pingjia_orderDescription;// 订单描述
	@ViewInject(R.id.tv_orderdetail_pingjia_StartTime)
	TextView tv_orderdetail_pingjia_StartTime;// 开始时间
	@ViewInject(R.id.tv_orderdetail_pingjia_WorkTime)
	TextView tv_orderdetail_pingjia_WorkTime;// 完成时间
	@ViewInject(R.id.iv_order_pingjia_call2)
	ImageView iv_order_pingjia_call2;// 业务员电话
	@ViewInject(R.id.iv_order_pingjia_call3)
	ImageView iv_order_pingjia_call3;// 电话
	@ViewInject(R.id.tv_orderdetail_pingjia_SystemBudget)
	TextView tv_orderdetail_pingjia_SystemBudget;// 系统预算
	@ViewInject(R.id.tv_orderdetail_pingjia_Budget)
	TextView tv_orderdetail_pingjia_Budget;// 公司预算
	@ViewInject(R.id.tv_orderdetail_pingjia_jiaoyijindu)
	TextView tv_orderdetail_pingjia_jiaoyijindu;// 查看交易进度

	@ViewInject(R.id.iv_sa)
	ImageView iv_sa;// 暂时无照片
	@ViewInject(R.id.iv_sa1)
	ImageView iv_sa1;// 暂时无资质
	/**
	 * Order read from the stored string, or null if none was stored or it could not be
	 * deserialized; onClick checks for null before dialing.
	 */
	private OrderDetail order;

	/**
	 * 从缓存中获得数据并显示
	 * */
	private void initData(OrderDetail order) {
		// Needs the injected views, so it must run after ViewUtils.inject in initView, or these
		// fields are still null and setText throws.
		tv_orderdetail_pingjia_num.setText(order.getOrdersNum());
		tv_orderdetail_pingjia_name.setText(order.getUnitName());
		tv_orderdetail_pingjia_address1.setText(order.getPosition());
		tv_orderdetail_pingjia_address2.setText(order.getOrderAddress());
		// Joins the three category levels with ">", e.g. service type "A", profession "B" and
		// profession2 "C" give "A>B>C"; string concatenation writes a null part as "null".
		tv_orderdetail_pingjia_type.setText(order.getServiceType() + ">"
				+ order.getProfession() + ">" + order.getProfession2());
		tv_orderdetail_pingjia_weizhi.setText(order
				.getOrderConstructionPosition());
		tv_orderdetail_pingjia_height.setText(order.getConstructionHeight());
		tv_orderdetail_pingjia_people.setText(order.getOrderStoreName());
		tv_orderdetail_pingjia_ChatPeople.setText(order.getOrderLocal());
		tv_orderdetail_pingjia_phone.setText(order.getOrderLocalphone());
		tv_orderdetail_pingjia_phone3.setText(order.getOrderPhone());
		tv_orderdetail_pingjia_orderTitle.setText(order.getOrderTitle());
		tv_orderdetail_pingjia_orderDescription.setText(order
				.getOrderDescription());
		// The currency unit is appended by concatenation, so a budget of 500 shows as "500元".
		tv_orderdetail_pingjia_SystemBudget.setText(order
				.getOrderSystemBudget() + "元");
		tv_orderdetail_pingjia_Budget.setText(order.getOrderBudget() + "元");
		tv_orderdetail_pingjia_StartTime.setText(order.getOrderTime());
		tv_orderdetail_pingjia_WorkTime.setText(order.getOrderTimeDeline());

		/**
		 * 资质
		 * */
		List<OrderDetail.orderQualicationList> listZiZhi = order
				.getOrderQualicationList();
		// A null list and an empty list are treated alike: the grid is removed from layout and the
		// "no qualification" image is shown instead.
		if (listZiZhi != null && listZiZhi.size() != 0) {
			DetailGridViewAdapter detailGridViewAdapter = new DetailGridViewAdapter(
					listZiZhi);
			gv_orderdetail.setAdapter(detailGridViewAdapter);
		} else {
			iv_sa1.setVisibility(View.VISIBLE);
			gv_orderdetail.setVisibility(View.GONE);
		}

		/**
		 * 照片
		 * */
		List<OrderDetail.orderImageList> imageList = order
				.getOrderImageList();
		// URLs are added in the same order as imageList, so a grid position clicked below is also
		// the index of that photo in the gallery array.
		final List<String> url = new ArrayList<String>();
		if (imageList != null && imageList.size() != 0) {
			for (int i = 0; i < imageList.size(); i++) {
				url.add(imageList.get(i).getUrl());
			}
			DetailPhotoViewAdapter imagePhotoViewAdapter = new DetailPhotoViewAdapter(
					imageList);
			gv_orderdetail_photo.setAdapter(imagePhotoViewAdapter);
			// Converted once to a final array so the click listener can capture it and pass it on
			// as a Serializable extra.
			final String[] urls = url
					.toArray(new String[url.size()]);
			gv_orderdetail_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(OrderDetail_pingjia_Activity.this,
							GalleryUrlActivity.class);
					Bundle bundle = new Bundle();
					// The gallery gets the clicked index as ITEM_NUM and the full URL array as
					// DATA, so it can open on the tapped photo and page through the rest.
					bundle.putInt("ITEM_NUM", position);
					bundle.putSerializable("DATA", urls);
					i.putExtras(bundle);
					startActivity(i);
				}
			});
		} else {
			iv_sa.setVisibility(View.VISIBLE);
			gv_orderdetail_photo.setVisibility(View.GONE);
		}
	}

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
		// The layout must be set before inject, because injection looks the annotated ids up in
		// the current content view.
		baseSetContentView(R.layout.activity_orderdetail_pingjia);
		ViewUtils.inject(this);
		// 从缓存中获得数据并显示
		String str = SPUtil.getString(OrderDetail_pingjia_Activity.this,
				"OrderDetail");
		// An empty or missing string skips loading; both exceptions are only logged, so the screen
		// keeps its layout defaults and order stays null.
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

		// 时间轴适配器
		TimeShaft bean1 = new TimeShaft();
		// Both rows use the same title; only the first carries a message, and the second has an
		// empty one.
		TimeShaft bean2 = new TimeShaft();
		bean1.setTitle("评价");
		bean1.setMsg("交易结束后，请对您的雇主进行评价");
		bean2.setTitle("评价");
		bean2.setMsg("");
		list.add(bean1);
		list.add(bean2);
		OrderGendanAdapter orderGendanAdapter = new OrderGendanAdapter(list);
		lv_orderdetail_pingjia.setAdapter(orderGendanAdapter);

		// All five clickable views share this activity as listener and are told apart by id in
		// onClick.
		bt_orderdetail_call_pingjia.setOnClickListener(this);
		bt_orderdetail_goOn_pingjia.setOnClickListener(this);
		iv_order_pingjia_call2.setOnClickListener(this);
		iv_order_pingjia_call3.setOnClickListener(this);
		tv_orderdetail_pingjia_jiaoyijindu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the review-stage trade progress screen and keeps this one on the back stack.
		case R.id.tv_orderdetail_pingjia_jiaoyijindu:// 查看交易进度
			Utils.startActivity(OrderDetail_pingjia_Activity.this,
					DealFlow_pingjia_Activity.class);
			break;
		case R.id.iv_order_pingjia_call3:
			// Without a loaded order there is no number to call, so the tap is ignored.
			if (order != null) {
				dialog(order.getOrderPhone());
			}
			break;
		case R.id.iv_order_pingjia_call2:
			if (order != null) {
				dialog(order.getOrderLocalphone());
			}
			break;
		// Uses the same number as iv_order_pingjia_call2 (the order's local phone), not the one
		// behind iv_order_pingjia_call3.
		case R.id.bt_orderdetail_call_pingjia:// 联系雇主
			if (order != null) {
				dialog(order.getOrderLocalphone());
			}
			break;
		// Opens DealFlowActivity and then finishes this screen, so pressing back there does not
		// return here.
		case R.id.bt_orderdetail_goOn_pingjia:// 去评价
			Utils.startActivity(OrderDetail_pingjia_Activity.this,
					DealFlowActivity.class);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 拨打电话对话框
	 * */
	private void dialog(final String phone) {
		// Only asks for confirmation; the call itself is placed in the positive button's handler.
		AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetail_pingjia_Activity.this);
		builder.setMessage("确认拨打" + phone + " ?").setTitle("提示");
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// ACTION_CALL dials at once instead of opening the dialer, so the app needs the
				// CALL_PHONE permission for this to succeed.
				intent.setAction("android.intent.action.CALL");
				// Builds a tel: URI from the raw number, e.g. "12345" becomes "tel:12345".
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog and places no call.
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
