/*
 * Shows as text the locally saved location and the address of a stored order, all read through
 * SPUtil inside initView, with no map view loaded. initTitle sets the title and makes the back
 * icon close the page.
 */
package com.talmenia.BDBmaster.activity.gaode;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.bean.OrderDetail;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;

import java.io.IOException;

/**
 * 位置：显示师傅当前位置（启动页定位保存的地址和经纬度），以及当前订单的地址
 * 这里不加载地图控件，只用文字显示
 */
public class MapActivity extends BaseActivity {

	@ViewInject(R.id.tv_map_address)
	TextView tv_map_address;
	@ViewInject(R.id.tv_map_lnglat)
	TextView tv_map_lnglat;
	@ViewInject(R.id.ll_map_order)
	LinearLayout ll_map_order;
	@ViewInject(R.id.tv_map_orderAddress)
	TextView tv_map_orderAddress;

	@Override
	public void initTitle() {
		tv_title_center.setText("位置");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_map);
		ViewUtils.inject(this);

		// 我的位置
		String address = SPUtil.getString(this, "ADDRESS");
		String lng = SPUtil.getString(this, "LONGITUDE");
		String lat = SPUtil.getString(this, "LATITUDE");
		// Both coordinates must be present. If either one is missing, only the placeholder is
		// shown and tv_map_lnglat keeps its layout text, even when an address is stored.
		if (TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)) {
			tv_map_address.setText("暂未获取到位置");
		} else {
			tv_map_address.setText(TextUtils.isEmpty(address) ? "未知地址" : address);
			tv_map_lnglat.setText("经度：" + lng + "  纬度：" + lat);
		}

		// 订单地址（从订单详情进入时已保存 OrderDetail）
		try {
			// ll_map_order is made visible only when a stored order decodes and has a non-empty
			// address. A decode failure is only logged, and the rest of the page is left as it is.
			OrderDetail detail = Utils.deSerializationOrder(SPUtil.getString(this, "OrderDetail"));
			if (detail != null && !TextUtils.isEmpty(detail.getOrderAddress())) {
				tv_map_orderAddress.setText(detail.getOrderAddress());
				ll_map_order.setVisibility(View.VISIBLE);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
