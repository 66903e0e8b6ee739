/*
 * Shows cloud video service expiry tips from a device's xmc.service ability map, which
 * CloudFlowManager.showExpireTips delivers. An enabled service whose expiry, given in seconds, has
 * passed gets an expired dialog once per app version per device. A service expiring within 15 days
 * gets an expiring-soon dialog at most once per calendar day. Each dialog opens the service page
 * through its listener, and each showing is recorded in SharedPrefs.
 */
package app.cloud.flow;

import android.content.Context;

import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.core.util.TimeUtils;
import app.devset.alarmtype.DialogHelper;

import app.device.ability.ResultCallback;

import com.lib.FunSDK;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class ExpireTipCallback implements ResultCallback<Map<String, Object>> {
    public final Context context;
    public final String devId;

    public ExpireTipCallback(CloudFlowManager owner, Context context, String devId) {
        this.context = context;
        this.devId = devId;
    }

    @Override
    public void onResult(Map<String, Object> result) {
        // No map means no tip.
        if (result == null) {
            return;
        }
        try {
            boolean enable = result.containsKey("xmc.css.vid.enable")
                    ? (Boolean) result.get("xmc.css.vid.enable") : false;
            long expireTime = result.containsKey("xmc.css.vid.expirationtime")
                    ? Long.parseLong(result.get("xmc.css.vid.expirationtime").toString()) : 0L;
            // A disabled service or no expiry (a missing key gives 0) shows nothing.
            if (enable && expireTime > 0) {
                long expireDays = expireTime - System.currentTimeMillis() / 1000;
                // Example: expiry 1000 with now at 1001 s gives -1, so expired; now at 900 gives
                // 100, so expiring soon.
                if (expireDays <= 0) {
                    //已经过期， 提示开启
                    int showTimes = SharedPrefs.getInstance(context).getInt("cs_not_open_show_tips_version_" + devId, 0);
                    int versionCode = StringUtils2.getVersionCode(context);
                    if (showTimes != versionCode){
                        //每个版本只提示一次
                        String message;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(expireTime * 1000);
                        message = String.format(FunSDK.TS("TR_Cloud_Service_Exprie_Show_Times_Tips"), format.format(calendar.getTime()));
                        DialogHelper.showDismissingConfirmDialog(context, message, new ExpireOpenListener(this), null);
                        SharedPrefs.getInstance(context)
                                .putInt("cs_not_open_show_tips_version_" + devId, versionCode);
                    }
                } else if (expireDays < 15 * 24 * 3600) { //到期时间小于15天
                    // This branch covers expiry within 15 * 24 * 3600 = 1296000 seconds; the tip
                    // shows again only on a new calendar day.
                    long lastShowExprtieTime = SharedPrefs.getInstance(context).getLong("cs_exprite_show_tips_time_" + devId);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lastShowExprtieTime);
                    if (!TimeUtils.isSameDay(calendar, Calendar.getInstance())) {
                        String message;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTimeInMillis(expireTime * 1000);
                        message = String.format(FunSDK.TS("TR_Cloud_Service_Exprie_Soon_Tips"),
                                format.format(calendar1.getTime()));
                        DialogHelper.showDismissingConfirmDialog(context, message, new SoonOpenListener(this), null);
                        SharedPrefs.getInstance(context)
                                .putLong("cs_exprite_show_tips_time_" + devId, System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
            // A non-Boolean enable value or a non-numeric expiry is printed here, and no tip
            // shows.
            e.printStackTrace();
        }
    }
}
