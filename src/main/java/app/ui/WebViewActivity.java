/*
 * Hosts a WebView screen whose progress bar and pull-to-refresh spinner follow page loading.
 * afterCreate looks up the views, tags the user agent and routes WebChromeClient progress into
 * updateProgress, which hides the bar and stops refreshing once a page reports 100. Callers can
 * call showProgress before a load and can swap the share button's click handler, which is the
 * activity itself by default. onDestroy detaches and destroys the WebView before the base class
 * tears down.
 */
package app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lib.MsgContent;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.EnlargeDistanceSwipeRefreshLayout;
import com.sydevia.widget.MoveRelativeLayout;

public class WebViewActivity extends BaseActivity2 {

    public WebView webView;
    public ProgressBar progressBar;
    public EnlargeDistanceSwipeRefreshLayout refreshLayout;
    public ViewGroup rootLayout;
    public MoveRelativeLayout shareLayout;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        rootLayout = findViewById(R.id.layoutRoot);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb);
        if (null != rootLayout) {
            // Searched only inside the root layout, so without a root it stays null and the null
            // checks elsewhere skip it.
            refreshLayout = rootLayout.findViewById(R.id.swip);
        }
        // Appends a fixed marker to the default user agent so every request from this WebView
        // carries it; the layout must contain R.id.webview, as it is used without a check.
        String agent = webView.getSettings().getUserAgentString();
        agent += ";xm-android-m";
        webView.getSettings().setUserAgentString(agent);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }
        });
        shareLayout = findViewById(R.id.activity_web_share);
        if (null != shareLayout){
            shareLayout.setOnClickListener(this);
            shareLayout.setPosition(themeId, languageId/2,0);
        }
    }

    public void finishLoading(){
        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (null != progressBar){
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (null != progressBar){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null listener is ignored, leaving the current one in place.
     */
    public void setShareClickListener(View.OnClickListener listener){
        if (null != shareLayout && null != listener){
            shareLayout.setOnClickListener(listener);
        }
    }

    public void updateProgress(int progress) {
        if (null != progressBar){
            progressBar.setProgress(progress);
        }
        // 100 is the WebChromeClient value for a finished load; finishLoading then hides the bar
        // and ends any refresh.
        if (progress == 100){
            finishLoading();
        }
    }

    @Override
    public void onDestroy() {
        if (null != rootLayout){
            // Views are detached first so the WebView is out of the hierarchy when destroyed;
            // super.onDestroy runs last.
            rootLayout.removeAllViews();
        }
        if (null != webView){
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStatusChange(int status) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

}
