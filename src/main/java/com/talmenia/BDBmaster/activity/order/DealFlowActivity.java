/*
 * Lets the user rate an order. On opening, it reads the order number stored under "OrderNum",
 * shows it, and posts it to Urls.GetAdviceMerchant; Handler keeps the first returned record in
 * listinfo. A rating of three stars or fewer reveals six option images, each toggled by a flag.
 * Pressing bt_dealflow_go builds a JSON body from the comment, rating, record id, order number and
 * stored WorkID and posts it to Urls.EvaluationMearchant; goHandler finishes the screen on
 * success. One dialog serves as the progress indicator for both requests.
 */
package com.talmenia.BDBmaster.activity.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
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

public class DealFlowActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.iv_dealflow_01)
	ImageView iv_dealflow_01;
	@ViewInject(R.id.iv_dealflow_02)
	ImageView iv_dealflow_02;
	@ViewInject(R.id.iv_dealflow_03)
	ImageView iv_dealflow_03;
	@ViewInject(R.id.iv_dealflow_04)
	ImageView iv_dealflow_04;
	@ViewInject(R.id.iv_dealflow_05)
	ImageView iv_dealflow_05;
	@ViewInject(R.id.iv_dealflow_06)
	ImageView iv_dealflow_06;
	
	@ViewInject(R.id.et_dealflow_decsription)
	EditText et_dealflow_decsription;
	
	@ViewInject(R.id.rb_dealflow_ratingBar)
	RatingBar rb_dealflow_ratingBar;
	
	@ViewInject(R.id.ll_dealflow_pingjia)
	LinearLayout ll_dealflow_pingjia;

	@ViewInject(R.id.tv_dealflow_orderNum)
	TextView tv_dealflow_orderNum;
	
	@ViewInject(R.id.bt_dealflow_go)
	Button bt_dealflow_go;
	
	/**
	 * Created in initView and reused by both requests, so every reply branch cancels it.
	 */
	private Dialog dialog;
	
	/**
	 * Stays null until the fetch returns RecordStatus "1"; the submit branch checks it before
	 * sending.
	 */
	private ListInfo listinfo;	
	private String ordernum;
	
	/**
	 * 评价内容
	 */
	private Handler	 Handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A msg.what of Constants.HTTPERROR marks a failed request; any other message must
			// carry the reply body as a String in obj.
			if(msg.what == Constants.HTTPERROR){
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(DealFlowActivity.this, "请检查网络");
			}
			else{
				String json = (String) msg.obj;
				LogUtil.e("评价，json",json);
				// The reply is nested: the outer key holds an object whose RecordStatus,
				// RecordRemark and RecordDetail are read in turn.
				String registerResult = JsonUtils.getJsonParam(json, "GetAdviceMerchantResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
				if (recordStatus.equals("1")) {
					DialogUtils.cenclDialog(dialog);
					//数据处理
					String recordDetail = JsonUtils.getJsonParam(registerResult, "RecordDetail");	
					List<ListInfo> parseList = JsonUtils.parseList(recordDetail, ListInfo.class);
					// Only the first parsed record is kept; its WorkRecordID later goes into the
					// submit body.
					listinfo = parseList.get(0);
				} 
				else if(recordStatus.equals("2")){
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(DealFlowActivity.this, recordRemark);
				}
				else {
					DialogUtils.cenclDialog(dialog);
				}
				// This runs after every branch, so RecordRemark is shown on success as well.
				Utils.showToast(DealFlowActivity.this, recordRemark);
			}
		}
	};

	/**
	 * 提交评价之后
	 */	
	private Handler goHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Constants.HTTPERROR){
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(DealFlowActivity.this, "请检查网络");
			}
			else{
				String json = (String) msg.obj;
				LogUtil.e("go评价，json",json);
				// Same nested shape under a different outer key; only status "1" finishes the
				// activity, and any other status shows RecordRemark and leaves the form open.
				String registerResult = JsonUtils.getJsonParam(json, "EvaluationMearchantResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
				if (recordStatus.equals("1")) {
					//成功
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(DealFlowActivity.this, "提交成功");
					finish();
				} 
				else {
					//其他异常
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(DealFlowActivity.this, recordRemark);
				}
			}
		}
	};
	
	@Override
	public void initTitle() {
		tv_title_center.setText("评价");
		
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_dealflow);
		 ViewUtils.inject(this);
		 
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(DealFlowActivity.this, dialog);
			
		ordernum = SPUtil.getString(this,"OrderNum");
		if (!TextUtils.isEmpty(ordernum)) {
			tv_dealflow_orderNum.setText(ordernum);
		}
		// Reads SPUtil again rather than ordernum, so the request is sent even when the number is
		// empty; 12345 gives {"ordersNum":"12345"}.
		String value = "{\"ordersNum\":\"%s\"}";
		String mJson = String.format(value, SPUtil.getString(this, "OrderNum"));
		WQHttpUtils.toSendHttp(mJson, Handler, Urls.GetAdviceMerchant);

		iv_dealflow_01.setOnClickListener(this);
		iv_dealflow_02.setOnClickListener(this);
		iv_dealflow_03.setOnClickListener(this);
		iv_dealflow_04.setOnClickListener(this);
		iv_dealflow_05.setOnClickListener(this);
		iv_dealflow_06.setOnClickListener(this);
		bt_dealflow_go.setOnClickListener(this);
		
		//根据星星数目决定是否显示选择项
		rb_dealflow_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				float star = ratingBar.getRating();
				// At 3.0 or lower the options become visible; above that, GONE removes them from
				// layout, e.g. 3.5 hides them.
				if(star<=3.0){
					ll_dealflow_pingjia.setVisibility(View.VISIBLE);
				}
				else{
					ll_dealflow_pingjia.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * One flag per option image, in the same order; true means the drawable with the "1" suffix is
	 * shown.
	 */
	private boolean msg01 = false;
	private boolean msg02 = false;
	private boolean msg03 = false;
	private boolean msg04 = false;
	private boolean msg05 = false;
	private boolean msg06 = false;
	/**
	 * 改变状态
	 */
	private boolean takeButton(Boolean isWhat,ImageView v){
		if (isWhat) {
			v.setImageResource(R.drawable.radiobutton1);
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
		case R.id.iv_dealflow_01:
			// Each case flips its flag and swaps the image between the plain and "1" drawables; 02
			// to 06 repeat this pattern.
			if (msg01) {
				iv_dealflow_01.setImageResource(R.drawable.buhzunshi);
				msg01 = false;
			}
			else {
				iv_dealflow_01.setImageResource(R.drawable.buhzunshi1);
				msg01 = true;
			}
			break;
		case R.id.iv_dealflow_02:
			if (msg02) {
				iv_dealflow_02.setImageResource(R.drawable.taidu);
				msg02 = false;
			}
			else {
				iv_dealflow_02.setImageResource(R.drawable.taidu1);
				msg02 = true;
			}
			break;
		case R.id.iv_dealflow_03:
			if (msg03) {
				iv_dealflow_03.setImageResource(R.drawable.fangshi);
				msg03 = false;
			}
			else {
				iv_dealflow_03.setImageResource(R.drawable.fangshi1);
				msg03 = true;
			}
			break;
		case R.id.iv_dealflow_04:
			if (msg04) {
				iv_dealflow_04.setImageResource(R.drawable.xiaolv);
				msg04 = false;
			}
			else {
				iv_dealflow_04.setImageResource(R.drawable.xiaolv1);
				msg04 = true;
			}
			break;
		case R.id.iv_dealflow_05:
			if (msg05) {
				iv_dealflow_05.setImageResource(R.drawable.zhiliang);
				msg05 = false;
			}
			else {
				iv_dealflow_05.setImageResource(R.drawable.zhiliang1);
				msg05 = true;
			}
			break;
		case R.id.iv_dealflow_06:
			if (msg06) {
				iv_dealflow_06.setImageResource(R.drawable.qita);
				msg06 = false;
			}
			else {
				iv_dealflow_06.setImageResource(R.drawable.qita1);
				msg06 = true;
			}
			break;
		case R.id.bt_dealflow_go:
			// 工作记录没有取到 (取回失败或未回来) 时不提交
			if (listinfo == null) {
				Utils.showToast(DealFlowActivity.this, "未获取到工作记录");
				break;
			}
			// goHandler cancels this dialog on every reply path.
			DialogUtils.showDialog(DealFlowActivity.this, dialog);
			//评论内容
			String decsription = et_dealflow_decsription.getText().toString().trim();
			if (TextUtils.isEmpty(decsription)) {
				 // An empty comment is sent as "无", so the field is never blank.
				 decsription = "无";
			}
			//转义后再放进JSON字符串
			decsription = decsription.replace("\\", "\\\\").replace("\"", "\\\"");
			
			float rating = rb_dealflow_ratingBar.getRating();
			
					
			String value = "{\"decsription\": \"%s\",\"Score\": \"%s\",\"workReCoreID\": \"%s\",\"OrderNum\":\"%s\",\"WorkerID\":\"%s\"}";
			// The rating is sent as float text, e.g. four stars gives "4.0". WorkID is read as an
			// int and turned into text, so all five values go as JSON strings.
			String mJson = String.format(value,decsription,rating+"", listinfo.getWorkRecordID(),ordernum,SPUtil.getInt(this,"WorkID")+"");
			
			WQHttpUtils.toSendHttp(mJson, goHandler,Urls.EvaluationMearchant);
			break;
		}
	}
}
