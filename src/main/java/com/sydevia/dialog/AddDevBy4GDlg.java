/*
 * A two-step dialog for adding a device over 4G. Step one shows instructions, the next button
 * moves to step two, and pressing it again there requests the camera permission. A granted
 * permission opens SnAddDevActivity with Add_Dev_Type 2. An OK result for request code 2 passes
 * the scanned QR text to the same activity. Only the visibility of the step layouts records the
 * current step, and the title bar's left button steps back or dismisses. One text view gets styled
 * twice: once when the view is created and again on each resume.
 */
package com.sydevia.dialog;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import app.permission.request.PermissionResult;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.adddevice.SnAddDevActivity;

public class AddDevBy4GDlg extends BasePermissionDialogFragment implements View.OnClickListener {
    public RelativeLayout step1Layout;
    public RelativeLayout step2Layout;
    public XTitleBar titleBar;
    public BtnColorBK nextButton;
    public ImageView imageStep1;
    public ImageView imageStep2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 2 is passed on; the scanned text keeps its
        // Scan_QrCode_Result key, and the device type is 2, as on the permission path.
        if (requestCode == 2) {
            if(resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("Scan_QrCode_Result");
                Intent intent = new Intent(getContext(), SnAddDevActivity.class);
                intent.putExtra("Scan_QrCode_Result", result);
                intent.putExtra("Add_Dev_Type", 2);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Opens the add screen with no scan result, unlike onActivityResult.
        Intent intent = new Intent(getContext(), SnAddDevActivity.class);
        intent.putExtra("Add_Dev_Type", 2);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle is called before super.onCreate so that the no-title style and theme are in
        // place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initViews, which looks up every view through it.
        rootView = inflater.inflate(R.layout.dlg_add_dev_4g, container, false);
        initViews();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public final void initViews() {
        step1Layout = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        step2Layout = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);
        nextButton = rootView.findViewById(R.id.btn_next);

        nextButton.setOnClickListener(this);
        titleBar = rootView.findViewById(R.id.remind_title);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // On step one the left button dismisses the dialog; on step two it restores step
                // one and its title. Each null check covers only the layout tested first in its
                // condition.
                if (step1Layout != null && step1Layout.getVisibility() == View.VISIBLE
                        && step2Layout.getVisibility() == View.GONE) {
                    dismiss();
                } else if ((step2Layout != null && step2Layout.getVisibility() == View.VISIBLE
                        && step1Layout.getVisibility() == View.GONE)) {
                    step1Layout.setVisibility(View.VISIBLE);
                    step2Layout.setVisibility(View.GONE);
                    titleBar.setLeftBtnValue(0);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
                }
            }
        });
        imageStep1 = rootView.findViewById(R.id.iv_add_dev_by_4g_1);
        imageStep2 = rootView.findViewById(R.id.iv_add_dev_by_4g_2);
        // Both guide images are loaded once, when the view is created.
        Glide.with(getContext()).load(R.drawable.add_dev_by_4g_rl_tips_1).into(imageStep1);
        Glide.with(getContext()).load(R.drawable.add_dev_by_4g_rl_tips_2).into(imageStep2);
        // 前6个字符使用主题色
        TextView textView = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String s = textView.getText().toString();
        // The first six characters get the theme color and the rest turn black. This runs once, at
        // view creation; on every resume highlightHint then adds a theme span up to the first
        // comma.
        if (!StringUtils.isStringNULL(s)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(s);
            ForegroundColorSpan spaceSpan =  new ForegroundColorSpan(getActivity().getResources().getColor(R.color.black));
            ForegroundColorSpan imeiSpan =  new ForegroundColorSpan(getActivity().getResources().getColor(R.color.theme_color));
            builder.setSpan(imeiSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(spaceSpan, 6, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            handleNextClick();
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
    }

    @Override
    public void onPermissionRequestResult(boolean isGranted, PermissionResult result) {
    }

    public final void handleNextClick() {
        // Nothing happens until initViews has found both layouts.
        if (step1Layout == null || step2Layout == null) return;

        // Step one moves to step two with the Add_Dev_Title_1 title. Step two changes no layouts;
        // it asks for the camera permission with a text from FunSDK.TS, and what happens next
        // depends on the permission callbacks.
        if (step1Layout.getVisibility() == View.VISIBLE && step2Layout.getVisibility() == View.GONE) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
        } else if (step1Layout.getVisibility() == View.GONE && step2Layout.getVisibility() == View.VISIBLE) {
            // 检查相机权限
            requestPermissions(FunSDK.TS("No_Permission_CAMERA"), permission.CAMERA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the comma highlight is reapplied to whatever text is shown at
        // that time.
        highlightHint(rootView);
    }

    // 设置提示信息的样式
    public final void highlightHint(View view) {
        TextView textView = view.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String string = textView.getText().toString();
        // Same rule as in the guide activity: index is one past the first full-width comma, else
        // one past the first ASCII comma, else 0 for an empty span. "Scan code，then add" gives 10,
        // coloring the first 10 characters including the comma.
        int index_1 = 0;
        if (string.split("，").length > 1) {
            index_1 = string.split("，")[0].length() + 1;
        }

        int index_2 = 0;
        if (index_1 == 0) {
            if (string.split(",").length > 1) {
                index_2 = string.split(",")[0].length() + 1;
            }
        }

        int index = index_1 == 0 ? index_2: index_1;
        // The builder starts from getText(), so the six-character and black spans set in initViews
        // stay alongside the new one.
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        ForegroundColorSpan span  =  new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        builder.setSpan(span, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
}
