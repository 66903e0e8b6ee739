/*
 * Asks DeviceAbilityManager for the device's service abilities and tells the listener
 * asynchronously whether cloud picture storage is supported and unexpired. The callback reads the
 * support flag and the expiration time, then calls onCheckPassed or onCheckFailed.
 */
package playback.presenter;

import android.content.Context;

import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;
import playback.view.PlaybackCheckListener;

import java.util.Map;

/**
 * 查询设备云服务能力，检查云存储图片服务是否支持且未过期
 */
public class VideoPermissionChecker {
    public PlaybackCheckListener listener;

    public VideoPermissionChecker(PlaybackCheckListener listener) {
        this.listener = listener;
    }

    public boolean checkPictureSupport(Context context, final String devId, final int channel) {
        DeviceAbilityManager.getInstance().queryAbilityMap(
                context, devId, false,
                new ResultCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> data) {
                        if (data != null) {
                            boolean isSupport = false;
                            // A missing support key leaves isSupport false, which leads to
                            // onCheckFailed.
                            if (data.containsKey("xmc.css.pic.support"))
                                isSupport = (boolean) data.get("xmc.css.pic.support");
                            if (isSupport) {
                                String time = data.get("xmc.css.vid.expirationtime").toString();
                                // The expiration is in seconds, so the current milliseconds are
                                // divided by 1000; a remaining value of zero or less counts as
                                // expired.
                                long expireTime = Long.parseLong(time) - System.currentTimeMillis() / 1000;
                                if (expireTime <= 0) {
                                    getView().onCheckFailed(devId);
                                    return;
                                }
                                getView().onCheckPassed(devId, channel);
                            } else {
                                getView().onCheckFailed(devId);
                            }
                        }
                    }
                },
                "xmc.service");
        // Returns false at once; the result arrives only through the listener, and a null ability
        // map produces no callback.
        return false;
    }

    private PlaybackCheckListener getView() {
        return listener;
    }
}
