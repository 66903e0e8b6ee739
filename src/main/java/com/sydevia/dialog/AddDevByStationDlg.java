/*
 * Guides the user through two on-screen steps and then opens either SnAddDevActivity or
 * RouteSettingActivity. On step 1 the Next button moves to step 2; on step 2 it asks for camera
 * permission. The underlined tip asks for location permission, but only after Wi-Fi is confirmed
 * on. onPermissionGranted chooses the next activity by which permission was granted. The title
 * bar's back button undoes the step change or closes the dialog, and onResume recolours the
 * lead-in of each intro text.
 */
package com.sydevia.dialog;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import app.base.util.StringUtils2;
import app.permission.request.PermissionResult;
import app.devset.alarmtype.DialogHelper;
import app.thread.ThreadManager;
import app.util.AppStringUtils;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;

/**
 * Which step is showing is held only in the visibility of layoutStep1 and layoutStep2. Both
 * handleNextStep and the back handler act only when one layout is VISIBLE and the other GONE.
 */
public class AddDevByStationDlg extends BasePermissionDialogFragment implements View.OnClickListener {
    public TextView tipText;
    public ImageView imageView1;
    public ImageView imageView2;
    public RelativeLayout layoutStep1;
    public RelativeLayout layoutStep2;
    public XTitleBar titleBar;
    public BtnColorBK nextButton;

    /**
     * Set in onCreate, so it is null before that callback. It is read by ensureWifiEnabled.
     */
    public AppStringUtils wifiHelper;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle has to run before the dialog is created, and that happens after onCreate.
        // getContext is usable here because the fragment is already attached.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        wifiHelper = AppStringUtils.getInstance(getContext());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is assigned before initViews, which reads every view from it. The view handed
        // back is the one the superclass call returns.
        rootView = inflater.inflate(R.layout.dlg_add_dev_station, container, false);
        initViews();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    public final void initViews() {
        layoutStep1 = (RelativeLayout)rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        layoutStep2 = (RelativeLayout)rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);
        nextButton = (BtnColorBK)rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        titleBar = (XTitleBar)rootView.findViewById(R.id.remind_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back on step 1 calls dismiss(). Back on step 2 returns to step 1 and restores its
                // title. Any other visibility combination is ignored.
                if( layoutStep1!=null && layoutStep1.getVisibility()==View.VISIBLE && layoutStep2.getVisibility() == View.GONE ){
                    dismiss();
                }
                else if( layoutStep2!=null && layoutStep2.getVisibility()==View.VISIBLE && layoutStep1.getVisibility() == View.GONE ){
                    layoutStep1.setVisibility(View.VISIBLE);
                    layoutStep2.setVisibility(View.GONE);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_1"));
                    titleBar.setLeftBtnValue(0);
                }
            }
        });
        tipText = (TextView)rootView.findViewById(R.id.tv_add_dev_by_station_tip);
        tipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tipText.setOnClickListener(this);
        imageView1 = (ImageView)rootView.findViewById(R.id.iv_add_dev_by_station_1);
        imageView2 = (ImageView)rootView.findViewById(R.id.iv_add_dev_by_station_2);
        Glide.with(getContext()).load(R.drawable.add_dev_by_station_rl_tips_1).into(imageView1);
        Glide.with(getContext()).load(R.drawable.add_dev_by_station_rl_tips_2).into(imageView2);
    }

    /**
     * Returns true only when Wi-Fi is already on. Otherwise it returns false at once, so the
     * caller stops, and a background task tries to turn Wi-Fi on. If that attempt fails, a prompt
     * offering the system Wi-Fi settings is posted to the main thread, because dialogs must be
     * shown there. A successful attempt shows nothing, and the user has to tap again to continue.
     */
    public final boolean ensureWifiEnabled(){
        if (!wifiHelper.isWifiEnabled()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!wifiHelper.openWifi()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.showCustomButtonDialog(getActivity(), FunSDK.TS("TR_Open_WiFi"), FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    }
                                });
                            }
                        });
                    }
                }
            });
            ThreadManager.getInstance().execute(thread);
            return false;
        }
        return true;
    }

    /**
     * Does nothing until initViews has found both layouts. On step 1 it switches to step 2 and its
     * title. On step 2 it asks for camera permission, and the grant is handled in
     * onPermissionGranted.
     */
    public final void handleNextStep(){
        if( layoutStep1==null || layoutStep2 == null ) return;
        if( layoutStep1.getVisibility()==View.VISIBLE && layoutStep2.getVisibility() == View.GONE ){
            layoutStep1.setVisibility(View.GONE);
            layoutStep2.setVisibility(View.VISIBLE);
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_2"));
        }
        else if( layoutStep1.getVisibility()==View.GONE && layoutStep2.getVisibility() == View.VISIBLE ){
            requestPermissions(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
        }
    }

    public final void highlightTipText(@NonNull View view){
        TextView intro1 = (TextView)view.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String text = intro1.getText().toString();
        int endIndex = 0;
        if( text.split("\uff0c").length > 1 ){
            endIndex = text.split("\uff0c")[0].length()+1;
        }
        if( endIndex == 0 && text.split(",").length > 1 ){
            endIndex = text.split(",")[0].length()+1;
        }
        final SpannableStringBuilder txtBuilder=new SpannableStringBuilder(intro1.getText());
        ForegroundColorSpan redSpan=new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        txtBuilder.setSpan(redSpan, 0,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        intro1.setText(txtBuilder);

        TextView intro2 = (TextView)view.findViewById(R.id.tv_add_dev_by_wifi_ll_2);
        text = intro2.getText().toString();
        endIndex = 0;
        if( text.split("\uff0c").length > 1 ){
            endIndex = text.split("\uff0c")[0].length()+1;
        }
        if( endIndex == 0 && text.split(",").length > 1 ){
            endIndex = text.split(",")[0].length()+1;
        }
        final SpannableStringBuilder txtBuilder2=new SpannableStringBuilder(intro2.getText());
        ForegroundColorSpan redSpan2=new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        txtBuilder2.setSpan(redSpan2, 0,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        intro2.setText(txtBuilder2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The colouring is rebuilt from the current text on every onResume() call, after the superclass
        // runs.
        highlightTipText(rootView);
    }

    /**
     * Next advances through handleNextStep. The tip goes straight to the location permission
     * request, but only when ensureWifiEnabled reports that Wi-Fi is already on.
     */
    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.btn_next ){
            handleNextStep();
        }
        else if( v.getId() == R.id.tv_add_dev_by_station_tip ){
            if( !ensureWifiEnabled() ) return;
            requestPermissions(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * This callback and onPermissionDenied are both empty, so a refused permission leaves the
     * dialog on its current step with no message.
     */
    @Override
    public void onPermissionRequestResult(boolean isAllGranted, PermissionResult nullableResult) {

    }

    /**
     * Dispatches on the name of the granted permission. Location leads to RouteSettingActivity,
     * going through a prompt first when location services are off. Camera opens SnAddDevActivity.
     */
    @Override
    public void onPermissionGranted(@NonNull PermissionResult result) {
        if (StringUtils.contrast(result.permission, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (!StringUtils2.isLocationEnabled(getContext())) {
                // In the prompt, continue opens RouteSettingActivity anyway and closes this
                // dialog. The settings button opens the system location settings and leaves this
                // dialog open, so the user can come back and tap the tip again.
                DialogHelper.showCustomButtonDialog(getContext(), FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("TR_Continue"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), RouteSettingActivity.class);
                        startActivity(intent);
                        dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
            } else {
                // With location services on, RouteSettingActivity opens directly and this dialog
                // is dismissed.
                Intent intent = new Intent();
                intent.setClass(getContext(), RouteSettingActivity.class);
                startActivity(intent);
                dismiss();
            }
        }
        else if( StringUtils.contrast(result.permission, Manifest.permission.CAMERA) ){
            // The camera branch passes Add_Dev_Type 6. Unlike the location branch, it does not
            // dismiss this dialog.
            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            intent.putExtra("Add_Dev_Type", 6);
            startActivity(intent);
        }
    }

    @Override
    public void onPermissionDenied(@NonNull PermissionResult result) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
