/*
 * Walks the user through three pairing steps and then opens WirelessPairingActivity. Only the
 * visibility of the three step layouts records the current step. onStatusChange moves forward when
 * the next button is pressed, and both the hardware back key and the title's left button go
 * through goBackStep. Each time the page resumes, onResume colors part of two hint texts with the
 * theme color. The remaining ChannelActivity overrides are empty or return fixed values.
 */
package com.sydevia.devset.wirelesspairing.view;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ChannelActivity;
import app.webview.base.NamedItem;
import com.bumptech.glide.Glide;
import app.permission.request.PermissionResult;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class WirelessPairingGuideActivity extends ChannelActivity {

    /** 各步骤的布局 */
    public RelativeLayout step1Layout;
    public RelativeLayout step2Layout;
    public RelativeLayout step3Layout;

    public XTitleBar titleBar;
    public Button nextButton;
    public ImageView imageStep1, imageStep2, imageGuide;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dlg_add_dev_wifi);
        initViews();

    }

    /** 返回上一步 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the system does not close the page; goBackStep
        // decides between stepping back and finishing.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            goBackStep();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 添加提示 */
    @Override
    public void onResume() {
        super.onResume();
        TextView textView = findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String string = textView.getText().toString();
        // index_1 is one past the first full-width comma, so the comma itself is colored; for
        // "Press reset，wait" it is 12, covering characters 0 to 11. split drops trailing empty
        // pieces, so a text whose only comma is at its end gives one piece and no highlight.
        int index_1 = 0;
        if (string.split("，").length > 1) {
            index_1 = string.split("，")[0].length() + 1;
        }

        int index_2 = 0;
        // The ASCII comma is tried only when the full-width split found nothing; if neither
        // applies, index stays 0 and the span is empty.
        if (index_1 == 0) {
            if (string.split(",").length > 1) {
                index_2 = string.split(",")[0].length() + 1;
            }
        }

        int index = index_1 == 0 ? index_2: index_1;
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        ForegroundColorSpan span  =  new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        builder.setSpan(span, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);

        TextView tips = findViewById(R.id.tv_start_pairing_tips_1);
        String str = tips.getText().toString();
        int start = 0;
        int end = 0;
        // Full-width brackets take priority over ASCII ones, and only the first opening and the
        // first closing bracket are used.
        if (str.contains("（") && str.contains("）")) {
            start = str.indexOf("（");
            end = str.indexOf("）");
        } else if (str.contains("(") && str.contains(")")) {
            start = str.indexOf("(");
            end = str.indexOf(")");
        }
        // start > 0 skips texts without brackets and a bracket at position 0, and end > start
        // rejects a closing bracket that comes first. The span ends at end + 1 so the closing
        // bracket is colored: in "Hold (5s) key" start is 5 and end is 8, so the span covers
        // "(5s)".
        if (start > 0 && end > start) {
            SpannableStringBuilder tipsBuilder = new SpannableStringBuilder(str);
            ForegroundColorSpan colorSpan =  new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
            tipsBuilder.setSpan(colorSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips.setText(tipsBuilder);
        }
    }

    public final void initViews() {
        titleBar = findViewById(R.id.remind_title);
        step1Layout = findViewById(R.id.rl_dlg_add_dev_wifi_1);
        step2Layout = findViewById(R.id.rl_dlg_add_dev_wifi_2);
        step3Layout = findViewById(R.id.rl_trigger_base_station_config);
        imageStep1 = findViewById(R.id.iv_add_dev_by_wifi_1);
        imageStep2 = findViewById(R.id.iv_add_dev_by_wifi_ll_2);
        imageGuide = findViewById(R.id.iv_start_pairing_guide);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                goBackStep();
            }
        });

        // 加载图片
        Glide.with(this).load(R.drawable.start_pairing_tips_1).into(imageStep1);
        Glide.with(this).load(R.drawable.start_pairing_tips_2).into(imageStep2);
        Glide.with(this).load(R.drawable.start_pairing_tips_3).into(imageGuide);
    }

    @Override
    public void onStatusChange(int viewId) {
        if (viewId != R.id.btn_next) {
            return;
        }

        // 第一步 -> 第二步
        if (step1Layout.getVisibility() == View.VISIBLE && step2Layout.getVisibility() == View.GONE) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            step3Layout.setVisibility(View.GONE);
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
            return;
        }

        // 第二步 -> 第三步
        if (step1Layout.getVisibility() == View.GONE && step2Layout.getVisibility() == View.VISIBLE) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.VISIBLE);
            titleBar.setTitleText(FunSDK.TS("TR_Trigger_Base_Station_Config_Net"));
            return;
        }

        // 第三步 -> 跳转WirelessPairingActivity
        if (step3Layout.getVisibility() == View.VISIBLE) {
            startDeviceActivity(WirelessPairingActivity.class);
            finish();
            // overridePendingTransition follows startDeviceActivity and finish, so the quick slide
            // applies to this switch of pages.
            overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
        }
    }

    public final void goBackStep() {
        // On step one, going back leaves the guide. The checks mirror onStatusChange, so every
        // layout state that onStatusChange produces has a way back.
        if (step1Layout.getVisibility() == View.VISIBLE && step2Layout.getVisibility() == View.GONE) {
            finish();
            return;
        }
        // 第二步回第一步
        if (step2Layout.getVisibility() == View.VISIBLE && step1Layout.getVisibility() == View.GONE) {
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.GONE);
            // Both backward branches reset the left button with setLeftBtnValue(0) and restore the
            // title of the step being shown.
            titleBar.setLeftBtnValue(0);
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
            return;
        }
        // 第三步回第二步
        if (step3Layout.getVisibility() == View.VISIBLE) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            step3Layout.setVisibility(View.GONE);
            titleBar.setLeftBtnValue(0);
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
        }
    }

    /**
     * This override and those below return fixed values or do nothing: this page supplies no
     * config and ignores command and permission callbacks.
     */
    @Override
    public boolean needsPlayer() {
        return false;
    }

    @Override
    public NamedItem createConfig() {
        return null;
    }

    @Override
    public void onCommandResult(String szDevId, int msgId, int argId, boolean success) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public boolean needsWake() {
        return false;
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean isGranted, PermissionResult result) {

    }
}
