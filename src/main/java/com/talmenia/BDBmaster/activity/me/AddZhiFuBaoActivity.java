/*
 * Binds an account number entered by the worker as a payment way. initView deserializes the cached
 * UserInfo from preferences and pre-fills the field with any stored number. On a click, the
 * trimmed input is escaped and sent with the worker ID, a fixed way name and a fixed code. When
 * the server confirms, handler writes the number into the cached UserInfo, saves it back, and
 * closes both the PayWaysActivity screen and this one.
 */
package com.talmenia.BDBmaster.activity.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 添加支付宝
 */
public class AddZhiFuBaoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_addzhifubao_body)
    EditText et_addzhifubao_body;
    @ViewInject(R.id.bt_addzhifubao_go)
    Button bt_addzhifubao_go;

    private Dialog dialog;
    private UserInfo userInfo;
    private String cardNumber;
    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_addzhifubao);
        ViewUtils.inject(this);
        try {
            // UserInfo is stored in preferences as a serialized string under "UserInfo". If
            // reading it fails, the exception is printed and the field stays empty.
            userInfo = Utils.deSerialization(SPUtil.getString(AddZhiFuBaoActivity.this, "UserInfo"));
            String card=userInfo.getCardNumber();
            if(!TextUtils.isEmpty(card)){
                et_addzhifubao_body.setText(card);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        bt_addzhifubao_go.setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        tv_title_center.setText("支付宝");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_addzhifubao_go:
                cardNumber=et_addzhifubao_body.getText().toString().trim();
                // An input that is empty after trimming never reaches the server; the user only
                // sees a toast.
                if(TextUtils.isEmpty(cardNumber)){
                    Utils.showToast(AddZhiFuBaoActivity.this, "账号不能为空");
                }else{
                    // The progress dialog is created before the request so that every path in
                    // handler can dismiss it.
                    dialog = new AlertDialog.Builder(AddZhiFuBaoActivity.this).create();
                    DialogUtils.showDialog(AddZhiFuBaoActivity.this, dialog);
                    String value = "{\"WorkerID\": \"%s\",\"Ways\": \"%s\",\"CardNumber\": \"%s\",\"Code\": \"%s\"}";
                    // 转义账号中的反斜杠和引号，避免破坏JSON结构
                    String escapedCardNumber = cardNumber.replace("\\", "\\\\").replace("\"", "\\\"");
                    // WorkID is stored as an int and concatenated with "" to fill a quoted string
                    // slot; Ways and Code are constant for this screen.
                    String mJson = String.format(value, SPUtil.getInt(AddZhiFuBaoActivity.this, "WorkID") + "","zhifubao" ,escapedCardNumber,
                            "W");
                    WQHttpUtils.toSendHttp(mJson, handler, Urls.AddPayMent);
                }
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(AddZhiFuBaoActivity.this, "请检查网络");
                return;
            }
            String json = (String) msg.obj;
            LogUtil.e("返回的原始json", (String) msg.obj);
            String registerResult = JsonUtils.getJsonParam(json, "AddPayMentResult");
            String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
            String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
            if (recordStatus.equals("1")) {
                // The cached copy changes only after status "1". It uses cardNumber as captured at
                // click time, not the field's current text.
                userInfo.setCardNumber(cardNumber);
                try {
                    // If serializing fails, the user sees a toast, but the success path still
                    // continues and both screens close.
                    SPUtil.put(AddZhiFuBaoActivity.this, "UserInfo",Utils.serialize(userInfo));
                } catch (IOException e) {
                    Utils.showToast(AddZhiFuBaoActivity.this, "信息异常");
                    e.printStackTrace();
                }
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(AddZhiFuBaoActivity.this, "添加成功");
                // Closes the screen held in PayWaysActivity's static instance field together with
                // this one, so the user returns past the payment-ways list.
                PayWaysActivity.instance.finish();
                finish();
            } else {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(AddZhiFuBaoActivity.this, recordRemark);
            }
        }

    };
}
