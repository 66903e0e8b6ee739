/*
 * Lets the user browse storage through FileListAdapter and returns the path shown in the title bar
 * as "save_path". Callers pass "cur_path" as the start folder and may pass "file_suffix". With a
 * suffix, OK is enabled only for a non-directory entry ending in it; without one, OK stays
 * enabled. The title bar text doubles as the selected path: list taps and the left button write
 * it, and onOk reads it.
 */
package com.sydevia.activity.localset;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.feature.adapter.FileListAdapter;
import app.util.DialogUtils;

import com.lib.sdk.bean.StringUtils;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.io.File;

/**
 * 文件管理器
 */
public class FileManagerActivity extends ListActivity {
    /**
     * Falls back to the external storage root when no "cur_path" is given.
     */
    public String currentPath = null;
    public String fileSuffix;
    public FileListAdapter fileAdapter = null;
    public Button okButton;
    public XTitleBar titleBar;

    public void setStatusBar() {
        //状态栏亮色且黑色字体
        try {
            // On API 23 and later the status bar is made transparent with dark icons; otherwise it
            // is colored black. Any exception is printed and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogUtils.setLightStatusBar(this, true);
                DialogUtils.setTransparentStatusBar(this);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DialogUtils.setStatusBarColor(this, R.color.black);
            } else {
                DialogUtils.setStatusBarColor(this, R.color.black);
            }
            DialogUtils.setStatusBarPadding(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCancel(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xm_ui_lib_filemanager);
        setStatusBar();
        titleBar = findViewById(R.id.xb_file_manager);
        // This title is replaced by the start path in initData.
        titleBar.setTitleText(Environment.getExternalStorageDirectory() + "");
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The left button does not close the screen; it refreshes the title and OK state
                // from the adapter's current path.
                refresh(FileManagerActivity.this);
            }
        });
        okButton = (Button) findViewById(R.id.xm_ui_lib_ok);
        initData();
        // fileAdapter is created in initData, so that call has to come first.
        setListAdapter(fileAdapter);
    }

    public void onOk(View v) {
        Intent intent = new Intent();
        // Returns the title text, which is either the last selected entry or the start path.
        intent.putExtra("save_path", titleBar.getTitleText());
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void updateState() {
        // A blank path leaves the title and the OK button unchanged.
        String curSelected = fileAdapter.getPath();
        if (!StringUtils.isStringNULL(curSelected)) {
            File f = new File(curSelected);
            titleBar.setTitleText(curSelected);
            // With suffix ".mp4", the file "/x/a.mp4" enables OK, while a directory "/x/dir" or
            // "/x/a.jpg" disables it.
            if (!StringUtils.isStringNULL(fileSuffix) && (!curSelected.endsWith(fileSuffix) || f.isDirectory())) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }

    public final void initData() {
        Intent intent = getIntent();
        currentPath = intent.getStringExtra("cur_path");
        fileSuffix = intent.getStringExtra("file_suffix");
        if (currentPath == null)
            currentPath = "" + Environment.getExternalStorageDirectory();
        // With no suffix, OK is enabled at once; with one, it stays disabled until a matching file
        // is chosen.
        okButton.setEnabled(StringUtils.isStringNULL(fileSuffix));
        titleBar.setTitleText(currentPath);
        fileAdapter = new FileListAdapter(this, currentPath);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Applies the same title and OK rules as updateState, but to the tapped position.
        String curSelected = fileAdapter.getItemPath(position);
        if (!StringUtils.isStringNULL(curSelected)) {
            File f = new File(curSelected);
            titleBar.setTitleText(curSelected);

            if (!StringUtils.isStringNULL(fileSuffix) && (!curSelected.endsWith(fileSuffix) || f.isDirectory())) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }

    public static void refresh(FileManagerActivity activity) {
        activity.updateState();
    }
}
