/*
 * Displays a web page whose address comes from the "adUrl" intent extra in a WebView under a title
 * bar. onCreate sets the layout, binds the views and styles the status bar, installs the listeners
 * and only then loads the page, so the page-finished callback is in place before loading starts.
 * When loading ends, AppContext.dismiss() is posted to the main thread, and the title bar's left
 * button closes the screen.
 */
package com.sydevia.activity.welcome.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.DialogUtils;

import androidx.fragment.app.FragmentActivity;

import app.core.AppContext;

import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

/**
 * 广告页面
 */
public class AdvertisementActivity extends FragmentActivity {
    public WebView webView;
    public XTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since initViews looks up the web view and title bar in it.
        setContentView(R.layout.dlg_webview);
        initViews();
        initListeners();
        loadAdvertisementPage();
    }

    public final void initViews() {
        webView = findViewById(R.id.web_view);
        titleBar = findViewById(R.id.xb_web_view);
        // 设置状态栏
        setStatusBar();
    }

    public final void initListeners() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载结束后在主线程中处理
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppContext.dismiss();
                    }
                });
                super.onPageFinished(view, url);
            }
        });
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }


    public final void setStatusBar() {
        // Any exception from the status bar helpers is printed and dropped, so a styling failure
        // does not abort onCreate.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogUtils.setTranslucentStatus(this, true);
                DialogUtils.setLightStatusBar(this);
            } else {
                DialogUtils.setStatusBarColor(AdvertisementActivity.this, R.color.black);
            }
            DialogUtils.applyFitsSystemWindow(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void loadAdvertisementPage() {
        Intent intent = getIntent();
        // Without an intent there is no address to load, so the screen closes at once.
        if (null == intent) {
            finish();
            return;
        }
        String url = intent.getStringExtra("adUrl");
        webView.getSettings().setTextZoom(100); // 固定文字缩放为 100%
        // 启用 WebView JS
        webView.getSettings().setJavaScriptEnabled(true);
        // 加载 Web UI
        webView.loadUrl(url);
    }
}
