/*
 * Edits one preset point of a device, received as a serialized PresetBean, and reports the outcome
 * to the calling activity through a result code. The SMART_TYPE extra picks the presenter: 0 uses
 * PresetAlarmBinder, 1 uses SensorAlarmPresenter, and any other value leaves it null, which turns
 * the save and delete actions into no-ops. Renaming, image picking and sensor selection only
 * change presetBean in place. Nothing reaches the device until the title bar's right action hands
 * the bean to presenter.bindPreset. The presenter answers through the SensorAlarmView callbacks,
 * whose success paths set a result and finish.
 */
package com.sydevia.devset.preset.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.devset.preset.adapter.SensorAdapter;
import app.preset.api.PresetAlarmApi;
import app.preset.api.SensorAlarmView;
import app.preset.sensor.PresetAlarmBinder;
import app.preset.sensor.SensorAlarmPresenter;
import app.devset.alarmtype.DialogHelper;
import app.devset.alarmtype.ModifyDeviceNameDialog;
import app.util.DensityUtil;
import com.app.util.FileChooser;
import app.ui.BaseActivity2;
import app.core.AppContext;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.PresetBean;
import com.mobile.main.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PresetEditActivity extends BaseActivity2 implements SensorAlarmView {
    /**
     * Request code passed to FileChooser.pickFile; onActivityResult only handles results that
     * carry this code.
     */
    private static final int REQ_CHOOSE_IMG = 244;

    public XTitleBar titleBar;
    public ListSelectItem nameItem; // 修改预置点名称
    public ListSelectItem imageItem; // 修改预置点缩略图
    public ListSelectItem linkItem; // 监测点关联
    public RecyclerView sensorList; // 监测点列表
    public Button deleteButton; // 删除预置点
    public DisplayImageOptions imageOptions;
    /**
     * Set true in onResume and false in onPause, so isViewActive lets the presenter check whether
     * the screen is in the foreground before touching views.
     */
    public boolean isResumed;
    public ModifyDeviceNameDialog editNameDialog;

    public PresetAlarmApi presenter;

    /**
     * Shared, mutable state: rename, image import and sensor taps all write into this object, and
     * the right title action sends it to presenter.bindPreset.
     */
    public PresetBean presetBean;// 传入的预置点
    /**
     * -1 when the caller passed no SMART_TYPE; negative values keep the link row and sensor list
     * in their layout state and skip loadAlarm.
     */
    public int smartType;
    public boolean supportSetName; //是否可以在当前界面设置预置点名称

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_preset);
        presetBean = (PresetBean) getIntent().getSerializableExtra("PRESET_BEAN");
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);
        supportSetName=getIntent().getBooleanExtra("SUPPORT_SET_NAME",false);
        // A smartType of 2 or more still shows the link row and list below, but presenter stays
        // null, so no sensors are loaded.
        switch (smartType) {
            case 0:
                presenter = new PresetAlarmBinder(this, this, getDeviceId2());
                break;
            case 1:
                presenter = new SensorAlarmPresenter(this, this, getDeviceId2());
                break;
        }

        initImageOptions();
        initViews();

        if (smartType >= 0) {
            linkItem.setVisibility(View.VISIBLE);
            sensorList.setVisibility(View.VISIBLE);
            if (presenter != null)
                presenter.loadAlarm();
        }
    }

    public final void initImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        // 设置保存Bitmap的像素
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        // monitor_bg is shown when a URI is empty or decoding fails, for both the preview and the
        // imported image.
        builder.showImageForEmptyUri(R.drawable.monitor_bg);
        builder.showImageOnFail(R.drawable.monitor_bg);
        imageOptions = builder.build();
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.xtb_edit_preset);
        nameItem = (ListSelectItem) findViewById(R.id.lsi_preset_name);
        imageItem = (ListSelectItem) findViewById(R.id.lsi_preset_img);
        linkItem = (ListSelectItem) findViewById(R.id.lsi_preset_link);
        sensorList = (RecyclerView) findViewById(R.id.rv_sensors);
        deleteButton = (Button) findViewById(R.id.delete_preset);
        // The ids of these four views are the cases handled in onStatusChange.
        nameItem.setOnClickListener(this);
        imageItem.setOnClickListener(this);
        linkItem.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Saving happens only here; supportSetName is forwarded so the presenter knows
                // whether the name may have changed.
                if (presenter != null)
                    presenter.bindPreset(presetBean,supportSetName);
            }
        });
        // The name row is made visible only when renaming is allowed on this screen.
        if (supportSetName)
            nameItem.setVisibility(View.VISIBLE);
        titleBar.setTitleText(presetBean.name);
        nameItem.setRightText(presetBean.name);
        imageItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                pickImage();
            }
        });
        linkItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                toggleSensorList();
            }
        });

        // Shows the stored thumbnail, or the fixed drawable when imgPath is empty or the file is
        // gone.
        showPreviewImage(presetBean.imgPath);
    }

    /**
     * 监测点显示与隐藏
     */
    public void toggleSensorList() {
        // The right image index is 1 while the list is hidden and 0 while it is shown.
        if (smartType >= 0) {
            if (sensorList.getVisibility() == View.VISIBLE) {
                sensorList.setVisibility(View.GONE);
                linkItem.setRightImage(1);
            } else {
                sensorList.setVisibility(View.VISIBLE);
                linkItem.setRightImage(0);
            }
        }
    }

    @Override
    public void onStatusChange(int resId) {
        switch (resId) {
            case R.id.lsi_preset_name:
                showRenameDialog();
                break;
            case R.id.lsi_preset_img:
                pickImage();
                break;
            case R.id.lsi_preset_link:
                toggleSensorList();
                break;
            case R.id.delete_preset:
                confirmDelete();
                break;
        }
    }

    /**
     * 确认删除预置点
     */
    public void confirmDelete() {
        DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("make_sure_delet_preset"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (presenter != null)
                            presenter.clearPreset(presetBean.presetId);
                    }
                }, null);
    }

    /**
     * 弹起修改名称的对话框
     */
    public void showRenameDialog() {
        editNameDialog=new ModifyDeviceNameDialog(this, presetBean.name,
                FunSDK.TS("general_modify") + FunSDK.TS("preset_name"));
        editNameDialog.setCallback(new ModifyDeviceNameDialog.NameConfirmListener() {
            @Override
            public void onConfirm(String newName) {
                // Empty input keeps the current name, and longer input is cut to 16 characters
                // before the title and row are updated.
                newName = clipName(newName);
                presetBean.name = newName;
                titleBar.setTitleText(presetBean.name);
                nameItem.setRightText(presetBean.name);
            }
        });
        editNameDialog.show();
    }

    public void pickImage() {
        startImagePicker();
    }

    public final void startImagePicker() {
        FileChooser.pickFile(this, REQ_CHOOSE_IMG);
    }

    @Override
    public boolean isViewActive() {
        return isResumed;
    }

    @Override
    public boolean showSensors(final List<SensorDevCfgList> listSensor) {
        // A null list returns true without creating an adapter, so the list stays empty.
        if (listSensor != null) {
            for (int i = 0; i < listSensor.size(); i++) {
                // A sensor counts as linked when its first PTZ link entry is "Preset" and the
                // second equals this preset's id; if several match, the last one in the list wins.
                if (listSensor.get(i).ConsSensorAlarm.EventHandler.PtzLink[0][0].equals("Preset")) {
                    if (listSensor.get(i).ConsSensorAlarm.EventHandler.PtzLink[0][1]
                            .equals(presetBean.presetId)) {
                        presetBean.linkedSensor = listSensor.get(i).DevID;
                    }
                }
            }
            final SensorAdapter adapter = new SensorAdapter(this, presetBean, listSensor);
            adapter.setOnSensorSelectedListener(new SensorAdapter.OnSensorSelectedListener() {
                @Override
                public void onSensorSelected(int position, SensorDevCfgList sensorDevCfgList) {
                    // Tapping the linked sensor unlinks it by setting an empty id, and tapping any
                    // other sensor makes it the link. The whole list is then redrawn so only one
                    // row shows as selected.
                    if (presetBean.linkedSensor.equals(sensorDevCfgList.DevID)) {
                        presetBean.linkedSensor = "";
                    } else {
                        presetBean.linkedSensor = sensorDevCfgList.DevID;
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            sensorList.setLayoutManager(new LinearLayoutManager(this));
            sensorList.setAdapter(adapter);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

        case REQ_CHOOSE_IMG:
            // Only a successful pick with a resolvable path is imported; a cancel or a null path
            // leaves the image unchanged.
            if (resultCode == RESULT_OK) {
                String path = FileChooser.getPathFromResult(this, data);
                if (path != null) {
                    loadAndCacheImage(path);
                }
            }
            break;
        }
    }

    /**
     * 图片文件路径
     */
    public final String createImageFilePath() {
        String file = MyApplication.photoDir;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name is the 14-digit yyyyMMddHHmmss time followed by the epoch milliseconds, which
        // makes two picks in the same second still produce different names.
        String timeTaken = formatter.format(new Date()) + System.currentTimeMillis();
        String filepath = file + File.separator + timeTaken + ".jpg";

        return filepath;
    }

    /**
     * 写入图片文件
     */
    public final void writeBitmap(Bitmap bitmap, String filepath) {
        File file = new File(filepath);
        // An existing file at the path is removed first, so the JPEG is written to a fresh file.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);

            // Stored as JPEG at quality 60.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public final String loadAndCacheImage(String path) {
        // The target path is fixed before loading starts and returned at once, before the file
        // exists; presetBean.imgPath is set only when loading completes.
        String imagePath = createImageFilePath();
        // The picked file is decoded at about 160x90 dp, a 16:9 size that keeps the cached copy
        // small.
        ImageLoader.getInstance().loadImage(ImageDownloader.Scheme.FILE.wrap(path),
                new ImageSize(DensityUtil.dpToPx(this, 160), DensityUtil.dpToPx(this, 90)),
                imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The order matters: the file must be written before showPreviewImage,
                        // because that method checks that the file exists and otherwise falls back
                        // to the default drawable.
                        writeBitmap(loadedImage, imagePath);
                        showPreviewImage(imagePath);
                        presetBean.imgPath = imagePath;
                    }
                });
        return imagePath;
    }

    public final void showPreviewImage(String path) {
        // Fallback URI for a fixed drawable resource, used when path is empty or points to a
        // missing file.
        String imagePath = "drawable://2131165870";
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            imagePath = ImageDownloader.Scheme.FILE.wrap(path);
        }
        // The preview is decoded at 48x27 dp, the same 16:9 ratio as the imported image.
        ImageLoader.getInstance().loadImage(imagePath,
                new ImageSize(DensityUtil.dpToPx(this, 48), DensityUtil.dpToPx(this, 27)), imageOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The row image is only replaced when a bitmap was actually produced.
                        if (loadedImage != null) {
                            imageItem.setRightImage(loadedImage);
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy stops the presenter from calling back into a destroyed
        // activity.
        if (presenter != null)
            presenter.detach();
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent arg1) {
        // Returns 0 for every FunSDK message; all device traffic goes through the presenter.
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Re-attaching on every resume lets the presenter deliver callbacks again after the screen
        // returns to the foreground.
        if (presenter != null)
            presenter.attach(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onResume follows onRestart, so after a restart attach is called from both methods.
        if (presenter != null)
            presenter.attach(this);
    }

    @Override
    public void onFailed() {
        AppContext.showToast(FunSDK.TS("operator_failed"));
    }

    @Override
    public boolean onAlarmSaved(int deletePresetId) {
        // A zero or negative id counts as no deletion: the screen stays open and false is
        // returned.
        if (deletePresetId <= 0)
            return false;
        Intent intent = new Intent();
        intent.putExtra("DELETE_PRESET_ID", deletePresetId);
        // Result code 241 with DELETE_PRESET_ID tells the caller which preset to remove from its
        // list.
        setResult(241, intent);
        finish();
        return true;
    }

    @Override
    public boolean onPresetBound(PresetBean bindPreset) {
        if (bindPreset == null)
            return false;
        Intent intent = new Intent();
        intent.putExtra("UPDATE_PRESET_BEAN", bindPreset);
        // Result code 242 with UPDATE_PRESET_BEAN carries the saved preset back to the caller.
        setResult(242, intent);
        finish();
        return true;
    }

    /**
     * Opens the editor with request code 240, so the caller receives the 241 or 242 result from
     * onAlarmSaved or onPresetBound in its onActivityResult.
     */
    public static void start(Activity activity, PresetBean presetBean, int smartType,boolean supportSetName) {
        Intent intent = new Intent(activity, PresetEditActivity.class);
        intent.putExtra("PRESET_BEAN", presetBean);
        intent.putExtra("SMART_TYPE", smartType);
        intent.putExtra("SUPPORT_SET_NAME",supportSetName);
        activity.startActivityForResult(intent, 240);
    }
    
    public final String clipName(String name ){
        if (TextUtils.isEmpty(name))
            name = presetBean.name;
        // For example, a 20-character name keeps its first 16 characters, and a 10-character name
        // is returned unchanged.
        name = name.length() > 16 ? name.substring(0, 16) : name;
        return name ;
    }
}
