/*
 * Registration type picker: after the shared title is set, its layout is placed in the base
 * content area, and two image buttons each open either the personal or the company registration
 * screen. Each button also finishes this picker, so going back from the chosen form does not
 * return here.
 */
package com.talmenia.BDBmaster.activity.login;

import android.view.View;
import android.widget.ImageView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.talmenia.BDBmaster.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 描述:选择注册类型（个人或企业）
 */
public class ChooseRegisterActivity extends BaseActivity {

    @ViewInject(R.id.iv_chooseregister_personage)
    ImageView iv_chooseregister_personage;

    @ViewInject(R.id.iv_chooseregister_company)
    ImageView iv_chooseregister_company;

    @Override
    public void initTitle() {
        tv_title_center.setText("用户注册");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseRegisterActivity.this.finish();
            }
        });
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_chooseregister);
        // Injection runs after the layout has been added, so the annotated image views can be
        // found in the hierarchy before their listeners are attached.
        ViewUtils.inject(this);
        iv_chooseregister_personage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startActivity(ChooseRegisterActivity.this, PersonageRegisterActivity.class);
                ChooseRegisterActivity.this.finish();
            }
        });
        iv_chooseregister_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startActivity(ChooseRegisterActivity.this, CompanyRegisterActivity.class);
                ChooseRegisterActivity.this.finish();
            }
        });
    }
}
