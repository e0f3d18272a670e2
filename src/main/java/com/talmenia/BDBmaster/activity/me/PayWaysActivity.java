/*
 * Offers one way to add a payment method: tapping its row opens AddZhiFuBaoActivity. While
 * building its view, the activity stores itself in a public static field, which gives other
 * classes a handle to the current screen.
 */
package com.talmenia.BDBmaster.activity.me;

import android.view.View;
import android.widget.RelativeLayout;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 新增首款支付方式
 */
public class PayWaysActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until initView runs, then it holds the most recently built instance; it is never reset
     * here.
     */
    public static PayWaysActivity instance = null;

    @ViewInject(R.id.rl_payWays_zhifubao)
    RelativeLayout rl_payWays_zhifubao;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_payways);
        ViewUtils.inject(this);
        instance = this;
        rl_payWays_zhifubao.setOnClickListener(this);
    }

    @Override
    public void initTitle() {
        tv_title_center.setText("添加首款支付方式");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayWaysActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the one row id is matched; clicks from any other view fall through the switch with
        // no effect.
        switch (v.getId()){
            case R.id.rl_payWays_zhifubao:
                Utils.startActivity(this,AddZhiFuBaoActivity.class);
                break;
        }
    }

}
