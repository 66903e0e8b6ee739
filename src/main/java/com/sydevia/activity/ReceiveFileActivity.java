/*
 * Receives a file shared from another app, then lists the files in downloadDir and lets the user
 * delete them. On Android 10 and later, handleReceiveIntent reads the forwarded intent stored
 * under "receive_file_intent" and resolves a path from a send stream or a content view URI. It
 * then shows a success or failure dialog, while a file URI shows a permission dialog and stops
 * before the list is built. Below Android 10 only an error dialog appears. Every dialog's button
 * calls jumpToNextPage, which opens the login or main screen depending on stored user info and
 * finishes this activity.
 */
package com.sydevia.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import app.cloud.flow.uri.UriPathResolver;
import app.devicelist.ReceiveFileAdapter;
import app.devset.alarmtype.DialogHelper;
import app.ui.BaseActivity2;
import app.device.DeviceManager;
import app.util.FileUtils;
import app.listener.OnFileActionListener;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.RecelveFile;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;

import java.io.File;
import java.util.ArrayList;

public class ReceiveFileActivity extends BaseActivity2 {

    // Standard receive file title bar
    public XTitleBar titleBar;
    // Direct receiving ListView file
    public ListView fileListView;
    // No file display picture
    public ImageView emptyImage;

    /**
     * Rows shown by fileAdapter. A delete removes the entry here and the file on disk together.
     */
    public ArrayList<RecelveFile> receiveFiles;
    public String downloadDir;
    public ReceiveFileAdapter fileAdapter;
    /**
     * Set only when a path could be resolved. An empty value leads to the failure dialog.
     */
    public String receivedFilePath;

    @Override
    public void onStatusChange(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receive_file);
        // downloadDir is taken from MyApplication.pushToken and is the folder scanned for the
        // list.
        downloadDir = MyApplication.pushToken;
        initViews();
        handleReceiveIntent();
    }

    /**
     * Builds one entry per regular file, holding its path, name and byte length. Any exception is
     * printed and the list built so far is returned. For example, a missing folder makes listFiles
     * return null, the loop throws on its first step, and the list comes back empty.
     */
    public final ArrayList<RecelveFile> scanReceivedFiles(String Path) {
        ArrayList<RecelveFile> files = new ArrayList<>();
        try {
            File dir = new File(Path);
            File[] receivefile = dir.listFiles();
            for (int i = 0; i < receivefile.length; i++) {
                // Only regular files are listed, folders are skipped
                if (receivefile[i].isFile()) {
                    RecelveFile file = new RecelveFile();
                    String fileName = receivefile[i].getName();
                    String filePath = receivefile[i].getPath();
                    long fileSize = receivefile[i].length();
                    file.setFilePath(filePath);
                    file.setFileName(fileName);
                    file.setFileSize(fileSize);
                    files.add(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    public final void handleReceiveIntent() {
        // Get the receiving file's intent message
        Intent receiveIntent = getIntent();
        // Receiving files needs Android 10 (API 29) or later
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

            if (receiveIntent != null) {
                // Only jump type 0, which is also the default when the extra is absent, inspects
                // the forwarded intent. Other values go straight to listing files.
                int jumpType = receiveIntent.getIntExtra("receive_file_jump_from", 0);
                if (jumpType == 0) {
                    Intent intent = receiveIntent.getParcelableExtra("receive_file_intent");
                    if (intent != null) {
                        String action = intent.getAction();
                        // An intent without an action resolves no path and falls through to the
                        // failure dialog.
                        if (!StringUtils.isStringNULL(action)) // The intent needs
                        {
                            // to contain the action
                            // name before it can
                            // be received normally
                            if (Intent.ACTION_SEND.equals(action)) {

                                // For a send, the shared file arrives as the EXTRA_STREAM URI.
                                Uri uri = intent
                                        .getParcelableExtra(Intent.EXTRA_STREAM);
                                // Get the file path from the URI
                                receivedFilePath = UriPathResolver.getFilePath(ReceiveFileActivity.this, uri);

                            } else if (Intent.ACTION_VIEW.equals(action)) {
                                // For a view, a file URI shows the permission dialog and a content
                                // URI is resolved through its data. Any other scheme leaves the
                                // path unset and ends at the failure dialog.
                                String scheme = intent.getScheme();
                                if (ContentResolver.SCHEME_FILE
                                        .equalsIgnoreCase(scheme)) {
                                    // A file:// URI from another app may not be readable without permission
                                    DialogHelper.showConfirmDialog(ReceiveFileActivity.this,
                                            FunSDK.TS("TR_Receive_File_No_Permission_Tip"),
                                            new OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    jumpToNextPage();
                                                }
                                            }, false);
                                    // Returning here skips both dialogs below and the file list,
                                    // so only the permission dialog appears.
                                    return;
                                } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                                    // Handlers for content:// scheme can go in here.
                                    receivedFilePath = UriPathResolver.getFilePath(ReceiveFileActivity.this, intent.getData());
                                }
                            }
                        }
                    }

                    // Both dialogs lead to jumpToNextPage, while the list below is still built
                    // behind them.
                    if (!TextUtils.isEmpty(receivedFilePath)) {
                        DialogHelper.showConfirmDialog(ReceiveFileActivity.this,
                                FunSDK.TS("TR_Receive_File_Success_Tip"), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        jumpToNextPage();
                                    }
                                }, false);
                    } else {
                        DialogHelper.showConfirmDialog(ReceiveFileActivity.this,
                                FunSDK.TS("TR_Receive_File_Failed_Tip"), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        jumpToNextPage();
                                    }
                                }, true);
                    }
                }
            }

            // Scan the files that have been received
            receiveFiles = scanReceivedFiles(downloadDir);
            // The empty picture takes the list's place when no files are found.
            if (receiveFiles.size() == 0) {
                fileListView.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
            } else {
                fileListView.setVisibility(View.VISIBLE);
                // Hide the empty picture
                emptyImage.setVisibility(View.GONE);
            }
            fileAdapter = new ReceiveFileAdapter(this, receiveFiles);
            fileListView.setAdapter(fileAdapter);
            fileAdapter.setListener(new OnFileActionListener() {

                @Override
                public void onFileAction(int cmd, int position) {
                    // 0: delete the file
                    if (cmd == 0) {
                        // The entry is removed by object after its file is deleted, and the empty
                        // picture returns once the last row is gone.
                        RecelveFile file = receiveFiles.get(position);
                        if (file != null) {
                            FileUtils.deleteFile(file.getFilePath());
                            receiveFiles.remove(file);
                            fileAdapter.notifyDataSetChanged();
                            if (receiveFiles.size() == 0) {
                                fileListView.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        } else { // If the version of Android does not support it, an error message is displayed directly
            DialogHelper.showConfirmDialog(ReceiveFileActivity.this,
                    FunSDK.TS("TR_Receive_File_Android_Version_Failed_Tips"),
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            jumpToNextPage();
                        }
                    }, true);
        }
    }

    public final void initViews() {
        fileListView = (ListView) findViewById(R.id.lv_receive_list);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        // Initialize navigation bar
        titleBar = (XTitleBar) findViewById(R.id.xtb_receive_file);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * Users with no stored user info go to login and all others go to the main screen. This
     * activity always finishes, so back does not return to it.
     */
    public final void jumpToNextPage() {
        if (DeviceManager.getInstance().getUserInfo() == null) {
            startActivity(new Intent(this, LoginPageActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
