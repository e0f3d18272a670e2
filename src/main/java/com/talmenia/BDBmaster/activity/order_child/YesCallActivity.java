/*
 * Collects a follow-up record for the order in shared preferences: three yes/no radio groups, a
 * budget amount and two free-text fields. The button first asks GetOrderState for the order's
 * state. getCodeHandler continues only for a state from 1 to 11, builds the FollowOrder JSON from
 * the radio flags and inputs, and posts it. The handler field opens the response order detail and
 * finishes when RecordStatus is "1". Requests go through the class's own toSendHttp, which posts
 * on a background thread and reports through a Handler, and every reply branch cancels the shared
 * dialog.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.order.OrderDetail_xiangyin_Activity;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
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

public class YesCallActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.rg_yesCall_01_yes)
    RadioButton rg_yesCall_01_yes;
    @ViewInject(R.id.rg_yesCall_01_no)
    RadioButton rg_yesCall_01_no;

    @ViewInject(R.id.rg_yesCall_01)
    RadioGroup rg_yesCall_01;
    /**
     * Mirrors group 1 and starts true to match the default yes; a no shows the extra budget amount
     * row.
     */
    private boolean radioBotton01 = true;

    @ViewInject(R.id.rg_yesCall_02_yes)
    RadioButton rg_yesCall_02_yes;
    @ViewInject(R.id.rg_yesCall_02_no)
    RadioButton rg_yesCall_02_no;
    @ViewInject(R.id.rg_yesCall_03_yes)
    RadioButton rg_yesCall_03_yes;
    @ViewInject(R.id.rg_yesCall_03_no)
    RadioButton rg_yesCall_03_no;

    @ViewInject(R.id.rg_yesCall_02)
    RadioGroup rg_yesCall_02;
    @ViewInject(R.id.rg_yesCall_03)
    RadioGroup rg_yesCall_03;
    /**
     * radioBotton02 mirrors group 2, and its no shows the extra description row; radioBotton03
     * mirrors group 3 and changes no layout.
     */
    private boolean radioBotton02 = true;
    private boolean radioBotton03 = true;

    // 是否收到预算 0否 1是
    private int budgetReceive = 0;
    // 是否描述清楚 0否 1是
    private int describeIf = 0;
    // 是否收到勘察预算 0否 1是
    private int surverIf = 0;

    @ViewInject(R.id.et_yesCall_money)
    EditText et_yesCall_money;
    @ViewInject(R.id.et_yesCall_msg)
    EditText et_yesCall_msg;
    @ViewInject(R.id.et_yseCall_moreSay)
    EditText et_yseCall_moreSay;
    @ViewInject(R.id.ll_yesCall_moreMoney)
    LinearLayout ll_yesCall_moreMoney;
    @ViewInject(R.id.ll_yesCall_moreSay)
    LinearLayout ll_yesCall_moreSay;

    /**
     * Parsed from the amount field only when that field is non-empty, so an empty field sends 0 on
     * the first submission or the previously parsed value later.
     */
    private int followBudget;

    @ViewInject(R.id.bt_yesCall_go)
    Button bt_yesCall_go;
    private Dialog dialog;

    @Override
    public void initTitle() {
        tv_title_center.setText("跟单记录");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YesCallActivity.this.finish();
            }
        });

    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_yescall);
        ViewUtils.inject(this);
        bt_yesCall_go.setOnClickListener(this);
        // 默认值
        rg_yesCall_01_yes.setChecked(true);
        rg_yesCall_01.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.rg_yesCall_01_yes == checkedId) {
                    radioBotton01 = true;
                    ll_yesCall_moreMoney.setVisibility(View.GONE);
                } else if (R.id.rg_yesCall_01_no == checkedId) {
                    radioBotton01 = false;
                    ll_yesCall_moreMoney.setVisibility(View.VISIBLE);
                }

            }

        });
        rg_yesCall_02_yes.setChecked(true);
        rg_yesCall_02.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.rg_yesCall_02_yes == checkedId) {
                    radioBotton02 = true;
                    ll_yesCall_moreSay.setVisibility(View.GONE);
                } else if (R.id.rg_yesCall_02_no == checkedId) {
                    radioBotton02 = false;
                    ll_yesCall_moreSay.setVisibility(View.VISIBLE);
                }

            }

        });
        rg_yesCall_03_yes.setChecked(true);
        rg_yesCall_03.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.rg_yesCall_03_yes == checkedId) {
                    radioBotton03 = true;
                } else if (R.id.rg_yesCall_03_no == checkedId) {
                    radioBotton03 = false;
                }

            }

        });
    }

    /**
     * Returns the flipped value of isWhat and sets v's image to match: true becomes false with
     * nor, false becomes true with gouxuan. Reassigning the parameter does not reach the caller's
     * variable, so only the return value carries the new state.
     */
    private boolean takeButton(Boolean isWhat, ImageView v) {

        if (isWhat) {
            v.setImageResource(R.drawable.nor);
            isWhat = false;
        } else {
            v.setImageResource(R.drawable.gouxuan);
            isWhat = true;
        }
        return isWhat;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_yesCall_go:
                // A tap that Utils.isFastDoubleClick flags only shows a toast and sends nothing.
                if (!Utils.isFastDoubleClick()) {
                    dialog = new AlertDialog.Builder(YesCallActivity.this).create();
                    DialogUtils.showDialog(YesCallActivity.this, dialog);
                    String value = "{\"ordersNum\": \"%s\"}";
                    // The order number is read from shared preferences again on every tap.
                    String mJson = String.format(value, SPUtil.getString(YesCallActivity.this,"OrderNum"));
                    toSendHttp(mJson, getCodeHandler, Urls.GetOrderState);
                } else {
                    Utils.showToast(YesCallActivity.this, "重复点击");

                }

                break;

        }

    }

    /**
     * Handles the GetOrderState reply; RecordRemark is parsed as an int, so "5" proceeds, "0" and
     * "12" fall to the later branches, and non-numeric text makes Integer.parseInt throw before
     * any branch runs.
     */
    private Handler getCodeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(YesCallActivity.this, "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                String registerResult = JsonUtils.getJsonParam(json, "GetOrderStateResult");
                String RecordRemarkMessage = JsonUtils.getJsonParam(registerResult, "RecordRemarkMessage");
                String RecordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
                if (Integer.parseInt(RecordRemark) < 12 && Integer.parseInt(RecordRemark) > 0) {
                    // Each radio flag becomes 1 for yes and 0 for no, the form the FollowOrder
                    // body uses.
                    if (radioBotton01) {
                        budgetReceive = 1;
                    } else {
                        budgetReceive = 0;
                    }
                    if (radioBotton02) {
                        describeIf = 1;
                    } else {
                        describeIf = 0;
                    }
                    if (radioBotton03) {
                        surverIf = 1;
                    } else {
                        surverIf = 0;
                    }

                    String et_yesCall = et_yesCall_money.getText().toString().trim();
                    // The amount is parsed as a whole number, so text such as "12.5" makes
                    // Integer.parseInt throw.
                    if (!TextUtils.isEmpty(et_yesCall)) {
                        followBudget = Integer.parseInt(et_yesCall);
                    }
                    String Descriptions = et_yseCall_moreSay.getText().toString().trim();
                    if (TextUtils.isEmpty(Descriptions)) {
                        Descriptions = "";
                    }
                    String requirDescription = et_yesCall_msg.getText().toString().trim();
                    if (TextUtils.isEmpty(requirDescription)) {
                        requirDescription = "";
                    }
                    String orderNum = SPUtil.getString(YesCallActivity.this, "OrderNum");
                    // The bid id key is the order number appended to "OrderBidId", e.g. order "A1"
                    // reads key "OrderBidIdA1".
                    String orderBidid = SPUtil.getString(YesCallActivity.this, "OrderBidId"+orderNum);

                    int workID = SPUtil.getInt(YesCallActivity.this,"WorkID");

                    // 用户输入的文本经 JSONObject.quote 转义后再拼入
                    String value = "{\"budgetReceive\": %d,\"followBudget\": %d,\"describeIf\": %d,\"Descriptions\": %s,\"surverIf\": %d,\"OrderBidId\": \"%s\",\"requirDescription\":%s,\"orderNum\": \"%s\",\"WorkerID\":%d}";
                    // JSONObject.quote adds the surrounding quotes and escapes the text, which is
                    // why the template has no quotes around those two %s; for example ab"c becomes
                    // "ab\"c". With yes, yes, no and amount 3000 the numbers read "budgetReceive":
                    // 1,"followBudget": 3000,"describeIf": 1 and "surverIf": 0.
                    String mJson = String.format(value, budgetReceive,followBudget,describeIf,JSONObject.quote(Descriptions),surverIf,orderBidid,JSONObject.quote(requirDescription),
                            orderNum,workID);
                    toSendHttp(mJson, handler, Urls.FollowOrder);

                } else if(RecordRemark.equals("-1") || RecordRemark.equals("-2")){
                    DialogUtils.cenclDialog(dialog);
                    Utils.showToast(YesCallActivity.this, "订单已被取消");
                }else{  DialogUtils.cenclDialog(dialog);
                    Utils.showToast(YesCallActivity.this, "跟进失败");
                }

            }
        }
    };

    /**
     * Handles the FollowOrder reply; only a RecordStatus of "1" counts as success, and every other
     * status gives the same failure toast.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HTTPERROR) {
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(YesCallActivity.this, "请检查网络");
            } else {
                String json = (String) msg.obj;
                LogUtil.e("返回的原始json",(String) msg.obj);
                String registerResult = JsonUtils.getJsonParam(json, "FollowOrderResult");
                String result = JsonUtils.getJsonParam(registerResult, "RecordStatus");
                String RecordRemark = JsonUtils.getJsonParam(registerResult, "RecordRemark");
                if (result.equals("1")) {
                    DialogUtils.cenclDialog(dialog);
                    Utils.startActivity(YesCallActivity.this, OrderDetail_xiangyin_Activity.class);
                    YesCallActivity.this.finish();
                } else {
                    DialogUtils.cenclDialog(dialog);
                    Utils.showToast(YesCallActivity.this, "跟进失败");
                }
            }
        }
    };


    /**
     * Posts on a new thread and reports back through the given handler. The body sends mJson as
     * the string value of "obj", so the server receives {"obj":"{\"ordersNum\": ...}"}. Only a 200
     * status posts the body; any other status or an exception posts 111.
     */
    private void toSendHttp(String mJson, Handler handler, String url) {
        // Final copies let the anonymous Runnable capture the arguments.
        final String mJson1 = mJson;
        final Handler handler1 = handler;
        final String url1 = url;

        // The request runs off the main thread, because Android rejects network calls there. The
        // handlers were created on the main thread, so their handleMessage runs there and can
        // touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonobject = new JSONObject();
                try {
                    // The whole request JSON goes in as one string value, so its quotes are
                    // escaped inside the outer object.
                    jsonobject.put("obj", mJson1);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // 创建HttpClient对象
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost(url1);
                // 把json数据转化为实体对象
                post.addHeader("Content-Type", "application/json;charset=UTF-8");
                try {
                    StringEntity entity = new StringEntity(jsonobject.toString(), "UTF-8");
                    post.setEntity(entity);
                    // 发送请求,获取结果
                    HttpResponse response = httpClient.execute(post);
                    // 解析返回的结果
                    int statusCode = response.getStatusLine().getStatusCode();

                    if (statusCode == 200) {

                        // 记录返回的数据,其中包含json格式的字符串
                        String strResult = EntityUtils.toString(response.getEntity());
                        // 通过消息传递,把字符串传回显示
                        android.os.Message message = new android.os.Message();
                        message.obj = strResult;

                        handler1.sendMessage(message);

                    } else {
                        handler1.sendEmptyMessage(Constants.HTTPERROR);
                    }

                } catch (Exception e) {
                    handler1.sendEmptyMessage(Constants.HTTPERROR);
                    e.printStackTrace();

                }

            }

        }).start();
    }

}
