/*
 * Keeps the account's own devices, meaning those not shared with it, as the coupon devices. For
 * each of them it asks the ability manager for the two cloud abilities and gathers the answers in
 * one list, with one slot per device in list order. The view gets that list in one onDevicesLoaded
 * call once every device has answered, and a generation counter drops answers left over from an
 * earlier refresh. The ad part loads the picture named by the ad layout's tag through Glide and
 * reveals the layout unless the user has closed the ad.
 */
package app.module.cloud.service.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cloud.CloudServiceListener;
import app.device.DeviceManager;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the cloud storage and cellular traffic services of the account's own devices from the
 * cloud ability server, and the ad of the cloud screen.
 */
public class CloudPresenter {
    /**
     * The two ability names each device is queried for; they go as the last argument of every
     * queryAbility call.
     */
    private static final String[] CLOUD_CAPS = {"xmc.css.vid", "net.cellular"};

    public CloudServiceListener view;
    public List<SDBDeviceInfo> couponDevices = new ArrayList<>();
    public String adUrl;
    public boolean adClosed;
    /**
     * Raised by each refresh; callbacks compare it with the value taken when they were made, so a
     * slow answer to an earlier refresh cannot overwrite a newer one.
     */
    private int generation;

    public CloudPresenter(CloudServiceListener view) {
        this.view = view;
    }

    /**
     * With force the server is asked again for every device; otherwise cached services are shown
     * and only devices not yet asked are requested.
     */
    public void refresh(boolean force) {
        Context context = view.getContext2();
        List<SDBDeviceInfo> devices = DeviceManager.getInstance().getDevices();
        view.onDeviceListUpdated(devices);
        List<SDBDeviceInfo> ownDevices = new ArrayList<>();
        if (devices != null) {
            for (SDBDeviceInfo device : devices) {
                if (device != null && !device.isSharedDev()) {
                    ownDevices.add(device);
                }
            }
        }
        // A new list is assigned rather than the old one cleared, so a list already handed out by
        // getCouponDevices keeps its contents.
        couponDevices = ownDevices;
        final int current = ++generation;
        final List<SysDevAbilityInfoBean> services = new ArrayList<>();
        // With no own device nothing is queried, and the view still gets one empty result.
        if (ownDevices.isEmpty()) {
            view.onDevicesLoaded(services, true);
            return;
        }
        final boolean[] answered = new boolean[ownDevices.size()];
        for (SDBDeviceInfo device : ownDevices) {
            // Each slot starts as a bean holding only the serial number, so a device whose answer
            // is null still has an entry at its index.
            services.add(new SysDevAbilityInfoBean(device.getSN()));
        }
        for (int i = 0; i < ownDevices.size(); i++) {
            final int index = i;
            DeviceAbilityManager.getInstance().queryAbility(context, ownDevices.get(i).getSN(), force,
                    new ResultCallback<SysDevAbilityInfoBean>() {
                        @Override
                        public void onResult(SysDevAbilityInfoBean info) {
                            if (current != generation) {
                                return;
                            }
                            if (info != null) {
                                services.set(index, info);
                            }
                            answered[index] = true;
                            // The list reaches the view only when every slot is answered. Example:
                            // three devices answering in the order 2, 0, 1 return here twice, and
                            // the third answer sends the full list.
                            for (boolean done : answered) {
                                if (!done) {
                                    return;
                                }
                            }
                            view.onDevicesLoaded(services, true);
                        }
                    }, CLOUD_CAPS);
        }
    }

    /**
     * Loads the ad picture whose address the ad layout holds as its tag, and shows the layout once
     * the picture is there. Nothing is shown after the user closed the ad.
     */
    public void loadAd(final ImageView imageView, final RelativeLayout adLayout, int width, int height) {
        if (adClosed || adLayout.getTag() == null) {
            return;
        }
        adUrl = adLayout.getTag().toString();
        Glide.with(imageView).load(adUrl).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Checked again because the user may close the ad while the picture is still
                // loading.
                if (!adClosed) {
                    imageView.setImageDrawable(resource);
                    adLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Called when Glide clears the request, so the view stops using the old drawable.
                imageView.setImageDrawable(placeholder);
            }
        });
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdClosed(boolean closed) {
        adClosed = closed;
    }

    public List<SDBDeviceInfo> getCouponDevices() {
        return couponDevices;
    }
}
