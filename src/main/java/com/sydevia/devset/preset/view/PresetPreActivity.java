/*
 * An intro screen that reads SMART_TYPE from its intent and forwards it to PresetActivity.launch
 * when the confirm button is pressed. The title bar's left action closes it. The confirm id is
 * also handled in onStatusChange and leads to the same launch.
 */
package com.sydevia.devset.preset.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.ui.BaseActivity2;

import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class PresetPreActivity extends BaseActivity2{
    
    public XTitleBar titleBar ;
    public BtnColorBK confirmButton ;
    public int smartType ;
    
    
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pre_preset);
        
        // -1 when no SMART_TYPE extra was given; the value is only passed through to
        // PresetActivity.
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);
        titleBar = (XTitleBar) findViewById(R.id.pre_preset_title);
        confirmButton = (BtnColorBK) findViewById(R.id.confirm) ;
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openPresetActivity();
            }
        });
    }
    
    @Override
    public int OnFunSDKResult(Message msg, MsgContent arg1) {
        // Returns 0 for every message; this screen handles no FunSDK results.
        return 0;
    }
    
    public void openPresetActivity(){
        PresetActivity.launch(this, smartType);
    }
    
    @Override
    public void onStatusChange(int resId) {
        switch (resId) {
            case R.id.confirm:
                openPresetActivity();
        }
    }

}
