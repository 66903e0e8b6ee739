/*
 * Shows a web page for a given URL inside a full dialog with a title bar. A wait indicator is
 * posted to the main thread when the dialog is created. The WebViewClient's onPageFinished
 * callback hides it once loading ends. bindViews must run before setupWebView, because it fills in
 * the webView field that setupWebView then loads into. The title bar's left button closes the
 * dialog.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.AppContext;

import com.mobile.base.BaseDialogFragment;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

/**
 * 加载网页
 */
public class WebViewDlg  extends BaseDialogFragment {

    public XTitleBar titleBar;
    public WebView webView;
    public String url;

    public WebViewDlg(String url) {
        this.url = url;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // style 1: dialog without title
        setStyle(1, R.style.DialogFragment_style);
        // Posted to the main looper rather than called directly, so the indicator is shown from
        // the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppContext.showWait();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_webview, container, false);
        bindViews();
        setupWebView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 配置webview
     */
    public final void setupWebView() {
        // Fixing text zoom at 100 keeps the system font size setting from scaling the page text.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading starts as soon as the view is built, and the wait indicator stays up until
        // onPageFinished fires.
        webView.loadUrl(url);
    }

    /**
     * 绑定视图
     */
    public final void bindViews() {
        titleBar = rootView.findViewById(R.id.xb_web_view);
        webView = rootView.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hiding the indicator is also posted to the main looper, matching how it was
                // shown in onCreate.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppContext.dismissWait();
                    }
                });
                super.onPageFinished(view, url);
            }
        });
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
