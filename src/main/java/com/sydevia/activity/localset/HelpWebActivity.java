/*
 * Shows an in-app help page in a WebView. afterCreate inflates the layout, initViews sets up the
 * title bar and the WebView, and then loadHelpUrl builds the address from the device language and
 * the package name and loads it. initViews must run first because loadHelpUrl uses webView. The
 * built address stays in urlBuilder so onBackPressed can tell when the start page is showing, and
 * onDestroy tears the WebView down.
 */
package com.sydevia.activity.localset;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.BaseActivity2;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.Locale;

public class HelpWebActivity extends BaseActivity2 {

    public XTitleBar titleBar;
    public WebView webView;
    public StringBuffer urlBuilder;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help_web);
        initViews();
        loadHelpUrl();
    }

    public final void loadHelpUrl() {
        String webAddress = "https://help.example";
        // A new buffer is made on each call so a repeated load does not append to an old address;
        // onBackPressed also compares against its content.
        urlBuilder = new StringBuffer();
        urlBuilder.append(webAddress);

        //得语言环境  后缀为
        //简体中文 zh-CN
        Locale locale = Locale.getDefault();
        String path = "en";
        // Only a language code of zh, in any case, picks zh-CN, and every other locale falls back
        // to en; for a Chinese locale the query becomes ?lan=zh-CN&os=&appType= followed by the
        // package name.
        if (locale.getLanguage().compareToIgnoreCase("zh") == 0) {
            path = "zh-CN";
        }
        urlBuilder.append("?lan=" + path);
        // The os parameter is always sent with an empty value.
        urlBuilder.append("&os=" + "");
        urlBuilder.append("&appType=" + getPackageName());
        webView.loadUrl(urlBuilder.toString());
    }

    public final void initViews() {
        titleBar = findViewById(R.id.web_title);
        webView = findViewById(R.id.web_view);
        // Fixes text zoom at 100 percent so the page keeps its own text size.
        webView.getSettings().setTextZoom(100);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setTitleText(FunSDK.TS("Help"));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        String userAgentString = webView.getSettings().getUserAgentString();
        // Appends a marker to the default user agent; with LOAD_NO_CACHE the page is fetched from
        // the network rather than from the cache.
        webView.getSettings().setUserAgentString(userAgentString + ";xm-android-m");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each page load shows the shared loading dialog in onPageStarted and hides it
                // here; onDestroy also dismisses it in case a load never finishes.
                LoadingDialog.getInstance(HelpWebActivity.this).dismissQuietly();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingDialog.getInstance(HelpWebActivity.this).show();
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChange(int status) {

    }


    @Override
    public void onBackPressed() {
        // Goes back in the web history while there is history and the current page is not the
        // starting help URL; on the start page, or with no history, the activity closes.
        if (webView.canGoBack() && !StringUtils.contrast(webView.getUrl(), this.urlBuilder.toString())) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        // The dialog is hidden first, then the WebView is stopped, cleared, destroyed and detached
        // before the reference is dropped.
        LoadingDialog.getInstance(this).dismissQuietly();
        webView.clearCache(true);
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView = null;
        super.onDestroy();
    }

}
