/*
 * Adds a service to the user's shop. initView loads the stored UserInfo once. onClick posts the
 * service name, price and description together with that store id. handler closes the dialog,
 * shows the server remark, and finishes the page on success.
 */
package com.talmenia.BDBmaster.activity.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

import java.io.IOException;

/**
 * 添加店铺服务（只有已有店铺时才会打开）
 */
public class AddShopSerivceActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_addShopSerivce_name)
	EditText et_addShopSerivce_name;//服务名称
	@ViewInject(R.id.et_addShopSerivce_price)
	EditText et_addShopSerivce_price;//价格
	@ViewInject(R.id.et_addShopSerivce_descriptions)
	EditText et_addShopSerivce_descriptions;//描述
	@ViewInject(R.id.bt_addShopSerivce_ok)
	Button bt_addShopSerivce_ok;

	private Dialog dialog;
	/**
	 * Loaded once in initView and read in onClick only for the store id.
	 */
	private UserInfo userInfo;

	@Override
	public void initTitle() {
		tv_title_center.setText("添加服务");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_addshopserivce);
		ViewUtils.inject(this);
		try {
			userInfo = Utils.deSerialization(SPUtil.getString(this, "UserInfo"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		bt_addShopSerivce_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_addShopSerivce_ok:
			String name = et_addShopSerivce_name.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Utils.showToast(this, "请输入服务名称");
				break;
			}
			dialog = new AlertDialog.Builder(this).create();
			DialogUtils.showDialog(this, dialog);
			// StoreId is inserted raw between literal quotes, while each typed field is escaped
			// and quoted by JSONObject.quote. A price typed as 12.5 is therefore sent as the
			// string "12.5", not as a number.
			String value = "{\"StoreId\": \"%s\",\"ServiceName\": %s,\"Price\": %s,\"Descriptions\": %s}";
			String mJson = String.format(value, userInfo.getStoreId(), JSONObject.quote(name),
					JSONObject.quote(et_addShopSerivce_price.getText().toString().trim()),
					JSONObject.quote(et_addShopSerivce_descriptions.getText().toString().trim()));
			WQHttpUtils.toSendHttp(mJson, handler, Urls.CreareStoreService);
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.cenclDialog(dialog);
			// A network error leaves the form filled so it can be sent again.
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(AddShopSerivceActivity.this, "请检查网络");
				return;
			}
			String json = (String) msg.obj;
			LogUtil.e("添加服务返回的原始json", json);
			String registerResult = JsonUtils.getJsonParam(json, "CreareStoreServiceResult");
			String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
			String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
			// The remark is shown for both outcomes, so the server text serves as the success
			// message and as the error message.
			Utils.showToast(AddShopSerivceActivity.this, recordRemark);
			// Only status "1" closes the page; any other status keeps the entered values for
			// correction.
			if (recordStatus.equals("1")) {
				finish();
			}
		}
	};
}
