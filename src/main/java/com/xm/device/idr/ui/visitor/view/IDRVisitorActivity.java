package com.xm.device.idr.ui.visitor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;

import app.common.ByteUtils;
import app.device.DeviceManager;

/**
 * The incoming call of a doorbell: the caller's device and message, answered by opening its live
 * view or declined. An unanswered call closes after a while.
 */
public class IDRVisitorActivity extends Activity {
    public static final long RING_TIMEOUT = 60000;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public String devId;
    public TextView title;

    public static void launch(Context context, String devId, String alarmMsg, String ability, long beginTime, String tokenIndex) {
        Intent intent = new Intent(context, IDRVisitorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("devId", devId);
        intent.putExtra("alarmMsg", alarmMsg);
        intent.putExtra("ability", ability);
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("tokenIndex", tokenIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        root.addView(title);
        Button answer = new Button(this);
        answer.setText(FunSDK.TS("Answer"));
        answer.setOnClickListener(v -> answer());
        root.addView(answer);
        Button decline = new Button(this);
        decline.setText(FunSDK.TS("Hang_Up"));
        decline.setOnClickListener(v -> finish());
        root.addView(decline);
        setContentView(root);
        showCall(getIntent());
    }

    /** A call that comes while this screen rings takes its place, with a full ring time of its own. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showCall(intent);
    }

    /** Shows the calling doorbell and rings for RING_TIMEOUT before the screen closes. */
    public void showCall(Intent intent) {
        devId = intent.getStringExtra("devId");
        SDBDeviceInfo info = DeviceManager.getInstance().findDevice(devId);
        String name = info != null && info.st_1_Devname != null ? ByteUtils.bytesToString(info.st_1_Devname) : devId;
        title.setText(name + "\n" + FunSDK.TS("Have_Visitor"));
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::finish, RING_TIMEOUT);
    }

    /** Opens the doorbell's live view, the doorbell being the current device as the device list makes it. */
    public void answer() {
        DeviceManager.getInstance().setCurrentDevId(devId);
        Intent intent = new Intent(this, DoorLockMonitorPortraitActivity.class);
        intent.putExtra("devIds", new String[]{devId, null, null, null});
        intent.putExtra("devTypes", new int[]{DeviceManager.getInstance().getDeviceType(devId), 0, 0, 0});
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
