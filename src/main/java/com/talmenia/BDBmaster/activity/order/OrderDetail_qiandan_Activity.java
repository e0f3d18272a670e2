/*
 * Shows one order at the signing stage and lets the worker ask to start work. initView requests
 * the detail for the order number stored under the "OrderNum" preference. The getInitData reply
 * then sets the shared order field, stores it serialized and fills the views through initData. The
 * call buttons read that same field, and so does the remind branch of getCodeHandler, so none of
 * them act until the reply has arrived. Starting work runs showDialog, then a state request
 * handled by getCodeHandler, which either sends a remind request answered by Handler or switches
 * to the in-work detail screen.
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
 * 查看订单签单时时间轴变化
 */
public class OrderDetail_qiandan_Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Fills the title bar inherited from BaseActivity; the back arrow only finishes this screen.
	 */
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

	@ViewInject(R.id.tv_orderdetail_qiandan_num)
	TextView tv_orderdetail_qiandan_num;// 订单编号
	@ViewInject(R.id.tv_orderdetail_qiandan_name)
	TextView tv_orderdetail_qiandan_name;// 项目名称+（工人名称）
	@ViewInject(R.id.tv_orderdetail_qiandan_address1)
	TextView tv_orderdetail_qiandan_address1;// 项目地址1
	@ViewInject(R.id.tv_orderdetail_qiandan_address2)
	TextView tv_orderdetail_qiandan_address2;// 项目地址2
	@ViewInject(R.id.tv_orderdetail_qiandan_type)
	TextView tv_orderdetail_qiandan_type;// 工作类型
	@ViewInject(R.id.tv_orderdetail_qiandan_weizhi)
	TextView tv_orderdetail_qiandan_weizhi;// 施工位置
	@ViewInject(R.id.tv_orderdetail_qiandan_height)
	TextView tv_orderdetail_qiandan_height;// 施工高度
	@ViewInject(R.id.tv_orderdetail_qiandan_people)
	TextView tv_orderdetail_qiandan_people;// 项目负责人
	@ViewInject(R.id.tv_orderdetail_qiandan_ChatPeople)
	TextView tv_orderdetail_qiandan_ChatPeople;// 现场沟通人
	@ViewInject(R.id.tv_orderdetail_qiandan_phone)
	TextView tv_orderdetail_qiandan_phone;// 现场联系人电话号码
	@ViewInject(R.id.iv_order_qiandan_call2)
	ImageView iv_order_qiandan_call2;// 打电话
	@ViewInject(R.id.tv_orderdetail_qiandan_orderTitle)
	TextView tv_orderdetail_qiandan_orderTitle;// 订单标题
	@ViewInject(R.id.tv_orderdetail_qiandan_orderDescription)
	TextView tv_orderdetail_qiandan_orderDescription;// 订单描述
	@ViewInject(R.id.tv_orderdetail_qiandan_SystemBudget)
	TextView tv_orderdetail_qiandan_SystemBudget;// 系统价××元
	@ViewInject(R.id.tv_orderdetail_qiandan_Budget)
	TextView tv_orderdetail_qiandan_Budget;// 团队报价
	@ViewInject(R.id.tv_orderdetail_qiandan_StartTime)
	TextView tv_orderdetail_qiandan_StartTime;// 开始工作时间
	@ViewInject(R.id.tv_orderdetail_qiandan_WorkTime)
	TextView tv_orderdetail_qiandan_WorkTime;// 工作时长
	@ViewInject(R.id.gv_orderdetail)
	GridView gv_orderdetail;// 工作资格证书
	@ViewInject(R.id.gv_orderdetail_photo)
	GridView gv_orderdetail_photo;// 现场照片
	@ViewInject(R.id.tv_orderdetail_qiandan_jiaoyijindu)
	TextView tv_orderdetail_qiandan_jiaoyijindu;// 交易进度
	@ViewInject(R.id.lv_orderdetail_qiandan)
	NoScrollListview lv_orderdetail_qiandan;// 时间轴列表
	/**
	 * iv_sa takes the place of the photo grid when the order has no site photos, and iv_sa1 takes
	 * the place of the certificate grid when it has no qualifications.
	 */
	@ViewInject(R.id.iv_sa)
	ImageView iv_sa;
	@ViewInject(R.id.iv_sa1)
	ImageView iv_sa1;
	@ViewInject(R.id.bt_orderdetail_call_qiandan)
	Button bt_orderdetail_call_qiandan;// 拨打电话
	@ViewInject(R.id.bt_orderdetail_goOn_qiandan)
	Button bt_orderdetail_goOn_qiandan;// 开始工作
	/**
	 * Call icon beside the order contact phone; it dials getOrderPhone, while
	 * iv_order_qiandan_call2 and the call button both dial getOrderLocalphone.
	 */
	@ViewInject(R.id.iv_order_qiandan_call3)
	ImageView iv_order_qiandan_call3;
	@ViewInject(R.id.tv_orderdetail_qiandan_phone3)
	TextView tv_orderdetail_qiandan_phone3;// 订单联系电话
	/**
	 * Holds every OrderDetail parsed from RecordDetail; only the first entry is used, and it is
	 * kept in order.
	 */
	private List<OrderDetail> initList;// 获取初始化数据
	/**
	 * Progress dialog, assigned only when the start-work warning is confirmed; until then it is
	 * null, and the reply handlers pass whatever it holds to cenclDialog.
	 */
	private Dialog dialog;
	/**
	 * Set by the getInitData reply and null until then, which is why the call buttons and the
	 * remind branch check it.
	 */
	private OrderDetail order;

	// 查询订单状态，根据状态进行下一步操作
	private Handler getCodeHandler = new Handler() {
		// Runs on the main thread with the GetOrderState reply sent from showDialog; when what is
		// not HTTPERROR, msg.obj is taken as the raw JSON string.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {// 判断网络
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(OrderDetail_qiandan_Activity.this, "请检查网络");
			} else {
				// 对请求到的json数据进行解析
				String json = (String) msg.obj;
				LogUtil.e("原始返回json", json);
				// The state fields sit nested under GetOrderStateResult, so each later lookup
				// works on that inner JSON string, e.g.
				// {"GetOrderStateResult":{"RecordRemark":"17",...}} gives recordRemark "17".
				String registerResult = JsonUtils.getJsonParam(json,
						"GetOrderStateResult");
				String recordRemarkMessage = JsonUtils.getJsonParam(
						registerResult, "RecordRemarkMessage");
				String recordRemark = JsonUtils.getJsonParam(registerResult,
						"RecordRemark");
				// Codes 14 and 15 send the remind request and leave the progress dialog open;
				// Handler dismisses it when that reply arrives. Codes 17 and 18 leave this screen.
				// Any other code, or 14 and 15 before the detail has come back, shows the server
				// message and closes the dialog here.
				if ((recordRemark.equals("14") || recordRemark.equals("15")) && order != null) {
					// 提醒商家签单
					String value = "{\"orderUserID\":%d,\"ordersNum\":\"%s\"}";
					// Uses order as set by the getInitData reply. orderUserID must
					// be a numeric string, because parseInt throws on anything else. The order
					// number comes from the "OrderNum" preference, the same key used for the
					// detail and state requests.
					String mJson = String.format(value, Integer.parseInt(order
							.getOrderUserID()), SPUtil.getString(
							OrderDetail_qiandan_Activity.this, "OrderNum"));
					// The reply goes to the handler named Handler, which closes the progress
					// dialog. Example: orderUserID "42" and OrderNum "A1" give
					// {"orderUserID":42,"ordersNum":"A1"}.
					WQHttpUtils.toSendHttp(mJson, Handler,
							Urls.RemindMerchantSign);
				} else if (recordRemark.equals("17") || recordRemark.equals("18")) {
					// 进入工作中的订单详情
					DialogUtils.cenclDialog(dialog);
					// The dialog is closed before the switch, and finishing this activity removes
					// it from the back stack, so back from the work screen does not return here.
					Utils.startActivity(OrderDetail_qiandan_Activity.this,
							OrderDetail_work_Activity.class);
					OrderDetail_qiandan_Activity.this.finish();
				} else {
					Utils.showToast(OrderDetail_qiandan_Activity.this,
							recordRemarkMessage);
					DialogUtils.cenclDialog(dialog);
				}
			}
		}
	};

	// 提醒商家签单的返回结果
	private Handler Handler = new Handler() {
		// Handles the RemindMerchantSign reply; the reply JSON is read the same nested way as in
		// getCodeHandler.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {// 判断网络
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(OrderDetail_qiandan_Activity.this, "请检查网络");
			} else {
				// 对请求到的json数据进行解析
				String json = (String) msg.obj;
				LogUtil.e("原始返回json", json);
				String registerResult = JsonUtils.getJsonParam(json,
						"RemindMerchantSignResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult,
						"RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(registerResult,
						"RecordRemark");
				// Both status branches close the progress dialog alike, and the server's
				// RecordRemark is shown whatever the status.
				if (recordStatus.equals("1")) {
					DialogUtils.cenclDialog(dialog);
				} else {
					DialogUtils.cenclDialog(dialog);
				}
				Utils.showToast(OrderDetail_qiandan_Activity.this, recordRemark);

			}
		}
	};

	// 初始化订单详情数据
	private Handler getInitData = new Handler() {
		// Handles the GetOrderDetail reply sent from initView; on failure the views keep their
		// layout defaults and order stays null.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {// 判断网络
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(OrderDetail_qiandan_Activity.this, "请检查网络");
			} else {
				// 对请求到的json数据进行解析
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
				// "1" marks success; any other status only shows RecordRemark as a toast.
				if (recordStatus.equals("1")) {
					initList = JsonUtils.parseList(recordDetail,
							OrderDetail.class);
					// Only the first parsed entry is used, matching the single order number sent
					// in the request.
					order = initList.get(0);
					if (order != null) {
						// Stores the order serialized under the "OrderDetail" preference key; a
						// serialization failure is only printed, and the views are still filled.
						try {
							// 订单序列化后保存
							SPUtil.put(OrderDetail_qiandan_Activity.this,
									"OrderDetail",
									Utils.serializeOrder(order));
						} catch (IOException e) {
							e.printStackTrace();
						}
						// 加载数据
						initData(order);
					}
				} else {
					Utils.showToast(OrderDetail_qiandan_Activity.this,
							recordRemark);
				}
			}
		}
	};

	/**
	 * Steps for the timeline list; initView adds two fixed steps before the adapter is set.
	 */
	private List<TimeShaft> list = new ArrayList<TimeShaft>();

	// 加载数据
	private void initData(OrderDetail order2) {
		// Copies the order's fields into the views, then sets up the certificate and photo grids,
		// hiding each grid and showing its placeholder image when its list is null or empty.
		tv_orderdetail_qiandan_num.setText(order2.getOrdersNum());
		tv_orderdetail_qiandan_name.setText(order2.getUnitName());
		tv_orderdetail_qiandan_address1.setText(order2.getPosition());
		tv_orderdetail_qiandan_address2.setText(order2.getOrderAddress());
		// Joins the three category levels with ">", e.g. "Install", "Electric" and "Wiring" show
		// as "Install>Electric>Wiring".
		tv_orderdetail_qiandan_type.setText(order2.getServiceType() + ">"
				+ order2.getProfession() + ">" + order2.getProfession2());
		tv_orderdetail_qiandan_weizhi.setText(order2
				.getOrderConstructionPosition());
		tv_orderdetail_qiandan_height.setText(order2.getConstructionHeight());
		tv_orderdetail_qiandan_people.setText(order2.getOrderStoreName());
		tv_orderdetail_qiandan_ChatPeople.setText(order2.getOrderLocal());
		tv_orderdetail_qiandan_phone.setText(order2.getOrderLocalphone());
		tv_orderdetail_qiandan_phone3.setText(order2.getOrderPhone());
		tv_orderdetail_qiandan_orderTitle.setText(order2.getOrderTitle());
		tv_orderdetail_qiandan_orderDescription.setText(order2
				.getOrderDescription());
		// The unit is appended to the raw value, e.g. a budget of 300 shows "300元".
		tv_orderdetail_qiandan_SystemBudget.setText(order2
				.getOrderSystemBudget() + "元");
		tv_orderdetail_qiandan_Budget.setText(order2.getOrderBudget() + "元");
		tv_orderdetail_qiandan_StartTime.setText(order2.getOrderTime());
		tv_orderdetail_qiandan_WorkTime.setText(order2.getOrderTimeDeline());

		// 工作资质证书
		List<OrderDetail.orderQualicationList> listZiZhi = order2
				.getOrderQualicationList();
		if (listZiZhi != null && listZiZhi.size() != 0) {
			Log.e("a", "有数据");
			DetailGridViewAdapter adapter = new DetailGridViewAdapter(listZiZhi);
			gv_orderdetail.setAdapter(adapter);
		} else {
			iv_sa1.setVisibility(View.VISIBLE);
			gv_orderdetail.setVisibility(View.GONE);
		}

		// 现场照片orderImageList
		List<OrderDetail.orderImageList> imageList = order2
				.getOrderImageList();
		final String[] urls;
		List<String> url = new ArrayList<String>();
		// Collects each photo URL in list order, so grid position i matches urls[i].
		if (imageList != null && imageList.size() != 0) {
			for (int i = 0; i < imageList.size(); i++) {
				url.add(imageList.get(i).getUrl());
			}
			DetailPhotoViewAdapter photoAdapter = new DetailPhotoViewAdapter(
					imageList);
			gv_orderdetail_photo.setAdapter(photoAdapter);
			// urls is final so the click listener below can capture it; it holds the same images
			// the adapter shows.
			urls = url.toArray(new String[url.size()]);
			gv_orderdetail_photo
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(
									OrderDetail_qiandan_Activity.this,
									GalleryUrlActivity.class);
							Bundle bundle = new Bundle();
							// Example: with three photos, tapping the third opens the gallery with
							// ITEM_NUM 2 and all three URLs under DATA.
							bundle.putInt("ITEM_NUM", position);
							bundle.putSerializable("DATA", urls);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
		} else {
			iv_sa.setVisibility(View.VISIBLE);
			gv_orderdetail_photo.setVisibility(View.GONE);
		}

	}

	@Override
	public void initView() {
		// The layout must be set before ViewUtils.inject, which binds each @ViewInject field to
		// the view with its id in that layout.
		baseSetContentView(R.layout.activity_orderdetail_qiandan);
		ViewUtils.inject(this);
		// 获取订单详情
		String value = "{\"ordersNum\": \"%s\" }";
		// Example: OrderNum "A1" gives {"ordersNum": "A1" }; the reply goes to getInitData.
		String mJson = String.format(value,
				SPUtil.getString(this, "OrderNum"));
		WQHttpUtils.toSendHttp(mJson, getInitData, Urls.GetOrderDetail);
		// 时间轴
		TimeShaft timeShaft1 = new TimeShaft();
		TimeShaft timeShaft2 = new TimeShaft();
		timeShaft1.setTitle("等待雇主签单");
		timeShaft1.setMsg("与雇主达成合作意向后，请及时与雇主签单，开始工作");
		timeShaft2.setTitle("开始工作");
		timeShaft2.setMsg("");
		list.add(timeShaft1);
		list.add(timeShaft2);
		OrderGendanAdapter adapter = new OrderGendanAdapter(list);
		lv_orderdetail_qiandan.setAdapter(adapter);
		// All five views share this activity's onClick, which dispatches on the view id.
		bt_orderdetail_call_qiandan.setOnClickListener(this);
		bt_orderdetail_goOn_qiandan.setOnClickListener(this);
		iv_order_qiandan_call2.setOnClickListener(this);
		iv_order_qiandan_call3.setOnClickListener(this);
		tv_orderdetail_qiandan_jiaoyijindu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_orderdetail_qiandan_jiaoyijindu:
			Utils.startActivity(this, DealFlow_qiandan_Activity.class);
			break;
		// Each call case is skipped until the detail has arrived, since the numbers come from
		// order.
		case R.id.iv_order_qiandan_call3:
			if (order != null) {
				dialog(order.getOrderPhone());
			}
			break;
		case R.id.iv_order_qiandan_call2:
			if (order != null) {
				dialog(order.getOrderLocalphone());
			}
			break;
		case R.id.bt_orderdetail_call_qiandan:
			if (order != null) {
				dialog(order.getOrderLocalphone());
			}
			break;
		case R.id.bt_orderdetail_goOn_qiandan:
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks before calling; confirming starts ACTION_CALL with a tel: URI, which Android allows
	 * only with the CALL_PHONE permission. Example: phone "123" shows "确认拨打123 ?" and dials
	 * tel:123.
	 */
	private void dialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认拨打" + phone + " ?");
		builder.setTitle("提示");
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// A new confirm dialog is built on each tap.
		builder.create().show();
	}

	// 弹出警告框
	private void showDialog() {
		// Warns the worker to talk to the employer first; only on confirm does it open the
		// progress dialog and query the order state, leaving the next step to getCodeHandler.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("雇主同意签单后，您可以立即开始工作。勿在未与雇主沟通前开始工作。");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						// 查询订单状态
						dialog = new AlertDialog.Builder(
								OrderDetail_qiandan_Activity.this).create();
						// Each confirm replaces the dialog field with a new progress dialog, which
						// getCodeHandler or Handler close when a reply arrives.
						DialogUtils.showDialog(
								OrderDetail_qiandan_Activity.this, dialog);
						// Same order number and body form as the detail request, but sent to
						// GetOrderState.
						String value = "{\"ordersNum\": \"%s\"}";
						String mJson = String.format(value, SPUtil.getString(
								OrderDetail_qiandan_Activity.this, "OrderNum"));
						WQHttpUtils.toSendHttp(mJson, getCodeHandler,
								Urls.GetOrderState);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
