/*
 * Shows the page at the URL given to the constructor in a dialog WebView, and hands LINE app links
 * to an external app. onCreateView inflates the layout, then initViews finds the views and
 * installs the clients. Only then does loadUrl enable JavaScript and load the page, because it
 * needs webView to be set. The title bar's back arrow closes the dialog.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.AppContext;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class LineWebViewDlg extends BaseDialogFragment {
    public WebView webView;
    public XTitleBar titleBar;
    public String url;


    public LineWebViewDlg(String url) {
        this.url = url;
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        setStyle(1, R.style.DialogFragment_style);
        // The post makes AppContext.onWebDialogCreated run on the main thread after onCreate
        // returns.
        Handler delay=new Handler(Looper.getMainLooper());
        delay.post(new Runnable() {
            @Override
            public void run() {
                AppContext.onWebDialogCreated();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_webview, container, false);
        initViews();
        loadUrl();

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public final void loadUrl() {
        webView.getSettings().setTextZoom(100);
        //获取WebSettings
        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    public final void initViews() {
        titleBar = rootView.findViewById(R.id.xb_web_view);
        webView = rootView.findViewById(R.id.web_view);
        // MIXED_CONTENT_ALWAYS_ALLOW lets a secure page load subresources over plain http.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String s) {
                // AppContext.onWebPageFinished is queued on the main looper, so it runs after this
                // callback returns, once for every finished page.
                Handler delay=new Handler(Looper.getMainLooper());
                delay.post(new Runnable() {
                    @Override
                    public void run() {
                        AppContext.onWebPageFinished();
                    }
                });
                super.onPageFinished(view, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Only URLs containing the LINE android-app prefix are handed to an
                    // ACTION_VIEW activity; returning true keeps the WebView from loading them
                    // itself.
                    if (url.contains("android-app://jp.naver.line.android/")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If starting the activity fails, for example because no app can handle the
                    // intent, a toast with the FunSDK.TS text is shown and true is still returned,
                    // so the WebView does not try the link.
                    Toast.makeText(getContext(), FunSDK.TS("TR_Can_Not_Open_Line_App"), Toast.LENGTH_LONG).show();
                    return true;
                }
                // Every other URL gets the default handling, which lets the WebView load it.
                return super.shouldOverrideUrlLoading(view, url);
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
