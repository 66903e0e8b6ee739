/*
 * Offers six fixed push intervals in a single-choice dialog and marks the one that matches the
 * cached PMS config. The constructor registers with FunSDK for replies. If no config is cached,
 * both show and save request it, and save keeps the picked value in pending so that the read reply
 * triggers the write. The reply handler ignores other configs, closes the loading dialog, and
 * after a write passes the new interval, formatted, to the listener. release unregisters the id.
 */
package app.main.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkPmsBean;

import app.common.ByteUtils;
import app.core.util.TimeUtils;
import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;
import app.ui.dialog.LoadingDialog;

/**
 * Picks the alarm push interval of the current device (NetWork.PMS PushInterval, seconds) and
 * saves it; the listener then gets the new interval as text.
 */
public class AlarmIntervalDialog implements IFunSDKResult {
    private static final String CFG = "NetWork.PMS";
    private static final int[] INTERVALS = {30, 60, 180, 300, 600, 1800};

    public interface IntervalListener {
        void onIntervalChanged(String interval);
    }

    public boolean silent;
    public Activity activity;
    public AlertDialog dialog;
    public IntervalListener listener;
    public NetworkPmsBean pms;
    private int userId;
    /**
     * -1 means no choice is waiting. A positive value is set by save and replayed once the config
     * has been read.
     */
    private int pending = -1;

    public AlarmIntervalDialog(Activity activity) {
        this.activity = activity;
        // Registers this object as the receiver of SDK results. The returned id goes with every
        // request and is freed in release.
        userId = FunSDK.GetId(userId, this);
    }

    public void setListener(IntervalListener listener) {
        this.listener = listener;
    }

    private String devId() {
        return DeviceManager.getInstance().getCurrentDevId();
    }

    public void show() {
        String[] items = new String[INTERVALS.length];
        int checked = -1;
        for (int i = 0; i < INTERVALS.length; i++) {
            items[i] = TimeUtils.formatSeconds(INTERVALS[i]);
            // Example: a PushInterval of 180 marks index 2. A value that is not in the table
            // leaves checked at -1, so nothing is marked.
            if (pms != null && pms.PushInterval == INTERVALS[i]) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("Alarm_Interval"))
                .setSingleChoiceItems(items, checked, (d, which) -> {
                    d.dismiss();
                    save(INTERVALS[which]);
                })
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .create();
        dialog.show();
        // The dialog opens before the config arrives, and its marking is not updated when the
        // config comes in; a pick made meanwhile is still saved through pending.
        if (pms == null) {
            FunSDK.DevGetConfigByJson(userId, devId(), CFG, 1024, -1, 8000, 0);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void save(int seconds) {
        pending = seconds;
        // There is no object to write into yet, so the config is read first, and the read reply
        // calls save again with pending.
        if (pms == null) {
            FunSDK.DevGetConfigByJson(userId, devId(), CFG, 1024, -1, 8000, 0);
            return;
        }
        pms.PushInterval = seconds;
        LoadingDialog.getInstance(activity).show();
        FunSDK.DevSetConfigByJson(userId, devId(), CFG,
                HandleConfigData.getSendData(HandleConfigData.getFullName(CFG, -1), "0x01", pms), -1, 8000, 0);
    }

    public void onIntervalSaved(String text) {
        if (listener != null) {
            listener.onIntervalChanged(text);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies for other configs arriving on the same id are ignored.
        if (!CFG.equals(ex.str)) {
            return 0;
        }
        LoadingDialog.getInstance(activity).dismissQuietly();
        // A negative arg1 is treated as a failure: the error is shown and the waiting choice is
        // dropped, so a later read reply won't write it.
        if (msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            pending = -1;
            return 0;
        }
        if (msg.what == 5128 && ex.pData != null) {
            HandleConfigData<NetworkPmsBean> data = new HandleConfigData<>();
            if (data.getDataObj(ByteUtils.bytesToString(ex.pData), NetworkPmsBean.class)) {
                pms = data.getObj();
                // A write follows only when a choice is waiting; a read started by show alone just
                // caches pms.
                if (pending > 0) {
                    save(pending);
                }
            }
        } else if (msg.what == 5129) {
            pending = -1;
            if (!silent) {
                Toast.makeText(activity, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
            // pms is set here, because a write is only sent after pms has been filled.
            onIntervalSaved(TimeUtils.formatSeconds(pms.PushInterval));
        }
        return 0;
    }

    public void release() {
        dismiss();
        listener = null;
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }
}
