/*
 * Tracks a startup status value, -1 until setStatus is called, and uses it with DeviceManager's
 * device list to judge whether a screen is in a recycle state. isRecycleState never reports it for
 * a null context or for the welcome page activity.
 */
package app.startup;

import android.content.Context;

import app.device.DeviceManager;

import com.lib.sdk.bean.StringUtils;
import com.sydevia.activity.welcome.view.WelcomePageActivity;

public class StartupStatus {
    public static StartupStatus instance;
    private final int STATUS_INVALID = -1;

    public int status = STATUS_INVALID;

    public static StartupStatus getInstance(){
        if (instance==null){
            instance = new StartupStatus();
        }
        return instance;
    }

    /**
     * True when status is still -1 or DeviceManager has no device list; checked in that order
     * after the context checks.
     */
    public boolean isRecycleState(Context context) {
        if (context == null)
            return false;

        if (StringUtils.contrast(WelcomePageActivity.class.getName(), context.getClass().getName()))
            return false;

        if (status == STATUS_INVALID) {
            System.out.println("STATUS_RECYCLE");
            return true;
        }
        if (DeviceManager.getInstance().getDevices()==null){
            System.out.println("getDevList is NULL");
            return true;
        }
        return false;
    }
    public void setStatus(int status){
        this.status = status;
    }
}
