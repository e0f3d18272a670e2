/*
 * Runs the personal registration screen: it collects phone, password, name, area and an SMS code,
 * asks the server to send a code, and posts the registration. Every click goes through onClick.
 * The code button starts a 60-second TimeCount and sends the phone through toSendHttp to
 * sendMsgHandler, which stores the returned RecordRemark in getCode. The register button checks
 * that the phone still equals phoneMsg and that the typed code equals getCode before posting to
 * registerHandler. toSendHttp does the POST on a worker thread and returns the body through the
 * Handler it is given.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order_child.SelectAreaActivity;
import com.talmenia.BDBmaster.activity.other.UserAgreementActivity;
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

public class PersonageRegisterActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.tv_personregister_daojishi)
	TextView tv_personregister_daojishi;
	@ViewInject(R.id.et_personregister_phone)
	EditText et_personregister_phone;
	@ViewInject(R.id.et_personregister_address)
	EditText et_personregister_address;
	@ViewInject(R.id.et_personregister_code)
	EditText et_personregister_code;
	@ViewInject(R.id.iv_personregister_sanjiao)
	ImageView iv_personregister_sanjiao;
	@ViewInject(R.id.bt_personregister_go)
	Button bt_personregister_go;
	@ViewInject(R.id.et_personregister_password)
	EditText et_personregister_password;
	@ViewInject(R.id.iv_personregister_kandejian)
	ImageView iv_personregister_kandejian;
	@ViewInject(R.id.tv_personregister_Agreement)
	TextView tv_personregister_Agreement;
	@ViewInject(R.id.iv_personregister_isagree)
	ImageView iv_personregister_isagree;
	@ViewInject(R.id.et_personregister_name)
	EditText et_personregister_name;

	/** 记录输入密码是否可见 */
	private boolean see = false;
	/** 记录协议选择 */
	private boolean isAgree = true;
	/**
	 * Timer of the latest code request; onDestroy cancels it so onTick stops updating views after
	 * the screen is gone.
	 */
	private TimeCount time;
	/**
	 * Phone text taken when a code was last requested, set even when the number is then rejected;
	 * registration requires the current phone to equal it, so editing the phone afterwards forces
	 * a new request.
	 */
	private String phoneMsg;
	/**
	 * Filled by sendMsgHandler from the server reply; it stays null until the first successful
	 * code reply, which makes registration show "请先获取验证码".
	 */
	private String getCode;

	@Override
	public void initTitle() {
		tv_title_center.setText("个人注册");
		iv_title_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onRestart() {
		// Runs when returning from another activity such as the area picker; an empty
		// Constants.CITY leaves whatever the user typed.
		if (!TextUtils.isEmpty(Constants.CITY)) {
			et_personregister_address.setText(Constants.CITY);
		}
		super.onRestart();
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_personregister);
		ViewUtils.inject(this);

		bt_personregister_go.setOnClickListener(this);
		iv_personregister_kandejian.setOnClickListener(this);
		iv_personregister_sanjiao.setOnClickListener(this);
		tv_personregister_daojishi.setOnClickListener(this);
		iv_personregister_isagree.setOnClickListener(this);
		tv_personregister_Agreement.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_personregister_kandejian:// 密码是否可见
			if (see) {
				// Changing the input type moves the cursor, so the block below puts the selection
				// back at the end of the text.
				et_personregister_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_personregister_kandejian.setImageResource(R.drawable.kanbujian);
				see = false;
			} else {
				et_personregister_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				iv_personregister_kandejian.setImageResource(R.drawable.kandejian);
				see = true;
			}
			CharSequence text = et_personregister_password.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			break;
		case R.id.iv_personregister_sanjiao:// 选择地区
			Utils.startActivity(this, SelectAreaActivity.class);
			break;
		case R.id.tv_personregister_daojishi:// 计时
			// Counts down 60000 ms in 1000 ms steps; onTick shows whole seconds left, e.g. 45500
			// ms left shows "45s".
			time = new TimeCount(60000, 1000);
			time.start();
			// Disabled here; only TimeCount.onFinish makes it clickable again.
			tv_personregister_daojishi.setClickable(false);
			tv_personregister_daojishi.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt));
			phoneMsg = et_personregister_phone.getText().toString().trim();
			if (!Utils.isMobileNO(phoneMsg)) {
				Utils.showToast(this, "请输入正确的手机号码");
			} else {
				// 拼接json发送验证码
				String sendMsg = "{\"Phone\":\"%s\"}";
				String mJsonMsg = String.format(sendMsg, phoneMsg);
				toSendHttp(mJsonMsg, sendMsgHandler, Urls.SendMsg);
			}
			break;
		case R.id.iv_personregister_isagree:// 选择协议
			if (isAgree) {
				iv_personregister_isagree.setImageResource(R.drawable.nor);
				isAgree = false;
			} else {
				iv_personregister_isagree.setImageResource(R.drawable.sel);
				isAgree = true;
			}
			break;
		case R.id.tv_personregister_Agreement:// 协议
			Utils.startActivity(this, UserAgreementActivity.class);
			break;
		case R.id.bt_personregister_go:// 注册
			// Checks run in order: phone present, code requested for this same phone, password,
			// name, address, code, agreement, then the code match. The first failing check shows a
			// toast and nothing is sent.
			String phone = et_personregister_phone.getText().toString().trim();
			String password = et_personregister_password.getText().toString().trim();
			String name = et_personregister_name.getText().toString().trim();
			String address = et_personregister_address.getText().toString().trim();
			String code = et_personregister_code.getText().toString().trim();

			if (TextUtils.isEmpty(phone)) {
				Utils.showToast(this, "电话号码不能为空");
				break;
			} else {
				if (TextUtils.isEmpty(phoneMsg)) {
					Utils.showToast(this, "请先获取验证码");
					break;
				} else if (!phone.equals(phoneMsg)) {
					Utils.showToast(this, "请重新获取验证码");
					break;
				}
			}
			// Only lengths below 6 are rejected, so a 6-character password passes.
			if (password.length() < 6) {
				Utils.showToast(this, "密码长度必须大于6位数");
			} else if (TextUtils.isEmpty(name)) {
				Utils.showToast(this, "姓名不能位空");
			} else if (TextUtils.isEmpty(address)) {
				Utils.showToast(this, "地址不能位空");
			} else if (TextUtils.isEmpty(code)) {
				Utils.showToast(this, "请输入验证码");
			} else if (!isAgree) {
				Utils.showToast(this, "请阅读扁担帮用户协议");
			} else {
				if (!TextUtils.isEmpty(getCode)) {
					if (code.equals(getCode)) {
						// 发送注册
						String valueRegister = "{\"phone\":\"%s\",\"passWords\":\"%s\",\"realName\":%s,\"area\":%s,\"Code\":\"%s\"}";
						String mJson = String.format(valueRegister, phone, MD5.mmd5(password), JSONObject.quote(name), JSONObject.quote(address), code);
						toSendHttp(mJson, registerHandler, Urls.Register);
					} else {
						Utils.showToast(this, "验证码不正确");
					}
				} else {
					Utils.showToast(this, "请先获取验证码");
				}
			}
			break;
		default:
			break;
		}
	}

	protected void onDestroy() {
		// Null when no code was ever requested.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Restores the button so the user can request another code.
		 */
		public void onFinish() {// 计时完毕时触发
			LogUtil.e("倒计时", "—————————————完毕—————————————");
			tv_personregister_daojishi.setText("重新验证");
			tv_personregister_daojishi.setClickable(true);
			tv_personregister_daojishi.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt1));
			cancel();
		}

		public void onTick(long millisUntilFinished) {// 计时过程显示
			LogUtil.e("倒计时", "-------------倒计时中---");
			tv_personregister_daojishi.setText(millisUntilFinished / 1000 + "s");
		}
	}

	/**
	 * 注册处理
	 */
	private Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(PersonageRegisterActivity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				LogUtil.e("注册返回的json", json);
				// The reply nests RecordStatus and RecordRemark inside RegisterResult; status "1"
				// means success, and any other status shows RecordRemark as the error text.
				String registerResult = JsonUtils.getJsonParam(json, "RegisterResult");
				String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
				String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
				if (recordStatus.equals("1")) {
					Utils.showToast(PersonageRegisterActivity.this, "注册成功");
					finish();
				} else {
					Utils.showToast(PersonageRegisterActivity.this, recordRemark);
				}
			}

		};
	};
	/**
	 * 验证码处理
	 */
	private Handler sendMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.HTTPERROR) {
				Utils.showToast(PersonageRegisterActivity.this, "请检查网络");
			} else {
				String json = (String) msg.obj;
				String result = JsonUtils.getJsonParam(json, "SendMsgResult");
				// The code typed at registration is compared against this RecordRemark value.
				getCode = JsonUtils.getJsonParam(result, "RecordRemark");
			}
		}
	};

	/**
	 * 发送数据给服务器
	 */
	private void toSendHttp(final String mJson, final Handler handler, final String url) {
		// Each call starts its own thread because Android forbids network I/O on the main thread;
		// the given handler carries the result back.
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonobject = new JSONObject();
				try {
					// The caller's JSON text becomes a string value, so the body is e.g.
					// {"obj":"{\"Phone\":\"13800000000\"}"} rather than a nested object.
					jsonobject.put("obj", mJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				post.addHeader("Content-Type", "application/json;charset=UTF-8");
				StringEntity entity;
				try {
					entity = new StringEntity(jsonobject.toString(), "UTF-8");
					post.setEntity(entity);
					HttpResponse response = httpClient.execute(post);
					int code = response.getStatusLine().getStatusCode();
					// Only status 200 produces a message with the body. Any exception while
					// sending or reading sends Constants.HTTPERROR, and other status codes send
					// nothing.
					if (code == 200) {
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
}
