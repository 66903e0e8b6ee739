/*
 * Shows a tip when a device supports the cloud video service but has not enabled it, using the map
 * from CloudFlowManager.showNotOpenTips. The tip shows once after each change of app version.
 * Within a version it keeps showing until the user dismisses it for good through
 * NotOpenDismissListener.
 */
package app.cloud.flow;

import android.content.Context;

import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.devset.alarmtype.DialogHelper;

import app.device.ability.ResultCallback;

import com.lib.FunSDK;

import java.util.Map;

public class NotOpenTipCallback implements ResultCallback<Map<String, Object>> {
    public final Context context;
    public final String devId;

    public NotOpenTipCallback(CloudFlowManager owner, Context context, String devId) {
        this.context = context;
        this.devId = devId;
    }

    @Override
    public void onResult(Map<String, Object> result) {
        if (result == null) {
            return;
        }
        try {
            // Missing keys count as false, so the tip needs both keys, with support true and
            // enable false.
            boolean support = result.containsKey("xmc.css.vid.support")
                    ? (Boolean) result.get("xmc.css.vid.support") : false;
            boolean enable = result.containsKey("xmc.css.vid.enable")
                    ? (Boolean) result.get("xmc.css.vid.enable") : false;
            if (!enable && support) {
                boolean shouldShow = true;
                int versionCode = StringUtils2.getVersionCode(context);
                // A version different from the stored one clears the never-show flag and records
                // the new version, and the tip shows.
                if (SharedPrefs.getInstance(context).getInt("cs_not_open_show_tips_version_" + devId, 0)
                        != versionCode) {
                    //如果版本更新，则显示，并且清空 从上版本信息
                    SharedPrefs.getInstance(context).putBoolean("cs_not_open_never_show_tips_" + devId, false);
                    SharedPrefs.getInstance(context).putInt("cs_not_open_show_tips_version_" + devId, versionCode);
                } else {
                    // Within the same version, the tip shows unless the dismiss button has set the
                    // never-show flag.
                    shouldShow = !SharedPrefs.getInstance(context)
                            .getBoolean("cs_not_open_never_show_tips_" + devId, false);
                }
                // Open goes to the service page, the middle button has no listener, and the third
                // button sets the never-show flag.
                if (shouldShow) {
                    //确保没有显示过这个版本，且应该显示
                    DialogHelper.showThreeButtonDialog(context,
                            FunSDK.TS("TR_Cloud_Service_Not_Open_Tips"), new NotOpenOpenListener(this),
                            null, new NotOpenDismissListener(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
