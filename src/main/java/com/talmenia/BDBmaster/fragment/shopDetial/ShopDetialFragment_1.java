/*
 * Loads the details of the logged-in user's store and lists its service entries. onCreateView
 * restores a serialized UserInfo saved under "UserInfo" and sends its store id to the StoreDetail
 * endpoint, and handler fills the list from the first store record in the reply.
 */
package com.talmenia.BDBmaster.fragment.shopDetial;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.adapter.ShopDetialTabAdapter;
import com.talmenia.BDBmaster.bean.ShopDetial;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;

import java.io.IOException;
import java.util.List;

public class ShopDetialFragment_1 extends Fragment {
	/**
	 * Restored in onCreateView; stays null if deserialization throws, since both exceptions are
	 * only printed.
	 */
	private UserInfo userInfo;
	private ListView lv_fragment_shopdetial_01;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shopdetial_1, container,
				false);

		lv_fragment_shopdetial_01 = (ListView) view
				.findViewById(R.id.lv_fragment_shopdetial_01);
		
		try {
			userInfo = Utils.deSerialization(SPUtil.getString(getActivity(), "UserInfo"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		String storeID = userInfo.getStoreId();
		// Request body is a JSON object with the store id quoted as a string.
		String value = "{\"StoreId\": \"%s\"}";
		String mJson = String.format(value, storeID);
		// The call is asynchronous; the adapter is set later in handler, so the list stays empty
		// until a reply arrives.
		WQHttpUtils.toSendHttp(mJson, handler, Urls.StoreDetail);

		// listView嵌套在scrollView里显示不出来，解决
		lv_fragment_shopdetial_01.setOnTouchListener(new View.OnTouchListener() {

			// Asking the parent not to intercept lets the list scroll inside an enclosing scroll
			// view, and returning false leaves the event to the list's own handling.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 请求父控件不拦截子控件的事件
				lv_fragment_shopdetial_01.getParent()
						.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		return view;

	}

	private Handler handler = new Handler() {
		// Network errors toast a prompt, status "1" builds the adapter, and any other status
		// toasts the server's RecordRemark.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			int msgs = msg.what;
			if (msgs == Constants.HTTPERROR) {
				Utils.showToast(getActivity(), "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("返回的原始json", (String) msg.obj);
				String StoreDetailResult = JsonUtils.getJsonParam(json,
						"StoreDetailResult");
				String recordStatus = JsonUtils.getJsonParam(
						StoreDetailResult, "RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(
						StoreDetailResult, "RecordRemark");
				String RecordDetail = JsonUtils.getJsonParam(
						StoreDetailResult, "RecordDetail");

				if (recordStatus.equals("1")) {

					List<ShopDetial> list = JsonUtils.parseList(RecordDetail,
							ShopDetial.class);
					// Only the first store record is used; its service list becomes the adapter's
					// data.
					ShopDetial themeShopBean = list.get(0);

					if (themeShopBean != null) {
						List<ShopDetial.listServiceClass> listShopDetail = themeShopBean
								.getListService();
						// 设置适配器
						ShopDetialTabAdapter adapter = new ShopDetialTabAdapter(
								listShopDetail);
						lv_fragment_shopdetial_01.setAdapter(adapter);

					}

				} else {
					Utils.showToast(getActivity(), recordRemark);
				}
			}

		}
	};

	

}
