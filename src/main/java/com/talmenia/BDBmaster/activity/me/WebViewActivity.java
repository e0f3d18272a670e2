/*
 * Shows one of five fixed HTML pages from the app's host on port 8015. The page is chosen by
 * matching the "WebType" intent extra, and the same extra is used as the title.
 */
package com.talmenia.BDBmaster.activity.me;

import com.talmenia.BDBmaster.constant.Urls;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talmenia.BDBmaster.R;
import com.talmenia.BDBmaster.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WebViewActivity extends BaseActivity{
	@ViewInject(R.id.web_webView)
	WebView web_webView;
	/**
	 * The array order must match the title checks in initView: index 0 to 4.
	 */
	String[] url = new String[]{
			"http://" + Urls.HOST + ":8015/white/property.html",
			"http://" + Urls.HOST + ":8015/white/User_agreement.html",
			"http://" + Urls.HOST + ":8015/white/Store_service.html",
			"http://" + Urls.HOST + ":8015/white/ensure_complete.html",
			"http://" + Urls.HOST + ":8015/white/avatar.html",
	};
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_webview);
		ViewUtils.inject(this);
		// The extra must be present; a title matching none of the five checks leaves the view
		// blank.
		String type = getIntent().getStringExtra("WebType");
		tv_title_center.setText(type);
		//动态使用JavaScrpit  
		WebSettings webSettings = web_webView.getSettings();  
		       // JavaScript is enabled before any loadUrl call so the pages' scripts run.
		       webSettings.setJavaScriptEnabled(true);
		       //加载一个URL
		       if(type.equals("扁担帮网知识产权声明")){
		    	   web_webView.loadUrl(url[0]);
		       }else if(type.equals("扁担帮用户协议")){
		    	   web_webView.loadUrl(url[1]);
		       }else if(type.equals("扁担帮网店铺服务发布规范")){
		    	   web_webView.loadUrl(url[2]);
		       }else if(type.equals("扁担帮网保证完成服务协议")){
		    	   web_webView.loadUrl(url[3]);
		       }else if(type.equals("扁担帮网用户头像及昵称的规定")){
		    	   web_webView.loadUrl(url[4]);
		       }
	}

	@Override
	public void initTitle() {
		// The back arrow only closes this screen.
		iv_title_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
