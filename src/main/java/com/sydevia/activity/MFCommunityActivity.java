/*
 * Shows a community web page in the base web activity's WebView, with pull-to-refresh, a progress
 * display and URL sharing. afterCreate sets the layout, runs the base setup, wires the title bar
 * and WebView clients, and then loads the page. Back from the title bar or from the back key steps
 * through the WebView history first and closes the activity only when there is nothing left to go
 * back to. The WebView is paused and resumed along with the activity.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.WebViewActivity;
import app.util.ShareHelper;

import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

/**
 * 社区
 */
public class MFCommunityActivity extends WebViewActivity {

    public XTitleBar titleBar;

    /**
     * A pull reloads the current page; onPageFinished then stops the spinner.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            webView.reload();
        }
    };

    @Override
    public void onStatusChange(int id) {
        // Shares the URL showing now, which can differ from the first page after the user has
        // navigated.
        if (id == R.id.activity_web_share) {
            ShareHelper.getInstance(this).shareUrl(webView.getUrl());
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mf_community);
        super.afterCreate(savedInstanceState);

        initTitleBar();
        initWebView();
        webView.loadUrl("http://community.example");
        // The WebView is resumed right after the load, and onResume resumes it again each time the
        // activity comes to the front.
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    public final void initTitleBar() {
        titleBar = (XTitleBar) findViewById(R.id.mf_community_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The left button steps back in page history when it can. The right icon always
                // closes the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                finish();
            }
        });

        // refreshLayout may be null, so the colour and the listener are set only when it exists.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
            refreshLayout.setOnRefreshListener(refreshListener);
        }
    }

    public final void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // 覆写WebviewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner is turned off only if a pull turned it on, so ordinary page loads
                // leave it alone.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // 覆写WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }
        });

        // 复写后退按钮
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back is consumed only on key down and only when the WebView has history.
                // Returning false otherwise lets the activity handle back, which closes it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        setShareClickListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
