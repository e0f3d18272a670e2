package com.talmenia.BDBmaster.activity.other;

import com.talmenia.BDBmaster.constant.Urls;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AppInfoActivity extends BaseActivity {
    @ViewInject(R.id.web_userAgreement)
    WebView web_userAgreement;

    @Override
    public void initTitle() {
        tv_title_center.setText("开店攻略");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoActivity.this.finish();
            }
        });
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_useragreement);
        ViewUtils.inject(this);
        web_userAgreement.getSettings().setJavaScriptEnabled(true);
        web_userAgreement.loadUrl("http://" + Urls.HOST + ":5200/AndroidApk/BDBmaster.apk");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();//返回上一个页面
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
