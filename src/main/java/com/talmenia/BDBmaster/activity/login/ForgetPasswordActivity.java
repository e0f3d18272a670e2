/*
 * Drives the reset-password screen: the user enters a phone number and taps the countdown label,
 * which posts that number to the SMS endpoint and starts a 60-second lockout on the label. The SMS
 * response handler stores the returned code in getCode, and the submit button checks the typed
 * phone, passwords and code against phoneMsg and getCode before posting the reset request. Both
 * requests run through toSendHttp on a background thread and report back to a Handler, so the code
 * request must come first or submission stops with a prompt. A successful reset closes the screen.
 */
package com.talmenia.BDBmaster.activity.login;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.MD5;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 设置密码
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.et_forgetpassword_password)
	EditText et_forgetpassword_password;
	@ViewInject(R.id.et_forgetpassword_password_ok)
	EditText et_forgetpassword_password_ok;
	@ViewInject(R.id.et_forgetpassword_phone)
	EditText et_forgetpassword_phone;
	@ViewInject(R.id.et_forgetpassword_code)
	EditText et_forgetpassword_code;
	@ViewInject(R.id.iv_forgetpassword_kandejian)
	ImageView iv_forgetpassword_kandejian;
	@ViewInject(R.id.tv_forgetpassword_daojishi)
	TextView tv_forgetpassword_daojishi;
	@ViewInject(R.id.bt_forgetpassword_go)
	Button bt_forgetpassword_go;

	/**
	 * Whether the main password field currently shows its text in the clear; starts false,
	 * matching the hidden-input state, and is flipped by the eye icon.
	 */
	private boolean see = false;

	/**
	 * Handles the reset response on the thread that created the activity, so the toasts and
	 * finish() touch the UI there. RecordStatus "1" inside ResetPasswordResult counts as success;
	 * any other value shows RecordRemark as the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(ForgetPasswordActivity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("aaa", json);
				String resetResult = JsonUtils.getJsonParam(json,
						"ResetPasswordResult");
				String recordStatus = JsonUtils.getJsonParam(resetResult,
						"RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(resetResult,
						"RecordRemark");
				if (recordStatus.equals("1")) {
					Utils.showToast(ForgetPasswordActivity.this, "修改成功");
					finish();
				} else {
					Utils.showToast(ForgetPasswordActivity.this, recordRemark);
				}
			}
		}
	};

	/**
	 * Replaced on each code request and cancelled in onDestroy so no tick updates the label after
	 * the screen is gone.
	 */
	private TimeCount time;

	/**
	 * Code taken from RecordRemark of the SMS response; stays null until a response arrives, which
	 * makes submission ask for a code first.
	 */
	private String getCode;

	@Override
	public void initTitle() {
		tv_title_center.setText("设置密码");
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPasswordActivity.this.finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_forgetpassword);
		ViewUtils.inject(this);
		bt_forgetpassword_go.setOnClickListener(this);
		iv_forgetpassword_kandejian.setOnClickListener(this);
		tv_forgetpassword_daojishi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_forgetpassword_kandejian:// 看得见

			// Only the main password field toggles; the confirmation field keeps its input type.
			if (see) {
				// 设为不看得见
				et_forgetpassword_password
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_forgetpassword_kandejian.setImageResource(R.drawable.kanbujian);
				see = false;
			} else {
				// 看得见
				et_forgetpassword_password
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				iv_forgetpassword_kandejian.setImageResource(R.drawable.kandejian);

				see = true;
			}
			// Changing the input type can reset the cursor, so it is moved back to the end of the
			// existing text.
			CharSequence text = et_forgetpassword_password.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			break;
		case R.id.tv_forgetpassword_daojishi:
			// Kept so submission can require the same number that the code was sent to.
			phoneMsg = et_forgetpassword_phone.getText().toString().trim();
			if (!Utils.isMobileNO(phoneMsg)) {
				Utils.showToast(this, "请输入正确的手机号码");
				return;
			}
			String sendMsg = "{\"Phone\":\"%s\"}";
			String mJsonMsg = String.format(sendMsg,phoneMsg);
			toSendHttp(mJsonMsg,handlerMsg, Urls.SendMsg);
			// 60000 ms total with 1000 ms ticks, so the label counts down from about 59s; it stays
			// unclickable until onFinish re-enables it.
			time = new TimeCount(60000, 1000);
			time.start();
			tv_forgetpassword_daojishi.setClickable(false);
			tv_forgetpassword_daojishi.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt));
			break;
		case R.id.bt_forgetpassword_go:// 修改密码

			String phone = et_forgetpassword_phone.getText().toString().trim();
			String password = et_forgetpassword_password.getText().toString().trim();
			String password_ok = et_forgetpassword_password_ok.getText().toString().trim();
			String code = et_forgetpassword_code.getText().toString().trim();

			if (TextUtils.isEmpty(phone)) {
				Utils.showToast(this, "电话号码不能为空");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				Utils.showToast(this, "请先获取验证码");
				return;
			}
			
			// If no code was ever requested, phoneMsg is null, equals returns false and this
			// message is shown.
			if(!phone.equals(phoneMsg)){
				Utils.showToast(this, "电话号码不正确");
				return;
			}

			// Rejects only lengths below 6, so a 6-character password passes.
			if (password.length() < 6) {
				Utils.showToast(this, "密码长度必须大于6位数");
				return;
			}
			if (!password.equals(password_ok)) {
				Utils.showToast(this, "密码不一致");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				Utils.showToast(this, "请输入验证码");
				return;
			}
			// The typed code is compared locally with the code from the SMS response before any
			// reset request is sent.
			if(!TextUtils.isEmpty(getCode)){
				if(code.equals(getCode)){
					String value = "{\"phone\": \"%s\",\"passWords\": \"%s\",\"Code\": \"%s\"}";
					// The password leaves the device only as MD5.mmd5 output; phone and code are
					// inserted as typed.
					String mJson=String.format(value, phone,MD5.mmd5(password), code);
					toSendHttp(mJson,handler, Urls.ResetPassword);
				}else{
					Utils.showToast(this, "验证码不正确");
				}
			}else{
				Utils.showToast(this, "请先获取验证码");
			}
			break;
		}
	}
	
	private String phoneMsg;
	/**
	 * Handles the SMS response; a network failure shows a toast and leaves getCode unchanged.
	 */
	private Handler handlerMsg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(ForgetPasswordActivity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				String result = JsonUtils.getJsonParam(json,"SendMsgResult");
				getCode = JsonUtils.getJsonParam(result,"RecordRemark");
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	/**
	 * 联网请求
	 */
	private void toSendHttp(final String mJson, final Handler handler, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonobject = new JSONObject();
				try {
					jsonobject.put("obj", mJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				post.addHeader("Content-Type",
						"application/json;charset=UTF-8");
				try {
					StringEntity entity = new StringEntity(jsonobject.toString(),"UTF-8");
					post.setEntity(entity);
					HttpResponse response = httpClient.execute(post);
					if (response.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(response.getEntity());
						Message message = new Message();
						message.obj = strResult;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(Constants.HTTPERROR);
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	
	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {

		/**
		 * The countdown starts only when start() is called.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			LogUtil.e("倒计时", "—————————————完毕—————————————");
			tv_forgetpassword_daojishi.setText("重新验证");
			tv_forgetpassword_daojishi.setClickable(true);
			tv_forgetpassword_daojishi.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt1));
			// Stops the timer once the label has been reset for a new request.
			cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			LogUtil.e("倒计时", "-------------倒计时中---");
			// Integer division drops the remainder, e.g. 59987 ms left shows "59s".
			tv_forgetpassword_daojishi.setText(millisUntilFinished / 1000 + "s");
		}
	}
	
}
