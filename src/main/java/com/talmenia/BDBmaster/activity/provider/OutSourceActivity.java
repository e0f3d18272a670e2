/*
 * Shows the platform outsourcing page in a WebView and lets the worker join through the title
 * bar's right button. That button shows a progress dialog and posts the saved WorkID to UpdateQYWX
 * via WQHttpUtils. handler closes the dialog and, when RecordStatus is 1, sets the cached
 * UserInfo's Qywx flag to 1, stores it again and finishes.
 */
package com.talmenia.BDBmaster.activity.provider;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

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

import java.io.IOException;

public class OutSourceActivity extends BaseActivity{

	@ViewInject(R.id.web_outSource)
	WebView web_outSource;
	private UserInfo userInfo;

	@Override
	public void initTitle() {
		tv_title_right.setText("立即加入");
		tv_title_center.setText("加入平台外协");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each tap creates a new dialog and overwrites the field, so handler closes whichever
		// dialog was created last.
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new AlertDialog.Builder(OutSourceActivity.this).create();
				DialogUtils.showDialog(OutSourceActivity.this, dialog);
				String mJson = String.format("{\"workerID\": \"%s\"}", SPUtil.getInt(OutSourceActivity.this, "WorkID") + "");
				WQHttpUtils.toSendHttp(mJson, handler, Urls.UpdateQYWX);
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_outsource);
		ViewUtils.inject(this);
		// 获取本地保存的UserInfo
		try {
			// A failed read leaves userInfo null; the exception is only printed, and the success
			// branch of handler calls a setter on it.
			userInfo = Utils.deSerialization(SPUtil.getString(OutSourceActivity.this, "UserInfo"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}


		// 声明WebSettings子类
		WebSettings webSettings = web_outSource.getSettings();
		//支持javascript，设置可以运行JS脚本
		webSettings.setJavaScriptEnabled(true);
		// The page comes from the configured host on port 8015 rather than from app resources,
		// with JavaScript enabled so its scripts run.
		String url= "http://" + Urls.HOST + ":8015/white/collaborative.html";
		web_outSource.loadUrl(url);
	}

	private Dialog dialog;
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			// Network failures arrive as Constants.HTTPERROR. Anything else is treated as a JSON
			// reply whose UpdateQYWXResult object holds RecordStatus and RecordRemark.
			if(msg.what == Constants.HTTPERROR){
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(OutSourceActivity.this, "请检查网络");
			}else{
				String json = (String) msg.obj;
				LogUtil.e("返回的原始json", (String) msg.obj);
				String registerResult = JsonUtils.getJsonParam(json, "UpdateQYWXResult");
				String RecordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
				String RecordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
				if (RecordStatus.equals("1")) {
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(OutSourceActivity.this, "加入成功");
					// 修改本地的userInfo外协加入
					userInfo.setIsQywx("1");
					try {
						SPUtil.put(OutSourceActivity.this, "UserInfo", Utils.serialize(userInfo));
					} catch (IOException e) {
						Utils.showToast(OutSourceActivity.this, "信息异常");
						e.printStackTrace();
					}
					finish();
				}else{
					// On a rejected request the server's RecordRemark is shown and the page stays
					// open, so the user can tap join again.
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(OutSourceActivity.this, RecordRemark);
				}
			}
		};
	};
}
