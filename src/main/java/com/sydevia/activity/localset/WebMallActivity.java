/*
 * Shows a web page inside the app in a full-screen WebView with JavaScript enabled, keeping every
 * followed link inside that same view; the title bar's left button closes the screen.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.BaseActivity2;

import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class WebMallActivity extends BaseActivity2 {

    public WebView webView;
    public XTitleBar titleBar;
    @Override
    public void onStatusChange(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_mall);
        webView=findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true after loading the URL into this view means link clicks never leave for an
        // external browser.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//表示网页加载在当前页面
                return true;
            }
        });
        webView.loadUrl("https://www.mall.example");

        // The WebView starts loading before the title bar is wired, so the page request is already
        // in flight when the back button becomes active.
        titleBar = findViewById(R.id.web_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }



}
