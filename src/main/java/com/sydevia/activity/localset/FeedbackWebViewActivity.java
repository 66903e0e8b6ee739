/*
 * Hosts the feedback web page in a WebView and exposes this activity to the page's scripts as
 * XmAppJsSDK. Through it, the page can read app, user and device data as JSON, upload logs or
 * close the screen. onPageStarted records each URL in currentPageUrl, and isFeedbackPage checks it
 * before getAppDeviceData or upLoadLog answer. A file request from the page asks for storage
 * permission, then opens a system chooser; onActivityResult hands the picked Uri to whichever
 * pending callback is set. A page load error replaces this screen with FeedbackActivity.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.feature.cloud.feedback.FeedbackSender;
import app.device.DeviceManager;
import app.ui.PermissionActivity;
import app.ui.dialog.LoadingDialog;

import app.common.ByteUtils;
import app.base.util.StringUtils2;
import app.permission.request.PermissionResult;

import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.entity.FeedBackDataBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用webView显示反馈网页
 */

public class FeedbackWebViewActivity extends PermissionActivity implements FeedbackSender.Callback {
    private static final String FEEDBACK_PAGE_URL = "https://support.example/h5/index.html";
    /**
     * Marked volatile because WebView callbacks write it while the JavaScript interface methods,
     * which WebView calls on a background thread, read it.
     */
    private volatile String currentPageUrl;
    /**
     * When no path name is given, the page opens at "home".
     */
    private String jumpPathName;
    public WebView webView;
    /**
     * This request code identifies the chooser's result in onActivityResult.
     */
    public int fileChooserRequestCode = 1234;
    public Uri cameraImageUri;
    /**
     * Stored by onShowFileChooser and reset to null once answered, so each WebView request is
     * answered at most once.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public ValueCallback<Uri> uploadMessage;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_web_view);
        // The loading dialog stays up until onPageFinished or onReceivedError dismisses it.
        LoadingDialog.getInstance(FeedbackWebViewActivity.this).show();
        jumpPathName = getIntent().getStringExtra("feedback_jump_path_name");
        initWebView();
    }

    /**
     * Lets the page's script close this activity.
     */
    @JavascriptInterface
    public void back() {
        finish();
    }


    /**
     * 返回APP和设备的信息
     */
    @JavascriptInterface
    public String getAppDeviceData() {
        // Returns null unless the current page's scheme and host match the feedback page.
        if (!isFeedbackPage()) {
            return null;
        }
        FeedBackDataBean bean = new FeedBackDataBean();
        bean.appName = StringUtils2.getAppName(this);
        bean.appversion = StringUtils2.getVersionName(this) + "(" + StringUtils2.getVersionCode(this) + ")";
        bean.packageName = StringUtils2.getPackageName(this);
        XMUserInfoBean userInfoBean = DeviceManager.getInstance().getUserInfo();
        // userId stays null when no user info is available.
        bean.userId = userInfoBean == null ? null : userInfoBean.getUserId();

        List<FeedBackDataBean.DevBean> devBeans = new ArrayList<>();
        List<SDBDeviceInfo> devices = DeviceManager.getInstance().getDevices();
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                FeedBackDataBean.DevBean devBean = new FeedBackDataBean.DevBean();
                // The device's MAC and name byte arrays are converted to text, and its type is
                // copied as an int.
                devBean.devId = ByteUtils.toText(devices.get(i).st_0_Devmac);
                devBean.devName = ByteUtils.toText(devices.get(i).st_1_Devname);
                devBean.devType = devices.get(i).st_7_nType;
                devBeans.add(devBean);
            }
        }
        bean.devList = devBeans;
        // Default Gson settings leave null fields, such as a missing userId, out of the JSON.
        return new GsonBuilder().create().toJson(bean);
    }

    /**
     * Only the scheme and host are compared, ignoring case. A different path, query or port on the
     * same host still passes, and a null URL, before any page has started loading, fails.
     */
    private boolean isFeedbackPage() {
        String url = currentPageUrl;
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri expected = Uri.parse(FEEDBACK_PAGE_URL);
        return expected.getScheme().equalsIgnoreCase(page.getScheme())
                && expected.getHost().equalsIgnoreCase(page.getHost());
    }



    @Override
    public void onPermissionDenied(PermissionResult result) {
        // On denial the pending callback receives null, so the WebView is not left waiting and the
        // page can ask again.
        cancelFileChooser();
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        openFileChooser();
    }

    @Override
    public void onPermissionResult(boolean result, PermissionResult permissionResult) {
        // A result that is not granted also cancels the pending pick here.
        if (permissionResult != null && !permissionResult.granted)
            cancelFileChooser();
    }

    public final void cancelFileChooser() {
        // filePathCallback takes priority; at most one callback is answered per call.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    public final void handleFileChooserResult(int resultCode, Intent intent) {
        if (RESULT_OK == resultCode) {
            // On success, an intent with data gives one Uri, an intent without data gives null,
            // and no intent gives cameraImageUri; any other result code gives null.
            notifyMediaScanner();

            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            } else {
                filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
            }
        } else {
            filePathCallback.onReceiveValue(null);
        }

        // Cleared so that a later result cannot answer the same request twice.
        filePathCallback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == fileChooserRequestCode) {
            // uploadMessage is checked first; a result with neither callback pending only shows an
            // error toast.
            if (uploadMessage != null) {
                handleSingleFileResult(resultCode, intent);

            } else if (filePathCallback != null) {
                handleFileChooserResult(resultCode, intent);

            } else {
                Toast.makeText(this, FunSDK.TS("TR_Read_File_Error"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void handleSingleFileResult(int resultCode, Intent intent) {
        if (RESULT_OK == resultCode) {
            notifyMediaScanner();

            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    uploadMessage.onReceiveValue(result);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
            } else {
                uploadMessage.onReceiveValue(cameraImageUri);
            }
        } else {
            uploadMessage.onReceiveValue(null);
        }

        uploadMessage = null;
    }

    @SuppressLint("JavascriptInterface")
    public final void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        // Mixed-content compatibility mode is set only on API 21 and later, where the setting
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);

        // js 交互接口
        webView.addJavascriptInterface(this, "XmAppJsSDK");

        // With language "en" and no path name, FEEDBACK_PAGE_URL is followed by
        // "#/?lang=en&color=#13b5b1&pathName=home".
        webView.loadUrl(FEEDBACK_PAGE_URL + "#/?lang=" + StringUtils2.getLanguage() + "&color=#13b5b1&pathName="
                + (jumpPathName == null ? "home" : jumpPathName));

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.getInstance(FeedbackWebViewActivity.this).dismissQuietly();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The URL is recorded before the super call so that scripts on the page being
                // loaded pass isFeedbackPage.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Default handling keeps navigation inside this WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The feedback page cannot be had: the app's own feedback form takes its place.
                LoadingDialog.getInstance(FeedbackWebViewActivity.this).dismissQuietly();
                startActivity(new Intent(FeedbackWebViewActivity.this, FeedbackActivity.class));
                finish();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // The callback is kept until the chooser result or a permission denial answers it.
                // Returning true tells the WebView that the app handles the request.
                filePathCallback = callback;
                requestPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return true;
            }
        });
    }

    public final void openFileChooser() {
        // Only openable image content is offered in the chooser.
        final Intent captureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        captureIntent.addCategory(Intent.CATEGORY_OPENABLE);
        captureIntent.setType("image/*");

        final Intent chooserIntent = Intent.createChooser(captureIntent, "File Chooser");

        startActivityForResult(chooserIntent, fileChooserRequestCode);
    }

    public final void notifyMediaScanner() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast carries cameraImageUri as its data.
        mediaScanIntent.setData(cameraImageUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * 提交日志
     */
    @JavascriptInterface
    public void upLoadLog() {
        if (!isFeedbackPage()) {
            return;
        }
        // Sends only logs, with empty text and type and the agreement flag set to true;
        // onFeedbackSent here does nothing with the outcome.
        FeedbackSender.send(this, "", "", true, this);
    }

    @Override
    public void onFeedbackSent(boolean success) {

    }

    @Override
    public void onStatusChange(int viewId) {

    }
}
