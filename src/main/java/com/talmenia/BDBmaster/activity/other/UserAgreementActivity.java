/*
 * Shows the user agreement page, fetched from port 8015 on Urls.HOST, in a web view with
 * JavaScript on. initView must set the layout before ViewUtils.inject, or web_userAgreement would
 * not be found by its id. The title back icon closes the screen.
 */
package com.talmenia.BDBmaster.activity.other;

import com.talmenia.BDBmaster.constant.Urls;
import android.view.View;
import android.webkit.WebView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserAgreementActivity extends BaseActivity {
    @ViewInject(R.id.web_userAgreement)
    WebView web_userAgreement;

    @Override
    public void initTitle() {
        tv_title_center.setText("用户协议");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAgreementActivity.this.finish();
            }
        });
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_useragreement);
        ViewUtils.inject(this);
        web_userAgreement.getSettings().setJavaScriptEnabled(true);
        // The page path is fixed here. Only the host comes from Urls.
        web_userAgreement.loadUrl("http://" + Urls.HOST + ":8015/white/User_agreement.html");

    }

}
