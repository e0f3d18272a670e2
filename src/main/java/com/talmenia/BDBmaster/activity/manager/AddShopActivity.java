/*
 * Collects shop details, posts them as a JSON string through WQHttpUtils, and handles the reply in
 * handler. When the status is "1", it writes the returned store id into the locally stored
 * UserInfo and closes the page. Any other status shows the server's remark and keeps the form
 * open. Every reply first closes the progress dialog that onClick opened.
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
 * 添加店铺
 */
public class AddShopActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_addShop_name)
	EditText et_addShop_name;//店铺名称
	@ViewInject(R.id.et_addShop_description)
	EditText et_addShop_description;//店铺简介
	@ViewInject(R.id.et_addShop_address)
	EditText et_addShop_address;//地址
	@ViewInject(R.id.et_addShop_phone)
	EditText et_addShop_phone;//电话
	@ViewInject(R.id.et_addShop_position)
	EditText et_addShop_position;//职位
	@ViewInject(R.id.bt_addShop_ok)
	Button bt_addShop_ok;

	/**
	 * Shared between onClick, which creates and shows it, and handler, which closes it when the
	 * reply arrives.
	 */
	private Dialog dialog;

	@Override
	public void initTitle() {
		tv_title_center.setText("添加店铺");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_addshop);
		ViewUtils.inject(this);
		bt_addShop_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_addShop_ok:
			String name = et_addShop_name.getText().toString().trim();
			// Only the name is required; the other fields may be sent as empty strings.
			if (TextUtils.isEmpty(name)) {
				Utils.showToast(this, "请输入店铺名称");
				break;
			}
			dialog = new AlertDialog.Builder(this).create();
			DialogUtils.showDialog(this, dialog);
			// 文本用JSONObject.quote转义（自带引号）
			String value = "{\"workerID\": \"%s\",\"StoreName\": %s,\"StoreDescription\": %s,\"address\": %s,\"phone\": %s,\"position\": %s}";
			String mJson = String.format(value, SPUtil.getInt(this, "WorkID") + "", JSONObject.quote(name),
					JSONObject.quote(et_addShop_description.getText().toString().trim()),
					JSONObject.quote(et_addShop_address.getText().toString().trim()),
					JSONObject.quote(et_addShop_phone.getText().toString().trim()),
					JSONObject.quote(et_addShop_position.getText().toString().trim()));
			WQHttpUtils.toSendHttp(mJson, handler, Urls.CreareStore);
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.cenclDialog(dialog);
			// A network error skips parsing and leaves the page open, so the user can submit
			// again.
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(AddShopActivity.this, "请检查网络");
				return;
			}
			String json = (String) msg.obj;
			LogUtil.e("添加店铺返回的原始json", json);
			// The reply nests a result object under CreareStoreResult. Its RecordStatus decides
			// success, and its RecordRemark carries either the new store id or an error message.
			String registerResult = JsonUtils.getJsonParam(json, "CreareStoreResult");
			String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
			String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
			if (recordStatus.equals("1")) {
				// RecordRemark为新店铺的StoreId，存入本地UserInfo
				try {
					// If reading or writing UserInfo fails, the error is logged (with a toast for
					// IOException) and the flow still goes on to the success toast and finish.
					UserInfo userInfo = Utils.deSerialization(SPUtil.getString(AddShopActivity.this, "UserInfo"));
					userInfo.setStoreId(recordRemark);
					SPUtil.put(AddShopActivity.this, "UserInfo", Utils.serialize(userInfo));
				} catch (IOException e) {
					Utils.showToast(AddShopActivity.this, "信息异常");
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				Utils.showToast(AddShopActivity.this, "添加成功");
				finish();
			} else {
				Utils.showToast(AddShopActivity.this, recordRemark);
			}
		}
	};
}
