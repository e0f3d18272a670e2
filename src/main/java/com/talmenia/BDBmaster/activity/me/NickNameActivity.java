/*
 * Edits the worker's nickname. initView loads the cached UserInfo and attaches a TextWatcher that
 * strips forbidden characters while the user types. The OK button sends the trimmed name with the
 * worker ID, the cross button clears the field, and the NO button closes the screen. On a success
 * reply, Handler stores the new nickname in the cached UserInfo and finishes.
 */
package com.talmenia.BDBmaster.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
 * 修改昵称
 */
public class NickNameActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_nickname_name)
    EditText et_nickname_name;
    @ViewInject(R.id.iv_nickname_xx)
    ImageView iv_nickname_xx;
    @ViewInject(R.id.bt_nickname_OK)
    Button bt_nickname_OK;
    @ViewInject(R.id.bt_nickname_NO)
    Button bt_nickname_NO;

    private String name;
    private Context context = this;
    private Dialog dialog;
    private UserInfo userInfo;
    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_nickname);
        ViewUtils.inject(this);
        try {
            // If deserialization throws, the exception is only printed and userInfo keeps its
            // default.
            userInfo =Utils.deSerialization(SPUtil.getString(this, "UserInfo"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        iv_nickname_xx.setOnClickListener(this);
        bt_nickname_OK.setOnClickListener(this);
        bt_nickname_NO.setOnClickListener(this);

        // beforeTextChanged saves the old text in tmp, and afterTextChanged rewrites the field
        // whenever the text differs from it. The equality check ends the loop caused by that
        // setText. For example, typing b after a gives "ab" ≠ "a", so the field is set to "ab".
        // That setText makes tmp "ab", and the next pass sees equal text and returns.
        et_nickname_name.addTextChangedListener(new TextWatcher() {
            String  tmp="";
            // These characters are removed: slash, backslash, colon, asterisk, question mark,
            // angle brackets, pipe, double quote, newline and tab.
            String digits="/\\:*?<>|\"\n\t";//用户名中的非法字符
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves the caret to the end after every change, including the rewrites from
                // afterTextChanged, so typing keeps appending.
                et_nickname_name.setSelection(s.length());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                tmp=s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str=s.toString();
                if (str.equals(tmp)) {
                    return;
                }else{
                    StringBuffer sb=new StringBuffer();
                    // Keeps every character not found in digits, in order; for example, typing a/b
                    // ends up as ab.
                    for (int i = 0; i < str.length(); i++) {
                        if (digits.indexOf(str.charAt(i))<0){
                            sb.append(str.charAt(i));
                        }
                    }
                    tmp=sb.toString();
                    et_nickname_name.setText(tmp);
                }
            }
        });
    }

    @Override
    public void initTitle() {
        tv_title_center.setText("修改昵称");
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
            case R.id.iv_nickname_xx:
                et_nickname_name.setText("");
                break;
            case R.id.bt_nickname_OK:
                name=et_nickname_name.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    Utils.showToast(context, "请输入有效字符");
                }else{
                    // The watcher has already removed double quotes and backslashes, which would
                    // otherwise end or escape the nickName string. For example, WorkID 37 and name
                    // Tom give {"workerID":"37","nickName":"Tom"}.
                    String value = "{\"workerID\":\"%s\",\"nickName\":\"%s\"}";
                    String mJson = String.format(value, SPUtil.getInt(context, "WorkID") + "", name);
                    // The field named Handler receives the reply; name keeps the value sent here
                    // for use when the reply arrives.
                    WQHttpUtils.toSendHttp(mJson, Handler, Urls.UpdateNickName);
                }
                break;
            case R.id.bt_nickname_NO:
                finish();
                break;
        }
    }


    private Handler Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(context, "请检查网络");
                return;
            }
            String json = (String) msg.obj;
            LogUtil.e("不同意清算单，json", (String) msg.obj);
            // Only RecordStatus "1" inside UpdateNickNameResult counts as success; any other
            // status shows RecordRemark and keeps the screen open.
            String registerResult = JsonUtils.getJsonParam(json, "UpdateNickNameResult");
            String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
            String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
            if (recordStatus.equals("1")) {
                DialogUtils.cenclDialog(dialog);
                // The cached UserInfo is updated only after the server confirms. If serializing it
                // fails, a toast is shown but the screen still reports success and closes.
                userInfo.setNickName(name);
                try {
                    SPUtil.put(NickNameActivity.this, "UserInfo",Utils.serialize(userInfo));
                } catch (IOException e) {
                    Utils.showToast(NickNameActivity.this, "信息异常");
                    e.printStackTrace();
                }
                Utils.showToast(context, "修改成功");
                finish();
            } else {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(context,recordRemark);
            }
        }
    };



}
