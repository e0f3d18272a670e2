/*
 * Shows a server-hosted page explaining how to upgrade inside a JavaScript-enabled WebView, under
 * a title bar whose back arrow finishes the screen.
 */
package com.talmenia.BDBmaster.activity.me;

import com.talmenia.BDBmaster.constant.Urls;
import android.view.View;
import android.webkit.WebView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 如何晋级
 */
public class HowToUpActivity extends BaseActivity {

    @ViewInject(R.id.web_howToUp)
    WebView web_howToUp;

    @Override
    public void initTitle() {
        tv_title_center.setText("如何升级");
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_me_howtoup);
        ViewUtils.inject(this);

        web_howToUp.getSettings().setJavaScriptEnabled(true);
        // The address is built from Urls.HOST plus a fixed port and path. It is loaded only after
        // injection, since web_howToUp is null before ViewUtils.inject.
        web_howToUp.loadUrl("http://" + Urls.HOST + ":8015/white/upgrade.html");
    }
}
