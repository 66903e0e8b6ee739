/*
 * Shows the stitched panorama from the image paths passed in under "imgList", lets the user flip
 * the stitching direction, and saves snapshots the panorama view delivers. The direction is kept
 * in shared preferences under "isPositiveSitching", default true. It is read when images load and
 * toggled by the direction button. The preview button checks cellular data use for the device,
 * opens the live monitor only on a cellular result, and closes this screen either way. The
 * presenter is created after the data is set, and each lifecycle call checks it for null because
 * initData can finish first.
 */
package com.sydevia.devset.panoramic.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import app.device.DeviceManager;
import app.base.util.SharedPrefs;
import app.ui.BaseActivity2;
import app.cloud.flow.CloudFlowManager;
import app.core.devset.panoramic.presenter.PanoramicShowPresenter;
import app.util.BitmapUtils;
import app.util.FileUtils;
import app.util.MediaScanner;

import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.ui.controls.PanoramaView;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.monitor.view.MonitorActivity;

import java.io.File;
import java.util.ArrayList;

public class ShowPanormicActivity extends BaseActivity2 implements PanoramaView.OnPanoramaViewListener {
    public Button                 previewButton;
    public Button                 directionButton;
    public PanoramaView           panoramaView;
    public PanoramicShowPresenter presenter;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_panoramic);
        panoramaView = (PanoramaView) findViewById(R.id.panoramaView);
        panoramaView.setOnPanormaViewListener(this);
        previewButton = (Button) findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback decides both whether the monitor opens and that this screen closes.
                CloudFlowManager.getInstance().checkCellularFlow(getDeviceId2(), ShowPanormicActivity.this, new CloudFlowManager.FlowCallback() {
                    @Override
                    public void onResult(boolean isCellular, boolean isBackup) {
                        if (isCellular) {
                            Intent intent = new Intent(ShowPanormicActivity.this, MonitorActivity.class);
                            String[] codeNames = DeviceManager.getInstance().getCodeNames();
                            // Exactly four code names are passed as the device list; any other
                            // count, or null, falls back to just the current device. Types follow
                            // the same rule.
                            if (codeNames != null && codeNames.length == 4) {
                                intent.putExtra("devIds", codeNames);
                            } else {
                                intent.putExtra("devIds", new String[]{ShowPanormicActivity.this.getDeviceId2()});
                            }
                            int[] codeTypes = DeviceManager.getInstance().getCodes();
                            if (codeTypes != null && codeTypes.length == 4) {
                                intent.putExtra("devTypes", codeTypes);
                            } else {
                                intent.putExtra("devTypes", new int[]{DeviceManager.getInstance().getDeviceType(ShowPanormicActivity.this.getDeviceId2())});
                            }
                            intent.putExtra("fromActivity", ShowPanormicActivity.class.getSimpleName());
                            ShowPanormicActivity.this.startActivity(intent);
                        }
                        ShowPanormicActivity.this.finish();
                    }
                });
            }
        });
        directionButton = (Button) findViewById(R.id.direction_btn);
        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read, negate, write keeps the view and the stored flag in step; with the default
                // true, the first tap switches to false.
                boolean isPositive = SharedPrefs.getInstance(ShowPanormicActivity.this).getBoolean("isPositiveSitching", true);
                panoramaView.setPositiveStitching(!isPositive);
                SharedPrefs.getInstance(ShowPanormicActivity.this).putBoolean("isPositiveSitching", !isPositive);
            }
        });
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        // With no intent there is no image list, so the screen closes and returns before the
        // presenter is created.
        if (intent == null) {
            finish();
            return;
        }
        ArrayList<String> imgList = intent.getStringArrayListExtra("imgList");
        // If the extra is missing, the view gets no images, but the presenter is still created.
        if (imgList != null) {
            boolean positiveSitching = SharedPrefs.getInstance(this).getBoolean("isPositiveSitching", true);
            panoramaView.setImagePath(imgList);
            panoramaView.setPositiveStitching(positiveSitching);
        }
        presenter = new PanoramicShowPresenter(this, getDeviceId2());
    }

    @Override
    public void onStatusChange(int status) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onBubbleClick(int bubbleTag) {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onPanoramaSnapshot(Bitmap bitmap) {
        if (bitmap != null) {
            String cloudKey = MyApplication.cloudKey;
            String separator = File.separator;
            // Example: device "abc" gives cloudKey + "/abc_Panoramic.jpg". Any file already there
            // is deleted first so each snapshot replaces the last one, and then the media scanner
            // is told about it.
            String panoramicFilePath = cloudKey + separator + getDeviceId2() + "_Panoramic.jpg";
            if (FileUtils.exists(panoramicFilePath)) {
                FileUtils.delete(panoramicFilePath);
            }
            BitmapUtils.saveBitmap(bitmap, panoramicFilePath);
            MediaScanner.getInstance(this).scanFile(panoramicFilePath);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initData returned early for a missing intent.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }
}
