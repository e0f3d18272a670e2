/*
 * Lets the worker give up an order, giving a typed reason and any of six preset reasons. Each row
 * click toggles a boolean flag and its checkmark icon through takeButton. The submit button shows
 * a progress dialog, builds the abandon request from those flags, the typed text and stored ids,
 * and posts it to Urls.AbandonOrder. The Handler dismisses the dialog; on success it closes any
 * open order-detail screens that expose a static instance, opens OrderDetail_fangqi_Activity and
 * finishes.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_fangqi_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_gendan_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_isok_Activity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_xiangyin_Activity;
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

/**
 * 关闭需求
 */
public class CloseDemandActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.et_closedemand_cause)
	EditText et_closedemand_cause;
	@ViewInject(R.id.rl_close_isCall)
	RelativeLayout rl_close_isCall;
	@ViewInject(R.id.rl_close_noMoney)
	RelativeLayout rl_close_noMoney;
	@ViewInject(R.id.rl_close_noThink)
	RelativeLayout rl_close_noThink;
	@ViewInject(R.id.rl_close_noTalk)
	RelativeLayout rl_close_noTalk;
	@ViewInject(R.id.rl_close_noGoodAt)
	RelativeLayout rl_close_noGoodAt;
	@ViewInject(R.id.rl_close_isOther)
	RelativeLayout rl_close_isOther;
	
	@ViewInject(R.id.iv_close_isCall)
	ImageView iv_close_isCall;
	@ViewInject(R.id.iv_close_noMoney)
	ImageView iv_close_noMoney;
	@ViewInject(R.id.iv_close_noThink)
	ImageView iv_close_noThink;
	@ViewInject(R.id.iv_close_noTalk)
	ImageView iv_close_noTalk;
	@ViewInject(R.id.iv_close_noGoodAt)
	ImageView iv_close_noGoodAt;
	@ViewInject(R.id.iv_close_isOther)
	ImageView iv_close_isOther;
	
	@ViewInject(R.id.bt_closedemand_go)
	Button bt_closedemand_go;
	
	/**
	 * Created anew on each submit and dismissed by the Handler on every reply path.
	 */
	private Dialog dialog;
	//点击状态
	private boolean isCall=false;
	private boolean noMoney=false;
	private boolean noThink=false;
	private boolean noTalk=false;
	private boolean noGoodAt=false;
	private boolean isOther=false;
	@Override
	public void initTitle() {
		tv_title_center.setText("关闭需求");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_closedemand);
		ViewUtils.inject(this);
		// Rows toggle their own flag; only the submit button sends a request.
		rl_close_isCall.setOnClickListener(this);
		rl_close_noMoney.setOnClickListener(this);
		rl_close_noThink.setOnClickListener(this);
		rl_close_noTalk.setOnClickListener(this);
		rl_close_noGoodAt.setOnClickListener(this);
		rl_close_isOther.setOnClickListener(this);
		bt_closedemand_go.setOnClickListener(this);
		
		
	}

	/**
	 * Sets the icon for the opposite of isChecked and returns that new state. Java passes the flag
	 * by value, so callers must assign the result back, for example isCall = takeButton(isCall,
	 * ...) turns false into true and shows the ticked icon.
	 */
	private boolean takeButton (Boolean isChecked,ImageView v){
		if (isChecked) {
			v.setImageResource(R.drawable.nor);
			isChecked = false;
		}else{
			v.setImageResource(R.drawable.gouxuan);
			isChecked = true;
		}
		return isChecked;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_close_isCall:
			isCall =takeButton(isCall,iv_close_isCall);
			break;
		case R.id.rl_close_noMoney:
			noMoney =takeButton(noMoney,iv_close_noMoney);
			break;
		case R.id.rl_close_noThink:
			noThink =takeButton(noThink,iv_close_noThink);
			break;
		case R.id.rl_close_noTalk:
			noTalk =takeButton(noTalk,iv_close_noTalk);
			break;
		case R.id.rl_close_noGoodAt:
			noGoodAt =takeButton(noGoodAt,iv_close_noGoodAt);
			break;
		case R.id.rl_close_isOther:
			isOther =takeButton(isOther,iv_close_isOther);
			break;
		case R.id.bt_closedemand_go:
			// Pressing submit twice sends two requests, and only the newest dialog is kept in the
			// field.
			dialog = new AlertDialog.Builder(this).create();
			DialogUtils.showDialog(CloseDemandActivity.this, dialog);
			String orderNum = SPUtil.getString(this, "OrderNum");
			// 关闭原因: 填写的原因在前, 再接勾选的各项 (与联系不上雇主的原因相同)
			String reason = et_closedemand_cause.getText().toString().trim() + (isCall ? "雇主已找到其他服务商" : "") + (noMoney ? "预算太低" : "")
					+ (noThink ? "暂时不想接单" : "") + (noTalk ? "与雇主沟通不畅" : "") + (noGoodAt ? "不擅长此类工作" : "") + (isOther ? "其他原因" : "");
			// With OrderNum "A1", WorkID 12, OrderBidIdA1 "5" and 预算太低 ticked this gives {"orderNum":
			// "A1","workID": "12","IsAbandon": 1,"BidID":"5A1","Reason":"预算太低"}. workID is sent as a
			// string, BidID is the bid id followed by the order number, and IsAbandon is always 1.
			String format = "{\"orderNum\": \"%s\",\"workID\": \"%s\",\"IsAbandon\": %d,\"BidID\":\"%s\",\"Reason\":%s}";
			// JSONObject.quote adds the surrounding quotes and escapes the reason, which is why
			// the format has no quotes around its last %s.
			String mJson = String.format(format,orderNum, SPUtil.getInt(this, "WorkID")+"" ,1,SPUtil.getString(this, "OrderBidId"+orderNum)+orderNum, JSONObject.quote(reason)); 
			// The reply arrives as a Message to Handler, with what set to Constants.HTTPERROR on a
			// network failure and obj holding the response JSON otherwise.
			WQHttpUtils.toSendHttp(mJson, Handler, Urls.AbandonOrder);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses the no-argument constructor, so messages are handled on the looper of the thread that
	 * builds the activity.
	 */
	private Handler Handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			if (msg.what==Constants.HTTPERROR) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(CloseDemandActivity.this, "请检查网络");
			}else{
			String json = (String) msg.obj;
			LogUtil.e("关闭需求，json", json);
			// The AbandonOrderResult object wraps RecordStatus and RecordRemark; only status "1"
			// is treated as success.
			String registerResult = JsonUtils.getJsonParam(json, "AbandonOrderResult");
			/** "RecordStatus":1:成功 */
			String RecordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
			String RecordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
			
			if (RecordStatus.equals("1")) {
				
				DialogUtils.cenclDialog(dialog);
				// Each of these screens is finished only when its static instance field is
				// non-null, so a screen that is not open is skipped.
				if (OrderDetail_gendan_Activity.instance != null)
					OrderDetail_gendan_Activity.instance.finish();// 跟单
				if (OrderDetail_xiangyin_Activity.instance != null)
					OrderDetail_xiangyin_Activity.instance.finish();// 响应
				if (OrderDetail_isok_Activity.instance != null)
					OrderDetail_isok_Activity.instance.finish();
                // Opening the abandoned-order screen before finishing makes it the screen the user
                // returns to.
                Utils.startActivity(CloseDemandActivity.this, OrderDetail_fangqi_Activity.class);
                finish();
			}else{
				// On failure the dialog is closed and the server's RecordRemark is shown; the
				// ticked reasons and typed text stay, so the user can submit again.
				DialogUtils.cenclDialog(dialog);
				/** 其他错误哟 */
				Utils.showToast(CloseDemandActivity.this, RecordRemark);
				
			}
		}
		}
	};
}
