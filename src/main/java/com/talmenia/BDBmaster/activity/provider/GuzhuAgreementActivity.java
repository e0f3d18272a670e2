/*
 * Shows the employer-guarantee agreement and, when the user confirms, asks the server to enroll
 * the worker. The confirm button shows a progress dialog and posts the saved WorkID through
 * WQHttpUtils. handler closes the dialog and, on RecordStatus 1, marks the cached UserInfo as
 * enrolled, saves it back and finishes. The static instance lets PayActivity close this page.
 */
package com.talmenia.BDBmaster.activity.provider;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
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

/**
 * 雇主保障协议内容页
 * */
public class GuzhuAgreementActivity extends BaseActivity{
	@ViewInject(R.id.bt_guzhuAgreement_ok)
	Button bt_guzhuAgreement_ok;
	private UserInfo userInfo;
	/**
	 * Set in initView and not cleared in this class, so it keeps pointing at the last created page
	 * even after that page finishes.
	 */
	public static GuzhuAgreementActivity instance=null;
	
	@Override
	public void initTitle() {
		tv_title_center.setText("雇主保障-服务协议");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_guzhuagreement);
		ViewUtils.inject(this);
		instance=this;
		// 获取本地保存的UserInfo
		try {
			// On failure the exception is only printed and userInfo keeps its null value; the
			// success branch of handler calls a setter on it.
			userInfo = Utils.deSerialization(SPUtil.getString(GuzhuAgreementActivity.this, "UserInfo"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		bt_guzhuAgreement_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new AlertDialog.Builder(GuzhuAgreementActivity.this).create();
				DialogUtils.showDialog(GuzhuAgreementActivity.this, dialog);
				// WorkID is read as an int and turned into a string, so the body looks like
				// {"workerID": "42"}.
				String mJson = String.format("{\"workerID\": \"%s\"}", SPUtil.getInt(GuzhuAgreementActivity.this, "WorkID")+"");
				WQHttpUtils.toSendHttp(mJson, handler, Urls.UpdateGZBZ);
			}
		});
	}
	
	private Dialog dialog;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Code 111 is handled as the network-error signal; every other message is parsed as
			// the reply body.
			if(msg.what == 111){
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(GuzhuAgreementActivity.this, "请检查网络");
			}else{
				String json = (String) msg.obj;
				LogUtil.e("返回的原始json", (String) msg.obj);
				String registerResult = JsonUtils.getJsonParam(json, "UpdateGZBZResult");
				String RecordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
				String RecordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
				if (RecordStatus.equals("1")) {
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(GuzhuAgreementActivity.this, "加入成功");
					// 修改本地的userInfo保证金加入
					userInfo.setIsGZBZ("1");
					try {
						SPUtil.put(GuzhuAgreementActivity.this, "UserInfo", Utils.serialize(userInfo));
					} catch (IOException e) {
						Utils.showToast(GuzhuAgreementActivity.this, "信息异常");
						e.printStackTrace();
					}
					finish();
				}else{
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(GuzhuAgreementActivity.this, RecordRemark);
				}
			}
		};
	};
}
