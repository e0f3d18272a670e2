/*
 * Shows the worker's order list in a pull-to-refresh list, or an empty-state panel whose button
 * opens MissionsActivity when the server returns no orders. onCreateView, onRefresh and onLoadMore
 * all call getData, which posts a request whose reply arrives in handler, and handler then
 * rebuilds the adapter and sets which view is visible. basePage is the state these paths share: it
 * only grows, and every request asks for page one with basePage * 10 rows, so each load downloads
 * again every row loaded so far. gotoHandler parses an order-detail reply, saves its first entry
 * under "OrderDetail" and closes dialog.
 */
package com.talmenia.BDBmaster.fragment.servicef;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.order_child.MissionsActivity;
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
import com.talmenia.BDBmaster.wights.listViewPuls.ListViewPlus;

import java.io.IOException;
import java.util.List;

public class ServiceFragment_1 extends Fragment implements
		ListViewPlus.ListViewPlusListener {

	private int code;
	/**
	 * Progress dialog that gotoHandler closes on network error, success and failure alike.
	 */
	private Dialog dialog;
	private ListViewPlus lv_viewpager_orderManager;
	private List<OrderManagerData> list_type1 = null;
	private LinearLayout ll_viewpager_noOrder;
	private Button lv_viewpager_go;
	/**
	 * Holds the order details parsed by gotoHandler; only its first entry is saved.
	 */
	private List<OrderDetail> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpager_one, container, false);
		lv_viewpager_orderManager = (ListViewPlus) view
				.findViewById(R.id.lv_viewpager_orderManager);
		ll_viewpager_noOrder = (LinearLayout) view
				.findViewById(R.id.ll_viewpager_noOrder);
		lv_viewpager_go = (Button) view
				.findViewById(R.id.lv_viewpager_go);

		// Pull-to-refresh calls onRefresh and load-more calls onLoadMore through the listener set
		// below; auto load is off, so more rows are fetched only when the user asks.
		lv_viewpager_orderManager.setRefreshEnable(true);
		lv_viewpager_orderManager.setLoadEnable(true);// 加载更多开关
		lv_viewpager_orderManager.setAutoLoadEnable(false);// 自动加载开关
		lv_viewpager_orderManager.setListViewPlusListener(this);

		lv_viewpager_orderManager
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
					}
				});

		// 默认不显示
		lv_viewpager_orderManager.setVisibility(View.GONE);
		ll_viewpager_noOrder.setVisibility(View.VISIBLE);
		// basePage is already 1 here even though it is declared below, because field initializers
		// run before onCreateView.
		getData(1, basePage);// 打开时加载订单, 没有订单时"去抢单"按钮才有用
		return view;

	}
	
	/**
	 * Number of pages shown; starts at 1, is incremented only by onLoadMore and is never reset, so
	 * a refresh requests the same number of rows again.
	 */
	private int basePage = 1;
	// 页面请求后的返回值和数据解析
	private Handler handler = new Handler() {
		// Receives getData replies on the thread whose Looper was current when the fragment was
		// built; msg.what carries the error flag and msg.obj the raw JSON text.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			int msgs = msg.what;
			if (msgs == Constants.HTTPERROR) {
				Utils.showToast(getActivity(), "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("OrderManagerActivity1原始返回json", json);
				String registerResult = JsonUtils.getJsonParam(json,
						"GetWorkerOrderListResult");

				String recordStatus = JsonUtils.getJsonParam(registerResult,
						"RecordStatus");
				String recordDetail = JsonUtils.getJsonParam(registerResult,
						"RecordDetail");

				// Any status other than "1" hides the list and shows the empty-state panel.
				if (recordStatus.equals("1")) {

					// The old list is emptied and then replaced by a newly parsed list and a new
					// adapter, so nothing is appended; the reply already holds every row up to the
					// current page.
					if (list_type1 != null) {
						list_type1.clear();
					}

					list_type1 = JsonUtils.parseList(recordDetail,
							OrderManagerData.class);

					// 适配器
					OrderManagerViewPagerAdapter adapter = new OrderManagerViewPagerAdapter(
							list_type1);
					lv_viewpager_orderManager.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lv_viewpager_orderManager.setVisibility(View.VISIBLE);//有订单时显示列表, 收起空白提示
					ll_viewpager_noOrder.setVisibility(View.GONE);

					// The rebuilt list starts at the top, so this jumps back near the previous
					// end: with basePage 3, the selection is (3 - 1) * 10 - 2 = 18, two rows
					// before the 20 rows shown before loading more.
					if (basePage > 1) {// 第一页不必干嘛
						lv_viewpager_orderManager
								.setSelection((basePage - 1) * 10 - 2);
					}

				} else {
					//默认显示
					lv_viewpager_orderManager.setVisibility(View.GONE);
					ll_viewpager_noOrder.setVisibility(View.VISIBLE);
					// The listener is attached only in this branch, so the button does nothing
					// until a reply without status "1" arrives.
					lv_viewpager_go.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//跳转去找任务界面
							Utils.startActivity(getActivity(), MissionsActivity.class);
						}
					});
				}

			}
		}
	};


	/**
	 * Handles an order-detail reply; in both non-error cases it closes the dialog and toasts the
	 * server's RecordRemark.
	 */
	private Handler gotoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgs = msg.what;
			if (msgs == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(getActivity(), "请检查网络");
			} else {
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
				if (recordStatus.equals("1")) {

					// 解析
					list = JsonUtils.parseList(recordDetail,
							OrderDetail.class);

					// Only the first parsed entry is used; it is serialized and saved under the
					// "OrderDetail" key, and an IOException from serializing is printed and
					// otherwise ignored.
					OrderDetail orderDetail = list.get(0);
					if (orderDetail != null) {
						// 序列化
						try {
							SPUtil.put(
									getActivity(),
									"OrderDetail",
									Utils.serializeOrder(orderDetail));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					DialogUtils.cenclDialog(dialog);

				} else {
					DialogUtils.cenclDialog(dialog);
				}

				Utils.showToast(getActivity(), recordRemark);
			}
		}
	};
	@Override
	public void onRefresh() {
		// Requests the current basePage rows again without resetting it; the indicators are
		// stopped right after the request is sent, not when handler gets the reply.
		getData(1,basePage);
		// 请求数据...
		onLoadComplete();
	}

	@Override
	public void onLoadMore() {
		// Raising basePage widens the next request by ten rows.
		basePage++;
		getData(1, basePage);
		onLoadComplete();
		
	}
	

	private void onLoadComplete() {
		// 停止刷新或加载，并设置显示刷新或加载的时间
		lv_viewpager_orderManager.stopRefresh();
		lv_viewpager_orderManager.stopLoadMore();
		lv_viewpager_orderManager.setRefreshTime(Utils.getCurrentTime());
	}

	private void getData(int type, int basePage) {
		// Request body template: PageIndex and PageSize fill the two %d, and type, workerID and
		// orderby fill the three %s.
		String value = "{\"PageIndex\": %d,\"PageSize\": %d,\"type\": \"%s\",\"workerID\": \"%s\",\"orderby\":\"%s\" }";

		// PageIndex is fixed at 1 and PageSize is basePage * 10, so basePage 2 asks for rows 1 to
		// 20; the stored WorkID int is sent as a string and orderby as an empty string.
		String mJson = String.format(value, 1, basePage * 10, type,
				SPUtil.getInt(getActivity(), "WorkID") + "", "");
		// The reply is posted to handler instead of being returned, so getData returns before the
		// list changes.
		WQHttpUtils.toSendHttp(mJson, handler, Urls.GetWorkerOrderList);
	}

}
