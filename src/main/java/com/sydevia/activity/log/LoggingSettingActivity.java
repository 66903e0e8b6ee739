/*
 * Edits the logging options kept in SharedPrefs: a server address and port and three on/off icons
 * for UI, file and network logging. afterCreate must call initViews first, since loadSettings
 * writes into the edit fields that initViews finds. Values are written back only when the title
 * bar's right button is pressed; the back button finishes without saving. The notification icon
 * does not come from stored settings: onResume sets it from whether notification listener access
 * is enabled, so it updates after returning from the system settings page that a click on it
 * opens.
 */
package com.sydevia.activity.log;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui.BaseActivity2;
import app.base.util.SharedPrefs;
import app.util.PrivacyUtils;

import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class LoggingSettingActivity extends BaseActivity2 {

    public EditText serverEdit;
    public EditText portEdit;
    public ImageView uiShowIcon;
    public ImageView fileShowIcon;
    public ImageView netShowIcon;
    public ImageView notificationIcon;

    @Override
    public void onStatusChange(int id) {
        if (id == R.id.iv_notification) {
            PrivacyUtils.openNotificationAccessSettings(this);
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logging_setting);

        initViews();

        loadSettings();

        bindClickListeners();

    }

    /**
     * 加载设置项
     */
    public final void loadSettings() {

        // Each icon gets its off value 0 and its on value with matching drawables; the on values
        // are 1 for UI, 2 for file and 4 for network, and the notification icon uses 1.
        setImageTag(R.id.iv_ui_show, R.drawable.icon_off, 0, R.drawable.icon_open, 1);
        setImageTag(R.id.iv_file_show, R.drawable.icon_off, 0, R.drawable.icon_open, 2);
        setImageTag(R.id.iv_net_show, R.drawable.icon_off, 0, R.drawable.icon_open, 4);
        setImageTag(R.id.iv_notification, R.drawable.icon_off, 0, R.drawable.icon_open, 1);

        SharedPrefs prefs = SharedPrefs.getInstance(this);
        serverEdit.setText(prefs.getString("logging_server", "203.0.113.10"));
        portEdit.setText(String.valueOf(prefs.getInt("logging_port", 9911)));

        // The defaults match the on values above for UI and file, and the off value for network,
        // so a first launch shows UI and file logging on and network off.
        setIntValue(R.id.iv_ui_show, prefs.getInt("logging_ui", 1));
        setIntValue(R.id.iv_file_show, prefs.getInt("logging_file", 2));
        setIntValue(R.id.iv_net_show, prefs.getInt("logging_net", 0));

    }

    /**
     * 绑定点击事件
     */
    public final void bindClickListeners() {
        uiShowIcon.setOnClickListener(this);
        fileShowIcon.setOnClickListener(this);
        netShowIcon.setOnClickListener(this);
        notificationIcon.setOnClickListener(this);
    }

    /**
     * 初始化视图
     */
    public final void initViews() {
        serverEdit = findViewById(R.id.et_logging_setting_server);
        portEdit = findViewById(R.id.et_logging_setting_port);
        uiShowIcon = findViewById(R.id.iv_ui_show);
        fileShowIcon = findViewById(R.id.iv_file_show);
        netShowIcon = findViewById(R.id.iv_net_show);
        notificationIcon = findViewById(R.id.iv_notification);

        XTitleBar titleBar = findViewById(R.id.log_setting);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {

                // Values are read back from the views by id at save time, so edits the user made
                // in the fields are what get stored.
                String server = getStringValue(R.id.et_logging_setting_server);
                String port = getStringValue(R.id.et_logging_setting_port);

                SharedPrefs prefs = SharedPrefs.getInstance(LoggingSettingActivity.this);
                prefs.putString("logging_server", server);
                // An empty or non-numeric port keeps the stored port; the other values are still saved.
                try {
                    prefs.putInt("logging_port", Integer.parseInt(port));
                } catch (NumberFormatException e) {
                }
                // Each icon's current value, 0 or its on value, is stored as is; the notification
                // icon is never saved because onResume always sets it from the system state.
                prefs.putInt("logging_ui", getIntValue(R.id.iv_ui_show));
                prefs.putInt("logging_file", getIntValue(R.id.iv_file_show));
                prefs.putInt("logging_net", getIntValue(R.id.iv_net_show));

                finish();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, including right after afterCreate, so the icon always
        // reflects the current system permission rather than the placeholder set in loadSettings.
        setIntValue(R.id.iv_notification, PrivacyUtils.isNotificationListenerEnabled(this) ? 1 : 0);

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

}
