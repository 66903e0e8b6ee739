/*
 * Shows a two-step add-device guide. On step 2 its Next button makes sure Wi-Fi is on, then asks
 * for location permission before RouteSettingActivity opens. Step state lives only in the
 * visibility of layoutStep1 and layoutStep2: handleNextStep moves forward or starts the permission
 * request, and the title bar's back handler moves back or closes the dialog. The grant arrives in
 * onPermissionGranted, and onResume recolours the lead-in of the first intro text.
 */
package com.sydevia.dialog;

import android.Manifest;
import android.content.Intent;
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
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.adddevice.RouteSettingActivity;

public class AddDevByWifiDlg extends BasePermissionDialogFragment implements View.OnClickListener {
    public ImageView imageView1;
    public ImageView imageView2;
    public RelativeLayout layoutStep1;
    public RelativeLayout layoutStep2;
    public XTitleBar titleBar;
    public BtnColorBK nextButton;
    /**
     * Set in onCreate and read only by ensureWifiEnabled, so it is null before onCreate runs.
     */
    public AppStringUtils wifiHelper;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate, ahead of dialog creation.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        wifiHelper = AppStringUtils.getInstance(getContext());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews reads from rootView, so the inflation has to come first.
        rootView = inflater.inflate(R.layout.dlg_add_dev_wifi, container, false);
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
                // Back on step 1 calls dismiss(). On step 2 it returns to step 1. Other combinations
                // are ignored.
                if( layoutStep1!=null && layoutStep1.getVisibility()==View.VISIBLE && layoutStep2.getVisibility() == View.GONE ){
                    dismiss();
                }
                else if( layoutStep2!=null && layoutStep2.getVisibility()==View.VISIBLE && layoutStep1.getVisibility() == View.GONE ){
                    layoutStep1.setVisibility(View.VISIBLE);
                    layoutStep2.setVisibility(View.GONE);
                    titleBar.setLeftBtnValue(0);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
                }
            }
        });
        imageView1 = (ImageView)rootView.findViewById(R.id.iv_add_dev_by_wifi_1);
        imageView2 = (ImageView)rootView.findViewById(R.id.iv_add_dev_by_wifi_ll_2);
        Glide.with(getContext()).load(R.drawable.add_dev_by_wifi_rl_tips_1).into(imageView1);
        Glide.with(getContext()).load(R.drawable.add_dev_by_wifi_rl_tips_2).into(imageView2);
    }

    /**
     * Returns true only if Wi-Fi is already on. Otherwise it returns false right away, so
     * handleNextStep stops, while a background task tries to enable Wi-Fi. If that fails, a prompt
     * that can open the system Wi-Fi settings is posted to the main thread. After a successful
     * enable the user has to press Next again.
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
     * Needs both step layouts. From step 1 it shows step 2 under the TR_Add_Dev_Title_1 title.
     * From step 2 it checks Wi-Fi and then asks for location permission. Any other visibility pair
     * is ignored.
     */
    public final void handleNextStep(){
        if( layoutStep1==null || layoutStep2 == null ) return;
        if( layoutStep1.getVisibility()==View.VISIBLE && layoutStep2.getVisibility() == View.GONE ){
            layoutStep1.setVisibility(View.GONE);
            layoutStep2.setVisibility(View.VISIBLE);
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
        }
        else if( layoutStep1.getVisibility()==View.GONE && layoutStep2.getVisibility() == View.VISIBLE ){
            if( !ensureWifiEnabled() ) return;
            requestPermissions(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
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
    }

    /**
     * Runs after the superclass on each resume, so the colouring is rebuilt from whatever the text
     * holds at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        highlightTipText(rootView);
    }

    /**
     * This callback and onPermissionDenied are both empty, so a refusal leaves the dialog on step
     * 2 without feedback.
     */
    @Override
    public void onPermissionRequestResult(boolean isAllGranted, PermissionResult nullableResult) {

    }

    /**
     * Only location permission is requested in this dialog, so the result is not checked. The
     * continue button inside the dialog also calls dismiss().
     */
    @Override
    public void onPermissionGranted(@NonNull PermissionResult result) {
        // When location services are off, a prompt lets the user continue anyway or open the
        // system location settings. With them on, RouteSettingActivity opens directly and this
        // dialog stays open.
        if (!StringUtils2.isLocationEnabled(getContext())) {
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
            Intent intent = new Intent();
            intent.setClass(getContext(), RouteSettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPermissionDenied(@NonNull PermissionResult result) {

    }

    /**
     * Only the Next button is registered with this listener, so btn_next is the only id checked.
     */
    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.btn_next ){
            handleNextStep();
        }
    }
}
