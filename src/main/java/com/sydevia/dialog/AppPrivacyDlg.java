/*
 * Shows the app privacy page in a WebView and reports whether the user agreed once the dialog is
 * destroyed. A loading indicator is posted in onCreate and hidden when the page finishes. Agreeing
 * sets isAgree and dismisses; cancelling asks for confirmation and may finish the host activity.
 * onDestroy passes isAgree to the PrivacyCallback.
 */
package com.sydevia.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.AppContext;
import app.devset.alarmtype.DialogHelper;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.xmtech.anysee.pro.R;

public class AppPrivacyDlg extends BaseDialogFragment implements View.OnClickListener {
    public WebView webView;
    /**
     * Stays false unless one of the agree paths sets it, so every other way the dialog is
     * destroyed reports false.
     */
    public boolean isAgree = false;
    public interface PrivacyCallback {
        void onResult(boolean agree);
    }

    public PrivacyCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Posting to the main looper defers showLoading until the current main-thread work,
        // including this onCreate, has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppContext.showLoading();
            }
        });
        super.onCreate(savedInstanceState);
    }
    @SuppressLint("JavascriptInterface")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_app_privacy, container, false);
        webView = rootView.findViewById(R.id.app_privacy_content_wv);
        WebSettings webSettings = webView.getSettings();
        // A text zoom of 100 percent keeps the page at its own size whatever the system font scale
        // is.
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("https://privacy.example/app");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page load posts hideLoading to the main looper, pairing with the
                // showLoading posted in onCreate.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppContext.hideLoading();
                    }
                });
                super.onPageFinished(view, url);
            }
        });
        // setMixedContentMode exists only from API 21, so older devices skip it. On newer ones,
        // insecure resources on a secure page are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onDestroy() {
        // The callback receives isAgree before the superclass call. With no callback set, or
        // when the activity is only being re-created (rotation), nothing is reported.
        if( callback!=null && !requireActivity().isChangingConfigurations() ) callback.onResult(isAgree);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Cancel asks for confirmation. Disagree calls finish() on getActivity() without setting isAgree.
        // Agree behaves like tv_sure.
        if( v.getId()==R.id.tv_cancel) {
            DialogHelper.showCustomButtonDialog(getContext(), FunSDK.TS("TR_Disagree_Can_Not_Continue"), FunSDK.TS("Disagree"), FunSDK.TS("Agree"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the activity also destroys this dialog. onDestroy then reports
                    // false to the callback, unless the activity is changing configuration.
                    getActivity().finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAgree = true;
                    dismiss();
                }
            });
        }
        else if( v.getId()==R.id.tv_sure) {
            // isAgree must be set before dismiss, because onDestroy reads it.
            isAgree = true;
            dismiss();
        }
    }
}
