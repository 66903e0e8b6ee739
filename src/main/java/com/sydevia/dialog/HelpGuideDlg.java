/*
 * Shows a web guide page in a dialog and reports through GuideResultListener whether the user
 * confirmed. onCreateView configures the WebView, wires the two buttons and the title bar's back
 * arrow, and loads a URL that loadGuideUrl builds from the device language, ROM type and package
 * name. The WebViewClient opens the shared LoadingDialog when each page load starts and closes it
 * when the load finishes. A result is delivered at most once: each button reports and then drops
 * the listener, and onDestroy reports false only to a listener that is still set.
 */
package com.sydevia.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.AppContext;
import app.ui.dialog.LoadingDialog;
import app.util.RomUtils;

import com.mobile.base.BaseDialogFragment;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.Locale;

public class HelpGuideDlg extends BaseDialogFragment implements View.OnClickListener {

    public WebView webView;
    public GuideResultListener resultListener;


    public HelpGuideDlg() {
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        setStyle(1, R.style.DialogFragment_style);
        // Posting to the main looper runs AppContext.onWebDialogCreated after this onCreate call
        // has returned, not during it.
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
        rootView = inflater.inflate(R.layout.dlg_permission_guide, container, false);
        webView = rootView.findViewById(R.id.premission_guide_content_wv);
        // Fixing text zoom at 100 keeps the page's font size independent of the system font-size
        // setting.
        webView.getSettings().setTextZoom(100);
        //获取WebSettings
        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // Requests carry the WebView's default user agent with this suffix appended.
        webView.getSettings().setUserAgentString(ua + ";xm-android-m");
        // LOAD_NO_CACHE makes every load fetch from the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading dialog opens on every page start, including in-page navigations, and
                // closes when the page finishes. Both steps are skipped when getContext() is null.
                if(getContext()!=null) {
                    LoadingDialog.getInstance(getContext()).dismissQuietly();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(getContext()!=null) {
                    LoadingDialog.getInstance(getContext()).show();
                }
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
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        XTitleBar titleBar = rootView.findViewById(R.id.app_privacy_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The back arrow only steps back through page history; on the first page it does
                // nothing and does not close the dialog.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        loadGuideUrl();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 加载引导页面
     */
    public final void loadGuideUrl(){
        StringBuffer url = new StringBuffer();
        url.append("https://appbook.example");

        // Any language whose code is zh maps to zh-CN, and every other language maps to en.
        String language = Locale.getDefault().getLanguage();
        if(language.compareToIgnoreCase("zh") == 0){
            language = "zh-CN";
        }else{
            language = "en";
        }
        url.append("?lan="+language);

        // 获得当前的ROM类型
        RomUtils.RomType curRomTyp = RomUtils.getRomType();
        // ROM types without a case here add no os parameter. Example: a zh locale on a MIUI device
        // gives ?lan=zh-CN&os=xiaomi&appType= followed by the package name.
        switch (curRomTyp) {
            case MIUI:
                url.append("&os=xiaomi");
                break;
            case EMUI:
                url.append("&os=huawei");
                break;
            case OPPO:
                url.append("&os=oppo");
                break;
            case VIVO:
                url.append("&os=vivo");
                break;
            case FLYME:
                url.append("&os=meizu");
                break;
        }
        // getActivity() is dereferenced directly, so this must run while the fragment is attached,
        // as it is when called from onCreateView.
        url.append("&appType="+getActivity().getPackageName());
        webView.loadUrl(url.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reports false only when no button result has already been delivered.
        if(resultListener!=null)
            resultListener.onResult(false);
    }

    @Override
    public void onClick(View v) {
        // Cancel reports false, then nulls the listener so onDestroy does not report again, and
        // closes the dialog.
        if(v.getId()==R.id.tv_cancel){
            if(resultListener!=null)
                resultListener.onResult(false);
            resultListener=null;
            dismiss();
        }else if(v.getId()==R.id.tv_sure){
            if(resultListener!=null)
                resultListener.onResult(true);
            resultListener=null;
        }

    }

    /**
     * 引导结果回调接口
     */
    public interface GuideResultListener{
        /**
         * @param sure 是否点击了确定
         */
        void onResult(boolean sure);
    }
}
