/*
 * Records why the worker could not reach the employer, for the order held in shared preferences.
 * initView deserializes the stored OrderDetail, and four rows toggle reason flags with checkmark
 * images. The submit button joins the typed message with the checked reasons and posts the
 * OrderBidId and Reason to ContactFailReason. On status "1", goHandler closes both this screen and
 * OrderDetail_gendan_Activity through its static instance; otherwise it shows a fixed retry toast.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_gendan_Activity;
import com.talmenia.BDBmaster.bean.OrderDetail;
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

import java.io.IOException;

import org.json.JSONObject;

public class NoCallActivity extends BaseActivity implements View.OnClickListener {
	private Dialog dialog;
	@ViewInject(R.id.rl_noCall_01)
	RelativeLayout rl_noCall_01;
	@ViewInject(R.id.rl_noCall_02)
	RelativeLayout rl_noCall_02;
	@ViewInject(R.id.rl_noCall_03)
	RelativeLayout rl_noCall_03;
	@ViewInject(R.id.rl_noCall_04)
	RelativeLayout rl_noCall_04;

	@ViewInject(R.id.iv_noCall_01)
	ImageView iv_noCall_01;
	@ViewInject(R.id.iv_noCall_02)
	ImageView iv_noCall_02;
	@ViewInject(R.id.iv_noCall_03)
	ImageView iv_noCall_03;
	@ViewInject(R.id.iv_noCall_04)
	ImageView iv_noCall_04;

	@ViewInject(R.id.et_noCall_msg)
	EditText et_noCall_msg;

	@ViewInject(R.id.bt_noCall_go)
	Button bt_noCall_go;

	private boolean isCall = false;
	private boolean noMoney = false;
	private boolean noThink = false;
	private boolean noTalk = false;

	/**
	 * Filled from the serialized "OrderDetail" preference; its order number is part of the
	 * preference key used to read the bid ID.
	 */
	private OrderDetail order;

	@Override
	public void initTitle() {
		tv_title_center.setText("联系不上雇主");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		this.baseSetContentView(R.layout.activity_nocall);
		ViewUtils.inject(this);
		// Either exception is only printed, and order is left null.
		try {
			order = Utils.deSerializationOrder(SPUtil.getString(
					this, "OrderDetail"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		rl_noCall_01.setOnClickListener(this);
		rl_noCall_02.setOnClickListener(this);
		rl_noCall_03.setOnClickListener(this);
		rl_noCall_04.setOnClickListener(this);
		bt_noCall_go.setOnClickListener(this);
	}

	/**
	 * 取反和赋值操作
	 */
	private boolean takeButton(Boolean isWhat, ImageView v) {
		if (isWhat) {
			v.setImageResource(R.drawable.nor);
			isWhat = false;
		} else {
			v.setImageResource(R.drawable.gouxuan);
			isWhat = true;
		}
		return isWhat;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_noCall_01:
			isCall = takeButton(isCall, iv_noCall_01);
			break;
		case R.id.rl_noCall_02:
			noMoney = takeButton(noMoney, iv_noCall_02);
			break;
		case R.id.rl_noCall_03:
			noThink = takeButton(noThink, iv_noCall_03);
			break;
		case R.id.rl_noCall_04:
			noTalk = takeButton(noTalk, iv_noCall_04);
			break;
		case R.id.bt_noCall_go:
			// A new dialog is created on each submit and replaces the field, so goHandler always
			// acts on the latest one.
			dialog = new AlertDialog.Builder(NoCallActivity.this).create();
			DialogUtils.showDialog(NoCallActivity.this, dialog);
			// The typed text comes first. The phrases are then appended in a fixed order: row 1,
			// row 2, row 4, row 3. Example: with "稍后" typed and rows 1 and 4 checked, the result
			// is "稍后雇主忙，没时间接电话电话不通，电话号码错误".
			String reason = et_noCall_msg.getText().toString().trim();
			if (TextUtils.isEmpty(reason)) {
				reason = "";
			}
			if (isCall) {
				reason += "雇主忙，没时间接电话";
			}
			if (noMoney) {
				reason += "不接电话";
			}
			if (noTalk) {
				reason += "电话不通，电话号码错误";
			}
			if (noThink) {
				reason += "其他原因";
			}
			LogUtil.e("存储的BidId",
					"|value:"
							+ SPUtil.getString(this, "OrderBidId"
									+ order.getOrdersNum()));
			// Reason has no quotes in the template because JSONObject.quote adds them and escapes
			// the text.
			String str = "{\"OrderBidId\":\"%s\",\"Reason\":%s}";
			// The bid ID is stored per order. For ordersNum "A1", the key read is "OrderBidIdA1".
			String mJson = String.format(str, SPUtil.getString(this,
					"OrderBidId" + order.getOrdersNum()), JSONObject.quote(reason));
			WQHttpUtils.toSendHttp(mJson, goHandler, Urls.ContactFailReason);//提交服务
			break;
		default:
			break;
		}
	}
	
	/**
	 * 用于传送信息用的handler,调用改服务
	 */
	private Handler goHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(NoCallActivity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("原始返回json", json);
				String getAdviceMerchantResult = JsonUtils
						.getJsonParam(json, "ContactFailReasonResult");
				String recordStatus = JsonUtils.getJsonParam(
						getAdviceMerchantResult, "RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(
						getAdviceMerchantResult, "RecordRemark");
				if (recordStatus.equals("1")) {
					DialogUtils.cenclDialog(dialog);
					// The order screen is closed through its static instance so the user does not
					// return to it after reporting.
					OrderDetail_gendan_Activity.instance.finish();
					finish();
				} else {
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(NoCallActivity.this, "提交失败，请重试");
				}
			}
		}
	};
}
