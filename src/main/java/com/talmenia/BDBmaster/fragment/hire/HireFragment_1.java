/*
 * Shows the logged-in worker's type-1 orders in a pull-to-refresh list, with an empty-state view
 * and a button that opens MissionsActivity when the request fails. getData posts a JSON request
 * whose reply reaches handler on the main thread, and handler rebuilds the adapter or shows the
 * empty view. Refresh and load-more both go through getData, sharing the basePage counter to
 * decide how many rows to ask for. gotoHandler parses an order-detail reply and stores the first
 * order in SPUtil under "OrderDetail".
 */
package com.talmenia.BDBmaster.fragment.hire;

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

public class HireFragment_1 extends Fragment implements ListViewPlus.ListViewPlusListener {
	/**
	 * Replaced wholesale on each successful list reply and handed straight to a new adapter.
	 */
	private List<OrderManagerData> list_type1 = null;
	private LinearLayout ll_viewpager_noOrder;
	private ListViewPlus lv_viewpager_orderManager;
	private Button lv_viewpager_go;
	private Dialog dialog;
	private int code;
	private List<OrderDetail> list ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpager_one, container, false);
		lv_viewpager_orderManager = (ListViewPlus) view
				.findViewById(R.id.lv_viewpager_orderManager);
		ll_viewpager_noOrder = (LinearLayout) view
				.findViewById(R.id.ll_viewpager_noOrder);//显示无订单条目
		lv_viewpager_go = (Button) view.findViewById(R.id.lv_viewpager_go);
				
		lv_viewpager_orderManager.setRefreshEnable(true);
		lv_viewpager_orderManager.setLoadEnable(true);
		// With auto-load off, more rows are only requested when the user triggers load-more, which
		// calls onLoadMore.
		lv_viewpager_orderManager.setAutoLoadEnable(false);
		lv_viewpager_orderManager.setListViewPlusListener(this);
		lv_viewpager_orderManager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		// The list stays hidden and the empty view shows until a reply with RecordStatus "1"
		// arrives.
		lv_viewpager_orderManager.setVisibility(View.GONE);
		ll_viewpager_noOrder.setVisibility(View.VISIBLE);
		getData(1, basePage);// 打开时加载订单, 没有订单时"去抢单"按钮才有用
		return view;
	}
	private Handler gotoHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			// The dialog is closed on both the error and the reply path, so it never stays open
			// after a response.
			if (msg.what == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(getActivity(), "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("原始返回json", json);
				String gson = JsonUtils.getJsonParam(json, "GetOrderDetailResult");
				String json_RecordStatus = JsonUtils.getJsonParam(gson,
						"RecordStatus");
				String json_RecordRemark = JsonUtils.getJsonParam(gson,
						"RecordRemark");
				String json_RecordDetail = JsonUtils.getJsonParam(gson,
						"RecordDetail");
				// Only status "1" is parsed. Any other status just closes the dialog, and in both
				// cases the server's RecordRemark is shown as a toast.
				if (json_RecordStatus.equals("1")) {
					list = JsonUtils.parseList(json_RecordDetail, OrderDetail.class);
					// Only the first parsed detail is serialized and saved, overwriting any
					// earlier "OrderDetail" entry.
					OrderDetail orderData = list.get(0);
					if(orderData != null){
						try {
							SPUtil.put(getActivity(), "OrderDetail", Utils.serializeOrder(orderData));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					DialogUtils.cenclDialog(dialog);
				}else {
					DialogUtils.cenclDialog(dialog);
				}
				Utils.showToast(getActivity(), json_RecordRemark);
			}
		};
	};
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(getActivity(), "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("OrderManagerActivity1原始返回json", json);
				String gson = JsonUtils.getJsonParam(json, "GetWorkerOrderListResult");
				String json_RecordStatus = JsonUtils.getJsonParam(gson,
						"RecordStatus");
				String json_RecordDetail = JsonUtils.getJsonParam(gson,
						"RecordDetail");
				if (json_RecordStatus.equals("1")) {
					// The old list is cleared before being replaced, and a fresh adapter is built,
					// so each reply redraws the whole list.
					if (list_type1 != null) {
						list_type1.clear();
					}
					list_type1 = JsonUtils.parseList(json_RecordDetail,
							OrderManagerData.class);
					OrderManagerViewPagerAdapter adapter = new OrderManagerViewPagerAdapter(
							list_type1);
					lv_viewpager_orderManager.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lv_viewpager_orderManager.setVisibility(View.VISIBLE);//有订单时显示列表, 收起空白提示
					ll_viewpager_noOrder.setVisibility(View.GONE);
					// Keeps the view near where the previous page ended. For example, with
					// basePage 3 the reply holds 30 rows and selection moves to row (3-1)*10-2 =
					// 18.
					if (basePage > 1) {
						lv_viewpager_orderManager.setSelection((basePage - 1)
								* 10 - 2);
					}
				} else {
					lv_viewpager_orderManager.setVisibility(View.GONE);
					ll_viewpager_noOrder.setVisibility(View.VISIBLE);
					// The "go" button gets its click listener only after a reply whose status is
					// not "1".
					lv_viewpager_go.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Utils.startActivity(getActivity(), MissionsActivity.class);
						}
					});
				}
			}
		};
	};

	/**
	 * 
	 * @param type
	 *            订单类型
	 * @param index
	 *            加载页数
	 */
	private void getData(int type, int index) {
		// PageIndex is always 1 and PageSize is index*10, so each call fetches every row from the
		// start. For example, index 2 asks for 20 rows. The worker ID is read as an int and sent
		// as a string, and orderby is empty.
		String mJson = "{\"PageIndex\": %d,\"PageSize\": %d,\"type\": \"%s\",\"workerID\": \"%s\","
				+ "\"orderby\":\"%s\" }";
		mJson = String.format(mJson, 1, index * 10, type, SPUtil.getInt(
				getActivity(), "WorkID") + "", "");
		WQHttpUtils.toSendHttp(mJson, handler, Urls.GetWorkerOrderList);

	}
	// 刷新模块
	private int basePage = 1;

	/**
	 * Reuses the current basePage, so a refresh reloads as many rows as are already shown.
	 */
	@Override
	public void onRefresh() {
		getData(1, basePage);
		onLoadComplete();
	}

	@Override
	public void onLoadMore() {
		// Raising basePage grows the next request by ten rows.
		basePage++;
		getData(1, basePage);
		onLoadComplete();
	}

	/**
	 * Runs right after the request is sent, so the refresh and load indicators stop without
	 * waiting for the reply that handler processes.
	 */
	private void onLoadComplete() {
		lv_viewpager_orderManager.stopRefresh();
		lv_viewpager_orderManager.stopLoadMore();
		lv_viewpager_orderManager.setRefreshTime(Utils.getCurrentTime());
	}
}
