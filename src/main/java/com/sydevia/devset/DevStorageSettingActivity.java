/*
 * Shows a device's storage usage and lets the user choose between stopping recording or
 * overwriting when storage is full, and format the storage. After wake-up, requestConfig asks the
 * device for the General.General and StorageInfo configs. Their replies arrive in the 5128 branch
 * of OnFunSDKResult, which parses them into generalInfo and storageInfoList, and showStorageInfo
 * then fills the wave, the percentages, the sizes and the error panels. Write-mode taps send
 * General.General back. Formatting clears one partition per request, and the 5129 results use the
 * shared partIndex to send the next request until every partition is done, then reload the config.
 */
package com.sydevia.devset;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.ErrorCodeHelper;
import app.devset.alarmtype.DialogHelper;
import app.util.FileUtils;
import app.device.DeviceManager;
import app.wakeup.WakeUpBaseActivity;
import app.common.ByteUtils;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GeneralInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPStorageManagerBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.WaveView;

import java.text.DecimalFormat;
import java.util.List;

public class DevStorageSettingActivity extends WakeUpBaseActivity {

    public WaveView waveView;
    public XTitleBar titleBar;
    public TextView remainText;
    public TextView consumeText;
    public ListSelectItem totalSizeItem;
    public ListSelectItem videoSizeItem;
    public ListSelectItem pictureSizeItem;
    public ListSelectItem remainSizeItem;
    public ListSelectItem videoFullItem;
    public ButtonCheck stopWriteButton;
    public ButtonCheck overWriteButton;
    public Button formatButton;
    public TextView noSdCardText;

    public ImageView errorIcon;
    public TextView errorText;
    public HandleConfigData<Object> configHandler;
    public GeneralInfoBean generalInfo;
    public List<StorageInfoBean> storageInfoList;
    public StorageInfoBean storageInfo;

    /**
     * Totals summed over every partition shown. onStatusChange reads totalSpace to refuse
     * formatting while it is 0.
     */
    public long remainSpace;
    public long totalSpace;
    /**
     * Hold only the last partition visited in showStorageInfo's loop, not a sum.
     */
    public long partitionRemainSpace;
    public long partitionTotalSpace;
    public long driverType;

    public boolean configChanged;
    /**
     * Built once on the first format and reused; only its partition number changes between
     * requests.
     */
    public OPStorageManagerBean clearBean;

    /**
     * Index of the next partition to clear. It is reset to 0 when a format finishes or a clear
     * fails.
     */
    public int partIndex;
    public boolean supportsUsagePercent;

    @Override
    public void prepareWake() {
        // configHandler is created after the views; the config itself is only requested from
        // onWakeFinished.
        setContentView(R.layout.devset_storage);
        initViews();
        initListeners();
        configHandler = new HandleConfigData<>();
    }

    public final void updateWriteModeButtons(boolean stopWrite) {
        // Exactly one of the two buttons is set to 1, so they behave as a radio pair.
        if (stopWrite) {
            overWriteButton.setBtnValue(0);
            stopWriteButton.setBtnValue(1);
        } else {
            overWriteButton.setBtnValue(1);
            stopWriteButton.setBtnValue(0);
        }
    }

    public final void changeRecordMode(final boolean isStopRecord) {
        // Sends only when the mode actually differs. For example, with OverWrite "OverWrite" and a
        // stop tap, it is set to "StopRecord" and sent; a second stop tap sends nothing.
        if (generalInfo != null) {
            configChanged = false;
            if (isStopRecord && !generalInfo.OverWrite.equals("StopRecord")) {
                configChanged = true;
                generalInfo.OverWrite = "StopRecord";
            } else if (!isStopRecord && !generalInfo.OverWrite.equals("OverWrite")) {
                configChanged = true;
                generalInfo.OverWrite = "OverWrite";
            }

            if (configChanged) {
                // The indicator shown here is dismissed by the 5129 General.General result.
                getLocationHelper().show();
                FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "General.General", configHandler.getSendData("General.General", generalInfo), -1, 8000, 0);
            }
        } else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
        // Runs even when generalInfo is null or nothing was sent, so the buttons follow the tap
        // either way.
        updateWriteModeButtons(isStopRecord);
    }

    public final void showStorageInfo() {
        remainSpace = 0;
        totalSpace = 0;
        long videoSpace = 0;
        long pictureSpace = 0;
        if (storageInfoList != null) {
            // Only the first storage entry is used.
            storageInfo = storageInfoList.get(0);
            // Bounded by both PartNumber and the list size, so a PartNumber larger than the list
            // cannot index past it.
            for (int i = 0; i < storageInfo.PartNumber && i < storageInfo.Partition.size(); i++) {
                StorageInfoBean.Partition partition = storageInfo.Partition.get(i);
                if (partition != null) {
                    driverType = partition.DirverType;
                    // Sizes pass through ByteUtils.toUnsigned before being summed into the long
                    // totals.
                    partitionRemainSpace = ByteUtils.toUnsigned(partition.RemainSpace);
                    partitionTotalSpace = ByteUtils.toUnsigned(partition.TotalSpace);
                    remainSpace += partitionRemainSpace;
                    totalSpace += partitionTotalSpace;
                    // Drive types 0 and 5 count as video; any other type counts as picture. For
                    // example, a type 0 partition of 10 GB and a type 1 partition of 2 GB give
                    // video 10, picture 2, total 12.
                    if (driverType == 0 || driverType == 5) {
                        // Video 视频
                        videoSpace += partitionTotalSpace;
                    } else {
                        // Picture 图像
                        pictureSpace += partitionTotalSpace;
                    }
                    // A non-zero Status on any partition stops here with partial totals. The
                    // write-mode and format buttons are never enabled on this path, so they stay
                    // disabled from initViews.
                    if (0 != partition.Status) {
                        showSdAbnormal();
                        return;
                    }
                }
            }

            // No capacity at all shows the no-card panel and also returns before the controls are
            // enabled.
            if (0 == totalSpace) {
                noSdCardText.setVisibility(View.VISIBLE);
                showNoSdCard();
                return;
            } else {
                showStorageNormal();
            }

            if (totalSpace > 0) {
                // Clamped to 100. For example, 3 of 12 GB remaining gives 25.0% remain, 75.0%
                // consume and a wave level of 0.75.
                double localRemainSpace = Math.min(((double) remainSpace * 100.0) / ((double) totalSpace), 100.0);
                DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                String remainValue = decimalFormat.format(localRemainSpace) + "%";
                String consumeValue = decimalFormat.format(100d - localRemainSpace) + "%";
                remainText.setText(FunSDK.TS("remain") + " " + remainValue);
                consumeText.setText(FunSDK.TS("consume") + " " + consumeValue);
                waveView.setLevel((float) (1.0 - localRemainSpace / 100.0));
                // Percent mode shows shares of the total instead of sizes. For example, 10 GB of
                // video out of 12 GB shows 83.3%.
                if (supportsUsagePercent) {
                    double videoSpacePercent = Math.min(((double) videoSpace * 100.0) / ((double) totalSpace), 100.0);
                    double pictureSpacePercent = Math.min(((double) pictureSpace * 100.0) / ((double) totalSpace), 100.0);
                    totalSizeItem.setRightText("100.0%");
                    remainSizeItem.setRightText(remainValue);
                    videoSizeItem.setRightText(decimalFormat.format(videoSpacePercent) + "%");
                    pictureSizeItem.setRightText(decimalFormat.format(pictureSpacePercent) + "%");
                } else {
                    totalSizeItem.setRightText(FileUtils.formatSize(totalSpace, 2));
                    remainSizeItem.setRightText(FileUtils.formatSize(remainSpace, 2));
                    String videoSpaceStr = FileUtils.formatSize(videoSpace, 2);
                    videoSizeItem.setRightText(videoSpaceStr);
                    String pictureSpaceStr = FileUtils.formatSize(pictureSpace, 2);
                    pictureSizeItem.setRightText(pictureSpaceStr);
                }
            }
            waveView.invalidateWave();
        }

        if (generalInfo != null) {
            // Any value other than a match for "OverWrite" selects the stop-write button.
            if (StringUtils.contrast("OverWrite", generalInfo.OverWrite)) {
                updateWriteModeButtons(false);
            } else {
                updateWriteModeButtons(true);
            }
        }

        // Reached when storage displayed normally, or when no storage list has arrived yet.
        stopWriteButton.setEnabled(true);
        overWriteButton.setEnabled(true);
        formatButton.setEnabled(true);

        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(getDeviceId2());
        if (deviceInfo != null) {
            // This hides the picture row only when the device is found; initViews also hides it
            // when the device is missing.
            if (DeviceTypeUtils.isPictureUnsupported(deviceInfo.st_7_nType)) {
                pictureSizeItem.setVisibility(View.GONE);
            }
        }
    }

    // Clears the partitions one at a time; the next one is sent when the previous result arrives
    public final void clearNextPartition() {
        // Action, serial number and type are fixed, so only PartNo is set on each request.
        if (clearBean == null) {
            clearBean = new OPStorageManagerBean();
            clearBean.setAction("Clear");
            clearBean.setSerialNo(0);
            clearBean.setType("Data");
        }

        // Post-increment sends the current index and then advances it. With PartNumber 2,
        // partition 0 is sent and partIndex becomes 1; its result sends partition 1 and partIndex
        // becomes 2; the next result sees 2 is not below 2 and finishes.
        clearBean.setPartNo(partIndex++);
        // The timeout is 60000, much longer than the 8000 used for config reads.
        FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "OPStorageManager", HandleConfigData.getSendData("OPStorageManager", "0xbc2", clearBean), -1, 60000, 0);
    }

    public final void requestConfig() {
        // The two reads reply separately in OnFunSDKResult, and only the StorageInfo reply
        // dismisses the indicator shown below.
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "General.General", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "StorageInfo", 1024, -1, 8000, 0);
        // showStorageInfo reads this to choose between percent text and size text.
        supportsUsagePercent = FunSDK.GetDevAbility(getDeviceId2(), "PreviewFunction/StorageSpaceUsePercent") == 1;
        getLocationHelper().show();
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        stopWriteButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean b) {
                // Both listeners route to changeRecordMode, which sets both buttons' values
                // itself.
                changeRecordMode(true);
                return false;
            }
        });
        overWriteButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean b) {
                changeRecordMode(false);
                return false;
            }
        });
    }

    public final void initViews() {
        waveView = (WaveView) this.findViewById(R.id.wave);
        titleBar = (XTitleBar) this.findViewById(R.id.storage_title);
        remainText = (TextView) this.findViewById(R.id.remain);
        consumeText = (TextView) this.findViewById(R.id.consume);
        totalSizeItem = (ListSelectItem) this.findViewById(R.id.lis_total_size);
        videoSizeItem = (ListSelectItem) this.findViewById(R.id.lis_video_size);
        pictureSizeItem = (ListSelectItem) this.findViewById(R.id.lis_picture_size);
        remainSizeItem = (ListSelectItem) this.findViewById(R.id.lis_remain_size);
        noSdCardText = (TextView) this.findViewById(R.id.no_sd_card);
        videoFullItem = (ListSelectItem) this.findViewById(R.id.lsi_video_full);
        errorIcon = (ImageView) this.findViewById(R.id.iv_storage_error);
        errorText = (TextView) this.findViewById(R.id.tv_storage_error);

        // The write-mode buttons live inside the video-full row's extra view and start disabled
        // until showStorageInfo enables them.
        View rightExtraView = videoFullItem.getRightExtraView();
        if (rightExtraView != null) {
            stopWriteButton = (ButtonCheck) rightExtraView.findViewById(R.id.btn_stop_write);
            overWriteButton = (ButtonCheck) rightExtraView.findViewById(R.id.btn_over_write);
            stopWriteButton.setEnabled(false);
            overWriteButton.setEnabled(false);
        }

        formatButton = (Button) this.findViewById(R.id.sto_fat);
        // Disabled until storage is shown. Clicks are passed to the activity, and onStatusChange
        // handles this id.
        formatButton.setEnabled(false);
        formatButton.setOnClickListener(this);

        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(getDeviceId2());
        // A device missing from DeviceManager also hides the picture row.
        if (deviceInfo == null || DeviceTypeUtils.isPictureUnsupported(deviceInfo.st_7_nType)) {
            pictureSizeItem.setVisibility(View.GONE);
        }
    }

    public final void showNoSdCard() {
        // showSdAbnormal differs from this method only in its icon and text. Both swap the normal
        // scroll view for the error layout and switch to a light title bar.
        errorIcon.setImageResource(R.drawable.ic_alarm);
        errorText.setText(FunSDK.TS("No_SDcard"));
        setViewVisibility(R.id.sv_storage_noraml, View.GONE);
        setViewVisibility(R.id.rl_storage_error, View.VISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftBtnResource(R.drawable.ic_back_black_nor, R.drawable.ic_back_black_sel);
        titleBar.setTitleColor(getResources().getColor(R.color.default_normal_text_color));
    }

    public final void showSdAbnormal() {
        errorIcon.setImageResource(R.drawable.ic_error);
        errorText.setText(FunSDK.TS("TR_SD_Abnormal"));
        setViewVisibility(R.id.sv_storage_noraml, View.GONE);
        setViewVisibility(R.id.rl_storage_error, View.VISIBLE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftBtnResource(R.drawable.ic_back_black_nor, R.drawable.ic_back_black_sel);
        titleBar.setTitleColor(getResources().getColor(R.color.default_normal_text_color));
    }

    public final void showStorageNormal() {
        // Reverses the error panels: normal content is shown and the title bar goes back to the
        // theme colour with white text.
        setViewVisibility(R.id.sv_storage_noraml, View.VISIBLE);
        setViewVisibility(R.id.rl_storage_error, View.GONE);
        titleBar.setBackgroundColor(getResources().getColor(R.color.deep_theme_color));
        titleBar.setLeftBtnResource(R.drawable.back_nor, R.drawable.back_sel);
        titleBar.setTitleColor(getResources().getColor(R.color.white));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: {
                // A negative arg1 is treated as failure and passed to ErrorCodeHelper.
                if (msg.arg1 < 0) {
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if (msgContent.pData != null) {
                        if (msgContent.str.equals("General.General")) {
                            // A General.General reply that cannot be parsed closes the screen.
                            if (configHandler.getDataObj(ByteUtils.toStr(msgContent.pData), GeneralInfoBean.class)) {
                                this.generalInfo = (GeneralInfoBean) configHandler.getObj();
                            } else {
                                Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                        if (msgContent.str.equals("StorageInfo")) {
                            // The indicator is dismissed before parsing, so it also closes when
                            // parsing fails.
                            getLocationHelper().dismissQuietly();
                            if (configHandler.getDataObj(ByteUtils.toStr(msgContent.pData), StorageInfoBean.class)) {
                                // Parsed as a list, and showStorageInfo uses only its first entry.
                                this.storageInfoList = (List) configHandler.getObj();
                                showStorageInfo();
                            } else {
                                Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    } else {
                        // A successful reply with no payload closes the screen.
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
            break;
            case 5129: {
                if (msg.arg1 < 0) {
                    // Any failed send dismisses the indicator, including a clear that fails
                    // partway through a format.
                    getLocationHelper().dismissQuietly();
                    if ("OPStorageManager".equals(msgContent.str)) {
                        // A failed clear ends this format; the next one starts from partition 0.
                        partIndex = 0;
                    }
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if (msgContent.str.equals("General.General")) {
                        getLocationHelper().dismissQuietly();
                    } else if (msgContent.str.equals("OPStorageManager")) {
                        // Compares against the PartNumber stored by showStorageInfo, so a format
                        // needs StorageInfo to have been shown first.
                        if (partIndex < storageInfo.PartNumber) {
                            clearNextPartition();
                        } else {
                            // requestConfig shows the indicator and the next line dismisses it, so
                            // the reload runs without the indicator.
                            requestConfig();
                            getLocationHelper().dismissQuietly();
                            Toast.makeText(this, FunSDK.TS("format_s"), Toast.LENGTH_SHORT).show();
                            // Resets the index so the next format starts again from partition 0.
                            partIndex = 0;
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
        // Always returns 0, whichever branch ran.
        return 0;
    }

    @Override
    public void onStatusChange(int id) {
        switch (id) {
            case R.id.sto_fat:
                // totalSpace is 0 both before any StorageInfo reply and when no card is found.
                if (totalSpace == 0) {
                    Toast.makeText(this, FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                } else {
                    DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("format_tip"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLocationHelper().show();
                            // Made non-cancelable so the user cannot dismiss it while the chain of
                            // clears runs.
                            getLocationHelper().setCancelable(false);
                            // Sends only the first clear; each later partition is sent from the
                            // 5129 OPStorageManager result.
                            clearNextPartition();
                        }
                    }, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWakeFinished(boolean isSuccess) {
        // Requests the config whatever isSuccess reports.
        requestConfig();
    }
}
