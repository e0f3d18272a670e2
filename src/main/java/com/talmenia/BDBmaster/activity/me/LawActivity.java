/*
 * Lists five legal-document rows. Tapping a row opens WebViewActivity with a "WebType" extra
 * holding that document's title, and the title bar's back arrow closes the screen.
 */
package com.talmenia.BDBmaster.activity.me;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 法律条款相关
 */
public class LawActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.rl_law_1)
    RelativeLayout rl_law_1;
    @ViewInject(R.id.rl_law_2)
    RelativeLayout rl_law_2;
    @ViewInject(R.id.rl_law_3)
    RelativeLayout rl_law_3;
    @ViewInject(R.id.rl_law_4)
    RelativeLayout rl_law_4;
    @ViewInject(R.id.rl_law_5)
    RelativeLayout rl_law_5;

    @Override
    public void initTitle() {
        tv_title_center.setText("相关法律");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_law);
        ViewUtils.inject(this);
        // All five rows share this activity as their listener, so onClick tells them apart only by
        // view id; a new row needs both a listener here and a case there.
        rl_law_1.setOnClickListener(this);
        rl_law_2.setOnClickListener(this);
        rl_law_3.setOnClickListener(this);
        rl_law_4.setOnClickListener(this);
        rl_law_5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click. Each case puts the document's exact Chinese title under
        // "WebType", so editing a title string changes the value the receiving screen gets. A
        // click from a view without a matching case builds the intent but starts nothing.
        Intent intent=new Intent(LawActivity.this, WebViewActivity.class);
        switch (v.getId()) {
            case R.id.rl_law_1:
                intent.putExtra("WebType","扁担帮网知识产权声明");
                startActivity(intent);
                break;
            case R.id.rl_law_2:
                intent.putExtra("WebType","扁担帮用户协议");
                startActivity(intent);
                break;
            case R.id.rl_law_3:
                intent.putExtra("WebType","扁担帮网店铺服务发布规范");
                startActivity(intent);
                break;
            case R.id.rl_law_4:
                intent.putExtra("WebType","扁担帮网保证完成服务协议");
                startActivity(intent);
                break;
            case R.id.rl_law_5:
                intent.putExtra("WebType","扁担帮网用户头像及昵称的规定");
                startActivity(intent);
                break;
        }
    }
}
