/*
 * Resets the user's password in three steps: the phone number is read from a serialized UserInfo
 * in shared preferences, a verification code is requested for that number, and then the new
 * password is sent MD5-hashed together with the code. A code request starts a 60-second TimeCount
 * that locks the request button and shows the seconds left; handlerMsg keeps the code the server
 * sends back in getCode. Save sends only after getCode is set and matches the typed code, so the
 * code must be requested first. The save reply goes to handler, which closes the screen on status
 * "1".
 */
package com.talmenia.BDBmaster.activity.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.bean.UserInfo;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.MD5;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    @ViewInject(R.id.tv_me_setPassword_phone)
    TextView tv_me_setPassword_phone;

    @ViewInject(R.id.et_me_setPassword_password)
    EditText et_me_setPassword_password;
    @ViewInject(R.id.et_me_setPassword_password_again)
    EditText et_me_setPassword_password_again;
    @ViewInject(R.id.et_me_setPassword_msg)
    EditText et_me_setPassword_msg;

    @ViewInject(R.id.tv_me_setPassword_takeMsg)
    TextView tv_me_setPassword_takeMsg;
    @ViewInject(R.id.et_me_setPassword_takePhone)
    TextView et_me_setPassword_takePhone;

    @ViewInject(R.id.bt_me_setPassword_save)
    Button bt_me_setPassword_save;
    @ViewInject(R.id.bt_me_setPassword_cancel)
    Button bt_me_setPassword_cancel;

    /**
     * Replaced on each code request; the request button stays unclickable until this timer's
     * onFinish, so only one countdown runs at a time.
     */
    private TimeCount time;
    /**
     * Null until handlerMsg gets a reply; it then holds that reply's RecordRemark, which save
     * compares with the typed code.
     */
    private String getCode;       //获取到的验证码


    @Override
    public void initTitle() {
        llContent.setBackgroundResource(R.color.base_activity_backround_dark1);
        tv_title_center.setText("设置密码");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPasswordActivity.this.finish();
            }
        });
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_me_setpassword);
        ViewUtils.inject(this);
        context = this;
        //设置个人信息
        try {
            // If the stored string cannot be deserialized, the phone label stays empty, and a
            // later save stops at the empty-phone check.
            UserInfo userInfo = Utils.deSerialization(SPUtil.getString(context,"UserInfo"));
            tv_me_setPassword_phone.setText(userInfo.getPhone());
        } catch (IOException e) {
            Utils.showToast(context,"个人信息异常");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        et_me_setPassword_takePhone.setOnClickListener(this);
        tv_me_setPassword_takeMsg.setOnClickListener(this);
        bt_me_setPassword_save.setOnClickListener(this);
        bt_me_setPassword_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mJson;
        switch (v.getId()) {
            case R.id.tv_me_setPassword_takeMsg:        //获取验证码
                String userPhone = tv_me_setPassword_phone.getText().toString().trim();
                // A number that Utils.isMobileNO rejects ends the case here, with no request and
                // no countdown.
                if (!Utils.isMobileNO(userPhone)) {
                    Utils.showToast(this, "手机号码异常");
                   break;
                }
                String sendMsg = "{\"Phone\":\"%s\"}";
                String mJsonMsg = String.format(sendMsg, userPhone);
                WQHttpUtils.toSendHttp(mJsonMsg, handlerMsg, Urls.SendMsg);
                // Runs 60000 ms in total with a tick about every 1000 ms; each tick shows the
                // whole seconds left on the request button.
                time = new TimeCount(60000, 1000);
                time.start();
                // Locked so the code cannot be requested again until TimeCount.onFinish restores
                // it.
                tv_me_setPassword_takeMsg.setClickable(false);
                tv_me_setPassword_takeMsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt));
                break;
            case R.id.et_me_setPassword_takePhone:   //联系客服
                takePhone("02700000000");
                break;
            case R.id.bt_me_setPassword_save:
                String phone = tv_me_setPassword_phone.getText().toString().trim();
                String password = et_me_setPassword_password.getText().toString().trim();
                String password_ok = et_me_setPassword_password_again.getText().toString().trim();
                String code = et_me_setPassword_msg.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    Utils.showToast(this, "电话号码不能为空");
                    break;
                }
                // Only passwords shorter than 6 characters are refused, so a password of exactly 6
                // passes.
                if(password.length() < 6){
                    Utils.showToast(this, "密码长度必须大于6位数");
                    break;
                }
                if(!password.equals(password_ok)){
                    Utils.showToast(this, "密码不一致");
                    break;
                }
                if(TextUtils.isEmpty(code)){
                    Utils.showToast(this, "请输入验证码");
                    break;
                }
                // An empty getCode means no code reply has arrived yet, so comparing with it would
                // be meaningless.
                if(!TextUtils.isEmpty(getCode)){
                    if(code.equals(getCode)){
                        String value = "{\"phone\": \"%s\",\"passWords\": \"%s\",\"Code\": \"%s\"}";
                        // Only the password is hashed; phone and code are inserted into the quoted
                        // template as typed.
                        mJson = String.format(value,phone,MD5.mmd5(password), code);
                        WQHttpUtils.toSendHttp(mJson,handler, Urls.ResetPassword);
                    }else{
                        Utils.showToast(this, "验证码不正确");
                        break;
                    }
                }else{
                    Utils.showToast(this, "请先获取验证码");
                    break;
                }
                break;
            case R.id.bt_me_setPassword_cancel:
                SetPasswordActivity.this.finish();
                break;
        }
    }

    private Handler handlerMsg = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == Constants.HTTPERROR) {
                Utils.showToast(SetPasswordActivity.this, "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("sendMsgHandler", json);
                String result = JsonUtils.getJsonParam(json,"SendMsgResult");
                // Whatever RecordRemark holds is kept as the expected code, whatever the reply's
                // status.
                getCode = JsonUtils.getJsonParam(result,"RecordRemark");

            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == Constants.HTTPERROR) {
                Utils.showToast(SetPasswordActivity.this, "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("aaa", json);
                String registerResult = JsonUtils.getJsonParam(json,"ResetPasswordResult");
                String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
                String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");

                // Only status "1" closes the screen; any other status shows the server's remark
                // and keeps the typed values.
                if(recordStatus.equals("1")){
                    Utils.showToast(SetPasswordActivity.this, "修改成功");
                    SetPasswordActivity.this.finish();
                }else{
                    Utils.showToast(SetPasswordActivity.this, recordRemark);
                }
            }
        }
    };

    /**
     * 自定义倒计时类
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {// 计时完毕时触发
            LogUtil.e("倒计时", "—————————————完毕—————————————");
            // Restores the request button's text, clickability and background so a new code can be
            // requested.
            tv_me_setPassword_takeMsg.setText("重新验证");
            tv_me_setPassword_takeMsg.setClickable(true);
            tv_me_setPassword_takeMsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt1));
            this.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            LogUtil.e("倒计时", "-------------倒计时中---");
            // Integer division drops the fraction, e.g. 45500 ms left shows "45s".
            tv_me_setPassword_takeMsg.setText((millisUntilFinished / 1000) + "s");
        }

    }

    /**
     * Asks for confirmation before dialing; the call starts only from the positive button.
     */
    private void takePhone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认拨打" + phone + " ?").setTitle("提示");
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // ACTION_CALL dials at once without opening the dialer first, which on Android
                // needs the CALL_PHONE permission.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; no call is made.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
