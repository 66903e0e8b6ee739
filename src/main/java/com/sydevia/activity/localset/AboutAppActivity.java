/*
 * Shows the app version and the folders where snapshots and recordings are saved, opens the
 * privacy policy and user agreement in a web dialog, and hides a log screen behind repeated logo
 * taps. afterCreate binds the views and then fills them through updateVersionInfo. Taps arrive in
 * onStatusChange, which can open FileManagerActivity to pick a folder. onActivityResult writes the
 * picked folder to the screen, to shared preferences and to MyApplication's static path fields.
 * Request code 2 stands for the picture folder and 1 for the video folder.
 */
package com.sydevia.activity.localset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import app.base.util.SharedPrefs;
import app.ui.BaseActivity2;
import app.feature.cloud.flow.CloudFlowHelper;
import app.util.NetState;
import app.util.PrivacyUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ParseVersionUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.log.LoggingActivity;
import com.sydevia.dialog.WebViewDlg;

import app.core.AppContext;

public class AboutAppActivity extends BaseActivity2 {
    public XTitleBar titleBar;
    public TextView privacyPolicyView;
    public TextView userAgreementView;

    public ListSelectItem imgPathItem;
    public ListSelectItem videoPathItem;

    /**
     * lastLogoClickTime marks the start of the current five-second tap window, and logoClickCount
     * counts the taps inside it.
     */
    public long lastLogoClickTime = 0;
    public int logoClickCount = 0;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any FunSDK result only hides the loading indicator; the message itself is not inspected.
        AppContext.hideLoading();
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_app);
        findViewById(R.id.xm_logo).setOnClickListener(this);
        imgPathItem = (ListSelectItem) findViewById(R.id.img_path);
        videoPathItem = (ListSelectItem) findViewById(R.id.video_path);
        imgPathItem.setOnClickListener(this);
        videoPathItem.setOnClickListener(this);
        findViewById(R.id.xm_logo).setOnClickListener(this);
        titleBar = (XTitleBar) findViewById(R.id.about_app_title);
        titleBar.setLeftClick(() -> exit());
        privacyPolicyView = (TextView) findViewById(R.id.privacy_policy);
        privacyPolicyView.setOnClickListener(this);
        userAgreementView = (TextView) findViewById(R.id.user_agreement);
        userAgreementView.setOnClickListener(this);
        // This must run after imgPathItem and videoPathItem are found, because updateVersionInfo
        // writes into both of them.
        updateVersionInfo();
    }

    @Override
    public void onStatusChange(int id) {
        Intent intent;
        switch (id) {
            case R.id.xm_logo:
                // Four taps on the logo within five seconds open the log screen
                if (System.currentTimeMillis() - lastLogoClickTime > 5 * 1000) {
                    // The window is measured from its first tap, not the latest one. Taps at 0, 1,
                    // 2 and 3 s open the log screen on the fourth. Taps at 0, 2, 4 and 6 s never
                    // do: at 6 s, 6000 ms exceeds 5000, so the count restarts at 1.
                    lastLogoClickTime = System.currentTimeMillis();
                    logoClickCount = 1;
                } else {
                    logoClickCount++;
                    if (logoClickCount == 4) {
                        intent = new Intent();
                        intent.setClass(this, LoggingActivity.class);
                        startActivity(intent);
                        // The count resets to 0 so that a fifth quick tap does not reopen the
                        // screen; four more taps are needed.
                        logoClickCount = 0;
                    }
                }
                break;
            case R.id.privacy_policy:
                openWebPage(PrivacyUtils.getPrivacyUrl(this));
                break;
            case R.id.user_agreement:
                openWebPage(PrivacyUtils.getProtocolUrl(this));
                break;
            case R.id.img_path:
                intent = new Intent(this, FileManagerActivity.class);
                // The picker opens at the folder currently displayed; trim drops any surrounding
                // whitespace from the row's text.
                intent.putExtra("cur_path", imgPathItem.getRightText().trim());
                // Request code 2 is what onActivityResult uses to tell a picture-folder result
                // from a video-folder one.
                startActivityForResult(intent, 2);
                break;
            case R.id.video_path:
                intent = new Intent(this, FileManagerActivity.class);
                intent.putExtra("cur_path", videoPathItem.getRightText().trim());
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the shown and stored paths untouched.
        if (resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("save_path");
            (requestCode == 2 ? imgPathItem : videoPathItem).setRightText(path);
            // The next snapshot or record goes to the folder picked, here and after a restart.
            SharedPrefs.getInstance(this).putString(requestCode == 2 ? "picture_path" : "video_path", path);
            // The three picture fields all receive the same path, and the three video fields below
            // do the same for recordings.
            if (requestCode == 2) {
                MyApplication.picturePath = MyApplication.snapshotPath = MyApplication.snapshotDir = path;
            } else {
                MyApplication.videoPath = MyApplication.recordPath = MyApplication.recordDir = path;
            }
        }
    }

    private void exit() {
        finish();
    }

    public void updateVersionInfo() {
        MyApplication app = (MyApplication) getApplication();
        String version = ParseVersionUtils.getVersion(this);
        int versionCode = ParseVersionUtils.getVersionCode(this);
        // With a translated label "Version", version "1.2.3" and code 45, the text reads
        // "VersionV1.2.3(45)".
        String versionTips = String.format("%sV%s(%s)", FunSDK.TS("Version_With_Num"), version, versionCode);

        setStringValue(R.id.version, versionTips);

        // The folders shown at start come from CloudFlowHelper rather than being read from shared
        // preferences here.
        imgPathItem.setRightText(CloudFlowHelper.getInstance(this).getImgPath(this));
        videoPathItem.setRightText(CloudFlowHelper.getInstance(this).getVideoPath(this));
    }

    public final void openWebPage(String url) {
        // A network state of 0 counts as offline: a toast is shown and no dialog opens.
        if (NetState.getState(this) == 0) {
            Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
            return;
        }
        WebViewDlg webViewDlg = new WebViewDlg(url);
        webViewDlg.show(getSupportFragmentManager(), "WebViewDlg");
    }
}
