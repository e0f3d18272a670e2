/*
 * Shows a stored order on the "followed order" screen and lets the user call its contacts, stop
 * it, or go on following it. initView inflates the layout, injects the annotated views, then reads
 * a serialized order string from shared preferences, turns it back into the order field and fills
 * the views through initData. It also builds a fixed two-step timeline for the list view. Every
 * clickable view is routed to onClick, which opens other screens or raises dialog (confirm a phone
 * call) or genjinDialog (ask whether the employer was reached). The public static instance field
 * points at the activity once initView has run.
 */
package com.talmenia.BDBmaster.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order_child.CloseDemandActivity;
import com.talmenia.BDBmaster.activity.order_child.NoCallActivity;
import com.talmenia.BDBmaster.activity.order_child.YesCallActivity;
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
 * 标 订单详情页面  已跟单
 * 
 * 
 */
public class OrderDetail_gendan_Activity extends BaseActivity implements
		OnClickListener {
	
	/**
	 * Filled in initData from getOrderLocal, beside the phone from getOrderLocalphone shown in
	 * tv_orderdetail_gendan_phone.
	 */
	@ViewInject(R.id.tv_orderdetail_gendan_ChatPeople)
	TextView tv_orderdetail_gendan_ChatPeople;

	// 项目编号
	@ViewInject(R.id.tv_orderdetail_gendan_num)
	TextView tv_orderdetail_gendan_num;

	// 项目名称
	@ViewInject(R.id.tv_orderdetail_gendan_name)
	TextView tv_orderdetail_gendan_name;

	// 项目地址1
	@ViewInject(R.id.tv_orderdetail_gendan_address1)
	TextView tv_orderdetail_gendan_address1;

	// 项目地址2
	@ViewInject(R.id.tv_orderdetail_gendan_address2)
	TextView tv_orderdetail_gendan_address2;

	// 发包类型
	@ViewInject(R.id.tv_orderdetail_gendan_type)
	TextView tv_orderdetail_gendan_type;

	// 施工点位置
	@ViewInject(R.id.tv_orderdetail_gendan_weizhi)
	TextView tv_orderdetail_gendan_weizhi;

	// 施工高度
	@ViewInject(R.id.tv_orderdetail_gendan_height)
	TextView tv_orderdetail_gendan_height;

	// 要求
	@ViewInject(R.id.gv_orderdetail)
	GridView gv_orderdetail;

	// 图片展示
	@ViewInject(R.id.gv_orderdetail_photo)
	GridView gv_orderdetail_photo;

	// 购买双方联系人姓名
	@ViewInject(R.id.tv_orderdetail_gendan_people)
	TextView tv_orderdetail_gendan_people;

	// 购买双方联系人电话
	@ViewInject(R.id.tv_orderdetail_gendan_phone)
	TextView tv_orderdetail_gendan_phone;

	// 主承包方联系人电话
	@ViewInject(R.id.tv_orderdetail_gendan_phone3)
	TextView tv_orderdetail_gendan_phone3;

	// 招标标题
	@ViewInject(R.id.tv_orderdetail_gendan_orderTitle)
	TextView tv_orderdetail_gendan_orderTitle;

	// 招标描述
	@ViewInject(R.id.tv_orderdetail_gendan_orderDescription)
	TextView tv_orderdetail_gendan_orderDescription;

	// 系统预算
	@ViewInject(R.id.tv_orderdetail_gendan_SystemBudget)
	TextView tv_orderdetail_gendan_SystemBudget;

	// 发包方预算
	@ViewInject(R.id.tv_orderdetail_gendan_Budget)
	TextView tv_orderdetail_gendan_Budget;

	// 服务开始时间
	@ViewInject(R.id.tv_orderdetail_gendan_StartTime)
	TextView tv_orderdetail_gendan_StartTime;

	// 服务时长
	@ViewInject(R.id.tv_orderdetail_gendan_WorkTime)
	TextView tv_orderdetail_gendan_WorkTime;

	// 无图片
	@ViewInject(R.id.iv_sa)
	ImageView iv_sa;
	// 无资质
	@ViewInject(R.id.iv_sa1)
	ImageView iv_sa1;

	//跟单
	@ViewInject(R.id.lv_orderdetail_gendan_gendan)
	NoScrollListview lv_orderdetail_gendan_gendan;

	//终止提交
	@ViewInject(R.id.bt_orderdetail_gendan_stop)
	Button bt_orderdetail_gendan_stop;

	//交易进度
	@ViewInject(R.id.tv_orderdetail_gendan_gendan_jiaoyijindu)
	TextView tv_orderdetail_gendan_gendan_jiaoyijindu;

	// 打电话给购买方
	@ViewInject(R.id.bt_orderdetail_gendan_call)
	Button bt_orderdetail_gendan_call;



	//继续跟单
	@ViewInject(R.id.bt_orderdetail_gendan_goOn)
	Button bt_orderdetail_gendan_goOn;


	// 打电话给购买方
	@ViewInject(R.id.iv_order_gengdan_call2)
	ImageView iv_order_gengdan_call2;

	// 打电话给主承包方
	@ViewInject(R.id.iv_order_gengdan_call3)
	ImageView iv_order_gengdan_call3;

	/**
	 * Assigned to this activity in initView, so it holds the most recently set up instance and is
	 * null before any initView call.
	 */
	public static OrderDetail_gendan_Activity instance = null;

	/**
	 * tv_title_center and iv_title_back are inherited from BaseActivity; the back icon simply
	 * finishes this activity.
	 */
	@Override
	public void initTitle() {
		tv_title_center.setText("订单详情");
		iv_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetail_gendan_Activity.this.finish();
			}
		});
	}

	/**
	 * Stays null when no string is stored or deserialization throws, which is why every call case
	 * in onClick checks it first.
	 */
	private OrderDetail order;
	/**
	 * Backing data for the timeline list; initView appends two entries to it.
	 */
	private List<TimeShaft> list =  new ArrayList<>();
	@Override
	public void initView() {
		// The layout must be set before ViewUtils.inject, because injection looks up the
		// @ViewInject ids in the inflated views, and initData below writes to those injected
		// views.
		baseSetContentView(R.layout.activity_orderdetail_gendan);
		ViewUtils.inject(this);
		instance = this;
		String s = SPUtil.getString(this,"OrderDetail");
		// With an empty or missing string, initData is skipped and the views keep their layout
		// defaults.
		if (!TextUtils.isEmpty(s)){
			try {
				// If either exception below is thrown, the stack trace is printed, order remains
				// null and the screen shows no order data.
				order = Utils.deSerializationOrder(s);
				initData(order);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}

		// The timeline is built regardless of whether an order was loaded; the second step's
		// message is a single space.
		TimeShaft timeShaft1 = new TimeShaft();
		TimeShaft timeShaft2 = new TimeShaft();
		timeShaft1.setTitle("联系雇主");
		timeShaft1.setMsg("请在24小时内联系雇主，超时我们将不会保留您的投标资格。");
		timeShaft2.setTitle("跟进订单");
		timeShaft2.setMsg(" ");
		list.add(timeShaft1);
		list.add(timeShaft2);
		OrderGendanAdapter gendanAdapter = new OrderGendanAdapter(list);
		lv_orderdetail_gendan_gendan.setAdapter(gendanAdapter);
		// All six views share this activity as listener, so onClick tells them apart by view id.
		bt_orderdetail_gendan_call.setOnClickListener(this);
		bt_orderdetail_gendan_stop.setOnClickListener(this);
		bt_orderdetail_gendan_goOn.setOnClickListener(this);
		iv_order_gengdan_call2.setOnClickListener(this);
		iv_order_gengdan_call3.setOnClickListener(this);
		tv_orderdetail_gendan_gendan_jiaoyijindu.setOnClickListener(this);
	}

	/**
	 * Copies each order field into its view; Java string concatenation turns a null part into the
	 * text "null".
	 */
	private void initData(OrderDetail order) {
		tv_orderdetail_gendan_num.setText(order.getOrdersNum());
		tv_orderdetail_gendan_name.setText(order.getUnitName());
		tv_orderdetail_gendan_address1.setText(order.getPosition());
		tv_orderdetail_gendan_address2.setText(order.getOrderAddress());
		// The three category parts are joined with ">", so "A", "B" and a null profession2 would
		// display "A>B>null".
		tv_orderdetail_gendan_type.setText(order.getServiceType()+">"
		+order.getProfession()+">"+order.getProfession2());
		tv_orderdetail_gendan_weizhi.setText(order.getOrderConstructionPosition());
		tv_orderdetail_gendan_height.setText(order.getConstructionHeight());
		tv_orderdetail_gendan_people.setText(order.getUserName());
		tv_orderdetail_gendan_ChatPeople.setText(order.getOrderLocal());
		tv_orderdetail_gendan_phone.setText(order.getOrderLocalphone());
		tv_orderdetail_gendan_phone3.setText(order.getOrderPhone());
		tv_orderdetail_gendan_orderTitle.setText(order.getOrderTitle());
		tv_orderdetail_gendan_orderDescription.setText(order.getOrderDescription());
		// Both budgets get the "元" suffix appended to whatever the getter returns.
		tv_orderdetail_gendan_SystemBudget.setText(order.getOrderSystemBudget() +"元");
		tv_orderdetail_gendan_Budget.setText(order.getOrderBudget()+ "元");
		tv_orderdetail_gendan_StartTime.setText(order.getOrderTime());
		tv_orderdetail_gendan_WorkTime.setText(order.getOrderTimeDeline());

		List<OrderDetail.orderQualicationList> list = order.getOrderQualicationList();
		// A null or empty qualification list shows the iv_sa1 placeholder and hides the grid
		// instead of giving it an adapter.
		if (list == null || list.size() == 0) {
			iv_sa1.setVisibility(View.VISIBLE);
			gv_orderdetail.setVisibility(View.GONE);
		} else {
			DetailGridViewAdapter adapter = new DetailGridViewAdapter(list);
			gv_orderdetail.setAdapter(adapter);
		}

		final List<OrderDetail.orderImageList> orderImageList = order.getOrderImageList();
		final List<String> url = new ArrayList<>();
		// No images: show the iv_sa placeholder and hide the photo grid, leaving the url list
		// empty and no click listener attached.
		if (orderImageList == null || orderImageList.size() == 0) {
			iv_sa.setVisibility(View.VISIBLE);
			gv_orderdetail_photo.setVisibility(View.GONE);
		} else {
			// URLs are copied in list order, so urls[i] belongs to orderImageList.get(i), the same
			// list handed to the photo adapter.
			for (int i = 0;i < orderImageList.size() ; i++){
				url.add(orderImageList.get(i).getUrl());
			}
			DetailPhotoViewAdapter photoAdapter = new DetailPhotoViewAdapter(
					orderImageList);
			gv_orderdetail_photo.setAdapter(photoAdapter);
			// A String array is Serializable, which lets it travel in the bundle through
			// putSerializable.
			final String urls[] = url.toArray(new String[url.size()]);
			gv_orderdetail_photo
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							// The clicked grid position goes under ITEM_NUM and the full URL array
							// under DATA, so with three images a tap on the second sends ITEM_NUM
							// 1 and all three URLs.
							Intent intent = new Intent(OrderDetail_gendan_Activity.this,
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
	public void onClick(View v) {
		// The buyer-phone button and the call2 icon both dial getOrderLocalphone, while the call3
		// icon dials getOrderPhone; each does nothing while order is null.
		switch (v.getId()) {
			// 交易进度
			case R.id.tv_orderdetail_gendan_gendan_jiaoyijindu:
				// Opens the deal-flow screen without passing any extras from this order.
				Utils.startActivity(OrderDetail_gendan_Activity.this,
						DealFlow_gendan_Activity.class);
				break;
			// 图标 打电话给主承包方
			case R.id.iv_order_gengdan_call3:
				if (order != null) {
					dialog(order.getOrderPhone());
				}
				break;
			// 图标 打电话给购买方
			case R.id.iv_order_gengdan_call2:
				if (order != null) {
					dialog(order.getOrderLocalphone());
				}
				break;
			// 打电话给购买方
			case R.id.bt_orderdetail_gendan_call:
				if (order != null) {
					dialog(order.getOrderLocalphone());
				}
				break;

			// 终止投标
			case R.id.bt_orderdetail_gendan_stop:
				Utils.startActivity(OrderDetail_gendan_Activity.this,
						CloseDemandActivity.class);
				break;
			// 继续投标
			case R.id.bt_orderdetail_gendan_goOn:
				genjinDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Asks the user to confirm before dialing; the number is shown as it is in the message, e.g.
	 * "确认拨打13800000000 ?".
	 */
	private void dialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetail_gendan_Activity.this);
		builder.setMessage("确认拨打" + phone + " ?")

				.setTitle("提示");
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent();
				// ACTION_CALL places the call directly rather than opening the dialer, which needs
				// the CALL_PHONE permission on Android.
				intent.setAction(Intent.ACTION_CALL);
				// The tel: scheme plus the raw phone string forms the call URI; a null phone
				// becomes "tel:null".
				Uri data = Uri.parse("tel:" + phone);
				intent.setData(data);
				startActivity(intent);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog; no call intent is built.
				dialog.dismiss();
			}
		});

		builder.create().show();

	}

	// 确认跟进订单
	private void genjinDialog() {
		// The positive answer opens YesCallActivity and finishes this screen, while the negative
		// one opens NoCallActivity and keeps this screen on the back stack.
		AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetail_gendan_Activity.this);
		builder.setMessage("是否联系过雇主 ?")//

				;
		builder.setPositiveButton("我已联系", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Utils.startActivity(OrderDetail_gendan_Activity.this, YesCallActivity.class);
				// Calling finish right after starting the next activity removes this order screen,
				// so back from YesCallActivity does not return here.
				finish();// 关闭了此Activtiy
			}
		});
		builder.setNegativeButton("联系不上", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Utils.startActivity(OrderDetail_gendan_Activity.this, NoCallActivity.class);
			}
		});

		builder.create().show();

	}
}
