/*
 * Shows the worker's type-3 order list in a pull-to-refresh list and opens the screen that matches
 * a tapped order's state. getData posts a JSON list request, and its reply comes back on handler,
 * which either rebuilds the adapter from RecordDetail or shows the empty panel with a button to
 * MissionsActivity. Tapping an order either shows a tip dialog for a finished state or stores the
 * order number and bid id, sets code, shows a progress dialog and requests the order detail.
 * gotoHandler then saves the detail and picks an activity by code. Because code, orderNum and
 * dialog are shared between a click and its reply, a second click before the reply overwrites
 * them.
 */
package com.talmenia.BDBmaster.fragment.orderNeed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.order.OrderDetail_clearing_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_isok_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_pingjia_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_qiandan_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_waitCheck_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_work_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_xiangyin_Activity;
import com.talmenia.BDBmaster.activity.order_child.MissionsActivity;
import com.talmenia.BDBmaster.activity.order_child.WorkLogActivity;
import com.talmenia.BDBmaster.activity.order_child.YesCallActivity;
import com.talmenia.BDBmaster.adapter.OrderManagerViewPagerAdapter;
import com.talmenia.BDBmaster.bean.OrderDetail;
import com.talmenia.BDBmaster.bean.OrderManagerData;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThreeFragment extends Fragment {
	/**
	 * Rows behind the list view. handler replaces this reference with a freshly parsed list, and
	 * click positions index into it, so it must match the adapter's contents.
	 */
	private List<OrderManagerData> list_type1 = new ArrayList<OrderManagerData>();
	private LinearLayout ll_viewpager_noOrder;
	private Button lv_viewpager_go;
	private ListView lv_viewpager_orderManager;
	/**
	 * Number of the last tapped order. It is written on click and written again into SPUtil by
	 * gotoHandler once the detail arrives.
	 */
	private String orderNum;
	/**
	 * Screen selector for gotoHandler: 8 or 9 for the two bid states, otherwise the numeric state
	 * code parsed from the row.
	 */
	private int code;
	/**
	 * Time of the last list request that was allowed through, in milliseconds, used by
	 * isFastDoubleClick.
	 */
	private long lastClickTime;
	/**
	 * Progress dialog created on each detail request; every branch of gotoHandler closes it.
	 */
	private Dialog dialog;
	/**
	 * Parsed order detail reply; only its first element is used.
	 */
	private List<OrderDetail> list;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpager_one, container, false);
		lv_viewpager_orderManager = (ListView) view
				.findViewById(R.id.lv_viewpager_orderManager);
		ll_viewpager_noOrder = (LinearLayout) view
				.findViewById(R.id.ll_viewpager_noOrder);
		lv_viewpager_go = (Button) view.findViewById(R.id.lv_viewpager_go);
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);

		// Loads the list once when the view is created. This also sets lastClickTime, which
		// throttles an early pull-to-refresh.
		getData(3);
		initRefreshing();

		lv_viewpager_orderManager
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View itemView, final int position, long id) {
						// Guards against taps on positions beyond the data, such as a footer row
						// or a stale adapter.
						if (position < list_type1.size()) {
							String orderState = list_type1.get(position)
									.getOrderStatePerson();
							// Text states that mean the order is over only show a tip. Two bid
							// states map to fixed codes, and every other row falls back to its
							// numeric state code.
							if (orderState.equals("放弃了订单"))
								tipDialog("订单已被放弃");
							else if (orderState.equals("被淘汰"))
								tipDialog("您的投标已被淘汰");
							else if (orderState.equals("商家关闭了需求"))
								tipDialog("商家关闭了需求");
							else if (orderState.equals("订单已过期"))
								tipDialog("订单已过期");
							else if (orderState.equals("师傅放弃了订单"))
								tipDialog("您已放弃这个订单");
							else if (orderState.equals("已投标已填写跟单记录")) {
								dialog = new AlertDialog.Builder(getActivity()).create();
								DialogUtils.showDialog(getActivity(), dialog);
								// 9 and 8 are not taken from the row; they route the reply to
								// OrderDetail_xiangyin_Activity and YesCallActivity respectively.
								code = 9;
								orderNum = list_type1.get(position)
										.getOrderNum();
								// The order number and a bid id keyed by "OrderBidId" plus the
								// order number are stored before the request, so the next screen
								// can read them from SPUtil.
								SPUtil.put(getActivity(), "OrderNum", orderNum);
								SPUtil.put(
										getActivity(),
										"OrderBidId" + orderNum,
										list_type1.get(position).getBidId());
								// Builds the request body by formatting the order number into a
								// JSON template; the number is inserted as-is without escaping.
								String value = "{\"ordersNum\": \"%s\" }";
								String mJson = String.format(value, orderNum);
								WQHttpUtils.toSendHttp(mJson, gotoHandler,
										Urls.GetOrderDetail);
							} else if (orderState.equals("已投标未填写跟单记录")) {
								dialog = new AlertDialog.Builder(getActivity()).create();
								DialogUtils.showDialog(getActivity(), dialog);
								code = 8;
								orderNum = list_type1.get(position)
										.getOrderNum();
								SPUtil.put(getActivity(), "OrderNum", orderNum);
								SPUtil.put(
										getActivity(),
										"OrderBidId" + orderNum,
										list_type1.get(position).getBidId());
								String value = "{\"ordersNum\": \"%s\" }";
								String mJson = String.format(value, orderNum);
								WQHttpUtils.toSendHttp(mJson, gotoHandler,
										Urls.GetOrderDetail);
							} else {
								dialog = new AlertDialog.Builder(getActivity()).create();
								DialogUtils.showDialog(getActivity(), dialog);
								// The row's state code string becomes the selector. For example
								// "22" leads to OrderDetail_waitCheck_Activity in gotoHandler.
								code = Integer.parseInt(list_type1.get(position)
										.getOrderStateCode());
								LogUtil.e("点击item的状态码", code + "");
								// Codes -1 and -2 are treated as abandoned, so the progress dialog
								// just shown is closed again and no request is sent.
								if (code != -1 && code != -2) {
									orderNum = list_type1.get(position)
											.getOrderNum();
									SPUtil.put(getActivity(), "OrderNum",
											orderNum);
									SPUtil.put(
											getActivity(),
											"OrderBidId" + orderNum,
											list_type1.get(position).getBidId());
									String value = "{\"ordersNum\": \"%s\" }";
									String mJson = String.format(value,
											orderNum);
									WQHttpUtils.toSendHttp(mJson, gotoHandler,
											Urls.GetOrderDetail);
								} else {
									DialogUtils.cenclDialog(dialog);
									tipDialog("订单已被放弃");
								}
							}
						}
					}
				});
		return view;
	}

	/**
	 * Returns true when less than 2500 ms have passed since the last accepted call. Only accepted
	 * calls update lastClickTime, so a call 1000 ms and another 2000 ms after an accepted one at
	 * time 0 are both rejected.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 2500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Reply handler for the list request. The no-argument Handler binds to the looper of the
	 * thread that constructs the fragment, so the view updates here run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(getActivity(), "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("OrderManagerActivity3原始返回json", json);
				String registerResult = JsonUtils.getJsonParam(json,
						"GetWorkerOrderListResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult,
						"RecordStatus");
				String recordDetail = JsonUtils.getJsonParam(registerResult,
						"RecordDetail");
				// RecordStatus "1" means the list was returned. Any other status is shown as an
				// empty list.
				if (recordStatus.equals("1")) {
					if (list_type1 != null || list_type1.size() != 0) {
						list_type1.clear();
					}
					// 获取新的数据
					list_type1 = JsonUtils.parseList(recordDetail,
							OrderManagerData.class);
					// A new adapter is attached on every reply rather than updating the old one,
					// because list_type1 now points to a new list object.
					OrderManagerViewPagerAdapter adapter = new OrderManagerViewPagerAdapter(
							list_type1);
					lv_viewpager_orderManager.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lv_viewpager_orderManager.setVisibility(View.VISIBLE);//有订单时显示列表, 收起空白提示
					ll_viewpager_noOrder.setVisibility(View.GONE);
					// Scrolls back near the previous page. With basePage 3 the selection is
					// (3-1)*10-2 = 18.
					if (basePage > 1) {
						lv_viewpager_orderManager
								.setSelection((basePage - 1) * 10 - 2);
					}
				} else {
					// Empty state: hides the list and shows the panel whose button opens
					// MissionsActivity.
					lv_viewpager_orderManager.setVisibility(View.GONE);
					ll_viewpager_noOrder.setVisibility(View.VISIBLE);
					lv_viewpager_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Utils.startActivity(getActivity(),
									MissionsActivity.class);
						}
					});
				}
			}
		}
	};
	/**
	 * Reply handler for the order detail request started by an item click. It reads code and
	 * dialog as they were left by the latest click.
	 */
	private Handler gotoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(getActivity(), "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("OrderManagerActivity4原始返回json", json);
				String registerResult = JsonUtils.getJsonParam(json,
						"GetOrderDetailResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult,
						"RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(registerResult,
						"RecordRemark");
				String recordDetail = JsonUtils.getJsonParam(registerResult,
						"RecordDetail");
				// On success the first detail record is serialized into SPUtil under
				// "OrderDetail", next to the order number, for the activity about to be opened. A
				// serialization IOException is only printed, and navigation still goes ahead.
				if (recordStatus.equals("1")) {
					list = JsonUtils.parseList(recordDetail, OrderDetail.class);
					OrderDetail orderDetail = list.get(0);
					if (orderDetail != null) {
						try {
							SPUtil.put(getActivity(), "OrderNum", orderNum);
							SPUtil.put(getActivity(), "OrderDetail",
									Utils.serializeOrder(orderDetail));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Several state codes share one screen: 9 to 11 open xiangyin, 12 and 13 isok,
					// 14 to 16 qiandan, 17 and 18 work, 19 to 21 WorkLog, 22 to 26 waitCheck, 27
					// to 29 clearing and 30 pingjia.
					switch (code) {
					case 8:
						Utils.startActivity(getActivity(),
								YesCallActivity.class);
						break;
					case 9:
						Utils.startActivity(getActivity(),
								OrderDetail_xiangyin_Activity.class);
						break;
					case 10:
						Utils.startActivity(getActivity(),
								OrderDetail_xiangyin_Activity.class);
						break;
					case 11:
						Utils.startActivity(getActivity(),
								OrderDetail_xiangyin_Activity.class);
						break;
					case 12:
						Utils.startActivity(getActivity(),
								OrderDetail_isok_Activity.class);
						break;
					case 13:
						Utils.startActivity(getActivity(),
								OrderDetail_isok_Activity.class);
						break;
					case 14:
						Utils.startActivity(getActivity(),
								OrderDetail_qiandan_Activity.class);
						break;
					case 15:
						Utils.startActivity(getActivity(),
								OrderDetail_qiandan_Activity.class);
						break;
					case 16:
						Utils.startActivity(getActivity(),
								OrderDetail_qiandan_Activity.class);
						break;
					case 17:
						Utils.startActivity(getActivity(),
								OrderDetail_work_Activity.class);
						break;
					case 18:
						Utils.startActivity(getActivity(),
								OrderDetail_work_Activity.class);
						break;
					case 19:
						Utils.startActivity(getActivity(),
								WorkLogActivity.class);
						break;
					case 20:
						Utils.startActivity(getActivity(),
								WorkLogActivity.class);
						break;
					case 21:
						Utils.startActivity(getActivity(),
								WorkLogActivity.class);
						break;
					case 22:
						Utils.startActivity(getActivity(),
								OrderDetail_waitCheck_Activity.class);
						break;
					case 23:
						Utils.startActivity(getActivity(),
								OrderDetail_waitCheck_Activity.class);
						break;
					case 24:
						Utils.startActivity(getActivity(),
								OrderDetail_waitCheck_Activity.class);
						break;
					case 25:
						Utils.startActivity(getActivity(),
								OrderDetail_waitCheck_Activity.class);
						break;
					case 26:
						Utils.startActivity(getActivity(),
								OrderDetail_waitCheck_Activity.class);
						break;
					case 27:
						Utils.startActivity(getActivity(),
								OrderDetail_clearing_Activity.class);
						break;
					case 28:
						Utils.startActivity(getActivity(),
								OrderDetail_clearing_Activity.class);
						break;
					case 29:
						Utils.startActivity(getActivity(),
								OrderDetail_clearing_Activity.class);
						break;
					case 30:
						Utils.startActivity(getActivity(),
								OrderDetail_pingjia_Activity.class);
						break;
					// Codes above 31 get an order-ended toast. Code 31 and codes below 8 open
					// nothing and show no toast.
					default:
						if (code > 31) {
							Utils.showToast(getActivity(), "订单已结束");
						}
						break;
					}
					DialogUtils.cenclDialog(dialog);
				} else {
					DialogUtils.cenclDialog(dialog);
				}
				// RecordRemark is shown whether or not RecordStatus was "1", so a successful
				// navigation also shows the server's remark.
				Utils.showToast(getActivity(), recordRemark);
			}
		}
	};

	// 当前页码
	private int basePage = 1;

	/**
	 * Requests page 1 with 50 rows of the given type for the worker id read from SPUtil. The
	 * request is skipped without notice if isFastDoubleClick rejects it.
	 */
	private void getData(int type) {
		if (!isFastDoubleClick()) {
			// 请求网络
			String value = "{\"PageIndex\": %d,\"PageSize\": %d,\"type\": \"%s\",\"workerID\": \"%s\",\"orderby\":\"%s\" }";
			String mJson = String.format(value, 1, 50, type, SPUtil.getInt(
					getActivity(), "WorkID") + "", "");
			WQHttpUtils.toSendHttp(mJson, handler, Urls.GetWorkerOrderList);
		}
	}

	private void initRefreshing() {
		// 设置下拉进度的颜色
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The reload runs 2000 ms after the pull. Since the throttle window is
						// 2500 ms, a pull within about 500 ms of the previous accepted request is
						// dropped, though the spinner still stops.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null)// 2 秒内已离开页面时不再加载
									getData(3);
								// The spinner is stopped when the delay ends, not when the reply
								// arrives.
								swipeRefreshLayout.setRefreshing(false);
							}
						}, 2000);

					}
				});
	}

	/**
	 * Shows a one-button notice with the given message; the button only dismisses it.
	 */
	private void tipDialog(String thing) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(thing).setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
