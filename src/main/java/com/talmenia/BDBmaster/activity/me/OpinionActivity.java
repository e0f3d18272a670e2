/*
 * Collects feedback text, phone model and phone system from three input fields and posts them as
 * one JSON body, together with the stored "WorkID" and the fixed mode "W". It posts only when all
 * three fields are non-empty after trimming; otherwise it shows a toast asking for complete input.
 * The server reply arrives in the handler, which reads FeedbackOpinionsResult, closes the screen
 * when RecordStatus is "1" and otherwise shows the server's RecordRemark.
 */
package com.talmenia.BDBmaster.activity.me;

import com.talmenia.BDBmaster.constant.Urls;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class OpinionActivity extends BaseActivity {

    @ViewInject(R.id.et_opinion_content)
    EditText et_opinion_content;
    @ViewInject(R.id.et_opinion_phone)
    EditText et_opinion_phone;
    @ViewInject(R.id.et_opinion_phoneType)
    EditText et_opinion_phoneType;
    @ViewInject(R.id.bt_opinion_go)
    Button bt_opinion_go;

    /**
     * These three fields are written only by the submit click, which refills them each time from
     * the trimmed field text.
     */
    private String content;            //意见内容
    private String phone;  //手机型号
    private String phoneType; //手机系统

    @Override
    public void initTitle() {
        tv_title_center.setText("意见反馈");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpinionActivity.this.finish();
            }
        });
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_opinion);
        // Injection must follow baseSetContentView so the annotated views exist in the inflated
        // layout; otherwise the button field is still null when its listener is set below.
        ViewUtils.inject(this);
        bt_opinion_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = et_opinion_content.getText().toString().trim();
                phone = et_opinion_phone.getText().toString().trim();
                phoneType = et_opinion_phoneType.getText().toString().trim();
                // Because of the trim above, a field holding only spaces counts as empty and
                // blocks the request.
                if(!content.isEmpty() && !phone.isEmpty() && !phoneType.isEmpty()){
                    // The three user values use a bare %s because JSONObject.quote supplies the
                    // surrounding quotes and escapes quotes inside, e.g. He said "hi" becomes "He
                    // said \"hi\"". Userid and Mode are quoted in the template because they go in
                    // unescaped.
                    String value = "{\"FeedInformation\": %s,\"Phonetype\": %s,\"Systemtype\": %s,\"Userid\": \"%s\",\"Mode\": \"%s\"}";
                    String mJson = String.format(value,JSONObject.quote(content),JSONObject.quote(phone),JSONObject.quote(phoneType),SPUtil.getInt(OpinionActivity.this,"WorkID")+"","W");
                    WQHttpUtils.toSendHttp(mJson,handler,"http://" + Urls.HOST + ":5200/MerchantService.svc/FeedbackOpinions");
                }else{
                    Toast.makeText(OpinionActivity.this,"请填充完整，方便我们处理您的问题",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // The handler is created with the activity on the main thread, so its toasts and
            // finish() run on the UI thread.
            if (msg.what == Constants.HTTPERROR) {
                Utils.showToast(OpinionActivity.this,"请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("提醒返回的原始json", (String) msg.obj);
                String registerResult = JsonUtils.getJsonParam(json,"FeedbackOpinionsResult");
                String recordStatus = JsonUtils.getJsonParam(registerResult, "RecordStatus");
                String recordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");

                // Only the exact string "1" counts as success; any other status keeps the screen
                // open and shows the remark text.
                if(recordStatus.equals("1")){
                    Utils.showToast(OpinionActivity.this,"提交成功");
                    finish();
                }else{
                    Utils.showToast(OpinionActivity.this,recordRemark);
                }
            }
        }
    };
}
