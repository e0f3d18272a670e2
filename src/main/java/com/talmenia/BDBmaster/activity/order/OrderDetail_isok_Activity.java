/*
 * Displays an order read from shared preferences and lets the user call its contacts, open a map,
 * or move on to the confirm or abandon screens. initView sets the layout, injects the annotated
 * views, deserializes the stored order and hands it to initData, which fills the text fields and
 * the qualification and photo grids. The order field stays null when nothing is stored or
 * deserialization fails, so the click handlers that dial check it first. dialog asks for
 * confirmation before placing a call to the given number.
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
import com.talmenia.BDBmaster.activity.gaode.MapActivity;
import com.talmenia.BDBmaster.activity.order_child.AffirmOrderAcivity;
import com.talmenia.BDBmaster.activity.order_child.CloseDemandActivity;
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
 * 订单详情
 */
public class OrderDetail_isok_Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static reference that initView sets to the current activity.
	 */
	public static OrderDetail_isok_Activity instance = null;
	/**
	 * Null until initView deserializes the stored order successfully.
	 */
	private OrderDetail order;
	@ViewInject(R.id.tv_orderdetail_isok_num)
	TextView tv_orderdetail_isok_num;// 订单编号
	@ViewInject(R.id.tv_orderdetail_isok_name)
	TextView tv_orderdetail_isok_name;// 单位名称
	@ViewInject(R.id.tv_orderdetail_isok_address1)
	TextView tv_orderdetail_isok_address1;// 单位城市
	@ViewInject(R.id.tv_orderdetail_isok_address2)
	TextView tv_orderdetail_isok_address2;// 单位地址
	@ViewInject(R.id.tv_orderdetail_isok_type)
	TextView tv_orderdetail_isok_type;// 装修类型
	@ViewInject(R.id.tv_orderdetail_isok_weizhi)
	TextView tv_orderdetail_isok_weizhi;// 施工位置
	@ViewInject(R.id.tv_orderdetail_isok_height)
	TextView tv_orderdetail_isok_height;// 施工高度
	@ViewInject(R.id.tv_orderdetail_isok_people)
	TextView tv_orderdetail_isok_people;// 雇主联系人
	@ViewInject(R.id.tv_orderdetail_isok_ChatPeople)
	TextView tv_orderdetail_isok_ChatPeople;// 现场联系人
	@ViewInject(R.id.tv_orderdetail_isok_phone)
	TextView tv_orderdetail_isok_phone;// 现场联系电话
	@ViewInject(R.id.tv_orderdetail_isok_orderTitle)
	TextView tv_orderdetail_isok_orderTitle;// 项目标题
	/**
	 * 订单描述详情
	 */
	@ViewInject(R.id.tv_orderdetail_isok_orderDescription)
	TextView tv_orderdetail_isok_orderDescription;
	@ViewInject(R.id.tv_orderdetail_isok_SystemBudget)
	TextView tv_orderdetail_isok_SystemBudget;// 平台预算
	@ViewInject(R.id.tv_orderdetail_isok_Budget)
	TextView tv_orderdetail_isok_Budget;// 雇主认价
	@ViewInject(R.id.tv_orderdetail_isok_StartTime)
	TextView tv_orderdetail_isok_StartTime;// 上门时间
	@ViewInject(R.id.tv_orderdetail_isok_WorkTime)
	TextView tv_orderdetail_isok_WorkTime;// 完成时间
	@ViewInject(R.id.gv_orderdetail)
	GridView gv_orderdetail;// 资质
	/**
	 * 订单图片
	 */
	@ViewInject(R.id.gv_orderdetail_photo)
	GridView gv_orderdetail_photo;
	/**
	 * 老板号码
	 */
	@ViewInject(R.id.tv_orderdetail_isok_phone3)
	TextView tv_orderdetail_isok_phone3;
	@ViewInject(R.id.lv_orderdetail_isok)
	NoScrollListview lv_orderdetail_isok;
	@ViewInject(R.id.bt_orderdetail_call_isok)
	Button bt_orderdetail_call_isok;// 拨打电话
	@ViewInject(R.id.bt_orderdetail_way_isok)
	Button bt_orderdetail_way_isok;// 路线
	@ViewInject(R.id.bt_orderdetail_stop_isok)
	Button bt_orderdetail_stop_isok;// 弃单
	@ViewInject(R.id.bt_orderdetail_goOn_isok)
	Button bt_orderdetail_goOn_isok;// 确定
	@ViewInject(R.id.iv_sa1)
	ImageView iv_sa1;
	@ViewInject(R.id.iv_sa)
	ImageView iv_sa;
	@ViewInject(R.id.iv_order_isok_call2)
	ImageView iv_order_isok_call2;
	@ViewInject(R.id.iv_order_isok_call3)
	ImageView iv_order_isok_call3;
	@ViewInject(R.id.tv_orderdetail_isok_jiaoyijindu)
	TextView tv_orderdetail_isok_jiaoyijindu;// 交易进度
	/**
	 * Steps shown in the progress list; initView appends the two fixed entries.
	 */
	private List<TimeShaft> list = new ArrayList<TimeShaft>();

	/**
	 * Copies order fields into the injected views, so it must run after ViewUtils.inject; before
	 * that the view fields are still null.
	 */
	private void initData(OrderDetail order) {
		tv_orderdetail_isok_num.setText(order.getOrdersNum());
		tv_orderdetail_isok_name.setText(order.getUnitName());
		tv_orderdetail_isok_address1.setText(order.getPosition());
		tv_orderdetail_isok_address2.setText(order.getOrderAddress());
		// Joins three category levels with ">", so values A, B and C show as "A>B>C"; a null part
		// appears as the text "null".
		tv_orderdetail_isok_type.setText(order.getServiceType() + ">"
				+ order.getProfession() + ">" + order.getProfession2());
		tv_orderdetail_isok_weizhi.setText(order
				.getOrderConstructionPosition());
		tv_orderdetail_isok_height.setText(order.getConstructionHeight());
		tv_orderdetail_isok_people.setText(order.getOrderStoreName());
		tv_orderdetail_isok_ChatPeople.setText(order.getOrderLocal());
		tv_orderdetail_isok_phone.setText(order.getOrderLocalphone());
		tv_orderdetail_isok_phone3.setText(order.getOrderPhone());
		tv_orderdetail_isok_orderTitle.setText(order.getOrderTitle());
		tv_orderdetail_isok_orderDescription.setText(order
				.getOrderDescription());
		// The yuan suffix is appended to the amount, so 500 displays as "500元".
		tv_orderdetail_isok_SystemBudget
				.setText(order.getOrderSystemBudget() + "元");
		tv_orderdetail_isok_Budget.setText(order.getOrderBudget() + "元");
		tv_orderdetail_isok_StartTime.setText(order.getOrderTime());
		tv_orderdetail_isok_WorkTime.setText(order.getOrderTimeDeline());
		List<OrderDetail.orderQualicationList> listZiZhi = order
				.getOrderQualicationList();
		// A null or empty qualification list shows the placeholder image and hides the grid
		// instead of binding an adapter.
		if (listZiZhi == null || listZiZhi.size() == 0) {
			iv_sa1.setVisibility(View.VISIBLE);
			gv_orderdetail.setVisibility(View.GONE);
		} else{
			DetailGridViewAdapter adapter = new DetailGridViewAdapter(
					listZiZhi);
			gv_orderdetail.setAdapter(adapter);
		}
		List<OrderDetail.orderImageList> imageList = order
				.getOrderImageList();
		if (imageList == null||imageList.size() == 0) {
			iv_sa.setVisibility(View.VISIBLE);
			gv_orderdetail_photo.setVisibility(View.GONE);
		} else {
			// URLs are collected in the same order as imageList, so a clicked grid position
			// indexes the matching URL in urls.
			List<String> url = new ArrayList<String>();
			for (int i = 0; i < imageList.size(); i++) {
				url.add(imageList.get(i).getUrl());
			}
			DetailPhotoViewAdapter adapter = new DetailPhotoViewAdapter(
					imageList);
			gv_orderdetail_photo.setAdapter(adapter);
			// Converted to an array and made final so the click listener can capture it and pass
			// it as a serializable extra.
			final String[] urls = url.toArray(new String[url.size()]);
			gv_orderdetail_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Opens the gallery at the tapped image, passing its index as ITEM_NUM and the
					// full URL array as DATA.
					Intent intent = new Intent(OrderDetail_isok_Activity.this,
							GalleryUrlActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ITEM_NUM", position);
					bundle.putSerializable("DATA", urls);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

	}

	@Override
	public void initTitle() {
		// Sets the header text and makes the back icon close this screen.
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
		// The layout must be set before inject, because inject looks up each @ViewInject id in the
		// inflated views.
		baseSetContentView(R.layout.activity_orderdetail_isok);
		ViewUtils.inject(this);
		instance = this;
		String OderDetail = SPUtil.getString(this, "OrderDetail");
		// An empty or missing stored string skips loading, which leaves order null and the detail
		// views unfilled.
		if (!TextUtils.isEmpty(OderDetail)) {
			try {
				order = Utils.deSerializationOrder(OderDetail);
				initData(order);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Builds the fixed two-step progress: confirm the order within 24 hours, then wait for the
		// employer to sign.
		TimeShaft time1 = new TimeShaft();
		TimeShaft time2 = new TimeShaft();
		time1.setTitle("确认订单");
		time1.setMsg("请在24小时内确认订单，超市我们将不会保留您的投标资格");
		time2.setTitle("等待雇主签单");
		time2.setMsg("");
		list.add(time1);
		list.add(time2);
		OrderGendanAdapter adapter = new OrderGendanAdapter(list);
		lv_orderdetail_isok.setAdapter(adapter);
		// This activity handles all seven click listeners in its single onClick.
		bt_orderdetail_call_isok.setOnClickListener(this);
		bt_orderdetail_way_isok.setOnClickListener(this);
		bt_orderdetail_stop_isok.setOnClickListener(this);
		bt_orderdetail_goOn_isok.setOnClickListener(this);
		iv_order_isok_call2.setOnClickListener(this);
		iv_order_isok_call3.setOnClickListener(this);
		tv_orderdetail_isok_jiaoyijindu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The progress label opens the deal-flow screen.
		case R.id.tv_orderdetail_isok_jiaoyijindu:
			Utils.startActivity(this, DealFlow_isok_Activity.class);
			break;
		// The third call icon dials the order phone shown as the boss number; the second icon and
		// the call button both dial the on-site contact phone. Each null check guards against an
		// order that never loaded.
		case R.id.iv_order_isok_call3:
			if (order != null) {
				dialog(order.getOrderPhone());
			}
			break;
		case R.id.iv_order_isok_call2:
			if (order != null) {
				dialog(order.getOrderLocalphone());
			}
			break;
		case R.id.bt_orderdetail_call_isok:
			if (order != null) {
				dialog(order.getOrderLocalphone());
			}
			break;
		case R.id.bt_orderdetail_way_isok:
			Utils.startActivity(this, MapActivity.class);
			break;

		// Abandon and confirm both finish this activity after starting the next screen, so back
		// navigation does not return here.
		case R.id.bt_orderdetail_stop_isok:
			Utils.startActivity(this, CloseDemandActivity.class);
			finish();
			break;
		case R.id.bt_orderdetail_goOn_isok:
			Utils.startActivity(this, AffirmOrderAcivity.class);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 弹出dialog
	 * 
	 * @param phone
	 */
	private void dialog(final String phone) {
		// Shows a confirmation with the number in its message; only the positive button places the
		// call.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认拨打" + phone + " ?");
		builder.setTitle("提示");
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// ACTION_CALL with a tel: URI dials directly, so phone 123 becomes the URI
				// "tel:123".
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only dismisses the dialog, and no call is made.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
