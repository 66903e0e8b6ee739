package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.device.DeviceManager;
import app.device.share.ChannelPlayer;
import app.device.share.ChannelStateManager;
import app.webview.base.NamedItem;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;

/**
 * Channel workflow base class. Subclasses choose through needsPlayer and needsWake whether
 * playback and the wake-up flow run.
 */
public abstract class ChannelActivity<T extends NamedItem> extends PermissionActivity
        implements ChannelStateManager.CommandListener {

    public boolean wakeTimedOut;
    public ChannelStateManager wakeHelper;
    public T config;
    public ChannelPlayer player;
    public boolean useChannelCount;
    private final Handler wakeHandler = new Handler(Looper.getMainLooper());

    /**
     * Resolves how many channels should be requested for the current device.
     *
     * @return channel count exposed by the device or the fallback channel count
     */
    public final int getChannelCount() {
        SDBDeviceInfo deviceInfo;
        // The device's own channel count wins. For an unknown device id the value falls back to
        // getChannel2.
        return (deviceInfo = DeviceManager.getInstance().findDevice(this.getDeviceId2())) == null
                ? this.getChannel2()
                : deviceInfo.getChnCount();
    }

    /**
     * Creates the activity-specific configuration object used by the channel workflow.
     *
     * @return configuration instance for the current activity
     */
    public abstract T createConfig();

    /**
     * Indicates whether the activity requires the shared channel player.
     *
     * @return {@code true} when playback should be initialised
     */
    public abstract boolean needsPlayer();

    /**
     * Indicates whether the activity must wait for the device wake-up flow.
     *
     * @return {@code true} when wake-up handling should be enabled
     */
    public abstract boolean needsWake();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The config is built and named before super.onCreate so it is ready when the base
        // lifecycle runs. A null or empty "devId" extra falls back to getDeviceId2.
        T newConfig = this.createConfig();
        this.config = newConfig;
        if (newConfig != null) {
            String devId = this.getIntent().getStringExtra("devId");
            if (StringUtils.isStringNULL(devId)) {
                devId = this.getDeviceId2();
            }

            this.config.setName(devId);
        }

        super.onCreate(savedInstanceState);
        if (this.needsPlayer()) {
            this.player = new ChannelPlayer();
            ChannelPlayer channelPlayer = this.player;
            String deviceId = this.getDeviceId2();
            // The count depends on useChannelCount. It must match the count used again in
            // onRestart.
            channelPlayer.start(deviceId, this.useChannelCount ? this.getChannelCount() : this.getChannel2());
        }

        if (this.needsWake()) {
            this.getLocationHelper().show();
            // The state manager is a shared instance. The listener and registration added here
            // must be undone in onDestroy with the same device id.
            this.wakeHelper = ChannelStateManager.getInstance();
            this.wakeHelper.addListener(this);
            ChannelStateManager stateManager = this.wakeHelper;
            String deviceId = this.getDeviceId2();
            stateManager.setDevId(deviceId);
            ChannelStateManager registerManager = this.wakeHelper;
            String registerDeviceId = this.getDeviceId2();
            registerManager.register(this, registerDeviceId);
            this.wakeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The first check fires 15 s after creation. If wakeTimedOut is still false,
                    // it re-sends the device id and schedules a second 15 s timer. If the flag is
                    // still false then, that timer shows the wake-up failure toast and finishes
                    // the activity, about 30 s after creation in total.
                    if (!ChannelActivity.this.wakeTimedOut) {
                        if (ChannelActivity.this.wakeHelper != null) {
                            ChannelStateManager manager = ChannelActivity.this.wakeHelper;
                            String id = ChannelActivity.this.getDeviceId2();
                            manager.setDevId(id);
                        }

                        ChannelActivity.this.wakeHandler
                                .postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!ChannelActivity.this.wakeTimedOut) {
                                            Toast.makeText(ChannelActivity.this, FunSDK.TS("TR_Chn_Wake_Up_Failed"), Toast.LENGTH_LONG).show();
                                            ChannelActivity.this.finish();
                                        }
                                    }
                                }, 15000L);
                    }
                }
            }, 15000L);
        } else {
            // Without a wake flow the flag is set up front, so no timeout logic applies.
            this.wakeTimedOut = true;
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters with the same device id used in register, then removes the listener and
        // clears the field so this runs once.
        super.onDestroy();
        this.wakeHandler.removeCallbacksAndMessages(null);
        this.player = null;
        if (this.wakeHelper != null) {
            ChannelStateManager stateManager = this.wakeHelper;
            String deviceId = this.getDeviceId2();
            stateManager.unregister(this, deviceId);
            this.wakeHelper.removeListener(this);
            this.wakeHelper = null;
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Playback resumes only if onCreate created a player. It pairs with the pause in onStop.
        if (this.player != null && this.needsPlayer()) {
            ChannelPlayer channelPlayer = this.player;
            String deviceId = this.getDeviceId2();
            channelPlayer.start(deviceId, this.useChannelCount ? this.getChannelCount() : this.getChannel2());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.player != null && this.needsPlayer()) {
            this.player.pause();
        }

    }

    public void pausePlayer() {
        if (this.player != null) {
            this.player.pause();
        }

    }

    @Override
    public void onCommandResult(String id, int code, int extra, boolean state) {
    }
}
