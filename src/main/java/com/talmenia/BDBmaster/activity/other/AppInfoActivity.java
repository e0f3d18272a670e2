/*
 * Shows a web page loaded from port 5200 on Urls.HOST that points at the app's APK, and hands any
 * download the page starts to the system through an ACTION_VIEW intent. initView sets the layout
 * before ViewUtils.inject, because the injection finds web_userAgreement by id in the content
 * view. The title back icon and the hardware back key both just close the screen.
 */
package com.talmenia.BDBmaster.activity.other;

import com.talmenia.BDBmaster.constant.Urls;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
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
        tv_title_center.setText("下载最新版本");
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
        // JavaScript is turned on so the loaded page's scripts can run.
        web_userAgreement.getSettings().setJavaScriptEnabled(true);
        // 安装包交给系统下载
        web_userAgreement.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Every download is passed on as a bare URL to whatever app handles ACTION_VIEW.
                // The user agent, content disposition, MIME type and length are ignored.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        // Because this URL names an APK file, the web view reports it as a download and the
        // listener above takes over.
        web_userAgreement.loadUrl("http://" + Urls.HOST + ":5200/AndroidApk/BDBmaster.apk");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Only the first back event (repeat count 0) finishes the screen and returns true. Repeats
        // from a held key and all other keys go to the superclass.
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
