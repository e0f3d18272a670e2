/*
 * Lists available orders in a pull-to-refresh list and opens an order's details when it is tapped.
 * getData posts a request on a background thread through toSendHttp. The handler receives the body
 * on the main thread, replaces the list and adapter, and closes the loading dialog. Paging never
 * asks for a single page: it always requests page 1 with a size of basePage times 10, so loading
 * more fetches all earlier rows again. Calls within 2.5 s of the last accepted one are dropped.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order.OrderDetailActivity;
import com.talmenia.BDBmaster.adapter.MissionsAdapter;
import com.talmenia.BDBmaster.bean.OrderList;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.wights.listViewPuls.ListViewPlus;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务大厅，使用ListViewPlus下拉刷新、上拉加载
 */
public class MissionsActivity extends BaseActivity implements ListViewPlus.ListViewPlusListener{

	@ViewInject(R.id.lv_missions)
	ListViewPlus lv_missions;
	private List<OrderList>arrayList;
	/**
	 * Number of 10-row pages currently wanted; it grows by one on each load-more and is never
	 * lowered.
	 */
	private int basePage=1;
	private String longitude;
	private String latitude;
	private long lastClickTime;
	//加载时弹出的对话框
	private Dialog dialog;
	// 不是从底部滑上来的
	private boolean isBottom=false;
	private MissionsAdapter adapter;
	
	/**
	 * On success, discards the old list and builds a new adapter from the parsed rows instead of
	 * appending to the old ones.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == Constants.HTTPERROR){
				//服务器连接失败！
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(MissionsActivity.this, "请检查网络");
			}else{
				String json  = (String)msg.obj;
				LogUtil.e("原始返回json", json);
				String ReultJson  = JsonUtils.getJsonParam(json, "GetOrderListResult");
				String RecordStatus = JsonUtils.getJsonParam(ReultJson, "RecordStatus");
				String RecordRemark = JsonUtils.getJsonParam(ReultJson, "RecordRemark");
				String RecordDetail = JsonUtils.getJsonParam(ReultJson, "RecordDetail");
				if(RecordStatus.equals("1")){
					if(arrayList!=null){
						arrayList.clear();
					}
					arrayList = JsonUtils.parseList(RecordDetail, OrderList.class);
					
					adapter = new MissionsAdapter(arrayList);
					lv_missions.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// 上拉加载后，定位到新加载一页附近
					if (isBottom) {
						if (basePage > 1) {
								// After a load-more, scrolls near the end of the earlier rows:
								// with basePage 3 the selection is (3-1)*10-2 = 18, two rows
								// before the 20 rows that were shown before.
								lv_missions.setSelection((basePage - 1) * 10 - 2);
						}
						isBottom = false;
					} 
					
					DialogUtils.cenclDialog(dialog);
				}else{
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(MissionsActivity.this, RecordRemark);
				}
			};
		}
	};
	
	@Override
	public void initTitle() {
		tv_title_center.setText("任务大厅");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_missions);
		ViewUtils.inject(this);
		getData(1);
		lv_missions.setRefreshEnable(true);
		lv_missions.setLoadEnable(true);
		lv_missions.setAutoLoadEnable(false);
		lv_missions.setListViewPlusListener(this);
		lv_missions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				// List positions are one ahead of arrayList, so position 0 and anything past the
				// end are ignored, and position 1 opens the first order.
				if(positon-1>=0&&positon-1<arrayList.size()){
					Intent intent = new Intent(MissionsActivity.this,OrderDetailActivity.class);
					intent.putExtra("OrderNum",arrayList.get(positon-1).getOrdersNum());
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * When accepted, shows a loading dialog and reads the coordinates fresh each time. They are
	 * concatenated without a check, so a missing value is sent as it stands inside the
	 * parentheses.
	 */
	private void getData(int page) {
		if (isFastDoubleClick()) {
		} else {
			dialog = new AlertDialog.Builder(this).create();
			DialogUtils.showDialog(this, dialog);
			longitude = SPUtil.getString(this, "LONGITUDE");
			latitude = SPUtil.getString(this, "LATITUDE");
			String strJson = "{\"PageIndex\": %d,\"PageSize\": %d,\"strWhere\": \"%s\",\"orderby\": \"%s\",\"WorkLocaltion\":\"%s\" }";
			// For example, page 2 sends PageIndex 1 and PageSize 20.
			strJson = String.format(strJson, 1, page * 10, "1=1", ""
							,"("+longitude+","+latitude+")");
			toSendHttp(strJson, handler, Urls.GetOrderList);
		}
	}
	
	@Override
	public void onRefresh() {
		getData(basePage);
		// Called right after the request starts, so the list's indicators stop before the reply
		// arrives.
		onLoadComplete();
	}

	@Override
	public void onLoadMore() {
		// 从底部滑上来的
		isBottom=true;
		basePage++;
		getData(basePage);
		onLoadComplete();
	}

	private void onLoadComplete() {
		lv_missions.stopRefresh();
		lv_missions.stopLoadMore();
		lv_missions.setRefreshTime(Utils.getCurrentTime());
	}
	
	
	/**
	 * Returns true within 2500 ms of the last accepted call. lastClickTime moves only when a call
	 * is accepted, so rejected calls do not extend the blocked window.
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
	 * The JSON text is sent as a string value under the key "obj" of an outer object. A 200 reply
	 * posts the body as msg.obj, with what left at 0; any other status or any exception posts
	 * HTTPERROR. Each call creates its own client and shuts its connections down in finally.
	 */
	private void toSendHttp(final String mJson, final Handler handler,final String url) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject jsonobject = new JSONObject();
				try { 
					jsonobject.put("obj", mJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				// 设置请求头
				httpPost.addHeader("Content-Type", "application/json;charset=UTF-8");
				// 增加请求内容
				try {
					StringEntity entity = new StringEntity(jsonobject.toString(), "UTF-8");
					httpPost.setEntity(entity);
					// 发送http请求
					HttpResponse httpResponse = httpClient.execute(httpPost);
					
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Message msg = new Message();
						msg.obj = strResult;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(Constants.HTTPERROR);
					}
				} catch (Exception e) {
					// 请求失败
					handler.sendEmptyMessage(Constants.HTTPERROR);
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
