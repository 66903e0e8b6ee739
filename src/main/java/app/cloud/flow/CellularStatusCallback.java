/*
 * Decides, from a freshly fetched ability map of one device, whether video may play over cellular
 * data, and reports the answer through the FlowCallback as (canPlayVideo, mustFinishVideo).
 * CloudFlowManager.fetchCellularStatus shows a loading indicator and hands this object to
 * DeviceAbilityManager.fetchAbilityMap. onResult hides the indicator and then checks, in order,
 * the allowed-user flag, cellular support, enablement, expiry and used versus total data. A
 * refusal either opens the cellular page of CloudWebActivity at once (when directOpen) or shows a
 * dialog whose buttons open that page or report the result. Usage warnings are checked at most
 * once per calendar day per device.
 */
package app.cloud.flow;

import android.content.Context;
import android.content.Intent;

import app.base.util.SharedPrefs;
import app.core.util.TimeUtils;
import app.core.AppContext;
import app.devset.alarmtype.DialogHelper;

import app.cloud.flow.CloudFlowManager.FlowCallback;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;

import com.lib.FunSDK;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.sydevia.activity.cloud.view.CloudWebActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class CellularStatusCallback implements ResultCallback<Map<String, Object>> {
    /**
     * Receives the decision as (canPlayVideo, mustFinishVideo); IllegalUserListener reports
     * through it as well.
     */
    public final FlowCallback callback;
    public final Context context;
    /**
     * When true, a refusal opens the cellular page in CloudWebActivity without asking first;
     * warnings still go through a dialog.
     */
    public final boolean directOpen;
    public final String devId;

    /**
     * The owning manager is accepted but not stored.
     */
    public CellularStatusCallback(CloudFlowManager owner, FlowCallback callback, Context context, boolean directOpen, String devId) {
        this.callback = callback;
        this.context = context;
        this.directOpen = directOpen;
        this.devId = devId;
    }

    @Override
    public void onResult(Map<String, Object> result) {
        // Pairs with the showLoading call that CloudFlowManager.fetchCellularStatus makes before
        // the fetch.
        AppContext.dismissLoading();
        // A missing map is treated as permission to play.
        if (result == null) {
            if (callback != null){
                callback.onResult(true, false);
            }
            return;
        }
        if (result.containsKey("caps.allowed")) {
            Object allowed = result.get("caps.allowed");
            // Only an explicit Boolean false counts as an illegal user; a missing key or another
            // type falls through. The dialog's listener reports (false, true).
            if (allowed instanceof Boolean && !(Boolean) allowed) {
                //非正规用户提示不可用
                DialogHelper.showSimpleConfirmDialog(context, FunSDK.TS("TR_Is_Illegal_User"), new IllegalUserListener(this));
                return;
            }
        }
        if (result.containsKey("net.cellular.support")) {
            // Precondition: when the key is present, its value is a Boolean.
            boolean support = (Boolean) result.get("net.cellular.support");
            if (!support) {
                callback.onResult(true, false);
                return;
            }
            // A missing enable key counts as disabled, which leads to the disabled message below.
            boolean enable = result.containsKey("net.cellular.enable")
                    ? (Boolean) result.get("net.cellular.enable") : false;
            String message = null;
            boolean allowed = true;
            if (enable) {
                try {
                    if (result.containsKey("net.cellular.expirationtime")) {
                        String expireTime = result.get("net.cellular.expirationtime").toString();
                        long expireTimel = Long.parseLong(expireTime);
                        // Expiry is in seconds and is compared with the current time in seconds;
                        // zero or less means no expiry. Example: expiry 1000 with now at 1001
                        // gives -1, so the plan has expired.
                        if (expireTimel > 0 && expireTimel - System.currentTimeMillis() / 1000 <= 0) {
                            //已经过期， 提示开启
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            // Seconds are scaled to milliseconds for Calendar before the date is
                            // formatted into the message.
                            calendar.setTimeInMillis(expireTimel * 1000);
                            message = String.format(FunSDK.TS("TR_Flow_Exprie_Show_Times_Tips"), format.format(calendar.getTime()));
                            // directOpen skips the question and opens the cellular page; the
                            // callback gets no result on this path.
                            if (directOpen) {
                                DeviceAbilityManager.getInstance().setFlag(devId);
                                Intent intent = new Intent(context, CloudWebActivity.class);
                                intent.putExtra("devId", devId);
                                intent.putExtra("cloudType", 2);
                                intent.putExtra("goodsType", "net.cellular");
                                context.startActivity(intent);
                            } else {
                                // The first listener opens the cellular page; the second reports
                                // (false, false), so playback is refused.
                                DialogHelper.showDismissingConfirmDialog(context, message,
                                        v -> {
                                            DeviceAbilityManager.getInstance().setFlag(devId);
                                            Intent intent = new Intent(context, CloudWebActivity.class);
                                            intent.putExtra("devId", devId);
                                            intent.putExtra("cloudType", 2);
                                            intent.putExtra("goodsType", "net.cellular");
                                            context.startActivity(intent);
                                        },
                                        v -> {
                                            callback.onResult(false, false);
                                        });
                            }
                            // Returning here keeps the expired case from also running the usage
                            // checks below.
                            return;
                        }
                    }
                } catch (Exception e) {
                    // A bad expiry value is only printed; the code then goes on to the usage check
                    // as if the plan had not expired.
                    e.printStackTrace();
                }
                float used = SysDevAbilityInfoBean.getUsedFlow(result);
                float total = SysDevAbilityInfoBean.getTotalFlow(result);
                // Run-out takes precedence over the percentage warnings. With total 0 and used 0,
                // 0 >= 0 also counts as run out.
                if (used >= total) {
                    message = FunSDK.TS("TR_Flow_Run_Out");
                    allowed = false;
                } else {
                    //region  流量重度提示
                    long lastShowTime = SharedPrefs.getInstance(context).getLong("flow_run_over_show_tips_time_" + devId);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lastShowTime);
                    // The time is stored whenever a new day starts, even when usage is under 80%
                    // and no message is set, so a later rise on the same day shows nothing.
                    if (!TimeUtils.isSameDay(calendar, Calendar.getInstance())) {//同一天之内不用重复提示
                        // Example: used 9.5 of 10 gives 0.95 and the 90% message; 8.5 gives 0.85
                        // and the 80% message; 8.0 gives exactly 0.8 and no message. The total > 0
                        // guard avoids dividing by zero.
                        if ((total > 0) && ((used / total) > 0.9f)) {
                            message = FunSDK.TS("TR_Flow_Run_90_Percent");
                        } else if ((total > 0) && ((used / total) > 0.8f)) {
                            message = FunSDK.TS("TR_Flow_Run_80_Percent");
                        }
                        SharedPrefs.getInstance(context)
                                .putLong("flow_run_over_show_tips_time_" + devId, System.currentTimeMillis());
                    }
                    //endregion
                }
            } else {
                message = FunSDK.TS("TR_Flow_Disable");
                allowed = false;
            }
            // message is set only by the run-out, disabled and percentage cases; allowed is false
            // only for the first two.
            if (message != null) {
                //提示对应的消息
                final boolean finalAllowed = allowed;
                // Only refusals open the page directly; warnings still ask, and their dismiss
                // button reports allowed true.
                if (!finalAllowed && directOpen) {
                    DeviceAbilityManager.getInstance().setFlag(devId);
                    Intent intent = new Intent(context, CloudWebActivity.class);
                    intent.putExtra("cloudType", 2);
                    intent.putExtra("devId", devId);
                    intent.putExtra("goodsType", "net.cellular");
                    context.startActivity(intent);
                } else {
                    DialogHelper.showDismissingConfirmDialog(context, message,
                            v -> {
                                DeviceAbilityManager.getInstance().setFlag(devId);
                                Intent intent = new Intent(context, CloudWebActivity.class);
                                intent.putExtra("cloudType", 2);
                                intent.putExtra("devId", devId);
                                intent.putExtra("goodsType", "net.cellular");
                                context.startActivity(intent);
                            },
                            v -> callback.onResult(finalAllowed, false));
                }
            } else {
                callback.onResult(true, false);
            }
        } else {
            // With no support key, playback is allowed, just as when support is false.
            callback.onResult(true, false);
        }
    }
}
