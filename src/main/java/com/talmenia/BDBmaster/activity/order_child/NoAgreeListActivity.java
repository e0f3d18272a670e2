/*
 * Lets a worker dispute the settlement statement for the order whose number is stored under
 * "OrderNum" in shared preferences. initView shows the shared dialog and requests the record from
 * GetAdviceMerchant. Handler keeps the first returned ListInfo in listinfo. Three rows toggle
 * reason flags and their checkmark images, and the third row also shows or hides the ratio choice.
 * Confirming in takeDialog combines listinfo, the flags, the ratio and the stored IDs into a JSON
 * body and posts it to AdviceMearchant. On status "1", goHandler opens
 * OrderDetail_pingjia_Activity and closes this screen; both handlers pass the same dialog field
 * back to DialogUtils.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_pingjia_Activity;
import com.talmenia.BDBmaster.bean.ListInfo;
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

import java.util.List;

public class NoAgreeListActivity extends BaseActivity implements View.OnClickListener {
	private Dialog dialog;
	@ViewInject(R.id.rl_noAgreeList_01)
	RelativeLayout rl_noAgreeList_01;
	@ViewInject(R.id.rl_noAgreeList_02)
	RelativeLayout rl_noAgreeList_02;
	@ViewInject(R.id.rl_noAgreeList_03)
	RelativeLayout rl_noAgreeList_03;
	@ViewInject(R.id.rl_noAgreeList_ratio)
	RelativeLayout rl_noAgreeList_ratio;

	@ViewInject(R.id.iv_noAgreeList_01)
	ImageView iv_noAgreeList_01;
	@ViewInject(R.id.iv_noAgreeList_02)
	ImageView iv_noAgreeList_02;
	@ViewInject(R.id.iv_noAgreeList_03)
	ImageView iv_noAgreeList_03;

	@ViewInject(R.id.rg_noAgreeList_01)
	RadioGroup rg_noAgreeList_01;
	@ViewInject(R.id.rg_noAgreeList_01_5)
	RadioButton rg_noAgreeList_01_5;
	@ViewInject(R.id.rg_noAgreeList_01_10)
	RadioButton rg_noAgreeList_01_10;

	@ViewInject(R.id.bt_noAgreeList_ok)
	Button bt_noAgreeList_ok;
	@ViewInject(R.id.bt_noAgreeList_chat)
	Button bt_noAgreeList_chat;

	private boolean isCall = false;
	/**
	 * Each flag records one reason row and is flipped only through takeButton, so it always
	 * matches its row's checkmark image.
	 */
	private boolean noMoney = false;
	private boolean noThink = false;
	/**
	 * The default matches the radio button pre-checked in initView, because checking it there
	 * happens before the listener is attached.
	 */
	private String rg_noAgreeList_ratio = "5%";
	/**
	 * Stays null until a GetAdviceMerchant reply with RecordStatus "1" arrives; takeDialog refuses
	 * to submit while it is null.
	 */
	private ListInfo listinfo;

	@Override
	public void initView() {
		this.baseSetContentView(R.layout.activity_noagreelist);
		ViewUtils.inject(this);
		// This one dialog instance is shown again before the submit request and handed back to
		// DialogUtils by both handlers.
		dialog = new AlertDialog.Builder(NoAgreeListActivity.this).create();
		DialogUtils.showDialog(NoAgreeListActivity.this, dialog);
		// With a stored order number of "A1", the body becomes {"ordersNum":"A1"}.
		String str = "{\"ordersNum\":\"%s\"}";
		String mJson = String.format(str,
				SPUtil.getString(NoAgreeListActivity.this, "OrderNum"));
		// The reply goes to the field named Handler, not goHandler, so this response only fills
		// listinfo.
		WQHttpUtils.toSendHttp(mJson, Handler, Urls.GetAdviceMerchant);

		rg_noAgreeList_01_5.setChecked(true);
		rg_noAgreeList_01.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (R.id.rg_noAgreeList_01_5 == checkedId) {
					rg_noAgreeList_ratio = "5%";
				} else if (R.id.rg_noAgreeList_01_10 == checkedId) {
					rg_noAgreeList_ratio = "10%";
				}
			}
		});
		bt_noAgreeList_ok.setOnClickListener(this);
		bt_noAgreeList_chat.setOnClickListener(this);
		rl_noAgreeList_01.setOnClickListener(this);
		rl_noAgreeList_02.setOnClickListener(this);
		rl_noAgreeList_03.setOnClickListener(this);
	}

	@Override
	public void initTitle() {
		tv_title_center.setText("不同意清算单");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 取反和赋值操作
	 */
	private boolean takeButton(Boolean isWhat, ImageView v) {
		// The Boolean parameter is a local copy, so the caller must store the returned value.
		// Example: for true, the image becomes nor and false is returned; for false, the image
		// becomes gouxuan and true is returned.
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
		case R.id.rl_noAgreeList_01:
			isCall = takeButton(isCall, iv_noAgreeList_01);
			break;
		case R.id.rl_noAgreeList_02:
			noMoney = takeButton(noMoney, iv_noAgreeList_02);
			break;
		case R.id.rl_noAgreeList_03:
			noThink = takeButton(noThink, iv_noAgreeList_03);
			// Visibility follows the flag just returned. The ratio string is still sent on submit
			// when the row is hidden, and keeps the last choice, which is "5%" by default.
			if (noThink) {
				rl_noAgreeList_ratio.setVisibility(View.VISIBLE);
			} else {
				rl_noAgreeList_ratio.setVisibility(View.GONE);
			}
			break;
		case R.id.bt_noAgreeList_ok:
			takeDialog();
			break;
		case R.id.bt_noAgreeList_chat:
			dialog("4001234567");
			break;
		default:
			break;
		}
	}

	/**
	 * The positive button sends ACTION_CALL with a tel: URI, which on Android dials directly
	 * rather than opening the dialer, and needs the CALL_PHONE permission. The negative button
	 * only dismisses the dialog.
	 */
	private void dialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认拨打" + phone + " ?").setTitle("提示");
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 跳转到拨打
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Nothing is sent until the user confirms. Cancelling leaves the reason flags and the ratio as
	 * they were.
	 */
	private void takeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"订单编号为"
						+ SPUtil.getString(NoAgreeListActivity.this, "OrderNum")
						+ "的订单交易成功!").setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 清算单的记录没有取回 (取回失败或还在取回) 时不提交
				if (listinfo == null) {
					Utils.showToast(NoAgreeListActivity.this, "请检查网络");
					return;
				}
				// The outer class name is needed because the click callback's own parameter is
				// also called dialog and would hide the field.
				DialogUtils.showDialog(NoAgreeListActivity.this, NoAgreeListActivity.this.dialog);
				// The five placeholders are filled in order: record ID, reason, ratio, order
				// number and worker ID.
				String str = "{\"workReCoreID\": \"%s\",\"Reason\": \"%s\",\"assuranceRate\": \"%s\",\"OrderNum\":\"%s\",\"WorkerID\":\"%s\"}";
				// 勾选的原因依次接在一起, 没有勾选时为 无
				String reason = (isCall ? "清算金额有误" : "") + (noMoney ? "预付款有误" : "") + (noThink ? "质保金比例有误" : "");
				// listinfo comes from the GetAdviceMerchant reply, and the stored int WorkID is
				// turned into text, e.g. 42 becomes "42".
				String mJson = String.format(str, listinfo.getWorkRecordID(), TextUtils.isEmpty(reason) ? "无" : reason,
						rg_noAgreeList_ratio, SPUtil.getString(NoAgreeListActivity.this, "OrderNum"),
						SPUtil.getInt(NoAgreeListActivity.this, "WorkID") + "");
				WQHttpUtils.toSendHttp(mJson, goHandler, Urls.AdviceMearchant);// 提交服务
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 用于获得相关可以显示的值
	 */
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On a network error, listinfo stays null, so a later submit only shows the network
			// toast.
			if (msg.what == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(NoAgreeListActivity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("不同意清算单，json", json);
				String getAdviceMerchantResult = JsonUtils
						.getJsonParam(json, "GetAdviceMerchantResult");
				String recordStatus = JsonUtils.getJsonParam(
						getAdviceMerchantResult, "RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(
						getAdviceMerchantResult, "RecordRemark");
				if (recordStatus.equals("1")) {// 查询得到的是单个实体的数组
					DialogUtils.cenclDialog(dialog);
					String recordDetail = JsonUtils.getJsonParam(
							getAdviceMerchantResult, "RecordDetail");
					List<ListInfo> list = JsonUtils
							.parseList(recordDetail, ListInfo.class);
					// Only the first element of RecordDetail is kept.
					listinfo = list.get(0);
				} else {
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(NoAgreeListActivity.this, recordRemark);
				}
			}
		}
	};
	
	/**
	 * 用于传送信息用的handler,调用改服务
	 */
	private Handler goHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(NoAgreeListActivity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("go不同意清算单，json", json);
				String getAdviceMerchantResult = JsonUtils
						.getJsonParam(json, "AdviceMearchantResult");
				String recordStatus = JsonUtils.getJsonParam(
						getAdviceMerchantResult, "RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(
						getAdviceMerchantResult, "RecordRemark");
				// Calling finish after starting the next screen keeps this dispute form out of the
				// back stack.
				if (recordStatus.equals("1")) {
					DialogUtils.cenclDialog(dialog);
					Utils.startActivity(NoAgreeListActivity.this, OrderDetail_pingjia_Activity.class);
					finish();
				} else {
					// On failure, the server's RecordRemark is shown, and the user can confirm
					// again.
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(NoAgreeListActivity.this, recordRemark);
				}
			}
		}
	};

}
