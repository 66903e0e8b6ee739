/*
 * Shows a local picture as a screen-wide square with pinch and pan gestures, and offers save,
 * share, delete and save-to-album actions. afterCreate finds the views, wires the listeners and
 * then reads the intent in initData, which closes the page when there is no intent or no existing
 * file. imagePath is the shown file and savedImagePath is its copy under the cache directory. The
 * save button copies the file into that path once, the title bar's right icon asks for storage
 * permission and saves to the album in onPermissionGranted, share asks for write permission first,
 * and delete removes imagePath after a confirmation.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.ui.PermissionActivity;
import app.permission.request.PermissionResult;
import app.base.util.StringUtils2;
import app.devset.alarmtype.DialogHelper;
import app.module.flow.album.AlbumHelper;
import app.main.listener.PermissionCallback;
import app.util.FileUtils;
import app.module.util.MediaStoreNotifier;
import app.util.ShareHelper;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.DisplayImageView;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看本地图片页面
 */

public class LocalImageShowActivity extends PermissionActivity {
    public XTitleBar titleBar;
    public LinearLayout bottomLayout;
    public ButtonCheck shareButton;
    public ButtonCheck deleteButton;

    public ProgressBar progressBar;
    public String imagePath;
    public String savedImagePath;
    public DisplayImageView imageView;
    public PhotoViewAttacher imageGesture;


    @Override
    public void onStatusChange(int status) {
        // With an existing copy at savedImagePath only a toast is shown. Otherwise the file is
        // copied, the media store is notified and the page closes; a failed copy leaves the page
        // open.
        if (status == R.id.save_btn) {//保存
            //上次有保存过, 就弹出提示;
            if (FileUtils.isFileExist(savedImagePath)) {
                //已经保存过了
                Toast.makeText(this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            }else{
                //没保存过, 就保存;
                boolean isSaveSuccess = FileUtils.copyFile(imagePath, savedImagePath);
                if (isSaveSuccess) {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    MediaStoreNotifier.getInstance().notifyFileChanged(0, savedImagePath);
                    finish();//退出当前页面;
                }else{
                    Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_local_image_view);
        initViews();
        initListeners();
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The extra is read under the key iamgePath. A missing or nonexistent file closes the page
        // before any view is changed.
        String iPath = intent.getStringExtra("iamgePath");
        if (FileUtils.isFileExist(iPath) == false) {
            finish();
            return;
        }
        //其它业务初始化;
        File cacheDirFile = new File(MyApplication.cacheDir);
        // The cache directory must exist because savedImagePath points into it and the save copy
        // writes there.
        if (cacheDirFile.exists() == false) {
            cacheDirFile.mkdirs();
        }
        // isShowSave defaults to true: then only the save button shows and the share and delete
        // bar is hidden, and false does the opposite.
        boolean isShowSave = intent.getBooleanExtra("isShowSave", true);
        findViewById(R.id.save_btn).setVisibility(isShowSave?View.VISIBLE:View.GONE);
        bottomLayout.setVisibility(isShowSave?View.GONE:View.VISIBLE);

        imagePath = iPath;
        // Swaps the cloudRegion part of the path for cacheDir, so the copy keeps its file name
        // under the cache folder. If imagePath does not contain cloudRegion the path comes back
        // unchanged, and save then reports the picture as already saved.
        savedImagePath = imagePath.replace(MyApplication.cloudRegion, MyApplication.cacheDir);

        progressBar.setVisibility(View.VISIBLE);
        //(调整View高度至屏幕宽度)
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Width and height are both set to the screen width, for example 1080 by 1080 pixels on a
        // 1080-pixel-wide display.
        layoutParams.width = layoutParams.height = StringUtils2.getScreenWidth(this);
        imageView.setLayoutParams(layoutParams);
        // 显示图片
        loadImage(iPath);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Asks for both storage permissions; a grant is handled in onPermissionGranted,
                // which saves the picture to the album.
                String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
                requestPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), permissions);
            }
        });
        shareButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean check) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissionsWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onResult(PermissionResult result) {
                        // Shares the original file only when the callback reports a non-null,
                        // granted result; a denial does nothing.
                        if (null != result && result.granted) {
                            ShareHelper shareHelper = ShareHelper.getInstance(LocalImageShowActivity.this);
                            shareHelper.shareImage(imagePath);
                        }
                    }
                }, permissions);
                return false;
            }
        });
        deleteButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean check) {
                DialogHelper.showDismissingConfirmDialog(LocalImageShowActivity.this, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the original picture, not the cached copy, and then closes the
                        // page.
                        FileUtils.deleteFile(imagePath);
                        finish();
                    }
                }, null);
                return false;
            }
        });
        imageView.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    public final void initViews() {
        bottomLayout = findViewById(R.id.ll_bottom);
        imageView = findViewById(R.id.iv_qrcode);
        progressBar = findViewById(R.id.pb_qrcode);

        titleBar=findViewById(R.id.local_image_title);
        shareButton = findViewById(R.id.btn_share);
        deleteButton = findViewById(R.id.btn_delete);
    }

    /**
     * 加载图片
     */
    public final boolean loadImage(String imagePath) {
        // When the path is empty or the file is gone, returns false and leaves the progress bar
        // visible; on success the bar is hidden before the picture is set.
        if (StringUtils2.isStringValid(imagePath) && new File(imagePath).exists()) {
            progressBar.setVisibility(View.GONE);
            //图片数据加载;
            imageView.setImagePath(imagePath);
            //手势处理;
            imageView.setHasGestureOperate(true);
            // The gesture attacher is built once and reused on later loads.
            if (imageGesture == null) {
                imageGesture = new PhotoViewAttacher(imageView.getGeneralImageView());
            }
            return true;
        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        String save = AlbumHelper.saveImage(this, imagePath);
        // A non-empty path from saveImage means the album save worked, so a confirmation dialog is
        // shown; otherwise nothing is reported.
        if (!StringUtils.isStringNULL(save)){
            DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {

    }
}
