/*
 * Runs when the ten-minute timer of CloudFlowManager.startFlowTimer fires and asks the user
 * whether to keep playing video over cellular data.
 */
package app.cloud.flow;

import android.content.Context;

import app.device.DeviceManager;
import app.devset.alarmtype.DialogHelper;
import app.cloud.flow.CloudFlowManager.FlowTipHandler;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;

public class FlowTipRunnable implements Runnable {
    public final CloudFlowManager manager;
    public final String devId;
    public final Context context;
    public final FlowTipHandler handler;

    public FlowTipRunnable(CloudFlowManager manager, String devId, Context context, FlowTipHandler handler) {
        this.manager = manager;
        this.devId = devId;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Clearing the timer entry first lets startFlowTimer schedule a new one later, even when
        // no dialog is shown.
        manager.stopFlowTip(devId, context);
        // Conditions may have changed during the ten minutes, so the handler is asked again.
        if (!handler.shouldShowTip(devId)) {
            return;
        }
        handler.onTipShown(devId);
        String tipt = devId;
        // When the device is known, its name replaces the id; the message reads [label:name]
        // followed by the tip text.
        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(devId);
        if (deviceInfo != null) {
            tipt = deviceInfo.getDevName();
        }
        String message = String.format("[%s:%s]%s", FunSDK.TS("tab_dev"), tipt,
                FunSDK.TS("TR_Play_Video_Use_Flow_Tips"));
        System.out.println("tips:" + message);
        // The Stop and Continue buttons call the handler's onStop and onContinue; 15 is passed
        // through to the timed dialog.
        DialogHelper.showTimedCustomDialog(context, message,
                FunSDK.TS("TR_Stop"), FunSDK.TS("TR_Continue"),
                15,
                new StopClickListener(this),
                new ContinueClickListener(this));
    }
}
