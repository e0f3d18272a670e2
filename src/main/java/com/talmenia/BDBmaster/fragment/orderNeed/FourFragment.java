/*
 * Loads the worker's orders of type 4 when the view is created and again on pull-to-refresh, and
 * shows them in a list, or shows an empty panel whose button opens MissionsActivity. Tapping a row
 * either shows a tip dialog for a closed order, or sets `code` and `orderNum`, shows a loading
 * dialog and requests that order's detail. `gotoHandler` then stores the detail in preferences and
 * opens the screen picked by `code`. The click listener and `gotoHandler` share `code`, `orderNum`
 * and `dialog`, so a click must set them before its response arrives.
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

/**
 * Order list tab that loads the worker's orders of type 4 and
 * opens a detail screen chosen by the clicked order's state.
 */
public class FourFragment extends Fragment{
	private ListView lv_viewpager_orderManager;
	private Button lv_viewpager_go;
	private LinearLayout ll_viewpager_noOrder;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Rows backing the list adapter; each successful load replaces it, and the click listener
	 * indexes into it, so positions line up with the displayed rows.
	 */
	private List<OrderManagerData> list_type1 = new ArrayList<OrderManagerData>();
	/**
	 * State code of the last tapped order, read by `gotoHandler` to choose the next screen; the
	 * two bid states force 8 or 9 instead of parsing it.
	 */
	private int code;
	/**
	 * Time of the last `getData` call that passed `isFastDoubleClick`; starts at 0, so the first
	 * call always passes.
	 */
	private long lastClickTime;
	private List<OrderDetail> list;
	private Dialog dialog;
	private String orderNum;
	
	/**
	 * Handles the GetWorkerOrderList reply: a network error only toasts; otherwise it unwraps
	 * GetWorkerOrderListResult and reads RecordStatus and RecordDetail from it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==Constants.HTTPERROR){
				Utils.showToast(getActivity(), "请检查网络");
			}else{
				String json = (String) msg.obj;
				LogUtil.e("OrderManagerActivity4原始返回json", json);
				String GetWorkerOrderList = JsonUtils.getJsonParam(json,"GetWorkerOrderListResult");
				String GetRecordStatus = JsonUtils.getJsonParam(GetWorkerOrderList, "RecordStatus");
				String GetRecordDetail = JsonUtils.getJsonParam(GetWorkerOrderList, "RecordDetail");
				// Status "1" shows the parsed rows; any other status hides the list and shows the
				// empty panel.
				if (GetRecordStatus.equals("1")) {
					if((list_type1!=null&&list_type1.size()!=0)){
						list_type1.clear();
					}
					list_type1 = JsonUtils.parseList(GetRecordDetail,OrderManagerData.class);
					OrderManagerViewPagerAdapter adapter = new OrderManagerViewPagerAdapter(list_type1);
					lv_viewpager_orderManager.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lv_viewpager_orderManager.setVisibility(View.VISIBLE);//有订单时显示列表, 收起空白提示
					ll_viewpager_noOrder.setVisibility(View.GONE);
					if(basePage>1){
						// With ten rows per page, this scrolls to two rows before the page's first
						// row; for basePage 3 the selection is (3-1)*10-2 = 18.
						lv_viewpager_orderManager.setSelection((basePage-1)*10-2);
					}
				} else {
					lv_viewpager_orderManager.setVisibility(View.GONE);
					ll_viewpager_noOrder.setVisibility(View.VISIBLE);
					// The listener is set again on each empty reply, replacing the previous one
					// with the same action.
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
	 * Handles the GetOrderDetail reply started by a row click; every path dismisses the loading
	 * dialog.
	 */
	private Handler gotoHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==Constants.HTTPERROR){
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(getActivity(), "请检查网络");
			}else{
				String json = (String) msg.obj;
				LogUtil.e("原始返回json", json);
				String GetOrderList = JsonUtils.getJsonParam(json,"GetOrderDetailResult");
				String GetRecordStatus = JsonUtils.getJsonParam(GetOrderList, "RecordStatus");
				String GetRecordRemark = JsonUtils.getJsonParam(GetOrderList, "RecordRemark");
				String GetRecordDetail = JsonUtils.getJsonParam(GetOrderList, "RecordDetail");
				if (GetRecordStatus.equals("1")) {
					list = JsonUtils.parseList(GetRecordDetail, OrderDetail.class);
					// Only the first detail record is kept; it and the order number are written to
					// preferences before navigation, where the opened screens can find them.
					OrderDetail detail = list.get(0);
					if(detail!=null){
						try {
							SPUtil.put(getActivity(), "OrderNum", orderNum);
							SPUtil.put(getActivity(), "OrderDetail", Utils.serializeOrder(detail));
						} catch (IOException e) {
							// A serialization failure is only printed; navigation below still
							// happens, without a fresh "OrderDetail" entry.
							e.printStackTrace();
						}
					}
					// Code ranges map to screens: 8 YesCall, 9-11 xiangyin, 12-13 isok, 14-16
					// qiandan, 17-18 work, 19-21 WorkLog, 22-26 waitCheck, 27-29 clearing, 30
					// pingjia.
					switch (code) {
					case 8:Utils.startActivity(getActivity(), YesCallActivity.class);
						break;
					case 9:Utils.startActivity(getActivity(), OrderDetail_xiangyin_Activity.class);
						break;
					case 10:Utils.startActivity(getActivity(), OrderDetail_xiangyin_Activity.class);
						break;
					case 11:Utils.startActivity(getActivity(), OrderDetail_xiangyin_Activity.class);
						break;
					case 12: Utils.startActivity(getActivity(), OrderDetail_isok_Activity.class);
						break;
					case 13: Utils.startActivity(getActivity(), OrderDetail_isok_Activity.class);
						break;
					case 14: Utils.startActivity(getActivity(), OrderDetail_qiandan_Activity.class);
						break;
					case 15: Utils.startActivity(getActivity(), OrderDetail_qiandan_Activity.class);
						break;
					case 16: Utils.startActivity(getActivity(), OrderDetail_qiandan_Activity.class);
						break;
					case 17: Utils.startActivity(getActivity(), OrderDetail_work_Activity.class);
						break;
					case 18: Utils.startActivity(getActivity(), OrderDetail_work_Activity.class);
						break;
					case 19: Utils.startActivity(getActivity(), WorkLogActivity.class);
						break;
					case 20: Utils.startActivity(getActivity(), WorkLogActivity.class);
						break;
					case 21: Utils.startActivity(getActivity(), WorkLogActivity.class);
						break;
					case 22: Utils.startActivity(getActivity(), OrderDetail_waitCheck_Activity.class);
						break;
					case 23: Utils.startActivity(getActivity(), OrderDetail_waitCheck_Activity.class);
						break;
					case 24: Utils.startActivity(getActivity(), OrderDetail_waitCheck_Activity.class);
						break;
					case 25: Utils.startActivity(getActivity(), OrderDetail_waitCheck_Activity.class);
						break;
					case 26: Utils.startActivity(getActivity(), OrderDetail_waitCheck_Activity.class);
						break;
					case 27: Utils.startActivity(getActivity(), OrderDetail_clearing_Activity.class);
						break;
					case 28: Utils.startActivity(getActivity(), OrderDetail_clearing_Activity.class);
						break;
					case 29:Utils.startActivity(getActivity(), OrderDetail_clearing_Activity.class);
						break;
					case 30:Utils.startActivity(getActivity(), OrderDetail_pingjia_Activity.class);
						break;
					default:
						// Codes above 31 toast that the order has ended; 31 and codes below 8 open
						// nothing and show no toast here.
						if(code>31){
							Utils.showToast(getActivity(), "订单已结束");
						}
						break;
					}
					DialogUtils.cenclDialog(dialog);
				} else {
					DialogUtils.cenclDialog(dialog);
				}
				// The server's RecordRemark is toasted after both the success and the failure
				// branch.
				Utils.showToast(getActivity(), GetRecordRemark);
			}
		};
	};
	private int basePage = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpager_one, container,false);
		// 初始化组件
		lv_viewpager_orderManager = (ListView) view.findViewById(R.id.lv_viewpager_orderManager);
		ll_viewpager_noOrder = (LinearLayout) view.findViewById(R.id.ll_viewpager_noOrder);
		lv_viewpager_go = (Button) view.findViewById(R.id.lv_viewpager_go);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

		// Type 4 selects the orders this tab shows; the same type is requested on refresh.
		getData(4);

		initRefreshing();

		lv_viewpager_orderManager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions past the end of the current rows are ignored.
				if(position<list_type1.size()){
					String orderState = list_type1.get(position).getOrderStatePerson();
					// Closed states only show a tip dialog and send no request.
					if(orderState.equals("放弃了订单")){
						tipDialog("订单已被放弃");
					}else if(orderState.equals("被淘汰")){
						tipDialog("您的投标已被淘汰");
					}else if(orderState.equals("商家关闭了需求")){
						tipDialog("商家关闭了需求");
					}else if(orderState.equals("订单已过期")){
						tipDialog("订单已过期");
					}else if(orderState.equals("师傅放弃了订单")){
						tipDialog("您已放弃这个订单");
					}else if(orderState.equals("已投标已填写跟单记录")){
						// Bid with a follow-up record: code 9 makes `gotoHandler` open the
						// xiangyin screen; the next branch uses 8 for YesCallActivity.
						dialog = new AlertDialog.Builder(getActivity()).create();
						DialogUtils.showDialog(getActivity(), dialog);
						code = 9;
						orderNum = list_type1.get(position).getOrderNum();
						SPUtil.put(getActivity(), "OrderNum", orderNum);
						// The bid id is stored per order, e.g. order "A1" goes under the key
						// "OrderBidIdA1".
						SPUtil.put(getActivity(), "OrderBidId"+orderNum, list_type1.get(position).getBidId());
						String mJson = "{\"ordersNum\": \"%s\" }";
						// For order "A1" the body becomes {"ordersNum": "A1" }.
						mJson = String.format(mJson,orderNum);
						WQHttpUtils.toSendHttp(mJson, gotoHandler, Urls.GetOrderDetail); 
					}else if(orderState.equals("已投标未填写跟单记录")){
						dialog = new AlertDialog.Builder(getActivity()).create();
						DialogUtils.showDialog(getActivity(), dialog);
						code = 8;
						orderNum = list_type1.get(position).getOrderNum();
						SPUtil.put(getActivity(), "OrderNum", orderNum);
						SPUtil.put(getActivity(), "OrderBidId"+orderNum, list_type1.get(position).getBidId());
						String mJson = "{\"ordersNum\": \"%s\" }";
						mJson = String.format(mJson,orderNum);
						WQHttpUtils.toSendHttp(mJson, gotoHandler, Urls.GetOrderDetail); 
					}else{
						dialog = new AlertDialog.Builder(getActivity()).create();
						DialogUtils.showDialog(getActivity(), dialog);
						// Other states use the server's numeric state code; a non-numeric value
						// makes parseInt throw NumberFormatException.
						code = Integer.parseInt(list_type1.get(position).getOrderStateCode());
						LogUtil.e("点击item的状态码", code+"");
						// Codes -1 and -2 are treated as abandoned: the just-shown loading dialog
						// is closed and no detail is requested.
						if(code == -1|code==-2){
							DialogUtils.cenclDialog(dialog);
							tipDialog("订单已被放弃");
						}else{
							orderNum = list_type1.get(position).getOrderNum();
							SPUtil.put(getActivity(), "OrderNum", orderNum);
							SPUtil.put(getActivity(), "OrderBidId"+orderNum, list_type1.get(position).getBidId());
							String mJson = "{\"ordersNum\": \"%s\" }";
							mJson = String.format(mJson,orderNum);
							WQHttpUtils.toSendHttp(mJson, gotoHandler, Urls.GetOrderDetail); 
						}
					}
				}
			}
		});
		return view;
	}

	/**
	 * Returns true when the last accepted call was less than 2500 ms ago, and records the time
	 * only when it returns false. With an accepted call at T, a call at T+1000 is refused and one
	 * at T+2600 passes.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 2500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	private void getData(int type) {
		if (!isFastDoubleClick()) {
			String mJson = "{\"PageIndex\": %d,\"PageSize\": %d,\"type\": \"%s\",\"workerID\": \"%s\",\"orderby\":\"%s\" }";
			// Always asks for page 1 with 50 rows; the worker id is read as an int from
			// preferences and sent as a string, with an empty sort order.
			mJson = String.format(mJson, 1, 50, type, SPUtil.getInt(getActivity(), "WorkID")+"" ,"");
			WQHttpUtils.toSendHttp(mJson, handler, Urls.GetWorkerOrderList); 
			}
	}
	
	/**
	 * 初始化下拉刷新
	 */
	private void initRefreshing() {
		//设置刷新时候的颜色变换
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// 设置下拉监听事件 当手指下拉swipeRefresh满足条件触发的监听事件
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload runs 2000 ms after the pull; if an accepted load happened within the
				// last 2500 ms, `isFastDoubleClick` skips it and nothing new is fetched.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						//下拉刷新时重新获取数据
						if (getActivity() != null)// 2 秒内已离开页面时不再加载
							getData(4);
						// The spinner stops whether or not a reload was sent or the fragment is
						// still attached.
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 2000);
			}
		});
	}
	
	/**
	 * Shows a titled alert with the given message and a single button that only dismisses it.
	 */
	private void tipDialog(String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(content).setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
}
