/*
 * Binds device records to rows of a device list, each showing a thumbnail, name, logo, online or
 * wake state, battery, signal, guard, cloud, cellular-flow and share controls, plus a four-window
 * channel grid for target-version device types. getView reuses a ViewHolder stored on the row,
 * tags the row with its position and many children with a prefix plus the device MAC, then runs a
 * fixed series of update methods. Signal, firmware, channel-state and ability callbacks later find
 * views again through those tags and repaint them. Taps record an action code in mCurAction and
 * forward a code and position to the inherited channelController, most of them only after a
 * cellular-flow check.
 */
package app.devicelist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ByteUtils;
import app.device.DeviceManager;
import app.common.ui.FontAdapter;
import app.base.util.ClickFilter;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.devicealarm.MotionAlarmManager;
import app.devicealarm.Net4GSignalMonitor;
import app.cloud.flow.CloudFlowManager;
import app.cloud.flow.PushLinkManager;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;
import app.device.share.ChannelStateManager;
import app.firmware.FirmwareManager;
import app.devset.alarmtype.DialogHelper;
import app.util.VideoUtil;
import app.media.image.decode.BitmapLoader;
import app.media.lens.LensTypeUtils;
import app.lib.media.MediaType;
import app.preload.DeviceStatusUtils;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ButtonTouch;
import com.xm.device.idr.view.IDRWeakWaitNoTxtView;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.MyListView;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Uses fields it does not declare here (activity, items, listView, eventBus, guardManager,
 * channelInfo, channelController, scrollPosition), so they come from BaseDeviceAdapter. The three
 * listener interfaces let signal, firmware and channel-state sources call back into the adapter.
 * Each callback looks its views up by tag on the list, so it only changes rows that are currently
 * attached.
 */
public class DeviceListAdapter extends BaseDeviceAdapter implements Net4GSignalMonitor.SignalListener,FirmwareManager.FirmwareListener,ChannelStateManager.ChannelStateListener{

    /**
     * Filled once in the constructor from the default display; only its pixel width is read
     * afterwards.
     */
    public DisplayMetrics dm;
    /**
     * Display width in pixels. The thumbnail area and the share-accept button are set to this
     * width with a 16:9 height; for example, 1080 wide gives 1080 * 9 / 16 = 607 high, because
     * integer division drops the .5.
     */
    public int screenWidth;
    /**
     * Gives the numeric status for a MAC. It must be set before binding battery devices, because
     * bindStatusView and refreshByMac call it directly. refreshAwakenState returns early when it
     * is null.
     */
    public StatusProvider statusProvider;
    /**
     * The last action code chosen. Flow callbacks pass their own tap's code rather than this
     * field. -1 means none yet.
     */
    public int mCurAction = -1;
    /**
     * Signal icons indexed by level 0 to 4. Both signal paths map a level at or above the array
     * length to index 0. A negative level never indexes this array.
     */
    public int[] mSignalImageResIds = {R.drawable.ic_main_dev_list_signal_0, R.drawable.ic_main_dev_list_signal_1, R.drawable.ic_main_dev_list_signal_2, R.drawable.ic_main_dev_list_signal_3, R.drawable.ic_main_dev_list_signal_4};
    /**
     * Obtained in the constructor with this adapter passed in as the listener. updateSettingTip
     * asks it for cached firmware info per MAC, and release resets it.
     */
    public FirmwareManager firmwareEvent;

    /**
     * Cached child views of one row, stored on the row view under the key Integer.MAX_VALUE.
     * refreshAwakenState and refreshByMac recover it from the row they find by its Integer
     * position tag.
     */
    public class ViewHolder {
        // 图片回显
        public ImageView thumbView;// 缩略图
        public TextView nameView;// 显示设备名称
        public ButtonCheck stateButton;// 在线状态
        public ImageView playView;// 播放按钮
        public ButtonTouch shareButton; // 分享按钮
        public LinearLayout flowLayout;// 流量布局
        public ButtonTouch flowButton;// 流量按钮
        /**
         * Hidden by updateShareLayout when the device is shared to this user.
         */
        public LinearLayout devLayout;
        public ButtonTouch settingButton;// 设置按钮
        public BatteryView batteryView; // 电池
        public IDRWeakWaitNoTxtView idrView;// 唤醒
        /**
         * Made visible only when the cached snapshot's EXIF lens type maps to GENERAL_360VR; every
         * other outcome hides it.
         */
        public ImageView fishEyeCover;
        public LinearLayout cloudLayout;// 云服务
        public ButtonTouch cloudButton;// 云服务按钮
        public ImageView cloudIconView;// 云服务图标
        public ButtonTouch msgButton;// 报警消息按钮
        public ImageView panoramicView;// 全景功能
        public ImageView signalView;// 信号强度
        public LinearLayout guardLayout;// 布防
        public ButtonTouch alarmButton;// 布防
        public ButtonCheck logoButton;// Logo
        /**
         * adjustThumbnailSize resizes its second child to full width at 16:9, so the layout must
         * keep at least two children.
         */
        public RelativeLayout itemLayout;
        public TextView shareStateView; //设备分享 接受分享或其他用户分享过来的
        public ButtonTouch funMoreButton;// 更多功能
        public MultiWinLayout multiWinLayout;// 多通道显示界面
        /**
         * Shown by bindShareTip for share states 0 and 2 and sized there to the same full-width
         * 16:9 box as the thumbnail.
         */
        public ButtonTouch wndEnableButton;
        /**
         * Visible only for offline target-version devices. Its tag holds the row position that the
         * action-15 click handler reads back.
         */
        public RelativeLayout helpLayout;// 帮助
    }

    /**
     * Decodes a snapshot file in the background and puts it on an ImageView, while coping with row
     * reuse. The constructor tags the view with the file path, and onPostExecute applies the
     * bitmap only if the view still carries that path. Otherwise the new bitmap is recycled. Each
     * successful apply also recycles the bitmap the view showed before.
     */
    public class ThumbnailLoader extends AsyncTask<Void, Integer, Integer> {
        private String path;
        private ImageView imageView;
        /**
         * Written in doInBackground and read on the main thread in onPostExecute; it stays null
         * when decoding produced nothing.
         */
        private Bitmap bitmap = null;
        private String cacheDir;

        /**
         * Only the image view and the path are kept; the context and text view arguments are not
         * stored. Setting the path as the view's plain tag here, before execution, is what lets a
         * later loader for the same reused view make this one's result stale.
         */
        public ThumbnailLoader(Context context, ImageView imgView,
                               TextView textView, String filePath) {
            this.imageView = imgView;
            this.path = filePath;
            this.imageView.setTag(filePath);
            this.cacheDir = MyApplication.cacheDir;
        }

        @Override
        public Integer doInBackground(Void... params) {
            // Asks BitmapLoader for the file at a requested size of 352 by 288, using the
            // application cache directory captured at construction.
            bitmap = BitmapLoader.decode(cacheDir, path, 352, 288);
            // The returned value carries nothing; onPostExecute reads the bitmap field instead.
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            Bitmap preBitmap;
            Object pathTag = this.imageView.getTag();
            // A reused row that started another load now holds a different path, and one rebound
            // by bindTags but not yet reloaded holds an Integer. In both cases equals fails and
            // the result is treated as stale.
            if (pathTag != null && this.path.equals(pathTag)) {
                // The bitmap set by the previous successful load is kept under the key
                // R.id.state_tv so that it can be recycled once it is replaced.
                preBitmap = (Bitmap) this.imageView
                        .getTag(R.id.state_tv);// 上一次设置过的图片 用于 回收
                if (this.bitmap != null) {
                    this.imageView.setImageBitmap(this.bitmap);
                    // The file's modification time is stored under the key R.id.imageview next to
                    // the bitmap that was just shown.
                    Long lastModified = new File(this.path).lastModified();
                    this.imageView.setTag(R.id.imageview, lastModified);
                    this.imageView.setTag(R.id.state_tv, this.bitmap);
                } else {
                    // Clearing the key before showing the placeholder stops a later load from
                    // recycling the bitmap that this call is about to recycle.
                    this.imageView.setTag(R.id.state_tv, null);
                    this.imageView
                            .setImageResource(R.drawable.monitor_bg);
                }
                // Recycling happens only after the view has been given the new image or the
                // placeholder, so the view is no longer pointing at the recycled bitmap.
                if (preBitmap != null) {
                    preBitmap.recycle();
                }
            } else {
                // The view now belongs to another path, so the decoded bitmap is never shown and
                // is freed here.
                if (this.bitmap != null) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                }
            }
        }

    }


    /**
     * Keeps the caller's activity, list view and data list by reference, so later changes to
     * mDatas are seen on the next bind. It measures the screen width once and subscribes to the
     * signal monitor. Pair every construction with release, which removes that subscription.
     */
    public DeviceListAdapter(Activity activity, MyListView mListView,
                             List<SDBDeviceInfo> mDatas) {
        super();
        this.activity = activity;
        this.items = mDatas;
        this.listView = mListView;
        // 屏幕宽度默认
        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        eventBus = Net4GSignalMonitor.getInstance();
        eventBus.addListener(this);
        firmwareEvent = FirmwareManager.getInstance(this);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; otherwise an index outside the list makes List.get throw.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list is reordered.
        return position;
    }

    /**
     * Switches the wake animation of one visible row to the awakened state, without touching any
     * other part of the row. An unset status provider, a null record, a row that is not attached
     * or a missing holder each return without change. An index outside the list throws from
     * items.get.
     */
    public void refreshAwakenState(int index) {
        if (null == statusProvider) {
            return;
        }
        SDBDeviceInfo devInfo = items.get(index);
        if (null == devInfo) {
            return;
        }
        // findViewWithTag compares tags with equals, so a new Integer equal to the index finds the
        // row that getView last bound at that position.
        View view = listView.findViewWithTag(Integer.valueOf(index));
        if (null == view) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag(Integer.MAX_VALUE);
        if (null == holder) {
            return;
        }
        holder.idrView.setState(IDRWeakWaitNoTxtView.IDRState.IDR_AWAKEN);
    }
    /**
     * Repaints only the online and wake indicators of the row whose record MAC equals mac, leaving
     * the rest of the row alone. The search stops at the first match, so with duplicate MACs only
     * the earliest row changes. A blank mac, a missing list view, no match or a detached row all
     * return early.
     */
    public void refreshByMac(String mac) {
        if (TextUtils.isEmpty(mac) || listView == null) {
            return;
        }
        int index = -1;

        for (int i = 0; i < items.size(); i++) {
            // The MAC is compared in the same string form that getView uses for its tags.
            String devMac = ByteUtils.bytesToString(items.get(i).st_0_Devmac);
            if (devMac.equals(mac)) {
                index = i;
                break;
            }
        }

        if (index < 0)
            return;

        View view = listView.findViewWithTag(Integer.valueOf(index));
        if (view == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag(Integer.MAX_VALUE);
        if (null == holder) {
            return;
        }

        // Offline rows reset the wake animation and hide the play icon; the status switch is
        // skipped.
        if (!items.get(index).isOnline) {
            holder.stateButton.setBtnValue(0);
            holder.idrView.reset();
            holder.playView.setVisibility(View.GONE);
            return;
        }

        // Same status mapping as bindStatusView. 10000, 10002 and 10004 hide play with different
        // icons and wake states, 10001 shows play, and 10003 depends on the wake-up checks. Any
        // other code sets only the button value, leaving the background and wake state as they
        // were.
        int state = statusProvider.getStatus(mac);
        holder.stateButton.setBtnValue(1);

        switch (state) {
            case 10000: {
                holder.stateButton
                        .setSelectedBg(R.drawable.ic_sleep);
                holder.idrView
                        .setState(IDRWeakWaitNoTxtView.IDRState.IDR_AWAKEN);
                holder.playView.setVisibility(View.GONE);
                break;
            }
            case 10003: {
                // Wake-up is tested before un-wake-up, so if both report true the row shows online
                // and playable.
                if (DeviceStatusUtils.isWakeUp(mac)) {
                    holder.stateButton.setSelectedBg(R.drawable.icon_online);
                    holder.playView.setVisibility(View.VISIBLE);
                    holder.idrView
                            .setState(IDRWeakWaitNoTxtView.IDRState.IDR_WEAK_SUCCESS);
                    break;
                }

                if (DeviceStatusUtils.isUnWakeUp(mac)) {
                    holder.stateButton
                            .setSelectedBg(R.drawable.ico_un_wake_up);
                    holder.playView.setVisibility(View.GONE);
                    holder.idrView
                            .setState(IDRWeakWaitNoTxtView.IDRState.IDR_UN_WEAK_UP);
                    break;
                }

                holder.stateButton
                        .setSelectedBg(R.drawable.ic_sleep);
                holder.idrView
                        .setState(IDRWeakWaitNoTxtView.IDRState.IDR_SLEEP);
                holder.playView.setVisibility(View.GONE);
                break;
            }
            case 10002:
                holder.stateButton.setSelectedBg(R.drawable.ic_sleep);
                holder.idrView
                        .setState(IDRWeakWaitNoTxtView.IDRState.IDR_WEAK_FAILURE);
                holder.playView.setVisibility(View.GONE);
                break;
            case 10001: {
                holder.stateButton
                        .setSelectedBg(R.drawable.icon_online);
                holder.idrView
                        .setState(IDRWeakWaitNoTxtView.IDRState.IDR_WEAK_SUCCESS);
                holder.playView.setVisibility(View.VISIBLE);
                break;
            }
            case 10004: {
                holder.stateButton
                        .setSelectedBg(R.drawable.prepare_sleep);
                holder.idrView
                        .setState(IDRWeakWaitNoTxtView.IDRState.IDR_SLEEP);
                holder.playView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * getView asks this manager for alarm config on every bind, the guard and cloud updates read
     * it, and release calls its release method.
     */
    public void setGuardManager(MotionAlarmManager manager){
        guardManager = manager;
    }
    /**
     * Source of per-channel states for updateChannelList. While it is null, the channel grid is
     * still shown but its windows are not painted on bind.
     */
    public void setChannelInfo(ChannelStateManager info){
        channelInfo = info;
    }
    /**
     * Read by refreshAwakenState, refreshByMac and bindStatusView.
     */
    public void setStatusProvider(StatusProvider provider){
        statusProvider = provider;
    }
    /**
     * Maps a device MAC to a numeric status code. refreshByMac and bindStatusView switch on codes
     * 10000 to 10004, and each code picks a state icon, a wake state and play-icon visibility.
     */
    public interface StatusProvider {
        int getStatus(String deviceMac);
    }

    /**
     * Inflates a new row or reuses convertView, then binds every part for the record at position.
     * Every update method reads items.get(position), so position must be inside the list.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflating with the parent but without attaching lets the row take its layout params
            // from the list while the list itself adds the row.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_device_list, parent, false);
            holder = new ViewHolder();
            // 字体适配
            FontAdapter.adapt((ViewGroup) convertView);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_view);
            holder.wndEnableButton = (ButtonTouch)convertView.findViewById(R.id.btn_wnd_enable);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.multiWinLayout = (MultiWinLayout)convertView.findViewById(R.id.mv_more_chn);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.stateButton = (ButtonCheck) convertView.findViewById(R.id.btn_state);
            holder.playView = (ImageView) convertView.findViewById(R.id.play);
            holder.shareButton = (ButtonTouch) convertView.findViewById(R.id.dev_share);
            holder.flowLayout = (LinearLayout) convertView.findViewById(R.id.flow_state_ll);
            LinearLayout shareLayout = (LinearLayout) convertView.findViewById(R.id.dev_share_ll);
            holder.flowButton = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_flow);
            holder.settingButton = (ButtonTouch) convertView.findViewById(R.id.dev_set);
            holder.batteryView = (BatteryView) convertView.findViewById(R.id.batteryView);
            holder.idrView = (IDRWeakWaitNoTxtView) convertView.findViewById(R.id.idrAnimView);
            holder.fishEyeCover = (ImageView) convertView.findViewById(R.id.fish_eye_cover);
            holder.cloudLayout = (LinearLayout) convertView.findViewById(R.id.cloud_state_ll);
            holder.cloudButton = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_cloud);
            holder.cloudIconView = (ImageView) convertView.findViewById(R.id.iv_cloud_state);
            holder.msgButton = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_msg);
            holder.panoramicView = (ImageView) convertView.findViewById(R.id.panoramic_func_iv);
            holder.signalView = (ImageView) convertView.findViewById(R.id.iv_signal);
            holder.alarmButton = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_guard);
            holder.guardLayout = (LinearLayout) convertView.findViewById(R.id.ll_main_dev_list_guard);
            holder.logoButton = (ButtonCheck) convertView.findViewById(R.id.btn_logo);
            holder.shareStateView = (TextView) convertView.findViewById(R.id.tv_main_dev_list_share_state);
            holder.funMoreButton = (ButtonTouch) convertView.findViewById(R.id.btn_fun_more);
            holder.devLayout = (LinearLayout) convertView.findViewById(R.id.dev_ll);
            holder.helpLayout = (RelativeLayout) convertView.findViewById(R.id.rl_help);
            // The holder uses a keyed tag because the plain tag is used for the row position.
            // Android's keyed setTag rejects keys whose top byte is below 2; Integer.MAX_VALUE has
            // top byte 0x7F, so it is accepted.
            convertView.setTag(Integer.MAX_VALUE, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(Integer.MAX_VALUE);
        }
        // 绑定view 索引
        convertView.setTag(Integer.valueOf(position));

        // This string form of the MAC keys every tag, preference lookup and manager call made for
        // the row.
        String devMac = ByteUtils.bytesToString(items.get(position).st_0_Devmac);
        int devType = items.get(position).st_7_nType;
        boolean hasPushMsg = PushLinkManager.hasNewPushMsg(activity, devMac);
        boolean isSharedDev = items.get(position).isSharedDev();
        boolean isOnline = items.get(position).isOnline;
        String devName;
        // Name bytes are decoded as UTF-8 and passed through sanitize; a null name falls back to a
        // default name built from the MAC.
        if (null != items.get(position).st_1_Devname) {
            devName = ByteUtils.sanitize(ByteUtils.decode(items.get(position).st_1_Devname, "UTF-8"));
        } else {
            devName = StringUtils2.getDefaultName(devMac);
        }
        // Must run before loadThumbnail, which replaces the thumbnail's Integer tag with the image
        // path. It must also run before loadCloudInfo, whose callback compares the cloud layout
        // tag with this device's MAC.
        bindTags(holder, position, devMac);
        // Handlers are reattached on every bind because they capture this holder and position, and
        // a reused view may now show another device.
        bindClickListeners(holder, position);
        holder.msgButton.setShowRightTopRedTip(hasPushMsg);
        holder.nameView.setText(devName);
        // 根据不同设备类型 处理
        updateLogo(holder, devType);
        updateNameBackground(holder, devType, isOnline);
        // 加载图片
        loadThumbnail(holder, devMac, position);
        updateMessageButton(holder, isSharedDev);
        // Guard button state and guard layout visibility use the same support test, so the button
        // is painted only when the layout will be visible.
        updateGuardState(holder, devMac, position, isSharedDev, isOnline);
        updateGuardLayout(holder, position, isSharedDev);
        loadCloudInfo(holder, devMac, position, isSharedDev);
        updatePanoramicButton(holder, devMac, position, isOnline);
        updateShareLayout(convertView, holder, isSharedDev);
        // Besides the online state, this also reaches updatePlayIcon and bindBattery, which paint
        // battery, wake animation and play icon.
        updateDeviceState(holder, devMac, position, isOnline);
        // Decides whether the signal icon or the state button is shown, so it must follow the
        // state painting above.
        updateSignal(devMac, holder, isOnline, position);
        updateSettingTip(devMac, holder, isOnline, isSharedDev);

        // Shows and paints the four-window grid only for target-version types; loadThumbnail
        // already hid the single thumbnail for them.
        updateChannelList(devMac,holder,position);
        bindShareTip(holder, convertView, position);// 设置分享文字提示，如接受分享
        // Resizes the image area to full width at 16:9 after all content is bound.
        adjustThumbnailSize(convertView, holder);
        // Requested on every bind, including each rebind while the list scrolls.
        guardManager.requestAlarmConfig(devMac);
        return convertView;
    }

    /**
     * Replaces every click handler on the row. ButtonTouch callbacks receive an int that the
     * handlers use as the row position, since bindTags gives each button the position through
     * setPosition. The panoramic view uses the position captured here, the help layout reads its
     * tag, and the grid reads its view id.
     */
    public final void bindClickListeners(final ViewHolder holder, final int position) {
        holder.shareButton.setOnClick((item, m) -> onShareClick(item,m));
        holder.msgButton.setOnClick((item, m) -> onMessageClick(item,m));
        holder.settingButton.setOnClick((item, m) -> onSettingClick(item,m));
        holder.cloudButton.setOnClick((item, m) -> onCloudClick(item,m));
        holder.panoramicView.setOnClickListener(v -> onPanoramicClick(holder, position,v));
        holder.alarmButton.setOnClick((item, m) -> onAlarmClick(item,m));
        holder.flowButton.setOnClick((item, m) -> onFlowClick(item,m));
        holder.wndEnableButton.setOnClick((item, m) -> onWndEnableClick(item,m));
        holder.funMoreButton.setOnClick(new ButtonTouch.OnTouchClickListener() {
            @Override
            public void onTouchClick(View view, int pos) {
                // Action 11 goes straight to the controller with no flow check and no null check
                // on the controller.
                mCurAction = 11;
                channelController.onItemAction(mCurAction, pos, 0);
            }
        });
        holder.helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 15 takes its position from the help layout's tag, set by bindTags.
                mCurAction = 15;
                channelController.onItemAction(mCurAction, (Integer)holder.helpLayout.getTag(), 0);
            }
        });
        holder.multiWinLayout.setOnMultiWndListener(new MultiWinLayout.MultiWinListener() {
            @Override
            public void onWindowSelectChanged(int window, boolean bSelected) {
                // Action 16 passes the grid's view id, which bindTags sets to the row position,
                // and sends the selected window index as the third argument.
                mCurAction = 16;
                channelController.onItemAction(mCurAction,holder.multiWinLayout.getId(),window);
            }

            @Override
            public boolean onWindowSelectRequest(int window, boolean bSelect) {
                return false;
            }

            @Override
            public boolean onWindowClicked(int window, View view) {
                return false;
            }

            @Override
            public boolean onWindowTouch(View view, MotionEvent event, boolean timeOut) {
                return false;
            }

            @Override
            public void onWindowPlayingTap(int window) {

            }

            @Override
            public void onWindowEvent(View view, MotionEvent event) {

            }
        });
    }

    /**
     * Drops rapid repeat taps through ClickFilter, then records action 0. When the record exists,
     * action 0 is forwarded only after the cellular-flow check reports that flow is not short; a
     * null record forwards it at once. Nothing happens without a controller.
     */
    private void onShareClick(View v, int pos) {
        if (ClickFilter.getInstance().isFastClick(v.getId())) {
            return;
        }
        mCurAction = 0;
        if (channelController != null) {
            SDBDeviceInfo devInfo = items.get(pos);
            if (null != devInfo)  {
                CloudFlowManager.getInstance().checkCellularFlow(devInfo.getSN(), activity, new CloudFlowManager.FlowCallback() {
                    @Override
                    public void onResult(boolean needNet, boolean isNotEnoughFlow) {
                        // The flow-gated handlers test different flags. Share, cloud, panoramic,
                        // flow and window-enable proceed when isNotEnoughFlow is false, while
                        // message, setting and alarm proceed only when needNet is true.
                        if (!isNotEnoughFlow) {
                            channelController.onItemAction(0, pos, 0);
                        }
                    }
                });
            } else {
                channelController.onItemAction(mCurAction, pos, 0);
            }
        }
    }

    /**
     * Records action 2. Devices whose SN fails the isSn test get a toast and go no further; the
     * others are forwarded only when the flow check returns needNet true. No fast-click filter
     * applies here.
     */
    private void onMessageClick(View v, int pos) {
        mCurAction = 2;
        if (channelController != null) {
            SDBDeviceInfo devInfo = items.get(pos);
            if (null != devInfo)  {
                if (!StringUtils2.isSn(devInfo.getSN())) {
                    Toast.makeText(activity, FunSDK.TS("Is_Not_Sn_Not_Support_Function"), Toast.LENGTH_LONG).show();
                    return;
                }
                CloudFlowManager.getInstance().checkCellularFlow(devInfo.getSN(), activity, new CloudFlowManager.FlowCallback() {
                    @Override
                    public void onResult(boolean needNet, boolean isNotEnoughFlow) {
                        if (needNet) {
                            channelController.onItemAction(2, pos, 0);
                        }
                    }
                });
            } else {
                channelController.onItemAction(mCurAction, pos, 0);
            }
        }
    }

    /**
     * Records action 3 and forwards it only when the flow check returns needNet true.
     */
    private void onSettingClick(View v, int pos) {
        mCurAction = 3;
        if (channelController != null) {
            SDBDeviceInfo devInfo = items.get(pos);
            if (null != devInfo)  {
                CloudFlowManager.getInstance().checkCellularFlow(devInfo.getSN(), activity, new CloudFlowManager.FlowCallback() {
                    @Override
                    public void onResult(boolean needNet, boolean isNotEnoughFlow) {
                        if (needNet) {
                            channelController.onItemAction(3, pos, 0);
                        }
                    }
                });
            } else {
                channelController.onItemAction(mCurAction, pos, 0);
            }
        }
    }

    /**
     * Records action 4 and forwards it when the flow check does not report flow as short.
     */
    private void onCloudClick(View v, int pos) {
        mCurAction = 4;
        if (channelController != null) {
            SDBDeviceInfo devInfo = items.get(pos);
            if (null != devInfo)  {
                CloudFlowManager.getInstance().checkCellularFlow(devInfo.getSN(), activity, new CloudFlowManager.FlowCallback() {
                    @Override
                    public void onResult(boolean needNet, boolean isNotEnoughFlow) {
                        if (!isNotEnoughFlow) {
                            channelController.onItemAction(4, pos, 0);
                        }
                    }
                });
            } else {
                channelController.onItemAction(mCurAction, pos, 0);
            }
        }
    }

    /**
     * Only the first tap counted by ClickFilter acts; a count above 1 returns before anything is
     * recorded. Otherwise it records action 5 and forwards it when flow is not short.
     */
    private void onPanoramicClick(ViewHolder holder, int pos, View v) {
        if (ClickFilter.getInstance().getClickCount(activity, holder.panoramicView) > 1) {
            return;
        }
        mCurAction = 5;
        if (channelController != null) {
            SDBDeviceInfo devInfo = items.get(pos);
            if (null != devInfo)  {
                CloudFlowManager.getInstance().checkCellularFlow(devInfo.getSN(), activity, new CloudFlowManager.FlowCallback() {
                    @Override
                    public void onResult(boolean needNet, boolean isNotEnoughFlow) {
                        if (!isNotEnoughFlow) {
                            channelController.onItemAction(5, pos, 0);
                        }
                    }
                });
            } else {
                channelController.onItemAction(mCurAction, pos, 0);
            }
        }
    }

    /**
     * Records action 1 and forwards it only when the flow check returns needNet true; the
     * loadCloudInfo dialog also sends action 1.
     */
    private void onAlarmClick(View v, int pos) {
        mCurAction = 1;
        if (channelController != null) {
            SDBDeviceInfo devInfo = items.get(pos);
            if (null != devInfo)  {
                CloudFlowManager.getInstance().checkCellularFlow(devInfo.getSN(), activity, new CloudFlowManager.FlowCallback() {
                    @Override
                    public void onResult(boolean needNet, boolean isNotEnoughFlow) {
                        if (needNet) {
                            channelController.onItemAction(1, pos, 0);
                        }
                    }
                });
            } else {
                channelController.onItemAction(mCurAction, pos, 0);
            }
        }
    }

    /**
     * Uses checkFlowAccess with true rather than checkCellularFlow, then forwards action 7 when
     * flow is not reported short.
     */
    private void onFlowClick(View v, int pos) {
        mCurAction = 7;
        if (channelController != null) {
            SDBDeviceInfo devInfo = items.get(pos);
            if (null != devInfo)  {
                CloudFlowManager.getInstance().checkFlowAccess(devInfo.getSN(), activity, true, new CloudFlowManager.FlowCallback() {
                    @Override
                    public void onResult(boolean needNet, boolean isNotEnoughFlow) {
                        if (!isNotEnoughFlow) {
                            channelController.onItemAction(7, pos, 0);
                        }
                    }
                });
            } else {
                channelController.onItemAction(mCurAction, pos, 0);
            }
        }
    }

    /**
     * Records action 8 and forwards it when flow is not short.
     */
    private void onWndEnableClick(View v, int pos) {
        mCurAction = 8;
        if (channelController != null) {
            SDBDeviceInfo devInfo = items.get(pos);
            if (null != devInfo)  {
                CloudFlowManager.getInstance().checkCellularFlow(devInfo.getSN(), activity, new CloudFlowManager.FlowCallback() {
                    @Override
                    public void onResult(boolean needNet, boolean isNotEnoughFlow) {
                        if (!isNotEnoughFlow) {
                            channelController.onItemAction(8, pos, 0);
                        }
                    }
                });
            } else {
                channelController.onItemAction(mCurAction, pos, 0);
            }
        }
    }

    /**
     * bindShareTip's delayed retry calls this to rebind every visible row once they have been laid
     * out.
     */
    private void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * Sets the item layout's second child to the screen width and a 16:9 height; for example, 720
     * px wide gives 720 * 9 / 16 = 405 px high. A zero screen width or null params leave the size
     * unchanged, but a layout pass is still requested.
     */
    public final void adjustThumbnailSize(View convertView, ViewHolder holder) {
        ViewGroup.LayoutParams parm = holder.itemLayout.getChildAt(1).getLayoutParams();
        if (null != parm) {
            if (screenWidth > 0) {
                parm.width = screenWidth;
                parm.height = screenWidth * 9 / 16;
            }
        }
        holder.itemLayout.requestLayout();
        convertView.requestLayout();
    }

    /**
     * Starts a background decode of the device's cached snapshot and sets the 360 cover from the
     * file's EXIF lens type. A blank MAC hides the thumbnail and skips everything else, including
     * the cover update.
     */
    public final void loadThumbnail(ViewHolder holder, String devMac, int position) {
        if (StringUtils.isStringNULL(devMac)) {
            holder.thumbView.setVisibility(View.GONE);
            return;
        }

        int type = items.get(position).st_7_nType;
        // Types 10, 9 and 17 are switched to CENTER_CROP; every other type keeps whatever scale
        // type the view currently has.
        if (type == 10 || type == 9 || type == 17) {
            holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // The path is the cloudKey directory, then the MAC, an underscore and the device manager's
        // current state, then .jpg. For example, MAC abc with getState returning 1 gives
        // <cloudKey>/abc_1.jpg.
        String path = MyApplication.cloudKey + File.separator
                + devMac + "_" + DeviceManager.getInstance().getState() + ".jpg";
        // The EXIF header is read on the calling thread before the background decode starts; no
        // header, or a header of another frame class, hides the cover.
        SDK_FishEyeFrame exif = FunSDK.JPGHead_Read_Exif(path);
        if (null != exif) {
            if (exif instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW frameSW = (SDK_FishEyeFrameSW) exif;
                MediaType lType = LensTypeUtils.fromLensType(frameSW.st_1_lensType);
                if (lType == MediaType.GENERAL_360VR) {
                    holder.fishEyeCover.setVisibility(View.VISIBLE);
                } else {
                    holder.fishEyeCover.setVisibility(View.GONE);
                }
            } else {
                holder.fishEyeCover.setVisibility(View.GONE);
            }
        } else {
            holder.fishEyeCover.setVisibility(View.GONE);
        }

        // The loader's constructor overwrites the thumbnail's Integer tag from bindTags with this
        // path.
        ThumbnailLoader mIListViewThumbnailTask = new ThumbnailLoader(activity, holder.thumbView, holder.nameView, path);
        mIListViewThumbnailTask.executeOnExecutor(Executors.newCachedThreadPool());
        // Target-version types hide the thumbnail even though its load still runs; those rows show
        // the channel grid instead.
        if (VideoUtil.isTargetVersion(type)) {
            holder.thumbView.setVisibility(View.GONE);
        } else {
            holder.thumbView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaches from the guard manager, the firmware manager and the signal monitor, skipping any
     * that is null. It undoes the registration made in the constructor, so call it when the list
     * is torn down.
     */
    public void release() {
        if (null != guardManager) {
            guardManager.release();
        }
        if (null != firmwareEvent) {
            firmwareEvent.reset();
        }
        if (null != eventBus) {
            eventBus.removeListener(this);
        }
    }

    /**
     * Paints battery, logo value, state button, wake animation and play icon for battery devices.
     * Online rows use the provider's status code with the same mapping as refreshByMac. Offline
     * rows show the offline icon and IDR_OFF_LINE and hide play. A negative battery level, or an
     * offline device, hides the battery view.
     */
    public final void bindStatusView(ViewHolder holder, int position, String devMac) {
        Context context = holder.batteryView.getContext();
        int battery = DeviceTypeUtils.getBatteryLevel(context, devMac);
        if (battery >= 0) {
            if (items.get(position).isOnline) {
                // The mask keeps the low 8 bits, so 75 stays 75 and 300 becomes 44.
                holder.batteryView.setLevel(battery & 0xFF);
                holder.batteryView.setCharging(false);
                holder.batteryView.setVisibility(View.VISIBLE);
            } else {
                holder.batteryView.setVisibility(View.GONE);
            }
        } else {
            holder.batteryView.setVisibility(View.GONE);
        }

        holder.idrView.setTag(position);

        if (items.get(position).isOnline) {
            holder.logoButton.setBtnValue(1);
            holder.stateButton.setBtnValue(1);
            // The provider must be set here. A code outside 10000 to 10004 sets only the button
            // values and keeps the previous background and wake state.
            int state = statusProvider.getStatus(devMac);
            switch (state) {
                case 10000: {
                    holder.stateButton
                            .setSelectedBg(R.drawable.ic_sleep);
                    holder.idrView
                            .setState(IDRWeakWaitNoTxtView.IDRState.IDR_AWAKEN);
                    holder.playView.setVisibility(View.GONE);
                    break;
                }
                case 10003: {
                    // Checked before isUnWakeUp, so a device that passes both checks shows online
                    // with play visible.
                    if (DeviceStatusUtils.isWakeUp(devMac)) {
                        holder.stateButton.setSelectedBg(R.drawable.icon_online);
                        holder.playView.setVisibility(View.VISIBLE);
                        holder.idrView
                                .setState(IDRWeakWaitNoTxtView.IDRState.IDR_WEAK_SUCCESS);
                        break;
                    }

                    if (DeviceStatusUtils.isUnWakeUp(devMac)) {
                        holder.stateButton
                                .setSelectedBg(R.drawable.ico_un_wake_up);
                        holder.playView.setVisibility(View.GONE);
                        holder.idrView
                                .setState(IDRWeakWaitNoTxtView.IDRState.IDR_UN_WEAK_UP);
                        break;
                    }

                    holder.stateButton
                            .setSelectedBg(R.drawable.ic_sleep);
                    holder.idrView
                            .setState(IDRWeakWaitNoTxtView.IDRState.IDR_SLEEP);
                    holder.playView.setVisibility(View.GONE);
                    break;
                }
                case 10002:
                    holder.stateButton.setSelectedBg(R.drawable.ic_sleep);
                    holder.idrView
                            .setState(IDRWeakWaitNoTxtView.IDRState.IDR_WEAK_FAILURE);
                    holder.playView.setVisibility(View.GONE);
                    break;
                case 10001: {
                    holder.stateButton
                            .setSelectedBg(R.drawable.icon_online);
                    holder.idrView
                            .setState(IDRWeakWaitNoTxtView.IDRState.IDR_WEAK_SUCCESS);
                    holder.playView.setVisibility(View.VISIBLE);
                    break;
                }
                case 10004: {
                    holder.stateButton
                            .setSelectedBg(R.drawable.prepare_sleep);
                    holder.idrView
                            .setState(IDRWeakWaitNoTxtView.IDRState.IDR_SLEEP);
                    holder.playView.setVisibility(View.GONE);
                    break;
                }
            }
        } else {
            holder.stateButton.setSelectedBg(R.drawable.icon_offline);
            holder.playView.setVisibility(View.GONE);
            holder.idrView.setState(IDRWeakWaitNoTxtView.IDRState.IDR_OFF_LINE);
            holder.logoButton.setBtnValue(0);
        }
    }
    /**
     * Shows a share-state message and the accept button for devices shared by another user. Before
     * the row has been laid out its width is 0. The method then posts a full list refresh on the
     * main looper 500 ms later and returns, and the next getView retries once the row has a width.
     */
    public final void bindShareTip(ViewHolder holder, View convertView, int position) {
        if (convertView.getWidth() == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> refreshList(), 500);
            return;
        }
        if (null == holder || null == convertView) {
            return;
        }
        // An empty list or a position past the end returns without clearing the text or button
        // left from an earlier bind.
        if (null == items || items.isEmpty()
                || position >= items.size()) {
            return;
        }
        SDBDeviceInfo test = items.get(position);
        // Rows without share info hide the accept button and clear the text, so a reused row does
        // not keep another device's message.
        if (null == test || null == test.getOtherShareDevUserBean()) {
            holder.wndEnableButton.setVisibility(View.GONE);
            holder.shareStateView.setText("");
            return;
        }
        OtherShareDevUserBean bean = test
                .getOtherShareDevUserBean();
        StringBuffer sb = new StringBuffer();
        // States 0 and 2 show the button and state 1 hides it. Any other state leaves the button
        // visibility as it was and sets empty text.
        switch (bean.getShareState()) {
            case 0: {
                sb.append(FunSDK.TS("TR_Shared_Click_Accpet_Share"));
                holder.wndEnableButton.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                sb.append(FunSDK.TS("TR_Other_Share"));
                holder.wndEnableButton.setVisibility(View.GONE);
                break;
            }
            case 2: {
                sb.append(FunSDK.TS("TR_Shared_Reject"));
                holder.wndEnableButton.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }

        // A visible accept button gets the same full-width 16:9 size as the thumbnail area; for
        // example, a width of 720 gives a height of 405.
        if (holder.wndEnableButton.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = holder.wndEnableButton.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = screenWidth;
                layoutParams.height = layoutParams.width * 9 / 16;
            }
        }
        holder.shareStateView.setText(sb.toString());
    }

    /**
     * Guard controls appear only for a privileged login, a device not shared to this user, and a
     * type that is not a battery device.
     */
    public final void updateGuardLayout(ViewHolder holder, int position, boolean isShareDev) {
        boolean isSupportGuard = DeviceManager.getInstance().isPrivilegedLogin(activity) && !isShareDev
                && !DeviceTypeUtils.isBatteryDevice(items.get(position).st_7_nType);
        holder.guardLayout.setVisibility(isSupportGuard ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the same test as updateGuardLayout. When the test fails the button is not repainted,
     * and updateGuardLayout hides it.
     */
    public final void updateGuardState(ViewHolder holder, String devMac, int position, boolean isShareDev, boolean isOnline) {
        boolean isSupportGuard = DeviceManager.getInstance().isPrivilegedLogin(activity) && !isShareDev
                && !DeviceTypeUtils.isBatteryDevice(items.get(position).st_7_nType);
        if (isSupportGuard) {
            updateGuardButton(devMac, holder.alarmButton, isOnline);
        }
    }
    /**
     * Hides the cloud and flow areas first so a reused row shows nothing stale. Shared devices
     * stop there. Other devices query the ability map for the xmc.service group and repaint both
     * areas in the callback. The callback captures this holder, which the tag check below guards.
     */
    public final void loadCloudInfo(ViewHolder holder, String devMac, int position, boolean isShareDev) {
        holder.cloudLayout.setVisibility(View.GONE);
        holder.flowLayout.setVisibility(View.GONE);
        if (isShareDev) {
            return;
        }
        DeviceAbilityManager.getInstance().queryAbilityMap(activity, devMac, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map) {
                if (null != map) {
                    // The holder may have been rebound to another device since the query began.
                    if (!("ll_cloud:" + devMac).equals(holder.cloudLayout.getTag())) {
                        return;
                    }
                    // devId is null when the map lacks it. Both updateCloudState and
                    // updateCellularFlow receive this value rather than the MAC.
                    String devId = map.containsKey("devId") ? (String) map.get("devId") : null;

                    // A missing key counts as false. A present key with a non-Boolean value fails
                    // the cast and throws inside the callback.
                    boolean support = map.containsKey("xmc.service.support") ? (boolean) map.get("xmc.service.support") : false;
                    boolean enable = map.containsKey("xmc.css.vid.enable") ? (boolean) map.get("xmc.css.vid.enable") : false;

                    // The state is chosen by precedence: normal gives 1, otherwise enable gives 2,
                    // otherwise support gives 3, otherwise 0. For example, normal false, enable
                    // false and support true gives 3.
                    if (map.containsKey("xmc.css.vid.normal") ? (boolean) map.get("xmc.css.vid.normal") : false) {
                        updateCloudState(holder, devId, 1);
                    } else {
                        if (enable) {
                            updateCloudState(holder, devId, 2);
                        } else if (support) {
                            updateCloudState(holder, devId, 3);
                        } else {
                            updateCloudState(holder, devId, 0);
                        }
                    }
                    // The alarm prompt appears when enable is true and the guard manager says tips
                    // should show, and dismissOpenTips is called right after showing it.
                    // Confirming sends action 1 for the position captured at bind time.
                    if (enable && guardManager.shouldShowOpenTips(activity, devMac)) {
                        String msg = String.format(FunSDK.TS("TR_Please_Open_Alarm"), devMac);
                        DialogHelper.showConfirmCancelNoDismissDialog(activity, msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCurAction = 1;
                                if (null != channelController) {
                                    channelController.onItemAction(mCurAction, position, 0);
                                }
                            }
                        }, null);
                        guardManager.dismissOpenTips(activity, devMac);
                    }

                    // Without the net.cellular.support key the flow area stays hidden from the
                    // reset at the top of this method.
                    if (map.containsKey("net.cellular.support")) {
                        updateCellularFlow(holder, devId, map);
                    }
                }
            }
        }, "xmc.service");
    }

    /**
     * 更新流量
     */
    public final void updateCellularFlow(ViewHolder holder, String devMac, Map<String, Object> map) {
        // Reads the cellular keys in order. It returns early when support or enable is present and
        // false, and absent keys keep the defaults below. Any cast or parse failure is caught and
        // logged, and the flow button keeps its previous look.
        boolean isSupportFlow = false;
        boolean isCellularEnable = false;
        // Counts as expired until an expiration time later than now is found.
        boolean isFlowExpire = true;
        float usedFlow = 0;
        float maxFlow = 0;
        try {
            if (map.containsKey("net.cellular.support")) {
                isSupportFlow = (boolean) map.get("net.cellular.support");
                if (!isSupportFlow) {
                    updateFlowButton(holder, isSupportFlow, false, 0, 0, true);
                    return;
                }
            }
            if (map.containsKey("net.cellular.enable")) {
                isCellularEnable = (boolean) map.get("net.cellular.enable");
                if (!isCellularEnable) {
                    updateFlowButton(holder, true, isCellularEnable, 0, 0, true);
                    return;
                }
            }
            // Used and storage values are read only when they are non-blank Strings; any other
            // type keeps 0.
            if (map.containsKey("net.cellular.used")) {
                Object o = map.get("net.cellular.used");
                if (o instanceof String) {
                    String userFlow = (String) o;
                    if (!StringUtils.isStringNULL(userFlow)) {
                        usedFlow = Float.parseFloat(userFlow);
                    }
                }
            }
            if (map.containsKey("net.cellular.expirationtime")) {
                // The expiration time is compared with the current time in seconds. For example,
                // an expiry of 1000100 against a current time of 1000000 leaves 100 > 0, so flow
                // is not expired; 0 or a past value stays expired.
                long flowExpire = Long.parseLong(map.get("net.cellular.expirationtime").toString());
                if (flowExpire > 0 && flowExpire - System.currentTimeMillis() / 1000 > 0) {
                    isFlowExpire = false;
                }
            }
            if (map.containsKey("net.cellular.storagespace")) {
                Object o = map.get("net.cellular.storagespace");
                if (o instanceof String) {
                    String maxCellFlow = (String) o;
                    if (!StringUtils.isStringNULL(maxCellFlow)) {
                        maxFlow = Float.parseFloat(maxCellFlow);
                    }
                }
            }
            // Reached only when support and enable were true or absent. If support was absent,
            // isSupportFlow is still false, so updateFlowButton hides the flow area. If only
            // enable was absent, the not-open look is shown.
            updateFlowButton(holder, isSupportFlow, isCellularEnable, usedFlow, maxFlow, isFlowExpire);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the signal image and state button by their MAC tags and shows the level icon in place
     * of the state button. A null device, a failed read, a negative level or rows that are not
     * attached are ignored. A level at or above the table length, such as 5, shows level 0.
     */
    @Override
    public void onSignalUpdated(String remoteDevice, boolean success, int result) {
        if (remoteDevice == null || !success) {
            return;
        }
        ImageView signalView = (ImageView) listView.findViewWithTag("signal:" + remoteDevice);
        ButtonCheck stateButton = (ButtonCheck) listView.findViewWithTag("dev_state:" + remoteDevice);
        if (null == signalView || null == stateButton || result < 0) {
            return;
        }
        if (result >= mSignalImageResIds.length) {
            result = 0;
        }
        signalView.setImageResource(mSignalImageResIds[result]);
        signalView.setVisibility(View.VISIBLE);
        stateButton.setVisibility(View.GONE);
    }

    // 将SDK返回的通道状态转换为界面显示的状态
    public static final int mapChannelState(String devMac, int channelIndex) {
        // The SDK state -3 becomes 2, -2 becomes 1, -1 becomes 7, and 0, 1 and 2 become 4, which
        // updateChannelView paints as online. Every other value becomes 0 and reaches
        // updateChannelView's default offline look.
        int state = FunSDK.GetDSSChannelState(devMac, channelIndex, 1);
        int status = 0;
        switch (state) {
            case -3:
                status = 2;
                break;
            case -2:
                status = 1;
                break;
            case -1:
                status = 7;
                break;
            case 0:
            case 1:
            case 2:
                status = 4;
                break;
        }
        return status;
    }

    /**
     * For target-version types, shows the grid and paints windows 0 to 3 from the channel state
     * manager; other types hide the grid. A blank MAC or an out-of-range position returns before
     * the visibility is changed.
     */
    public final void updateChannelList(String devMac,ViewHolder holder,int position) {
        if (StringUtils.isStringNULL(devMac) || position >= items.size()) {
            return;
        }
        SDBDeviceInfo deviceInfo = items.get(position);
        int devType = deviceInfo.st_7_nType;
        if (VideoUtil.isTargetVersion(devType)) {
            holder.multiWinLayout.setVisibility(View.VISIBLE);
            if (null != channelInfo) {
                // Always four windows, whatever the device reports.
                for (int i = 0; i < 4 ; i++) {
                    int state = channelInfo.getChannelState(devMac, i);
                    updateChannelView(holder.multiWinLayout, devMac, i, state);
                }
            }
        } else {
            holder.multiWinLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Loads the per-channel snapshot, <cloudKey>/<mac>_<channel>.jpg, into the window's thumbnail
     * and paints the window's state button and cover. A null layout or blank MAC does nothing, and
     * any exception during painting is caught and logged.
     */
    public void updateChannelView(MultiWinLayout multiWinLayout, String devMac,int channel,int state) {
        if (StringUtils.isStringNULL(devMac)) {
            return;
        }
        if(null != multiWinLayout){
            try{
                View windowView = multiWinLayout.getWindowView(channel);
                if (null != windowView) {
                    ImageView ivThumb = windowView.findViewById(R.id.iv_chn_thumb);
                    if (ivThumb != null) {
                        String path = MyApplication.cloudKey + File.separator
                                + devMac + "_" + channel + ".jpg";
                        ThumbnailLoader thumbLoader = new ThumbnailLoader(activity, ivThumb, null, path);
                        thumbLoader.executeOnExecutor(Executors.newCachedThreadPool());
                    }
                    // A state of 0 is replaced by the SDK channel state only when GetDevState for
                    // type 3 is positive. Otherwise 0 falls through to the default offline look.
                    if (state == 0) {
                        if (FunSDK.GetDevState(devMac, 3)>0) {
                            state = mapChannelState(devMac, channel);
                        }
                    }
                    ButtonCheck stateButton = windowView.findViewById(R.id.btn_chn_state);
                    View cover = windowView.findViewById(R.id.view_cover);
                    if (stateButton != null) {
                        // Only state 4 hides the cover; every other value, known or not, keeps it
                        // visible.
                        switch (state) {
                            case 1: {
                                stateButton.setNormalBg(R.drawable.ic_chn_state_no_config);
                                stateButton.setBottomText(FunSDK.TS("TR_No_Config"));
                                cover.setVisibility(View.VISIBLE);
                                break;
                            }
                            case 2: {
                                stateButton.setNormalBg(R.drawable.ic_chn_state_no_login);
                                stateButton.setBottomText(FunSDK.TS("TR_No_Login"));
                                cover.setVisibility(View.VISIBLE);
                                break;
                            }
                            case 3: {
                                stateButton.setNormalBg(R.drawable.ic_chn_state_no_login);
                                stateButton.setBottomText(FunSDK.TS("EE_DVR_XMSDK_NOT_CONNECTED"));
                                cover.setVisibility(View.VISIBLE);
                                break;
                            }
                            case 4: {
                                stateButton.setNormalBg(R.drawable.ic_chn_state_online);
                                stateButton.setBottomText(FunSDK.TS("TR_Online"));
                                cover.setVisibility(View.GONE);
                                break;
                            }
                            case 5: {
                                stateButton.setNormalBg(R.drawable.ic_chn_state_no_login);
                                stateButton.setBottomText(FunSDK.TS("login_failed"));
                                cover.setVisibility(View.VISIBLE);
                                break;
                            }
                            case 6: {
                                stateButton.setNormalBg(R.drawable.ic_chn_state_offline);
                                stateButton.setBottomText(FunSDK.TS("TR_Offline"));
                                cover.setVisibility(View.VISIBLE);
                                break;
                            }
                            case 7: {
                                stateButton.setNormalBg(R.drawable.ic_chn_state_no_login);
                                stateButton.setBottomText(FunSDK.TS("TR_Limit"));
                                cover.setVisibility(View.VISIBLE);
                                break;
                            }
                            case 8: {
                                stateButton.setNormalBg(R.drawable.ic_chn_state_sleep);
                                stateButton.setBottomText(FunSDK.TS("TR_Sleep"));
                                cover.setVisibility(View.VISIBLE);
                                break;
                            }
                            default: {
                                stateButton.setNormalBg(R.drawable.ic_chn_state_offline);
                                stateButton.setBottomText(FunSDK.TS("TR_Offline"));
                                cover.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * IDR and door-lock checks run before the type switch, and types not listed get the IPC logo.
     * Each branch sets the normal image to the offline variant and the selected image to the
     * online one, and the button value set elsewhere picks between them. The four literal codes
     * share the bullet logo with TYPE_BULLET.
     */
    public final void updateLogo(ViewHolder holder, int devType) {
        if (DeviceTypeUtils.isIdr(devType)) {
            holder.logoButton.setNormalBg(R.drawable.ic_dev_logo_idr_offline);
            holder.logoButton.setSelectedBg(R.drawable.ic_dev_logo_idr);
        } else if (DeviceTypeUtils.isDoorLock(devType)) {
            holder.logoButton.setNormalBg(R.drawable.ic_dev_logo_doorlock_offline);
            holder.logoButton.setSelectedBg(R.drawable.ic_dev_logo_doorlock);
        } else {
            switch (devType) {
                case DeviceTypeUtils.TYPE_WBS:
                    holder.logoButton.setNormalBg(R.drawable.ic_dev_logo_wbs_offline);
                    holder.logoButton.setSelectedBg(R.drawable.ic_dev_logo_wbs);
                    break;
                case 20:
                    holder.logoButton.setNormalBg(R.drawable.ic_dev_logo_ufo_offline);
                    holder.logoButton.setSelectedBg(R.drawable.ic_dev_logo_ufo);
                    break;
                case DeviceTypeUtils.TYPE_BULLET:
                case 286326838:
                case 288423976:
                case 288423977:
                case 288423984:
                    holder.logoButton.setNormalBg(R.drawable.ic_dev_logo_bullet_offline);
                    holder.logoButton.setSelectedBg(R.drawable.ic_dev_logo_bullet);
                    break;
                default:
                    holder.logoButton.setNormalBg(R.drawable.ic_dev_logo_ipc_offline);
                    holder.logoButton.setSelectedBg(R.drawable.ic_dev_logo_ipc);
                    break;
            }
        }
    }

    /**
     * 信号接口 判断在线后，从公共接口拿 信号强度
     */
    public final void updateSignal(String devMac, ViewHolder holder, boolean isOnline, int position) {
        // Three cases. Target-version types hide both the signal icon and the state button. Online
        // non-battery devices request a signal reading and show the level known now, or show the
        // state button when that level is negative. All other devices show the state button.
        int devType = items.get(position).st_7_nType;
        if (VideoUtil.isTargetVersion(devType)) {
            holder.signalView.setImageResource(R.drawable.icon_offline);
            holder.stateButton.setVisibility(View.GONE);
            holder.signalView.setVisibility(View.GONE);
        } else if (!DeviceTypeUtils.isBatteryDevice(devType) && isOnline) {
            eventBus.requestSignal(devMac, true);
            int result = eventBus.getSignalLevel(devMac);
            // A level at or above the table length, such as 5 with five icons, is shown as level
            // 0.
            if (result >= mSignalImageResIds.length) {
                result = 0;
            } else if (result < 0) {
                holder.signalView.setVisibility(View.GONE);
                holder.stateButton.setVisibility(View.VISIBLE);
                return;
            }
            holder.stateButton.setVisibility(View.GONE);
            holder.signalView.setVisibility(View.VISIBLE);
            holder.signalView.setImageResource(mSignalImageResIds[result]);
        } else {
            holder.signalView.setImageResource(R.drawable.icon_offline);
            holder.stateButton.setVisibility(View.VISIBLE);
            holder.signalView.setVisibility(View.GONE);
        }
    }

    /**
     * Battery devices skip the button values here because bindStatusView, reached through
     * updatePlayIcon, sets them from the online flag and status code.
     */
    public final void updateDeviceState(ViewHolder holder, String devMac, int position, boolean isOnline) {
        int devType = items.get(position).st_7_nType;
        if (!DeviceTypeUtils.isBatteryDevice(devType)) {
            if (isOnline) {
                holder.stateButton.setSelectedBg(R.drawable.icon_online);
                holder.stateButton.setBtnValue(1);
                holder.logoButton.setBtnValue(1);
            } else {
                holder.stateButton.setBtnValue(0);
                holder.logoButton.setBtnValue(0);
            }
        }
        updatePlayIcon(holder, devMac, position, isOnline);
    }

    /**
     * Owned devices show the device controls and, while scrollPosition is non-negative, also call
     * scrollToView with this row.
     */
    public final void updateShareLayout(View convertView, ViewHolder holder,  boolean isSharedDev) {
        if (holder == null) {
            return;
        }
        if (isSharedDev) {// 设备不是自己的
            holder.devLayout.setVisibility(View.GONE);
        } else {
            holder.devLayout.setVisibility(View.VISIBLE);
            if (scrollPosition >= 0) {
                scrollToView(convertView);
            }
        }
    }

    /**
     * Picks the flow icon and text color in order: not enabled; run out (expired, used at or above
     * the maximum, or a maximum of 0 or less); above 80% used; normal. For example, 85 used of 100
     * gives 0.85 > 0.8 and the low-20-percent icon, while 100 of 100 counts as run out. The
     * run-out test ensures maxFlow is positive before the division.
     */
    public final void updateFlowButton(ViewHolder holder, boolean isSupportFlow, boolean isCellularEnable,
                                  float usedFlow , float maxFlow, boolean isFlowExpire) {
        holder.flowLayout.setVisibility(isSupportFlow ? View.VISIBLE : View.GONE);
        // 是否支持流量
        if (isSupportFlow) {
            // 是否开启流量
            if (!isCellularEnable) {// 不可用
                holder.flowButton.setNormalResource(R.drawable.ic_main_dev_list_flow_not_open_nor);
                holder.flowButton.setSelectResource(R.drawable.ic_main_dev_list_flow_not_open_nor);
                holder.flowButton
                        .setNormalTextColor(activity.getResources().getColor(R.color.menu_text_color));
                holder.flowButton
                        .setSelectTextColor(activity.getResources().getColor(R.color.menu_text_color));
            } else if (isFlowExpire || usedFlow >= maxFlow || maxFlow <= 0) {
                holder.flowButton.setNormalResource(R.drawable.ic_main_dev_list_flow_run_out_nor);
                holder.flowButton.setSelectResource(R.drawable.ic_main_dev_list_flow_run_out_nor);
                holder.flowButton.setNormalTextColor(activity.getResources().getColor(
                        R.color.record_alarm_color));
                holder.flowButton
                        .setSelectTextColor(activity.getResources().getColor(R.color.menu_text_color));
            } else {
                float usePercent = usedFlow / maxFlow;
                if (usePercent > 0.8) {
                    holder.flowButton
                            .setNormalResource(R.drawable.ic_main_dev_list_flow_low_20_percent_nor);
                    holder.flowButton
                            .setSelectResource(R.drawable.ic_main_dev_list_flow_low_20_percent_nor);
                    holder.flowButton.setNormalTextColor(activity.getResources().getColor(
                            R.color.warning_orange));
                    holder.flowButton.setSelectTextColor(activity
                            .getResources().getColor(R.color.menu_text_color));
                } else {
                    holder.flowButton.setNormalResource(R.drawable.ic_main_dev_list_flow_nor);
                    holder.flowButton.setSelectResource(R.drawable.ic_main_dev_list_flow_nor);
                    holder.flowButton.setNormalTextColor(activity.getResources()
                            .getColor(R.color.menu_text_color));
                    holder.flowButton
                            .setSelectTextColor(activity.getResources().getColor(R.color.menu_text_color));
                }
            }
            holder.flowButton.setValue(0);
        }
    }

    public final void updateSettingTip(String devMac, ViewHolder holder, boolean isOnline, boolean isSharedDev ) {
        // The red tip shows only for online, owned devices whose firmware manager reports cached
        // info for the MAC. onFirmwareUpdated later changes it through the setting tag.
        holder.settingButton.setShowRightRecondRedTip(isOnline && !isSharedDev && firmwareEvent.tryLoadFromCache(devMac));
    }

    /**
     * 云服务状态 当前设备的云服务状态 0为无服务，1为服务中（正常），2为过期 3，代表未订阅
     */
    public final void updateCloudState(ViewHolder holder, String devId, int cloudServiceState) {
        // These lookups use devId from the ability map, but bindTags built the tags from the MAC.
        // They match only when the two strings are equal. Otherwise the holder captured at query
        // time is used; loadCloudInfo calls this only while it still shows that device.
        LinearLayout cloudLayout = (LinearLayout)listView.findViewWithTag("ll_cloud:" + devId);
        ButtonTouch cloudByTtn = (ButtonTouch)listView.findViewWithTag("btn_cloud:" + devId);
        ImageView cloudStateIv = (ImageView)listView.findViewWithTag("iv_cloud:" + devId);
        if (cloudLayout == null) {
            cloudLayout = holder.cloudLayout;
        }
        if (cloudByTtn == null) {
            cloudByTtn = holder.cloudButton;
        }
        if (cloudStateIv == null) {
            cloudStateIv = holder.cloudIconView;
        }
        // -1 and 0 hide the cloud layout. Unknown values leave the visuals unchanged but still
        // reach the red-tip choice below.
        switch (cloudServiceState) {
            case -1:
            case 0: {// 无云服务
                cloudLayout.setVisibility(View.GONE);
                break;
            }
            case 1: {// 云服务中 正常显示
                cloudLayout.setVisibility(View.VISIBLE);
                cloudByTtn.setTextColor(activity.getResources().getColor(R.color.theme_color));
                cloudByTtn.setImageResource(R.drawable.cloud_using);
                cloudStateIv.setVisibility(View.GONE);
                break;
            }
            case 2: {// 过期
                cloudLayout.setVisibility(View.VISIBLE);
                cloudByTtn.setTextColor(activity.getResources().getColor(R.color.invalid_red));
                cloudByTtn.setImageResource(R.drawable.cloud_invalid);
                cloudStateIv.setImageResource(R.drawable.cloud_state_expire);
                cloudStateIv.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {// 未订阅
                cloudLayout.setVisibility(View.VISIBLE);
                cloudByTtn.setTextColor(activity.getResources().getColor(R.color.menu_text_color));
                cloudByTtn.setImageResource(R.drawable.cloud_unsupport);
                cloudStateIv.setImageResource(R.drawable.cloud_state_subscribe);
                cloudStateIv.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                break;
            }
        }

        //点击过  显示小点点反馈云点
        if (cloudServiceState > 0) {
            // States above 0 show the tip only while the is_first_show_cloud preference is true,
            // which is also its default, and the state icon is hidden. Among states 1 to 3 that is
            // state 1 alone, since 2 and 3 make the icon visible.
            if (SharedPrefs.getInstance(activity).getBoolean("is_first_show_cloud", true) && cloudStateIv.getVisibility() != View.VISIBLE) {
                cloudByTtn.setShowRightRecondRedTip(true);
            } else {
                cloudByTtn.setShowRightRecondRedTip(false);
            }
        } else {
            cloudByTtn.setShowRightRecondRedTip(false);
        }
    }

    /**
     * Returns whether the type is a battery device. Those devices get full status painting. Other
     * types hide the battery and reset the wake animation, so a reused row drops the previous
     * device's state.
     */
    public final boolean bindBattery(ViewHolder holder, String devMac, int position, int devType) {
        boolean isIdr = DeviceTypeUtils.isBatteryDevice(devType);
        if (isIdr) {
            bindStatusView(holder, position, devMac);
        } else {
            holder.batteryView.setVisibility(View.GONE);
            if (null != holder.idrView) {
                holder.idrView.reset();
            }
        }
        return isIdr;
    }
    public final void updateNameBackground(ViewHolder holder, int devType, boolean isOnline) {
        // The help entry shows only for offline target-version devices. The name background and
        // settings icon switch between online and offline images.
        final int visibility = !isOnline && VideoUtil.isTargetVersion(devType) ?  View.VISIBLE : View.GONE;
        holder.helpLayout.setVisibility(visibility);
        if (isOnline) {
            holder.nameView.setBackgroundResource(R.drawable.ic_main_dev_list_dev_name_bg);
            holder.settingButton.setNormalResource(R.drawable.ic_main_dev_list_set_sel);
            holder.settingButton.setSelectResource(R.drawable.ic_main_dev_list_set_sel);
            holder.settingButton.setValue(0);
        } else {
            holder.nameView.setBackgroundResource(R.drawable.ic_main_dev_list_dev_name_bg_offline);
            holder.settingButton.setNormalResource(R.drawable.ic_main_dev_list_set_offline);
            holder.settingButton.setSelectResource(R.drawable.ic_main_dev_list_set_offline);
            holder.settingButton.setValue(0);
        }
    }
    /**
     * 全景功能，离线没有
     */
    public final void updatePanoramicButton(ViewHolder holder, String devMac,
                                       int position, boolean isOnline) {
        // Needs the per-device preference is_support_panoramicPTZ plus the MAC to be true, the
        // device to be online, and a non-battery type.
        boolean isSupportPanoramic = SharedPrefs.getInstance(activity).getBoolean("is_support_panoramicPTZ" + devMac, false) && isOnline
                && !DeviceTypeUtils.isBatteryDevice(items.get(position).st_7_nType);
        holder.panoramicView.setVisibility(isSupportPanoramic ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新消息按钮的显示状态
     */
    public final void updateMessageButton(ViewHolder holder, boolean isSharedDev ) {
        boolean isSupportMsg = DeviceManager.getInstance().isPrivilegedLogin(activity) && !isSharedDev;
        // INVISIBLE rather than GONE, so the hidden button keeps its space in the row.
        holder.msgButton.setVisibility(isSupportMsg ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 播放按钮图标更新
     */
    public final void updatePlayIcon(ViewHolder holder, String devMac, int position, boolean isOnline) {
        // bindBattery runs for every row. Battery devices take their play icon from the status
        // mapping. Other types show it here only when online and not target-version.
        int devType = items.get(position).st_7_nType;
        boolean isIdr = bindBattery(holder, devMac, position, devType);
        if (!isIdr) {
            holder.playView.setVisibility(isOnline && !VideoUtil.isTargetVersion(devType) ?  View.VISIBLE : View.GONE );
        }
    }
    @Override
    public void onFirmwareUpdated(String mac, DevFirmwareInfoBean data) {
        // 有新固件信息时更新设置按钮的小红点
        ButtonTouch settingBtn = (ButtonTouch) listView.findViewWithTag("setting:" + mac);
        // Only a settings button currently attached with this MAC's tag is found. Non-null data
        // shows the red tip and null clears it.
        if (null != settingBtn) {
            settingBtn.setShowRightRecondRedTip((null != data ? true : false));
        }
    }
    public final void updateGuardButton(String devMac, ButtonTouch alarmButton,boolean isOnline){
        // The selected icon appears only when the device is online and the guard manager reports
        // motion alarm enabled.
        boolean isDeviceGuard = guardManager.isMotionEnabled(devMac);
        if (isOnline && isDeviceGuard) {
            alarmButton.setNormalResource(R.drawable.ic_main_dev_list_guard_sel);
        } else {
            alarmButton.setNormalResource(R.drawable.ic_main_dev_list_guard_nor);
        }
        alarmButton.setValue(0);
    }
    public void updateAlarmButton(String devId,boolean isEnable){
        if(devId == null){
            return;
        }
        // The tag was built from the MAC in bindTags, so devId must be that same string for the
        // button to be found.
        ButtonTouch alarmButton = (ButtonTouch) listView.findViewWithTag("alarm_set:"+devId);
        if (alarmButton == null){
            return;
        }
        if(isEnable){
            alarmButton.setNormalResource(R.drawable.ic_main_dev_list_guard_sel);
        }else{
            alarmButton.setNormalResource(R.drawable.ic_main_dev_list_guard_nor);
        }
        alarmButton.setValue(0);
    }
    @Override
    public void onChannelStateChanged(String devId, int channel, int state, boolean hasChange) {
        // If the device's grid is not attached, the lookup gives null and updateChannelView does
        // nothing.
        MultiWinLayout layout = (MultiWinLayout) listView.findViewWithTag("more_chns:"+ devId);
        updateChannelView(layout,devId,channel,state);
    }

    /**
     * Tags children with a prefix plus the MAC so that callbacks can reach a device's views
     * through listView.findViewWithTag. A reused row has its tags overwritten here, so a view
     * found by tag belongs to the device last bound to it. Position-based controls get the
     * position through setPosition, a plain tag or the view id.
     */
    public final void bindTags(ViewHolder holder, int position, String devMac) {
        holder.shareButton.setPosition(position);
        holder.settingButton.setPosition(position);
        holder.msgButton.setPosition(position);
        holder.alarmButton.setPosition(position);
        holder.flowButton.setPosition(position);
        holder.cloudButton.setPosition(position);
        holder.wndEnableButton.setPosition(position);
        holder.funMoreButton.setPosition(position);
        holder.shareButton.setTag("share:" + devMac);
        holder.flowButton.setTag("flow:" + devMac);
        holder.settingButton.setTag("setting:" + devMac);
        // An Integer position; loadThumbnail replaces it with the image path right after.
        holder.thumbView.setTag(position);
        holder.stateButton.setTag("dev_state:" + devMac);
        holder.cloudButton.setTag("btn_cloud:" + devMac);
        holder.cloudLayout.setTag("ll_cloud:" + devMac);
        holder.cloudIconView.setTag("iv_cloud:" + devMac);
        holder.panoramicView.setTag("panormic:" + devMac);
        holder.msgButton.setTag("msg:" + devMac);
        holder.signalView.setTag("signal:" + devMac);
        holder.alarmButton.setTag("alarm_set:" + devMac);
        holder.flowLayout.setTag("ll_flow:" + devMac);
        holder.funMoreButton.setTag("fun_more:" + devMac);
        holder.multiWinLayout.setTag("more_chns:" + devMac);
        // The grid's view id becomes the position, which the window-select listener passes to the
        // controller.
        holder.multiWinLayout.setId(position);
        holder.helpLayout.setTag(position);
    }

}
