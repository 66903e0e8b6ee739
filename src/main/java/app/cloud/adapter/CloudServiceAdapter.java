/*
 * Binds a list of device capability records to rows. Each row shows a device's name and icon, a
 * cellular traffic service and a video cloud storage service. onBindViewHolder takes the record at
 * the row's position. bindCellularFlow and bindVideoCloud then read config keys from it and pick
 * one of three button states. That state goes to applyFlowState or applyVideoCloudState, which
 * style the row's button and store the state as its tag. Click handlers set up in each view holder
 * read the shared devices list and, for the storage button, that tag, then pass the device id to
 * the CloudServiceListener. A null list yields zero rows.
 */
package app.cloud.adapter;

import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity2;
import app.device.DeviceManager;
import app.devicetype.DeviceTypeUtils;
import app.base.util.ClickFilter;
import app.core.util.TimeUtils;
import app.cloud.CloudServiceListener;

import com.lib.FunSDK;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonTouch;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import java.util.List;

public class CloudServiceAdapter extends RecyclerView.Adapter<CloudServiceAdapter.ServiceViewHolder> {

    // Button states, also stored as the button's tag
    private static final int B_STATE_OPEN_NORMAL = 0x01;
    private static final int B_STATE_OPEN_EXPIRED = 0x02;
    /**
     * The storage click handler singles out only OPEN_NORMAL; OPEN_EXPIRED and this state both
     * lead to the cloud storage web page.
     */
    private static final int B_STATE_UNDERSTOOD = 0x03;

    /**
     * Shared with every holder's click handlers, which index it by row position; setDevices
     * replaces this reference with the caller's list.
     */
    public List<SysDevAbilityInfoBean> devices;
    /**
     * May be null; every call site checks it before forwarding a device id.
     */
    public CloudServiceListener listener;

    public CloudServiceAdapter(CloudServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the views of one row plus its click handlers, which reach the adapter's devices and
     * listener fields through the enclosing instance.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem storageItem;
        public ListSelectItem flowItem;
        public ListSelectItem devInfoItem;
        public TextView storageTimeView;
        public TextView storageStateView;
        public ButtonTouch storageButton;

        public ButtonTouch flowButton;
        public TextView flowStateView;
        public TextView flowTimeView;


        /**
         * Resolves child views once per row; the two ButtonTouch casts need each item's right
         * extra view to be a ButtonTouch, or construction throws ClassCastException.
         */
        public ServiceViewHolder(View view) {
            super(view);
            storageItem = (ListSelectItem) view.findViewById(R.id.lis_cloud_storage);
            flowItem = (ListSelectItem) view.findViewById(R.id.lis_cloud_flow);
            devInfoItem = (ListSelectItem) view.findViewById(R.id.lis_dev_info);
            BtnColorBK btnLogin = (BtnColorBK) view.findViewById(R.id.btn_turn_to_cloud_video);
            storageButton = (ButtonTouch) storageItem.getRightExtraView();
            flowButton = (ButtonTouch) flowItem.getRightExtraView();

            // tv_time and tv_state are looked up inside each item's own tip view, so the same ids
            // resolve to separate views for storage and flow.
            View storageTipExView = storageItem.getTipExView();
            storageTimeView = (TextView) storageTipExView.findViewById(R.id.tv_time);
            storageStateView = (TextView) storageTipExView.findViewById(R.id.tv_state);

            View flowTipExView = flowItem.getTipExView();
            flowTimeView = (TextView) flowTipExView.findViewById(R.id.tv_time);
            flowStateView = (TextView) flowTipExView.findViewById(R.id.tv_state);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A repeat click on the same view that ClickFilter, keyed on the view's hash
                    // code, judges too fast is dropped.
                    if(ClickFilter.getInstance().isFastDoubleClick(view.hashCode())) {
                        return;
                    }
                    try {
                        // getAdapterPosition may return RecyclerView.NO_POSITION (-1) while the
                        // row is being laid out; devices.get then throws and the catch below
                        // absorbs it.
                        int position = getAdapterPosition();
                        SysDevAbilityInfoBean sysDevAbilityInfoBean = devices.get(position);
                        if (listener != null) {
                            listener.openCloudServerWeb(sysDevAbilityInfoBean.getDevId());
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Chooses its action from the state applyVideoCloudState stored on the button as its
            // tag.
            storageButton.setOnClick(new ButtonTouch.OnPositionClickListener() {
                @Override
                public void onClick(View view, int position) {
                    try {
                        // A button that was never styled has no tag, so this unboxing throws and
                        // the catch swallows it.
                        int state = (int) storageButton.getTag();
                        // This position comes from setPosition in onBindViewHolder, not from
                        // getAdapterPosition.
                        SysDevAbilityInfoBean sysDevAbilityInfoBean = devices.get(position);
                        // Example: tag 0x01 opens playback for the device; 0x02 or 0x03 open the
                        // cloud storage web page.
                        if (state == B_STATE_OPEN_NORMAL) {
                            if (listener != null) {
                                listener.openPlaybackForDevice(sysDevAbilityInfoBean.getDevId());
                            }
                        } else {
                            if (listener != null) {
                                listener.openCloudStorageWeb(sysDevAbilityInfoBean.getDevId());
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // This handler does not read the tag, so every flow state opens the same cellular web
            // page.
            flowButton.setOnClick(new ButtonTouch.OnPositionClickListener() {
                @Override
                public void onClick(View view, int position) {
                    try {
                        SysDevAbilityInfoBean sysDevAbilityInfoBean = devices.get(position);
                        if (listener != null) {
                            listener.openCellularCloudWeb(sysDevAbilityInfoBean.getDevId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Picks the row's left icon from the device type and online flag, with an offline drawable for
     * each icon family.
     */
    public final void bindDeviceIcon(ServiceViewHolder holder, SDBDeviceInfo deviceInfo) {
        int devType = deviceInfo.st_7_nType;
        // The IDR and door lock checks run before the switch, so a type matching either never
        // reaches the switch cases.
        if (DeviceTypeUtils.isIdrDevice(devType)) {
            if (deviceInfo.isOnline) {
                holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_idr);
            } else {
                holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_idr_offline);
            }
        } else if (DeviceTypeUtils.isDoorLock(devType)) {
            if (deviceInfo.isOnline) {
                holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_doorlock);
            } else {
                holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_doorlock_offline);
            }
        } else {
            switch (devType) {
                case 20:
                    if (deviceInfo.isOnline) {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_ufo);
                    } else {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_ufo_offline);
                    }
                    break;
                // All five labels fall through to the same bullet icons.
                case DeviceTypeUtils.TYPE_BULLET:
                case 286326838:
                case 288423976:
                case 288423977:
                case 288423984:
                    if (deviceInfo.isOnline) {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_bullet);
                    } else {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_bullet_offline);
                    }
                    break;
                case DeviceTypeUtils.TYPE_WBS:
                    if (deviceInfo.isOnline) {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wbs);
                    } else {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wbs_offline);
                    }
                    break;
                // Any type code not listed above falls back to the ipc icons.
                default:
                    if (deviceInfo.isOnline) {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_ipc);
                    } else {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_ipc_offline);
                    }
                    break;
            }
        }
    }


    /**
     * Shows or hides the traffic item, and when shown decides between the not-opened state and a
     * usage view driven by expiry and the used and total amounts.
     */
    public final void bindCellularFlow(ServiceViewHolder holder, SysDevAbilityInfoBean sysAbility, Resources resources) {
        boolean isExpiry = false;
        if (sysAbility.isConfigSupport("net.cellular.support", false)) {

            holder.flowItem.setVisibility(View.VISIBLE);
            if(sysAbility.isConfigSupport("net.cellular.enable", false)) {

                // Both amounts default to "0", so missing keys give 0 used of 0. bindFlowUsage
                // sends that to its last branch: red text and the expired state.
                String nUsed = (String)sysAbility.getConfig("net.cellular.used", "0");
                String nStorageSpace = (String)sysAbility.getConfig("net.cellular.storagespace", "0");


                float nUsedFloatValue = Float.parseFloat(nUsed);
                float nStorageSpaceFloatValue = Float.parseFloat(nStorageSpace);

                try {
                    String lisSub = "";
                    Object expTime = sysAbility.getConfig("net.cellular.expirationtime", "0");
                    // The expiration time is given in seconds
                    long expTimeMillis = Long.parseLong(expTime.toString());
                    // Example: an expiration of 1000 with the clock at 2000 seconds shows the
                    // formatted date and counts as expired; 0 or less shows no date and is expired
                    // too.
                    if(expTimeMillis > 0) {
                        lisSub = TimeUtils.formatDate(expTimeMillis * 1000L);
                        if (expTimeMillis <= (System.currentTimeMillis() / 1000L)) {
                            isExpiry = true;
                        }
                    } else {
                        isExpiry = true;
                    }

                    // The inner catch keeps a failing setText from marking the service expired.
                    try {
                        holder.flowTimeView.setText(lisSub);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unreadable expiration time counts as expired
                    isExpiry = true;
                }

                // Called after the try, so the expiry flag from whichever path ran decides the
                // state.
                bindFlowUsage(holder, isExpiry, nUsedFloatValue, nStorageSpaceFloatValue,resources);
            } else {
                // The cellular feature exists but is not enabled: the row shows the not-opened
                // state and no usage text.
                applyFlowState(holder, B_STATE_UNDERSTOOD);
            }
        } else {
            holder.flowItem.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the flow button and its status line for one of the three states, then stores the
     * state as the button's tag.
     */
    public final void applyFlowState(ServiceViewHolder holder, int cellularState) {
        if(holder == null) return;
        Resources resources = holder.itemView.getResources();
        if(resources == null) return;

        // Index 0 holds the normal look and index 1 the selected look; bgColor holds drawable ids
        // while textColor holds resolved colors.
        int textColor[] = new int[2];
        int bgColor[] = new int[2];

        switch (cellularState) {
            case B_STATE_OPEN_NORMAL:{
                textColor[0] = resources.getColor(R.color.theme_color);
                textColor[1] = resources.getColor(R.color.deep_theme_color);
                bgColor[0] = R.drawable.corner_button_white_nor_bg;
                bgColor[1] = R.drawable.corner_button_white_sel_bg;
                holder.flowTimeView.setTextColor(resources.getColor(R.color.menu_text_color));

                holder.flowButton.setText(FunSDK.TS("TR_Traffic_Data"));
                holder.flowStateView.setText("");
                holder.flowStateView.setTextColor(resources.getColor(R.color.menu_text_color));
            }
                break;
            case B_STATE_OPEN_EXPIRED:{
                textColor[0] = resources.getColor(R.color.invalid_red);
                textColor[1] = resources.getColor(R.color.record_alarm_color);
                bgColor[0] = R.drawable.corner_button_invalid_nor_bg;
                bgColor[1] = R.drawable.corner_button_invalid_sel_bg;
                holder.flowTimeView.setTextColor(textColor[0]);

                holder.flowButton.setText(FunSDK.TS("TR_To_Renew_Service"));
                holder.flowStateView.setText(FunSDK.TS("out_of_date"));
                holder.flowStateView.setTextColor(textColor[0]);
            }
                break;
            case B_STATE_UNDERSTOOD:{
                textColor[0] = resources.getColor(R.color.menu_text_color);
                textColor[1] = resources.getColor(R.color.menu_text_color);
                bgColor[0] = R.drawable.corner_button_gray_nor_bg;
                bgColor[1] = R.drawable.corner_button_gray_sel_bg;
                holder.flowTimeView.setTextColor(resources.getColor(R.color.menu_text_color));

                holder.flowButton.setText(FunSDK.TS("TR_To_Open_Service"));
                holder.flowStateView.setText(FunSDK.TS("TR_Cloud_Flow_Not_Open_Tips"));
                holder.flowStateView.setTextColor(resources.getColor(R.color.menu_text_color));
            }
                break;
        }

        holder.flowButton.setNormalBackground(bgColor[0]);
        holder.flowButton.setSelectBackground(bgColor[1]);

        holder.flowButton.setTextColor(textColor[0]);
        holder.flowButton.setNormalTextColor(textColor[0]);
        holder.flowButton.setSelectTextColor(textColor[1]);

        holder.flowButton.setTag(cellularState);
    }

    /**
     * Chooses the flow state from the expiry flag and the amounts, then writes the usage text into
     * the status line. An expired service gets only the expired styling.
     */
    public final void bindFlowUsage(ServiceViewHolder holder, boolean isExpiry, float nUsedFloatValue, float nStorageSpaceFloatValue,Resources resources) {
        if(isExpiry) {
            applyFlowState(holder, B_STATE_OPEN_EXPIRED);
        } else {
            String lisSub;
            // A storage space of 20 or more stands for unlimited traffic
            if(nStorageSpaceFloatValue >= 20) {
                lisSub = String.format(FunSDK.TS("TR_Unlimited_Traffic"));
                applyFlowState(holder, B_STATE_OPEN_NORMAL);
            } else if(nStorageSpaceFloatValue > 0 &&
                    nUsedFloatValue < nStorageSpaceFloatValue) {

                // Reached only with 0 < used < space; for example 5 of 10 gives a ratio of 0.5.
                if (nUsedFloatValue / nStorageSpaceFloatValue > 0.8F) {
                    // Integer.toHexString of an opaque ARGB color gives eight digits, and
                    // substring(2) drops the alpha pair. Example: 0xFF333333 becomes "ff333333",
                    // then "#333333".
                    lisSub = String.format(FunSDK.TS("TR_Flow_Consumed"), "#" + Integer.toHexString(resources.getColor(R.color.menu_text_color)).substring(2), nUsedFloatValue)
                            + "<br />" + String.format(FunSDK.TS("TR_Flow_Total"), nStorageSpaceFloatValue);
                } else {
                    lisSub = String.format(FunSDK.TS("TR_Flow_Consumed"), "#" + Integer.toHexString(resources.getColor(R.color.menu_text_color)).substring(2), nUsedFloatValue)
                            + "<br />" + String.format(FunSDK.TS("TR_Flow_Total"), nStorageSpaceFloatValue);
                }
                applyFlowState(holder, B_STATE_OPEN_NORMAL);

            } else {
                // Used at or above the total, or a total of 0 or less: for example 10 of 10, or a
                // space of 0. This lands here in red, with the renew button.
                lisSub = String.format(FunSDK.TS("TR_Flow_Consumed"), "#" + Integer.toHexString(resources.getColor(R.color.invalid_red)).substring(2), nUsedFloatValue)
                        + "<br />" + String.format(FunSDK.TS("TR_Flow_Total"), nStorageSpaceFloatValue);
                applyFlowState(holder, B_STATE_OPEN_EXPIRED);
            }
            // Set after the state, which resets the state text
            holder.flowStateView.setText(Html.fromHtml(lisSub));
        }
    }

    /**
     * Shows or hides the storage item and, when shown, fills in the expiration date and passes the
     * enable, normal and expiry flags to bindCloudStorageState.
     */
    public final void bindVideoCloud(ServiceViewHolder holder, SysDevAbilityInfoBean sysAbility, Resources resources) {
        if(sysAbility.isConfigSupport("xmc.css.vid.support", false)) {

            boolean isVideoCloudEnable = sysAbility.isConfigSupport("xmc.css.vid.enable", false);
            boolean isVideoCloudNormal = sysAbility.isConfigSupport("xmc.css.vid.normal", false);
            // Starts as expired; only a parsed expiration later than now clears it, so a missing,
            // zero or unparsable time leaves the service expired.
            boolean hasExpired = true;

            try {
                String lisSub = "";
                Object expTime = sysAbility.getConfig("xmc.css.vid.expirationtime", "0");
                // The expiration time is given in seconds
                long expTimeMillis = Long.parseLong(expTime.toString());
                if(expTimeMillis > 0) {
                    lisSub = TimeUtils.formatDate(expTimeMillis * 1000L);
                    if(expTimeMillis > System.currentTimeMillis() / 1000L){
                        hasExpired = false;
                    }
                }
                // Inside the try, so when parsing fails the time view is not updated for this
                // binding.
                holder.storageTimeView.setText(lisSub);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.storageItem.setVisibility(View.VISIBLE);
            // bindCloudStorageState, through applyVideoCloudState, replaces this text in each of
            // the three states.
            holder.storageButton.setText(FunSDK.TS("video_cloud"));
            bindCloudStorageState(holder, isVideoCloudEnable, isVideoCloudNormal, hasExpired);
        } else {
            holder.storageItem.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors applyFlowState for the storage button. It leaves the status text to its caller and
     * only colors it to match.
     */
    public final void applyVideoCloudState(ServiceViewHolder holder, int cloudState) {
        if(holder == null) return;
        Resources resources = holder.itemView.getResources();
        if(resources == null) return;

        int textColor[] = new int[2];
        int bgColor[] = new int[2];

        switch (cloudState) {
            case B_STATE_OPEN_NORMAL:{
                textColor[0] = resources.getColor(R.color.theme_color);
                textColor[1] = resources.getColor(R.color.deep_theme_color);
                bgColor[0] = R.drawable.corner_button_white_nor_bg;
                bgColor[1] = R.drawable.corner_button_white_sel_bg;
                holder.storageTimeView.setTextColor(resources.getColor(R.color.menu_text_color));

                holder.storageButton.setText(FunSDK.TS("video_cloud"));
            }
               break;
            case B_STATE_OPEN_EXPIRED:{
                textColor[0] = resources.getColor(R.color.invalid_red);
                textColor[1] = resources.getColor(R.color.record_alarm_color);
                bgColor[0] = R.drawable.corner_button_invalid_nor_bg;
                bgColor[1] = R.drawable.corner_button_invalid_sel_bg;
                holder.storageTimeView.setTextColor(textColor[0]);

                holder.storageButton.setText(FunSDK.TS("TR_To_Renew_Service"));
            }
                break;
            case B_STATE_UNDERSTOOD:{
                textColor[0] = resources.getColor(R.color.menu_text_color);
                textColor[1] = resources.getColor(R.color.menu_text_color);
                bgColor[0] = R.drawable.corner_button_gray_nor_bg;
                bgColor[1] = R.drawable.corner_button_gray_sel_bg;
                holder.storageTimeView.setTextColor(resources.getColor(R.color.menu_text_color));

                holder.storageButton.setText(FunSDK.TS("TR_To_Open_Service"));
            }
                break;
        }

        holder.storageButton.setNormalBackground(bgColor[0]);
        holder.storageButton.setSelectBackground(bgColor[1]);

        holder.storageButton.setTextColor(textColor[0]);
        holder.storageButton.setNormalTextColor(textColor[0]);
        holder.storageButton.setSelectTextColor(textColor[1]);

        // Only the color is set here; bindCloudStorageState writes the text afterwards.
        holder.storageStateView.setTextColor(textColor[0]);

        // Read back by the storage click handler to choose between playback and the storage web
        // page.
        holder.storageButton.setTag(cloudState);
    }

    /**
     * Maps the three flags to a tip and a state: not enabled gives the not-opened state, whatever
     * the other two flags.
     */
    public final void bindCloudStorageState(ServiceViewHolder holder, boolean isVideoCloudEnable, boolean isVideoCloudNormal, boolean hasExpired) {
        String tip;

        if(isVideoCloudEnable) {
            // Example: enabled, normal and not expired gives the normal-use tip; enabled with
            // either other condition failing gives the expired tip and the renew button.
            if((isVideoCloudNormal) && !hasExpired) {
                tip = FunSDK.TS("in_normal_use");
                applyVideoCloudState(holder, B_STATE_OPEN_NORMAL);
            } else {
                tip = FunSDK.TS("TR_Cloud_Storage_Exprie_Tips");
                applyVideoCloudState(holder, B_STATE_OPEN_EXPIRED);
            }
        } else {
            tip = FunSDK.TS("TR_Cloud_Storage_Not_Open_Tips");
            applyVideoCloudState(holder, B_STATE_UNDERSTOOD);
        }

        // Written after applyVideoCloudState, which set only this view's color.
        holder.storageStateView.setText(tip);
    }

    /**
     * Returns null when no list is set or the position is at or past its end.
     */
    public SysDevAbilityInfoBean getDeviceAt(int position) {
        if(devices != null && position < devices.size()) {
            return devices.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so a bound row implies devices is set here.
        SysDevAbilityInfoBean sysDevAbilityInfoBean = devices.get(position);
        Resources resources = holder.itemView.getResources();
        if(sysDevAbilityInfoBean != null) {
            // Each binder sets its own item's visibility, so a recycled row never keeps a section
            // the current device lacks.
            bindCellularFlow(holder, sysDevAbilityInfoBean, resources);
            bindVideoCloud(holder, sysDevAbilityInfoBean, resources);

            // When the device manager has no entry for this id, the title and icon are not updated
            // in this binding.
            SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(
                    sysDevAbilityInfoBean.getDevId());
            if(deviceInfo != null) {
                holder.devInfoItem.setTitle(deviceInfo.getDevName());
                bindDeviceIcon(holder, deviceInfo);
            }

            // Gives each button its row position, which its OnPositionClickListener receives on
            // click.
            holder.storageButton.setPosition(position);
            holder.flowButton.setPosition(position);

        }
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root gets no layout params from the RecyclerView
        // at this point.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_local_cloud_serverl, null);
        // Runs over the new layout before the holder looks up its child views.
        BaseActivity2.translateViews(layout);
        ServiceViewHolder holder = new ServiceViewHolder(layout);
        return holder;
    }

    /**
     * Stores the caller's list. With isRefresh false no change is signalled, so the caller must
     * notify the adapter itself before rows reflect the new list.
     */
    public void setDevices(List<SysDevAbilityInfoBean> devices, boolean isRefresh) {
        this.devices = devices;
        if(isRefresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return devices != null ? devices.size() : 0;
    }
}
