/*
 * Lets a worker join an employer-guarantee scheme with one button. The stored UserInfo is
 * deserialized from preferences when the view is set up. The button shows a progress dialog and
 * sends the worker ID through WQHttpUtils to Urls.UpdateGZBZ. On success, handler marks the user
 * as joined, writes UserInfo back to preferences and closes the screen.
 */
package com.talmenia.BDBmaster.activity.provider;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

/*
 * 加入雇主保障
 */
public class SafeActivity extends BaseActivity {
	@ViewInject(R.id.bt_safe_ok)
	Button bt_safe_ok;

	private UserInfo userInfo;
	private Dialog dialog;

	@Override
	public void initTitle() {
		tv_title_center.setText("雇主保障-保证完成");
		iv_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_safe);

		ViewUtils.inject(this);
		
		
		
		try {
			// UserInfo is kept in preferences as a serialized string. It is read once here and
			// rewritten only after a successful request.
			userInfo = (UserInfo) Utils.deSerialization(SPUtil.getString(SafeActivity.this, "UserInfo"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		bt_safe_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = new AlertDialog.Builder(SafeActivity.this).create();
				DialogUtils.showDialog(SafeActivity.this, dialog);
				// Unlike a plain number, the ID goes out as a quoted string; a stored WorkID of 42
				// gives {"workerID": "42"}.
				String value = "{\"workerID\": \"%s\"}";
				String mJson = String.format(value, SPUtil.getInt(SafeActivity.this, "WorkID") + "");
				WQHttpUtils.toSendHttp(mJson, handler, Urls.UpdateGZBZ);
				
			}
		});
	}
	
	/**
	 * Every branch closes the progress dialog opened by the button before showing its toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A message whose what is 111 is handled as a network failure, and any other message
			// is read as the reply body.
			if (msg.what == 111) {
				DialogUtils.cenclDialog(dialog);
				Utils.showToast(SafeActivity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("返回的原始json", (String) msg.obj);
				String registerResult = JsonUtils.getJsonParam(json, "UpdateGZBZResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
				if (recordStatus.equals("1")) {
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(SafeActivity.this, "加入成功");
					// Only the changed flag is saved, by serializing the whole UserInfo object
					// again under the same key.
					userInfo.setIsGZBZ("1");
					try {
						SPUtil.put(SafeActivity.this, "UserInfo", Utils.serialize(userInfo));
					} catch (IOException e) {
						Utils.showToast(SafeActivity.this, "信息异常");
						e.printStackTrace();
					}
					finish();
				} else {
					DialogUtils.cenclDialog(dialog);
					Utils.showToast(SafeActivity.this, recordRemark);
				}
			}
		};
	};

}
