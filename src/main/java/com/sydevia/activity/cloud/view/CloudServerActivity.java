/*
 * Shows LocalCloudServerFragment full-screen in a container built in code. The container gets a
 * fixed id so the fragment transaction can target it and a recreated activity can put the restored
 * fragment back in it. It does nothing with status changes or SDK results.
 */
package com.sydevia.activity.cloud.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import app.ui.BaseActivity2;

import com.lib.MsgContent;
import com.xmtech.anysee.pro.R;

/**
 * The cloud services page on its own screen (extra "devId": the device it was opened from).
 */
public class CloudServerActivity extends BaseActivity2 {

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.devices_cloud_server_content);
        setContentView(content);
        // Adds the fragment only on first creation, because after recreation the FragmentManager
        // restores it itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.devices_cloud_server_content, new LocalCloudServerFragment())
                    .commit();
        }
    }

    @Override
    public void onStatusChange(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
