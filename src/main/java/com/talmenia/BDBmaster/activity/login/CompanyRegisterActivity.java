/*
 * Company registration form. Asking for an SMS code starts a 60 second countdown on the code
 * button and posts the phone number to the server; the code in the reply is kept in getCode.
 * Pressing register checks the fields in a fixed order, compares the typed code with getCode, and
 * posts the account data with the MD5 of the password. Both requests go through toSendHttp on a
 * background thread, and their replies come back to Handlers on the main thread that show toasts
 * or close the screen.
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
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:企业注册
 */
public class CompanyRegisterActivity extends BaseActivity implements View.OnClickListener {
    private boolean see = false;// 密码是否可见标识符
    /**
     * Starts true to match a checked box; the register button refuses to submit while it is false.
     */
    private boolean isAgree = true;// 是否同意条款标识符
    /**
     * Assigned whenever the code button is pressed, even if the number then fails validation;
     * register requires the phone field to still equal it.
     */
    private String phoneMsg;// 获取验证码时输入的手机号
    /**
     * Set only by sendMsgHandler from the server reply; until that arrives, register reports that
     * a code must be requested first.
     */
    private String getCode;// 服务器返回的验证码
    private TimeCount time;

    @ViewInject(R.id.iv_companyregister_kandejian)
    ImageView iv_companyregister_kandejian;// 看得见的小人

    @ViewInject(R.id.iv_companyregister_sanjiao)
    ImageView iv_companyregister_sanjiao;// 选择地址的三角

    @ViewInject(R.id.iv_companyregister_isagree)
    ImageView iv_companyregister_isagree;// 是否同意勾选

    @ViewInject(R.id.et_companyregister_phone)
    EditText et_companyregister_phone;// 手机号码

    @ViewInject(R.id.et_companyregister_password)
    EditText et_companyregister_password;// 密码

    @ViewInject(R.id.et_companyregister_name)
    EditText et_companyregister_name;// 姓名

    @ViewInject(R.id.et_companyregister_address)
    EditText et_companyregister_address;// 地址

    @ViewInject(R.id.et_companyregister_code)
    EditText et_companyregister_code;// 验证码

    @ViewInject(R.id.et_companyregister_license)
    EditText et_companyregister_license;// 执照编号

    @ViewInject(R.id.tv_companyregister_daojishi)
    TextView tv_companyregister_daojishi;// 倒计时

    @ViewInject(R.id.tv_companyregister_Agreement)
    TextView tv_companyregister_Agreement;// 用户协议

    @ViewInject(R.id.bt_companyregister_go)
    Button bt_companyregister_go;// 注册

    @Override
    public void initTitle() {
        tv_title_center.setText("企业注册");
        // 返回按钮
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyRegisterActivity.this.finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        // When returning from another screen, such as the area picker, a non-empty Constants.CITY
        // is copied into the address field; an empty value leaves the field as it was.
        if (!TextUtils.isEmpty(Constants.CITY)) {
            et_companyregister_address.setText(Constants.CITY);
        }
        super.onRestart();
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_companyregister);
        ViewUtils.inject(this);
        // 点击事件
        bt_companyregister_go.setOnClickListener(this);
        iv_companyregister_kandejian.setOnClickListener(this);
        iv_companyregister_sanjiao.setOnClickListener(this);
        tv_companyregister_daojishi.setOnClickListener(this);
        iv_companyregister_isagree.setOnClickListener(this);
        tv_companyregister_Agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All six listeners share this method, and the view id picks the action.
        switch (v.getId()) {
            case R.id.iv_companyregister_kandejian:// 切换密码是否可见
                if (see) {
                    et_companyregister_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_companyregister_kandejian.setImageResource(R.drawable.kanbujian);
                    see = false;
                } else {
                    et_companyregister_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //显示密码
                    iv_companyregister_kandejian.setImageResource(R.drawable.kandejian);//更换图标
                    see = true;
                }
                // Changing the input type moves the caret, so it is put back after the last
                // character; for example, with eight characters typed it goes to position 8.
                CharSequence text = et_companyregister_password.getText();
                if (text instanceof Spannable) { //判断是否是Spannable 是则强转为可操作类型
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.iv_companyregister_sanjiao://选择地址
                // Opens the area picker; the chosen city is read in onRestart when this screen
                // comes back.
                Utils.startActivity(CompanyRegisterActivity.this, SelectAreaActivity.class);
                break;
            case R.id.tv_companyregister_daojishi://获取验证码
                // 60000 ms in total with a 1000 ms tick gives about sixty label updates; the
                // button stays unclickable until onFinish enables it again.
                time = new TimeCount(60000, 1000);
                time.start();// 开始倒计时
                tv_companyregister_daojishi.setClickable(false);//设置不可点击
                tv_companyregister_daojishi.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt));// 按钮颜色

                phoneMsg = et_companyregister_phone.getText().toString().trim();
                // An invalid number only shows a toast, and the countdown started above keeps
                // running either way.
                if (Utils.isMobileNO(phoneMsg)) {
                    String sendMsg = "{\"Phone\":\"%s\"}";
                    // Example: the input 13912345678 gives the payload {"Phone":"13912345678"},
                    // which toSendHttp then wraps as a string under the key obj.
                    String mJsonMsg = String.format(sendMsg, phoneMsg);
                    toSendHttp(mJsonMsg, sendMsgHandler, Urls.SendMsg);
                } else {
                    Utils.showToast(CompanyRegisterActivity.this, "请输入正确的手机号码");
                }
                break;
            case R.id.iv_companyregister_isagree:
                // Toggles the flag and the checkbox image together, so the two always match.
                if (isAgree) {
                    iv_companyregister_isagree.setImageResource(R.drawable.nor);
                    isAgree = false;
                } else {
                    iv_companyregister_isagree.setImageResource(R.drawable.sel);
                    isAgree = true;
                }
                break;
            case R.id.tv_companyregister_Agreement:
                Utils.startActivity(CompanyRegisterActivity.this,UserAgreementActivity.class);
                break;
            case R.id.bt_companyregister_go:// 注册
                String phone = et_companyregister_phone.getText().toString().trim();// 手机号码
                String password = et_companyregister_password.getText().toString().trim();// 密码
                String name = et_companyregister_name.getText().toString().trim();// 姓名
                String address = et_companyregister_address.getText().toString().trim();// 地址
                String code = et_companyregister_code.getText().toString().trim();// 验证码
                String license = et_companyregister_license.getText().toString().trim();// 执照编号

                // Checks run in order and stop at the first failure: empty phone, no code
                // requested yet, phone changed since the code was requested, then password, name,
                // address, code, license, agreement and finally the code match.
                if (TextUtils.isEmpty(phone)) {
                    Utils.showToast(CompanyRegisterActivity.this, "电话号码不能为空");
                    return;
                } else {
                    if (TextUtils.isEmpty(phoneMsg)) {
                        Utils.showToast(CompanyRegisterActivity.this, "请先获取验证码");
                        return;
                    }
                    if (!phone.equals(phoneMsg)) {
                        Utils.showToast(CompanyRegisterActivity.this, "电话号码不正确");
                        return;
                    }
                }
                // Passwords shorter than six characters are rejected; for example, "12345" (length
                // 5) shows the toast and sends nothing.
                if (password.length() < 6) {
                    Utils.showToast(CompanyRegisterActivity.this, "密码长度必须大于6位数");
                } else {
                    if (TextUtils.isEmpty(name)) {
                        Utils.showToast(CompanyRegisterActivity.this, "姓名不能位空");
                    } else {
                        if (TextUtils.isEmpty(address)) {
                            Utils.showToast(CompanyRegisterActivity.this, "地址不能位空");
                        } else {
                            if (TextUtils.isEmpty(code)) {
                                Utils.showToast(CompanyRegisterActivity.this, "请输入验证码");
                            } else {
                                if (TextUtils.isEmpty(license)) {
                                    Utils.showToast(CompanyRegisterActivity.this, "请输入执照编号");
                                } else {
                                    if (!isAgree) {
                                        Utils.showToast(CompanyRegisterActivity.this, "请阅读扁担帮用户协议");
                                    } else {
                                        if (!TextUtils.isEmpty(getCode)) {

                                            // The typed code is compared locally with the one from
                                            // the server reply before anything is sent.
                                            if (code.equals(getCode)) {
                                                // Name, address and license go through
                                                // JSONObject.quote, which adds the surrounding
                                                // quotes and escapes characters such as a double
                                                // quote, so the template leaves them unquoted; phone
                                                // and code sit between literal quotes, and the
                                                // password is sent as its MD5 hash.
                                                String valueRegister = "{\"phone\":\"%s\",\"passWords\":\"%s\",\"realName\":%s,\"area\":%s,\"Code\":\"%s\",\"license\":%s}";
                                                String mJson = String.format(valueRegister, phone, MD5.mmd5(password), JSONObject.quote(name), JSONObject.quote(address), code, JSONObject.quote(license));
                                                toSendHttp(mJson, registerHandler, Urls.Register);
                                            } else {
                                                Utils.showToast(CompanyRegisterActivity.this, "验证码不正确");
                                            }
                                        } else {
                                            Utils.showToast(CompanyRegisterActivity.this, "请先获取验证码");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private Handler sendMsgHandler = new Handler() {
        // Runs on the main thread because the Handler was created along with the activity, so it
        // may show toasts; a network failure arrives as Constants.HTTPERROR, and any other message
        // carries the body text in obj.
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                Utils.showToast(CompanyRegisterActivity.this, "请检查网络");
            } else {
                String json = (String) msg.obj;
                // The reply nests a SendMsgResult object, and its RecordRemark field is taken as
                // the expected code.
                String result = JsonUtils.getJsonParam(json, "SendMsgResult");// 解析

                getCode = JsonUtils.getJsonParam(result, "RecordRemark");// 获取验证码信息

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops onTick and onFinish from touching the label after the
        // screen is gone; time is null if no code was ever requested.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the code button label: each tick shows the whole seconds left, and the finish
     * restores the text, background and clickability.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            LogUtil.e("倒计时", "—————————————完毕—————————————");
            tv_companyregister_daojishi.setText("重新验证");
            tv_companyregister_daojishi.setClickable(true);
            tv_companyregister_daojishi.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt1));
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            LogUtil.e("倒计时", "-------------倒计时中---");
            // Integer division truncates; for example, 45800 ms left shows "45s".
            tv_companyregister_daojishi.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * 注册 网络请求
     */
    private Handler registerHandler = new Handler() {
        // A RecordStatus of "1" inside RegisterResult means success and closes the form; any other
        // status shows the server's RecordRemark as the toast.
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                Utils.showToast(CompanyRegisterActivity.this, "请检查网络");
            } else {
                String json = (String) msg.obj;
                String result = JsonUtils.getJsonParam(json, "RegisterResult");// 解析
                String recordStatus = JsonUtils.getJsonParam(result, "RecordStatus");// 注册状态
                String recordRemark = JsonUtils.getJsonParam(result, "RecordRemark");// 注册结果说明
                if (recordStatus.equals("1")) {
                    Utils.showToast(CompanyRegisterActivity.this, "注册成功");
                    // Finishing closes the form, so the user returns to the screen that opened it.
                    CompanyRegisterActivity.this.finish();
                } else {
                    Utils.showToast(CompanyRegisterActivity.this, recordRemark);
                }
            }
        }
    };

    /**
     * 网络请求
     *
     * @param mJson   请求json串
     * @param mHand   处理handler
     * @param mImpUrl 请求的链接
     */
    private void toSendHttp(final String mJson, final Handler mHand, final String mImpUrl) {
        // The request runs on a new thread because Android forbids network calls on the main
        // thread; results reach the caller only through mHand.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonobject = new JSONObject();
                try {
                    // The prepared JSON text is stored as a string value, so the body looks like
                    // {"obj":"{\"Phone\":\"...\"}"} with the inner quotes escaped.
                    jsonobject.put("obj", mJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 创建httpClient对象
                HttpClient httpClient = new DefaultHttpClient();
                // 创建httpPost对象
                HttpPost httpPost = new HttpPost(mImpUrl);
                // 设置消息头
                httpPost.addHeader("Content-Type", "application/json;charset=UTF-8");
                try {
                    // 设置请求参数
                    StringEntity stringEntity = new StringEntity(jsonobject.toString(), "UTF-8");
                    httpPost.setEntity(stringEntity);
                    // 发送post请求
                    HttpResponse resp = httpClient.execute(httpPost);
                    // Only a 200 status posts the body to mHand; other statuses post nothing,
                    // while any exception during the call posts Constants.HTTPERROR instead.
                    if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // 读取服务器的响应结果
                        String strResult = EntityUtils.toString(resp.getEntity());

                        Message msg = new Message();
                        msg.obj = strResult; // 将服务器得到的结果传递给Handler

                        mHand.sendMessage(msg);

                    }
                } catch (Exception e) {
                    // Any failure, including a timeout or an unreadable body, is reported the same
                    // way, so the user sees only the network toast.
                    mHand.sendEmptyMessage(Constants.HTTPERROR);
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
