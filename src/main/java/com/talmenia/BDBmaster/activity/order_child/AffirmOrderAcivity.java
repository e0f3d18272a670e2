/*
 * Collects a worker's confirmation of an order (sign-in and drawing flags, work positions, height,
 * start date, duration, related procedures and optional extra costs) and submits it as a
 * hand-built JSON string. Starting values come from shared preferences: the worker id, the order
 * number, and a serialized order detail that supplies the original budget. Extra costs are added
 * in ExtraMoneyActivity and reloaded in onRestart from a serialized cache file, whose item count
 * is stored under the order number. Pressing submit validates the form, keeps the payload in
 * sb_value and first asks GetOrderState; getCodeHandler forwards the stored payload to
 * ConfirmOrder only for states 12 or 13, and Handler then opens the order detail screen or shows
 * the server's remark.
 */
package com.talmenia.BDBmaster.activity.order_child;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.activity.mainAssist.PreviewExtraAcitivty;
import com.talmenia.BDBmaster.activity.order.OrderDetail_qiandan_Activity;
import com.talmenia.BDBmaster.bean.ExtraMoneys;
import com.talmenia.BDBmaster.bean.OrderDetail;
import com.talmenia.BDBmaster.constant.Constants;
import com.talmenia.BDBmaster.constant.Urls;
import com.talmenia.BDBmaster.utils.DialogUtils;
import com.talmenia.BDBmaster.utils.FileUtilss;
import com.talmenia.BDBmaster.utils.JsonUtils;
import com.talmenia.BDBmaster.utils.LogUtil;
import com.talmenia.BDBmaster.utils.SPUtil;
import com.talmenia.BDBmaster.utils.Utils;
import com.talmenia.BDBmaster.utils.WQHttpUtils;
import com.talmenia.BDBmaster.wights.wheel.DialogWheelView;
import com.talmenia.BDBmaster.wights.wheel.MyAlertDialog;
import com.talmenia.BDBmaster.wights.wheel.ScreenInfo;
import com.talmenia.BDBmaster.wights.wheel.WheelMain;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Each view field is filled by ViewUtils.inject in initView, so every field stays null until that
 * call has run, and any access made earlier fails.
 */
public class AffirmOrderAcivity extends BaseActivity implements View.OnClickListener
{

    @ViewInject(R.id.iv_affirmOrder_01)
    ImageView iv_affirmOrder_01;

    @ViewInject(R.id.rl_affirmOrder_01)
    RelativeLayout rl_affirmOrder_01;
    @ViewInject(R.id.iv_affirmOrder_02)
    ImageView iv_affirmOrder_02;
    @ViewInject(R.id.rl_affirmOrder_02)
    RelativeLayout rg_affirmorder_02;
    @ViewInject(R.id.rl_affirmOrder_05)

    RelativeLayout rl_affirmOrder_05;

    @ViewInject(R.id.iv_affirmOrder_03_1)
    ImageView iv_affirmOrder_03_1;
    @ViewInject(R.id.rl_affirmOrder_03_1)
    RelativeLayout rl_affirmOrder_03_1;
    @ViewInject(R.id.iv_affirmOrder_03_2)
    ImageView iv_affirmOrder_03_2;
    @ViewInject(R.id.rl_affirmOrder_03_2)
    RelativeLayout rl_affirmOrder_03_2;
    @ViewInject(R.id.iv_affirmOrder_03_3)
    ImageView iv_affirmOrder_03_3;
    @ViewInject(R.id.rl_affirmOrder_03_3)
    RelativeLayout rl_affirmOrder_03_3;
    @ViewInject(R.id.iv_affirmOrder_03_4)
    ImageView iv_affirmOrder_03_4;
    @ViewInject(R.id.rl_affirmOrder_03_4)
    RelativeLayout rl_affirmOrder_03_4;

    @ViewInject(R.id.iv_affirmOrder_05_1)
    ImageView iv_affirmOrder_05_1;
    @ViewInject(R.id.rl_affirmOrder_05_1)
    RelativeLayout rl_affirmOrder_05_1;
    @ViewInject(R.id.iv_affirmOrder_05_2)
    ImageView iv_affirmOrder_05_2;
    @ViewInject(R.id.rl_affirmOrder_05_2)
    RelativeLayout rl_affirmOrder_05_2;
    @ViewInject(R.id.iv_affirmOrder_05_3)
    ImageView iv_affirmOrder_05_3;
    @ViewInject(R.id.rl_affirmOrder_05_3)
    RelativeLayout rl_affirmOrder_05_3;
    @ViewInject(R.id.iv_affirmOrder_05_4)
    ImageView iv_affirmOrder_05_4;
    @ViewInject(R.id.rl_affirmOrder_05_4)
    RelativeLayout rl_affirmOrder_05_4;

    @ViewInject(R.id.tv_affirmorder_height)
    TextView tv_affirmorder_height;

    @ViewInject(R.id.tv_affirmorder_startTime)
    TextView tv_affirmorder_startTime;

    @ViewInject(R.id.tv_affirmorder_days)
    TextView tv_affirmorder_days;

    @ViewInject(R.id.rg_affirmorder_04)
    RadioGroup rg_affirmorder_04;

    @ViewInject(R.id.rg_affirmorder_04_yes)
    RadioButton rg_affirmorder_04_yes;
    @ViewInject(R.id.rg_affirmorder_04_no)
    RadioButton rg_affirmorder_04_no;
    @ViewInject(R.id.rg_affirmorder_06)
    RadioGroup rg_affirmorder_06;
    @ViewInject(R.id.rg_affirmorder_06_yes)
    RadioButton rg_affirmorder_06_yes;
    @ViewInject(R.id.rg_affirmorder_06_no)
    RadioButton rg_affirmorder_06_no;

    @ViewInject(R.id.et_affirmorder_confirmDescription)
    EditText et_affirmorder_confirmDescription;

    @ViewInject(R.id.bt_affirmorder_go)
    Button bt_affirmorder_go;

    @ViewInject(R.id.rl_affirmorder_orderPrice)
    RelativeLayout rl_affirmorder_orderPrice;
    @ViewInject(R.id.tv_affirmorder_confirmPricesuggest)
    TextView tv_affirmorder_confirmPricesuggest;
    @ViewInject(R.id.tv_affirmorder_orderPriceOriginl)
    TextView tv_affirmorder_orderPriceOriginl;

    @ViewInject(R.id.tv_affirmorder_yulanExtra)
    TextView tv_affirmorder_yulanExtra;
    @ViewInject(R.id.tv_affirmorder_moreExtra)
    TextView tv_affirmorder_moreExtra;

    @ViewInject(R.id.tv_affirmorder_num)
    TextView tv_affirmorder_num;
    @ViewInject(R.id.tv_affirmorder_otherMoney)
    TextView tv_affirmorder_otherMoney;
    @ViewInject(R.id.ll_affirmorder_yulanExtra)
    LinearLayout ll_affirmorder_yulanExtra;

    /**
     * Worker id read from preferences key "WorkID"; it is written into the payload as the unquoted
     * numeric WorkerID field.
     */
    private int workID;
    /**
     * Order number read from preferences key "OrderNum". It is the preferences key for the
     * extra-cost count and the base name of the serialized extras file that onRestart reads.
     */
    private String orderNum;
    /**
     * Full ConfirmOrder payload, built by the submit click before the GetOrderState request goes
     * out and read later in getCodeHandler, so it must be set before that handler can run.
     */
    private String sb_value;

    /**
     * Extra costs reloaded in onRestart; the submit click turns each entry into one listExtraCost
     * element, and its size goes to ExtraMoneyActivity as "ShowExtra".
     */
    private List<ExtraMoneys> list = new ArrayList<ExtraMoneys>();
    /**
     * Number of serialized ExtraMoneys objects to read back; zero means the extras section is
     * reset to "no".
     */
    private int extraSize;
    /**
     * Receives the ConfirmOrder response and is the second step after getCodeHandler, so it closes
     * the progress dialog that the submit click opened.
     */
    private Handler Handler = new Handler(){
        public void handleMessage(Message msg)
        {
            // A network failure arrives as what == HTTPERROR; any other message carries the raw
            // response string in obj.
            if (msg.what == Constants.HTTPERROR){
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(AffirmOrderAcivity.this, "请检查网络");
            } else{
                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                // The response wraps its fields in a ConfirmOrderResult object, so that object is
                // extracted first and the status and remark are read from it.
                json = JsonUtils.getJsonParam(json, "ConfirmOrderResult");
                String recordStatus = JsonUtils.getJsonParam(json, "RecordStatus");
                String recordRemark = JsonUtils.getJsonParam(json, "RecordRemark");
                // Status "1" counts as success: the order detail screen opens and this screen
                // finishes, so the user can't come back to confirm again. Any other status only
                // shows the remark and leaves the form as it was.
                if (recordStatus.equals("1"))
                {
                    DialogUtils.cenclDialog(dialog);
                    Utils.startActivity(AffirmOrderAcivity.this, OrderDetail_qiandan_Activity.class);
                    finish();
                } else
                {
                    DialogUtils.cenclDialog(dialog);
                    Utils.showToast(AffirmOrderAcivity.this, recordRemark);
                }

            }
        };
    };
    /**
     * Receives the GetOrderState response; this pre-check decides whether the stored payload is
     * sent at all.
     */
    private Handler getCodeHandler = new Handler(){
        public void handleMessage(Message msg)
        {
            if (msg.what == Constants.HTTPERROR){
                DialogUtils.cenclDialog(dialog);
                Utils.showToast(AffirmOrderAcivity.this, "请检查网络");
            } else{
                String json = (String) msg.obj;
                LogUtil.e("原始返回json", json);
                // Fields are nested under GetOrderStateResult; RecordRemark holds the state code
                // here, while RecordRemarkMessage is the text shown to the user.
                json = JsonUtils.getJsonParam(json, "GetOrderStateResult");


                String recordRemarkMessage = JsonUtils.getJsonParam(json, "RecordRemarkMessage");
                String recordRemark = JsonUtils.getJsonParam(json, "RecordRemark");
                // Only states "12" and "13" go on to confirmation. The progress dialog stays open
                // in that case because Handler closes it once ConfirmOrder answers.
                if (recordRemark.equals("12") || recordRemark.equals("13"))
                {
                    // Sends the payload built by the last submit click; the reply goes to the
                    // field named Handler, not to this handler.
                    WQHttpUtils.toSendHttp(sb_value, Handler, Urls.ConfirmOrder);
                } else
                {
                    Utils.showToast(AffirmOrderAcivity.this, recordRemarkMessage);
                    DialogUtils.cenclDialog(dialog);
                }
            }
        };
    };
    /**
     * radioBotton01 becomes isProcedure and radioBotton02 becomes confirmCostIf in the payload;
     * radioBotton03 is not read or written anywhere in this class.
     */
    private boolean radioBotton01 = false;
    private boolean radioBotton02 = false;
    private boolean radioBotton03 = false;

    @Override
    public void initTitle()
    {
        llContent.setBackgroundResource(R.color.base_activity_backround_dark1);
        tv_title_center.setText("确认订单");
        iv_title_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    /**
     * 从论述界面跳转到前页没有刷新，在此处刷新
     */
    @Override
    protected void onRestart()
    {
        // The count is stored under the order number itself, so each order keeps its own number of
        // saved extras.
        extraSize = SPUtil.getInt(this, orderNum);
        if (extraSize > 0)
        {
            // Cleared before reloading so that returning to this screen again doesn't append the
            // same extras twice.
            list.clear();
            // 从filepath_cache 中读取保存好的集合
            ObjectInputStream in;
            // Reads exactly extraSize objects one after another from the order's .ser file. If any
            // read fails, the exception is only printed and the list keeps whatever was read
            // before the failure.
            try
            {
                in = new ObjectInputStream(new FileInputStream(Constants.FILEPATH_CACHE + "/" + orderNum + ".ser"));
                // 读取数据
                for (int i = 0; i < extraSize; i++)
                {
                    list.add((ExtraMoneys) in.readObject());
                }
                LogUtil.e("list长度", list.size() + "");
                in.close();
            } catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            } catch (StreamCorruptedException e)
            {
                e.printStackTrace();
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            // 计算其他费用加和
            Double d = 0.0;
            double f;
            // Sums getAllPrices over the extras that were actually loaded; for example, extras of
            // 120.5 and 30 show 150.5 as other money.
            for (int i = 0; i < list.size(); i++)
            {
                d += list.get(i).getAllPrices();
            }
            tv_affirmorder_otherMoney.setText(d + "");
            // The original budget is read back from its TextView, where initView placed it, and
            // added to the extras total; with a budget of "500" and the extras above, the sum is
            // 650.5.
            String s = tv_affirmorder_orderPriceOriginl.getText().toString().trim();
            Double d1 = Double.parseDouble(s);

            f = d + d1;

            // new BigDecimal(double) keeps the exact binary value, and setScale(2, ROUND_HALF_UP)
            // then rounds it to cents: 0.1 + 0.2 = 0.30000000000000004 becomes 0.3.
            BigDecimal bg = new BigDecimal(f);
            f = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            // The rounded sum becomes the suggested reward. Once extras exist, the yes/no group is
            // hidden and the preview link is shown in its place.
            tv_affirmorder_confirmPricesuggest.setText(f + "");
            rg_affirmorder_06.setVisibility(View.INVISIBLE);
            ll_affirmorder_yulanExtra.setVisibility(View.VISIBLE);
        } else
        {
            // With no saved extras, "no" is checked and the cost flag cleared; when this changes
            // the checked button, the group-06 listener also hides the price row.
            rg_affirmorder_06_no.setChecked(true);
            radioBotton02 = false;
        }
        super.onRestart();
    }

    @Override
    public void initView()
    {
        baseSetContentView(R.layout.activity_affirmorder);
        ViewUtils.inject(this);

        // These preference values are read once here; orderNum is also used as a key later by
        // onRestart.
        workID = SPUtil.getInt(this, "WorkID");
        orderNum = SPUtil.getString(this, "OrderNum");
        tv_affirmorder_num.setText(orderNum);
        // The serialized order detail supplies only the budget, shown as the original price. If it
        // is missing or fails to deserialize, that TextView keeps its layout text.
        String orderDetail = SPUtil.getString(this, "OrderDetail");
        if (!TextUtils.isEmpty(orderDetail))
        {
            OrderDetail orderDetails;
            try
            {
                orderDetails = Utils.deSerializationOrder(orderDetail);
                tv_affirmorder_orderPriceOriginl.setText(orderDetails.getOrderBudget());
            } catch (IOException e)
            {
                e.printStackTrace();
            } catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }

        rl_affirmOrder_01.setOnClickListener(this);
        rg_affirmorder_02.setOnClickListener(this);

        rl_affirmOrder_03_1.setOnClickListener(this);
        rl_affirmOrder_03_2.setOnClickListener(this);
        rl_affirmOrder_03_3.setOnClickListener(this);
        rl_affirmOrder_03_4.setOnClickListener(this);

        rl_affirmOrder_05_1.setOnClickListener(this);
        rl_affirmOrder_05_2.setOnClickListener(this);
        rl_affirmOrder_05_3.setOnClickListener(this);
        rl_affirmOrder_05_4.setOnClickListener(this);

        bt_affirmorder_go.setOnClickListener(this);

        tv_affirmorder_height.setOnClickListener(this);
        tv_affirmorder_startTime.setOnClickListener(this);
        tv_affirmorder_days.setOnClickListener(this);

        tv_affirmorder_yulanExtra.setOnClickListener(this);
        tv_affirmorder_moreExtra.setOnClickListener(this);
        // Yes shows the procedures section. No clears all four procedure ticks and flags before
        // hiding it, so choices made earlier are not sent once the user switches to no.
        rg_affirmorder_04.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.rg_affirmorder_04_yes)
                {
                    radioBotton01 = true;
                    rl_affirmOrder_05.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rg_affirmorder_04_no)
                {
                    // Resets both icon and flag together, since the submit click reads only the
                    // flags to build listProcedures.
                    radioBotton01 = false;
                    iv_affirmOrder_05_1.setImageResource(R.drawable.nor_xuan1);
                    iv_affirmOrder_05_2.setImageResource(R.drawable.nor_xuan1);
                    iv_affirmOrder_05_3.setImageResource(R.drawable.nor_xuan1);
                    iv_affirmOrder_05_4.setImageResource(R.drawable.nor_xuan1);
                    procedure_1 = false;
                    procedure_2 = false;
                    procedure_3 = false;
                    procedure_4 = false;
                    rl_affirmOrder_05.setVisibility(View.GONE);
                }
            }
        });
        // Choosing yes shows the price row and opens the cost-type picker at once, which leads on
        // to ExtraMoneyActivity; choosing no hides the row again.
        rg_affirmorder_06.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {

                if (checkedId == R.id.rg_affirmorder_06_yes)
                {
                    radioBotton02 = true;
                    rl_affirmorder_orderPrice.setVisibility(View.VISIBLE);
                    chooseDialog();
                } else if (checkedId == R.id.rg_affirmorder_06_no)
                {
                    radioBotton02 = false;
                    rl_affirmorder_orderPrice.setVisibility(View.GONE);
                }

            }
        });
    }

    private Dialog dialog;
    private boolean isQianDao = false;
    private boolean isTuZhi = false;
    private boolean address_1 = false;
    private boolean address_2 = false;
    private boolean address_3 = false;
    private boolean address_4 = false;

    /**
     * Toggles a tick icon and returns the new state. The Boolean parameter is a local copy, so the
     * caller must assign the result back to its field, as onClick does.
     */
    private boolean takeButton(Boolean isWhat, ImageView v)
    {
        if (isWhat)
        {
            v.setImageResource(R.drawable.radiobutton1);
            isWhat = false;
        } else
        {
            v.setImageResource(R.drawable.gouxuan);
            isWhat = true;
        }
        return isWhat;
    }

    /**
     * Same toggle as takeButton but with the other pair of drawables; it is used for the position
     * and procedure choices.
     */
    private boolean takeButton1(Boolean isWhat, ImageView v)
    {
        if (isWhat)
        {
            v.setImageResource(R.drawable.nor_xuan1);
            isWhat = false;
        } else
        {
            v.setImageResource(R.drawable.sel_xuan1);
            isWhat = true;
        }
        return isWhat;
    }

    /**
     * One flag per related-procedure option; when set, each adds its code 01 to 04 to
     * listProcedures.
     */
    private boolean procedure_1 = false;
    private boolean procedure_2 = false;
    private boolean procedure_3 = false;
    private boolean procedure_4 = false;



    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_affirmOrder_01://是否签到
                // Each toggle stores its returned state in the matching field; that field, not the
                // icon, is what the submit click reads.
                isQianDao = takeButton(isQianDao, iv_affirmOrder_01);
                break;
            case R.id.rl_affirmOrder_02://上传图纸
                isTuZhi = takeButton(isTuZhi, iv_affirmOrder_02);
                break;
            case R.id.rl_affirmOrder_03_1:
                address_1 = takeButton1(address_1, iv_affirmOrder_03_1);
                break;
            case R.id.rl_affirmOrder_03_2:
                address_2 = takeButton1(address_2, iv_affirmOrder_03_2);
                break;
            case R.id.rl_affirmOrder_03_3:
                address_3 = takeButton1(address_3, iv_affirmOrder_03_3);
                break;
            case R.id.rl_affirmOrder_03_4:
                address_4 = takeButton1(address_4, iv_affirmOrder_03_4);
                break;

            case R.id.tv_affirmorder_height:
                // The text is set to "4米" before the wheel opens. That is index 3 of the 1 to 200
                // metre list built below, the same index mDialog passes to setSeletion.
                tv_affirmorder_height.setText("4米");
                List<String> listmi = new ArrayList<String>();
                for (int i = 1; i < 201; i++)
                {
                    listmi.add(i + "米");
                }
                // Arrays.asList over toArray() yields a List of Object, which fits the raw List
                // parameter of mDialog.
                mDialog(Arrays.asList(listmi.toArray()), tv_affirmorder_height);
                break;
            case R.id.rl_affirmOrder_05_1:
                procedure_1 = takeButton1(procedure_1, iv_affirmOrder_05_1);
                break;
            case R.id.rl_affirmOrder_05_2:
                procedure_2 = takeButton1(procedure_2, iv_affirmOrder_05_2);
                break;
            case R.id.rl_affirmOrder_05_3:
                procedure_3 = takeButton1(procedure_3, iv_affirmOrder_05_3);
                break;
            case R.id.rl_affirmOrder_05_4:
                procedure_4 = takeButton1(procedure_4, iv_affirmOrder_05_4);
                break;
            case R.id.tv_affirmorder_yulanExtra:
                Utils.startActivity(this, PreviewExtraAcitivty.class);
                break;
            case R.id.tv_affirmorder_moreExtra:
                // Passes the current extras count so the next screen knows how many entries
                // already exist.
                Intent intent = new Intent(this, ExtraMoneyActivity.class);
                intent.putExtra("ShowExtra", list.size());
                startActivity(intent);
                break;
            case R.id.tv_affirmorder_startTime:
                // The picker always opens at today's date, formatted in the same yyyy-MM-dd
                // pattern that showDialogTime parses.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String date = sDateFormat.format(new Date());
                showDialogTime(date);
                break;
            case R.id.tv_affirmorder_days:
                // "7天" is index 3 of the days array, the same index mDialog preselects, so the
                // text matches the wheel's starting item.
                tv_affirmorder_days.setText("7天");
                String[] days = {"1天", "2天", "3天", "7天", "15天", "30天"};
                mDialog(Arrays.asList(days), tv_affirmorder_days);
                break;
            case R.id.bt_affirmorder_go:
                /**
                 * 确认订单 confirmSign 是否签到 confirmDrawing 是否上传图纸 confirmPositon 施工位置（可多选）
                 * confirmHeight 施工高度 confirmDescription 有啥特殊需求 confirmCostIf 是否产生额外费用
                 * confirmCostDescriptin 描述额外产生的费用 confirmPriceIf 赏金是否变更
                 * confirmPricesuggest 建议赏金（变更后的） confirmReason 变更原因
                 * orderPriceOriginl 订单金额（原始） confirmBegin 开工时间 confirmLimit 施工天数
                 * isProcedure 是否有相关工序 0,1; WorkerID 用户id
                 */
                int confirmSign = 0;
                // The booleans are turned into 0/1 integers because the template writes these
                // fields with %d.
                if (isQianDao)
                    confirmSign = 1;
                int confirmDrawing = 0;
                if (isTuZhi)
                    confirmDrawing = 1;
                // Each chosen position is appended with a trailing comma; choosing the first and
                // third gives "顶楼,门楣,". An empty string means nothing was chosen, and the request
                // is stopped.
                String confirmPositon = "";
                if (address_1)
                    confirmPositon += "顶楼,";
                if (address_2)
                    confirmPositon += "幕墙,";
                if (address_3)
                    confirmPositon += "门楣,";
                if (address_4)
                    confirmPositon += "其它,";
                if (TextUtils.isEmpty(confirmPositon))
                {
                    Utils.showToast(this, "请选择施工位置");
                } else
                {
                    confirmPositon = confirmPositon.substring(0, confirmPositon.length());
                    //施工高度
                    String confirmHeight = tv_affirmorder_height.getText().toString().trim();
                    // "点击选择" is the unselected placeholder. A break here leaves the whole switch,
                    // so no dialog opens and no request is sent; the later checks for start time
                    // and days work the same way.
                    if (confirmHeight.equals("点击选择"))
                    {
                        Utils.showToast(this, "请选择施工高度");
                        break;
                    }
                    String confirmDescription = et_affirmorder_confirmDescription.getText().toString().trim();
                    // Empty text becomes "无". The escaping that follows replaces backslashes
                    // first, so the backslashes it then adds before quotes and newlines are not
                    // doubled a second time.
                    if (TextUtils.isEmpty(confirmDescription))
                        confirmDescription = "无";
                    // 用户输入写进 JSON 字符串前需要转义
                    confirmDescription = confirmDescription.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
                    int confirmCostIf = 0;
                    if (radioBotton02)
                        confirmCostIf = 1;
                    String confirmCostDescriptin = "";
                    int confirmPriceIf = 0;

                    //默认是原赏金
                    String orderPriceOriginl = tv_affirmorder_orderPriceOriginl.getText().toString().trim();
                    // A blank original price falls back to "0" so the parse below cannot fail on
                    // an empty string.
                    if (TextUtils.isEmpty(orderPriceOriginl))
                    {
                        orderPriceOriginl = "0";
                    }
                    // Without a computed suggestion, the original price is used after a round trip
                    // through Double, so "500" is sent as "500.0".
                    String confirmPricesuggest = tv_affirmorder_confirmPricesuggest.getText().toString().trim();
                    if (TextUtils.isEmpty(confirmPricesuggest))
                    {
                        confirmPricesuggest = Double.parseDouble(orderPriceOriginl) + "";
                    }

                    String confirmReason = null;
                    if (TextUtils.isEmpty(confirmDescription))
                        confirmReason = "无";
                    String confirmBegin = tv_affirmorder_startTime.getText().toString().trim();
                    if (confirmBegin.equals("点击选择"))
                    {
                        Utils.showToast(this, "请选开工时间");
                        break;
                    }
                    String confirmLimit = tv_affirmorder_days.getText().toString().trim();
                    if (confirmLimit.equals("点击选择"))
                    {
                        Utils.showToast(this, "请选施工天数");
                        break;
                    }
                    // isProcedure reflects only the yes/no group, independent of how many
                    // procedure codes were ticked.
                    int isProcedure = 0;
                    if (radioBotton01)
                        isProcedure = 1;
                    // Codes are added in fixed order 01 to 04, whatever order the user ticked them
                    // in.
                    List<String> listPro = new ArrayList<String>();

                    if (procedure_1)
                        listPro.add("01");
                    if (procedure_2)
                        listPro.add("02");
                    if (procedure_3)
                        listPro.add("03");
                    if (procedure_4)
                        listPro.add("04");


                    // The fragment begins with its own leading comma so that it can sit directly
                    // after the WorkerID value in the template.
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(",\"listProcedures\":[");
                    String listProcedures = "";

                    if (null != listPro)
                    {
                        // With no procedure ticked, listProcedures stays an empty string and the
                        // listProcedures field is left out of the payload entirely.
                        if (listPro.size() > 0)
                        {
                            for (int j = 0; j < listPro.size(); j++)
                            {
                                // Only the last element closes the array with "]". Ticking 01 and
                                // 03 gives ,"listProcedures":[{…"dicCode": "01"},{…"dicCode":
                                // "03"}].
                                if (j == listPro.size() - 1)
                                {
                                    String s = ("{\"dicCodeType\": \"%s\",\"dicCode\": \"%s\"}]");
                                    sb1.append(String.format(s, "RelatedProcedures", listPro.get(j)));
                                } else
                                {
                                    String s = ("{\"dicCodeType\": \"%s\",\"dicCode\": \"%s\"},");
                                    sb1.append(String.format(s, "RelatedProcedures", listPro.get(j)));
                                }
                            }
                            listProcedures = sb1.toString();
                        }
                    }
                    // The template ends by opening listExtraCost; the extras loop below, or the
                    // empty case, must close both that array and the root object.
                    String value = "{\"orderNum\": \"%s\",\"confirmSign\": %d,\"confirmDrawing\": %d,\"confirmPositon\": \"%s\",\"confirmHeight\": \"%s\",\"confirmDescription\": \"%s\",\"confirmCostIf\": %d,\"confirmCostDescriptin\": \"%s\",\"confirmPriceIf\": %d,\"confirmPricesuggest\": \"%s\",\"confirmReason\": \"%s\",\"orderPriceOriginl\": \"%s\",\"confirmBegin\": \"%s\",\"confirmLimit\": \"%s\",\"isProcedure\": %d,\"WorkerID\":%d %s,\"listExtraCost\": [";

                    StringBuilder sb = new StringBuilder();
                    // The arguments follow the template's placeholders in order; numeric fields
                    // use %d and string fields are placed inside quotes without further escaping.
                    sb.append(String.format(value, orderNum, confirmSign, confirmDrawing, confirmPositon, confirmHeight,
                            confirmDescription, confirmCostIf, confirmCostDescriptin, confirmPriceIf, confirmPricesuggest,
                            confirmReason, orderPriceOriginl, confirmBegin, confirmLimit, isProcedure, workID, listProcedures));

                    // Every extra becomes one object in listExtraCost. The last one closes
                    // listImage, the object, listExtraCost and the root; any other closes only
                    // listImage and its object, then adds a comma.
                    if (list.size() != 0)
                    {
                        for (int i = 0; i < list.size(); i++)
                        {
                            ExtraMoneys eMoneys = list.get(i);
                            int costType = 0;
                            // The cost type label maps to 1, 2 or 3 using the same three labels
                            // chooseDialog offers; any other label stays 0.
                            if (eMoneys.getMod().equals("人工"))
                                costType = 1;
                            if (eMoneys.getMod().equals("辅助材料"))
                                costType = 2;
                            if (eMoneys.getMod().equals("辅助设备"))
                                costType = 3;
                            // This branch handles the last extra, which must also close
                            // listExtraCost and the root object.
                            if (list.size() == i + 1)
                            {
                                // costName, describe and extramodel are inserted without
                                // surrounding quotes because JSONObject.quote supplies quotes and
                                // escaping itself; the numeric and date fields are quoted by the
                                // template.
                                String IMG = "{\"costType\": %d,\"costName\": %s,\"price\": \"%s\",\"quantity\": \"%s\",\"useDate\": \"%s\",\"total\": \"%s\",\"describe\": %s,\"extramodel\": %s,\"listImage\": [";
                                sb.append(String.format(IMG, costType, JSONObject.quote(eMoneys.getName()), eMoneys.getPrice() + "",
                                        eMoneys.getNum() + "", eMoneys.getDays(), eMoneys.getAllPrices() + "", JSONObject.quote(String.valueOf(eMoneys.getSomeThing())),JSONObject.quote(String.valueOf(eMoneys.getModel()))));
                                List<String> imgList = new ArrayList<String>();

                                String s1 = eMoneys.getPic1();
                                String s2 = eMoneys.getPic2();
                                String s3 = eMoneys.getPic3();

                                if (!TextUtils.isEmpty(s1))
                                {
                                    imgList.add(s1);
                                }
                                if (!TextUtils.isEmpty(s2))
                                {
                                    imgList.add(s2);
                                }
                                if (!TextUtils.isEmpty(s3))
                                {
                                    imgList.add(s3);
                                }
                                // With no pictures, "]}]}" closes the empty listImage, this cost
                                // object, listExtraCost and the root in one step.
                                if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2) && TextUtils.isEmpty(s3))
                                {
                                    sb.append("]}]}");
                                } else
                                {
                                    // Pictures are added in pic1, pic2, pic3 order, skipping empty
                                    // ones, and the last one carries the closing brackets; two
                                    // pictures give {…},{…}]}]}.
                                    for (int j = 0; j < imgList.size(); j++)
                                    {
                                        if (imgList.size() == j + 1)
                                        {
                                            // Every picture string is sent as fileContent with a
                                            // fixed ".png" extension and the fixed name "text".
                                            String ss1 = "{\"fileContent\": \"%s\",\"fileExtension\": \"%s\",\"originalFileName\": \"%s\"}]}]}";
                                            sb.append(String.format(ss1, imgList.get(j), ".png", "text"));
                                        } else
                                        {
                                            String ss1 = "{\"fileContent\": \"%s\",\"fileExtension\": \"%s\",\"originalFileName\": \"%s\"},";
                                            sb.append(String.format(ss1, imgList.get(j), ".png", "text"));
                                        }
                                    }
                                }
                                imgList.clear();
                            } else
                            {
                                // Non-last extra; the same object layout as above, but it ends
                                // with a comma so the next element can follow.
                                String IMG = "{\"costType\": %d,\"costName\": %s,\"price\": \"%s\",\"quantity\": \"%s\",\"useDate\": \"%s\",\"total\": \"%s\",\"describe\": %s,\"extramodel\": %s,\"listImage\": [";
                                sb.append(String.format(IMG, costType, JSONObject.quote(eMoneys.getName()), eMoneys.getPrice() + "",
                                        eMoneys.getNum() + "", eMoneys.getDays(), eMoneys.getAllPrices() + "", JSONObject.quote(String.valueOf(eMoneys.getSomeThing())),JSONObject.quote(String.valueOf(eMoneys.getModel()))));

                                List<String> imgList = new ArrayList<String>();
                                String s1 = eMoneys.getPic1();
                                String s2 = eMoneys.getPic2();
                                String s3 = eMoneys.getPic3();
                                if (!TextUtils.isEmpty(s1))
                                {
                                    imgList.add(s1);
                                }
                                if (!TextUtils.isEmpty(s2))
                                {
                                    imgList.add(s2);
                                }
                                if (!TextUtils.isEmpty(s3))
                                {
                                    imgList.add(s3);
                                }

                                if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2) && TextUtils.isEmpty(s3))
                                {
                                    // An empty listImage closes with "]}," and leaves
                                    // listExtraCost open for the next extra.
                                    sb.append("]},");
                                } else
                                {
                                    for (int j = 0; j < imgList.size(); j++)
                                    {
                                        if (imgList.size() == j + 1)
                                        {
                                            // The last picture of a non-last extra closes
                                            // listImage and its object and adds the separating
                                            // comma.
                                            String ss1 = "{\"fileContent\": \"%s\",\"fileExtension\": \"%s\",\"originalFileName\": \"%s\"}]},";
                                            sb.append(String.format(ss1, imgList.get(j), ".png", "text"));
                                        } else
                                        {
                                            String ss1 = "{\"fileContent\": \"%s\",\"fileExtension\": \"%s\",\"originalFileName\": \"%s\"},";
                                            sb.append(String.format(ss1, imgList.get(j), ".png", "text"));
                                        }
                                    }
                                }
                                imgList.clear();
                            }
                        }

                    } else
                    {
                        // With no extras, this closes the empty listExtraCost array and the root
                        // object.
                        sb.append("]}");
                    }

                    // Stored in the field because the request that sends it starts only after the
                    // GetOrderState reply comes back.
                    sb_value = sb.toString();
                    // A copy of the exact payload is written to text.txt in the cache directory.
                    FileUtilss.WriteTxtFile(sb_value, Constants.FILEPATH_CACHE + "/text.txt");

                    // The dialog is kept in a field so that either response handler can close it
                    // on each outcome.
                    dialog = new AlertDialog.Builder(this).create();
                    DialogUtils.showDialog(this, dialog);
                    // The pre-check sends only the order number, read again from preferences under
                    // "ordersNum".
                    String valuea = "{\"ordersNum\": \"%s\"}";
                    String mJson = String.format(valuea, SPUtil.getString(this, "OrderNum"));
                    WQHttpUtils.toSendHttp(mJson, getCodeHandler, Urls.GetOrderState);
                    listPro.clear();
                }
                break;
            default:
                break;
        }
    }

    private WheelMain wheelMain;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Opens a date wheel set to the given yyyy-MM-dd date. Saving writes wheelMain.getTime() into
     * the start-time field, and cancelling leaves it unchanged.
     */
    private void showDialogTime(String time1)
    {
        View timepickerview1 = LayoutInflater.from(this).inflate(R.layout.dialog_timepicker, null);
        ScreenInfo screenInfo1 = new ScreenInfo(this);
        // Kept in a field so the save listener reads the picker instance of the dialog currently
        // open.
        wheelMain = new WheelMain(timepickerview1);
        wheelMain.screenheight = screenInfo1.getHeight();
        Calendar calendar1 = Calendar.getInstance();
        try
        {
            // If parsing fails, the Calendar keeps the current time, so the wheel still opens at
            // today.
            calendar1.setTime(dateFormat.parse(time1));
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        int year1 = calendar1.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, for example 0 for January, and is passed to the picker
        // unchanged.
        int month1 = calendar1.get(Calendar.MONTH);
        int day1 = calendar1.get(Calendar.DATE);
        wheelMain.initDateTimePicker(year1, month1, day1);
        MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle("请选择日期：").setView(timepickerview1)
                .setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                });
        dialog.setPositiveButton("保存", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                tv_affirmorder_startTime.setText(wheelMain.getTime());
            }
        });
        dialog.show();
    }

    /**
     * Shows a wheel of the given items in a plain dialog. Each selection is written straight into
     * the target TextView, so the OK button needs no listener of its own.
     */
    private void mDialog(List parameter, final TextView view)
    {
        View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
        DialogWheelView wv = (DialogWheelView) outerView.findViewById(R.id.wheel_view_wv);
        // Offset 2 and starting index 3 are fixed for every list; the texts preset by the callers,
        // "4米" and "7天", are each list's item at index 3.
        wv.setOffset(2);
        wv.setItems(parameter);
        wv.setSeletion(3);
        wv.setOnWheelViewListener(new DialogWheelView.OnWheelViewListener()
        {
            public void onSelected(int selectedIndex, String item)
            {
                view.setText(item);
                LogUtil.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
            }
        });
        new AlertDialog.Builder(this).setView(outerView).setPositiveButton("OK", null).show();
    }

    /**
     * Lists the three cost types; the chosen label goes to ExtraMoneyActivity as "ExtraMod" and
     * later decides costType in the payload.
     */
    private void chooseDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("请选择额外成本类型");
        final String[] mod =
                {"人工", "辅助材料", "辅助设备"};
        builder.setItems(mod, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(AffirmOrderAcivity.this, ExtraMoneyActivity.class);
                // mod[which] sends the label text itself, not its index, so the strings here must
                // match those compared in the submit click.
                intent.putExtra("ExtraMod", mod[which]);

                startActivity(intent);
                dialog.cancel();
            }
        });
        // The picker can't be dismissed with back or an outside tap; it closes only when one type
        // is chosen.
        builder.setCancelable(false);
        builder.show();
    }

}
