/*
 * Shows one picture file from a device full-screen with zoom and lets the user save a copy.
 * afterCreate builds two paths from the file record: a download target under
 * MyApplication.cloudSecret and a save target under MyApplication.cacheDir. It shows the picture
 * from whichever path exists, or else asks FunSDK to download it to the first path. OnFunSDKResult
 * then shows the picture once the download reports completion. The save button copies the
 * downloaded file to the save path and closes the screen.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.base.util.StringUtils2;
import app.common.ByteUtils;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.util.FileStateManager;
import app.util.FileUtils;
import app.util.RecordFileNames;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.DisplayImageView;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DeviceMediaViewActivity extends BaseActivity2 {

    public XTitleBar titleBar;

    public DisplayImageView qrCodeView;

    public ProgressBar progressBar;

    public TextView describeText;

    public String filePath;
    public String savePath;
    public H264_DVR_FILE_DATA fileData;

    public PhotoViewAttacher imageHelper;

    /**
     * Only the save button is handled here. A failed copy keeps the screen open so the user can
     * try again. A successful copy reports the saved path to FileStateManager and closes the
     * screen.
     */
    @Override
    public void onStatusChange(int id) {
        if (id == R.id.save_btn) {
            if (FileUtils.copyFile(filePath, savePath)) {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                FileStateManager.getInstance().notifyFileSaved(0, savePath);
                finish();
            } else {
                Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // A negative arg1 marks an error for any message. The error is shown, saving stays
        // disabled, and the switch below is skipped.
        if (msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
            findViewById(R.id.save_btn).setEnabled(false);
            return 0;
        }

        switch (msg.what) {
            // Download in progress
            case 5116:
                progressBar.setVisibility(View.VISIBLE);
                break;

            // Download finished
            case 5117:
                // If the finished download left no file at filePath, any partial file there is
                // deleted and the screen closes.
                if (loadLocalFile(filePath)) {
                    findViewById(R.id.save_btn).setEnabled(true);
                } else {
                    FileUtils.deleteFile(filePath);
                    Toast.makeText(this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_media_view);
        fileData = (H264_DVR_FILE_DATA) getIntent().getSerializableExtra("fileData");
        // Without the file record no paths can be built, so the screen closes at once.
        if (fileData == null) {
            finish();
            return;
        }
        qrCodeView = (DisplayImageView) findViewById(R.id.iv_qrcode);
        progressBar = (ProgressBar) findViewById(R.id.pb_qrcode);
        titleBar = (XTitleBar) findViewById(R.id.device_media_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        describeText = (TextView) findViewById(R.id.photo_describe);
        File cacheDir = new File(MyApplication.cacheDir);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Both paths end in this same name, which is how the second check below finds a copy saved
        // on an earlier visit.
        String name = RecordFileNames.getFileName(fileData, 1, false);
        // For example, a size of 512 gives the name, the translated Size label, 512 and the
        // translated KB label joined with no separators.
        String textSize = name + FunSDK.TS("Size") + fileData.st_1_size + FunSDK.TS("KB");
        describeText.setText(textSize);

        filePath = MyApplication.cloudSecret + File.separator + name;
        savePath = MyApplication.cacheDir + File.separator + name;
        progressBar.setVisibility(View.VISIBLE);
        // The order of checks matters. A file at filePath enables saving. A file only at savePath
        // is already saved, so saving stays off. Only when neither exists does a download start,
        // and the completion message enables saving later.
        if (loadLocalFile(filePath)) {
            findViewById(R.id.save_btn).setEnabled(true);
        } else if (loadLocalFile(savePath)) {
            findViewById(R.id.save_btn).setEnabled(false);
        } else {
            FunSDK.DevDowonLoadByFile(obtainSdkHandle(), getDeviceId2(), ByteUtils.toBytes(fileData), filePath, 0);
            findViewById(R.id.save_btn).setEnabled(false);
        }

        qrCodeView.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);

        // Makes the image view square at screen width; for example, 1080 wide gives 1080 high.
        ViewGroup.LayoutParams layoutParams = qrCodeView.getLayoutParams();
        layoutParams.width = StringUtils2.getScreenWidth(this);
        layoutParams.height = layoutParams.width;
        qrCodeView.setLayoutParams(layoutParams);
    }

    /**
     * The parameter hides the field of the same name, so this loads whatever path it is given. The
     * zoom attacher is created only on the first successful load, even when this is called again
     * after a download.
     */
    public final boolean loadLocalFile(String filePath) {
        if (StringUtils2.isNotEmpty(filePath) && new File(filePath).exists()) {
            progressBar.setVisibility(View.GONE);
            qrCodeView.setImagePath(filePath);
            qrCodeView.setHasGestureOperate(true);
            if (imageHelper == null) {
                imageHelper = new PhotoViewAttacher(qrCodeView.getGeneralImageView());
            }
            return true;
        }
        return false;
    }
}
