/*
 * Shows summary figures for the logged-in user's store in five text views. onCreateView restores
 * the serialized UserInfo saved under "UserInfo" and posts its store id to StoreDetail. handler
 * then writes the description, counts and amounts from the first returned store record into the
 * views.
 */
package com.talmenia.BDBmaster.fragment.shopDetial;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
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
import java.util.ArrayList;
import java.util.List;

public class ShopDetialFragment_2 extends Fragment {

	private TextView tv_fragment_tab_info;
	private TextView tv_fragment_tab_currentNum;
	private TextView tv_fragment_tab_currentPrice;
	private TextView tv_fragment_tab_allNum;
	private TextView tv_fragment_tab_allPrice;
	/**
	 * Restored in onCreateView; stays null if deserialization throws, since both exceptions are
	 * only printed.
	 */
	private UserInfo userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shopdetial_2, container,
				false);

		tv_fragment_tab_info = (TextView) view
				.findViewById(R.id.tv_fragment_tab_info);
		tv_fragment_tab_currentNum = (TextView) view
				.findViewById(R.id.tv_fragment_tab_currentNum);
		tv_fragment_tab_currentPrice = (TextView) view
				.findViewById(R.id.tv_fragment_tab_currentPrice);
		tv_fragment_tab_allNum = (TextView) view
				.findViewById(R.id.tv_fragment_tab_allNum);
		tv_fragment_tab_allPrice = (TextView) view
				.findViewById(R.id.tv_fragment_tab_allPrice);

		try {
			userInfo = Utils.deSerialization(SPUtil.getString(getActivity(), "UserInfo"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		String storeID = userInfo.getStoreId();
		String value = "{\"StoreId\": \"%s\"}";
		String mJson = String.format(value, storeID);
		// The views keep their layout text until handler receives the reply.
		WQHttpUtils.toSendHttp(mJson, handler, Urls.StoreDetail);

		return view;

	}

	private Handler handler = new Handler() {
		// Network errors toast a prompt, status "1" fills the views, and any other status toasts
		// the server's RecordRemark.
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
					// Only the first store record is read.
					ShopDetial themeShopBean = list.get(0);

					if (themeShopBean != null) {
						List<String> listt = new ArrayList<>();
						listt.add("a");

						tv_fragment_tab_info.setText(themeShopBean
								.getStoreDescription());
						// The current-price view gets jxzjinge with a 元 suffix, and the
						// current-count view gets jxzbishu with a 笔 suffix.
						tv_fragment_tab_currentPrice.setText(themeShopBean
								.getJxzjinge() + "元");
						tv_fragment_tab_currentNum.setText(themeShopBean
								.getJxzbishu() + "笔");

						// The total-price view gets chengjiao with a ¥ prefix and 元 suffix, and
						// the total-count view gets shouchu with a 笔 suffix; each value is joined
						// to its text exactly as the getter returns it.
						tv_fragment_tab_allPrice.setText("¥"+themeShopBean
								.getChengjiao() + "元");
						tv_fragment_tab_allNum.setText(themeShopBean
								.getShouchu() + "笔");
					}

				} else {
					Utils.showToast(getActivity(), recordRemark);
				}
			}

		}
	};
}
