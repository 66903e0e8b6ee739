/*
 * Binds a device list for a list view that supports dragging, with one swipeable row for each
 * device. Each row shows a name, a formatted serial, an online or sleep state icon, a fish-eye
 * cover and a thumbnail read from disk. Row buttons report numbered actions through the inherited
 * callback. getView also starts per-device lookups: the alarm-service prompt, the alarm config and
 * the signal strength. State views are tagged "dev_state:" plus the serial, so refreshDeviceState
 * can redraw one icon in place, and ThumbnailTask decodes pictures off the UI thread and hands
 * bitmaps over through ImageView tags.
 */
package app.devicelist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.BaseActivity2;
import app.base.util.ClickFilter;
import app.base.util.StringUtils2;
import app.common.ByteUtils;
import app.lib.media.MediaType;
import app.media.lens.LensTypeUtils;
import app.util.BitmapUtils;
import app.lib.view.swipe.SwipeMenuStateListener;
import app.devicealarm.MotionAlarmManager;
import app.devicealarm.Net4GSignalMonitor;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;
import app.device.share.ChannelStateManager;
import app.devset.alarmtype.DialogHelper;
import app.preload.DeviceStatusUtils;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.DragListView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class DragDeviceListAdapter extends BaseDeviceAdapter {
    // 列表是否正在滑动
    public boolean scrolling;
    /**
     * Overwritten with each bound row's device type, and set to 1 when the alarm prompt is
     * confirmed, so it reflects only the most recent of those.
     */
    public int deviceType = -1;
    /**
     * Every holder ever inflated is added here, one per created row view.
     */
    public List<DeviceViewHolder> holders = new ArrayList();
    public boolean editMode = false;
    public DeviceListAdapter.StatusProvider listener;
    public DisplayMetrics metrics;
    public int screenWidth;
    public DragListView listView;

    public DragDeviceListAdapter(Activity activity, DragListView listView, List<SDBDeviceInfo> devList) {
        this.hostActivity = activity;
        this.devices = devList;
        this.listView = listView;
        this.listView.setOnScrollListener(new DragListView.OnDragScrollListener() {
            @Override
            public void onDragView(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 1 (touch scroll) sets the flag and state 0 (idle) clears it. A fling,
                // state 2, leaves it as it was. canSwipe reads this flag.
                if (scrollState == 1) {
                    scrolling = true;
                } else if (scrollState == 0) {
                    scrolling = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Row thumbnail sizes in getView are derived from this width.
        this.metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
        this.screenWidth = this.metrics.widthPixels;
        this.signalMonitor = Net4GSignalMonitor.getInstance();
    }

    /**
     * The list itself is invalidated first. With null input the current list is kept and both
     * notifications still fire. Otherwise devices becomes the given list through the soft
     * reference, and if that reference yields null, a new list is filled with the same entries.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void updateDevices(List<SDBDeviceInfo> measuredHeight) {
        // 刷新列表
        this.notifyDataSetInvalidated();
        if (measuredHeight != null) {
            SoftReference<List<SDBDeviceInfo>> list = new SoftReference<>(measuredHeight);
            devices = list.get();
            if (devices == null) {
                devices = new ArrayList<>();
                devices.addAll(measuredHeight);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(final int position, View view, ViewGroup parent) {
        DeviceViewHolder holder;
        // The holder is stored under key Integer.MAX_VALUE. This leaves the plain tag free for the
        // position, which playAwakenAnim searches for.
        if (view == null) {
            view = LayoutInflater.from(this.hostActivity).inflate(R.layout.adapter_device_list_simple, parent, false);
            holder = new DeviceViewHolder();
            holder.contentLayout = view.findViewById(R.id.rl_content);
            holder.rootLayout = view.findViewById(R.id.layoutRoot);
            BaseActivity2.translateViews(holder.rootLayout);
            holder.swipeLayout = view.findViewById(R.id.sl_dev_simple_list);
            holder.thumbView = view.findViewById(R.id.imageview);
            holder.nameText = view.findViewById(R.id.name_tv);
            holder.devnoText = view.findViewById(R.id.devno_tv);
            holder.stateView = view.findViewById(R.id.state_tv);
            holder.dragView = view.findViewById(R.id.show_drag_view);
            holder.eyeCover = view.findViewById(R.id.fish_eye_cover);

            holder.moreButton = view.findViewById(R.id.btn_fun_more);
            holder.moreIcon = view.findViewById(R.id.iv_fun_more);
            holder.deleteButton = view.findViewById(R.id.btn_delete);

            view.setTag(Integer.MAX_VALUE, holder);
            holders.add(holder);
        } else {
            holder = (DeviceViewHolder) view.getTag(Integer.MAX_VALUE);
        }
        // 记录位置，供 findViewWithTag 查找
        view.setTag(position);
        // Edit mode shows the drag handle, disables row clicks and closes any open swipe menu;
        // canSwipe also refuses swiping while it is on.
        if (this.editMode) {
            holder.dragView.setVisibility(View.VISIBLE);
            holder.contentLayout.setEnabled(false);
            holder.swipeLayout.smoothClose();
        } else {
            holder.dragView.setVisibility(View.GONE);
            holder.contentLayout.setEnabled(true);
        }
        // The MAC bytes serve as the serial. It keys the state tag, the thumbnail file name and
        // every per-device lookup below.
        String deviceMac = ByteUtils.bytesToString(devices.get(position).st_0_Devmac);
        boolean isOnline = devices.get(position).isOnline;
        holder.thumbView.setTag(position);
        // 设备状态
        holder.stateView.setTag("dev_state:" + deviceMac);
        // A device without a name shows its formatted serial twice.
        String deviceName = null;
        if (devices.get(position).st_1_Devname != null) {
            deviceName = ByteUtils.cleanString(ByteUtils.decodeBytes(devices.get(position).st_1_Devname, "UTF-8"));
        } else {
            deviceName = StringUtils2.formatSn(deviceMac);
        }
        holder.nameText.setText(deviceName);    // 设备昵称
        holder.devnoText.setText(StringUtils2.formatSn(deviceMac));
        holder.stateView.setBackgroundResource(isOnline ? R.drawable.icon_online : R.drawable.icon_offline);
        // An empty serial hides the thumbnail and leaves the fish-eye cover as the recycled row
        // had it.
        if (!StringUtils2.isEqual(deviceMac, "")) {
            this.deviceType = devices.get(position).st_7_nType;
            // Types 10, 9 and 17 switch to CENTER_CROP. Other types keep whatever scale type the
            // view already has.
            if (this.deviceType == 10 || this.deviceType == 9 || this.deviceType == 17) {
                holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // Thumbnails live at cloudKey/<serial>_0.jpg. The same path is read for EXIF here and
            // decoded by ThumbnailTask.
            String fileName = MyApplication.cloudKey + File.separator + deviceMac + "_0.jpg";
            // 读取缩略图中的鱼眼信息
            SDK_FishEyeFrame sdk_fishEyeFrame = FunSDK.JPGHead_Read_Exif(fileName);
            // The cover is visible only when the EXIF frame is the SW kind and its lens type maps
            // to GENERAL_360VR; every other case hides it.
            if (sdk_fishEyeFrame != null) {
                if (sdk_fishEyeFrame instanceof SDK_FishEyeFrameSW) {
                    int lensType = ((SDK_FishEyeFrameSW) sdk_fishEyeFrame).st_1_lensType;
                    MediaType mediaType = LensTypeUtils.fromLensType((byte) lensType);
                    if (mediaType == MediaType.GENERAL_360VR)
                        holder.eyeCover.setVisibility(View.VISIBLE);
                    else {
                        holder.eyeCover.setVisibility(View.GONE);
                    }
                } else {
                    holder.eyeCover.setVisibility(View.GONE);
                }
            } else {
                holder.eyeCover.setVisibility(View.GONE);
            }
            // Every bind starts a new task on a new cached pool. The task tags the ImageView with
            // the path, replacing the position tag set above.
            new ThumbnailTask(this.hostActivity, holder.thumbView, fileName).executeOnExecutor(Executors.newCachedThreadPool());
            holder.thumbView.setVisibility(View.VISIBLE);
        } else {
            holder.thumbView.setVisibility(View.GONE);
        }

        // 设置item的宽高
        View container = holder.contentLayout.getChildAt(0);
        // Quarter-width at a 3:5 ratio. With a width of 1080, the size is 270 by 162.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null && this.screenWidth > 0) {
            int viewWidth = this.screenWidth / 4;
            int viewHeight = viewWidth * 3 / 5;
            params.width = viewWidth;
            params.height = viewHeight;
        }

        // 更新设备状态
        if (DeviceTypeUtils.isSupportedType(devices.get(position).st_7_nType)) {
            // 对部分设备获取和显示休眠状态
            updateStateIcon(position, deviceMac, holder.stateView);
        }

        // A negative selectedPosition means nothing is selected, so no selection background is
        // refreshed.
        if (selectedPosition >= 0) {
            // 有选中项时刷新item的选中背景
            refreshSelection(view);
        }

        // item 子事件监听
        bindItemClicks(holder, position);
        // 报警开启服务提示
        checkAlarmService(deviceMac, position);
        // 查询设备的报警配置信息
        controller.requestAlarmConfig(deviceMac);
        // 查询信号强度
        if (!signalMonitor.hasSignalInfo(deviceMac)) {
            // The signal is requested only for serials that have no stored reading yet, which
            // avoids repeating the request on every rebind.
            signalMonitor.requestSignal(deviceMac, true);
        }
        return view;
    }

    /**
     * Changes the icon only for online devices, using the state code from
     * BaseDeviceAdapter.getDeviceState. An offline device keeps the offline icon from getView, and
     * unknown codes leave the icon unchanged.
     */
    public void updateStateIcon(int position, String sn, ImageView stateView) {
        if (stateView != null) {
            if (this.devices.get(position).isOnline) {
                switch (BaseDeviceAdapter.getDeviceState(sn)) {
                    case 10000:
                        // 正在唤醒
                        stateView.setBackgroundResource(R.drawable.anim_idr_awaken_txt);
                        ((AnimationDrawable) stateView.getBackground()).start();
                        break;
                    case 10001:
                        // 唤醒状态
                        stateView.setBackgroundResource(R.drawable.icon_online);
                        break;
                    case 10002:
                    case 10004:
                        // 准备休眠
                        stateView.setBackgroundResource(R.drawable.prepare_sleep);
                        break;
                    // In the sleeping state, three cases are checked in order: awake shows online,
                    // wake-up pending shows the wake button, and otherwise the sleep icon is
                    // shown.
                    case 10003:

                        if (DeviceStatusUtils.isAwake(sn)) {
                            // 已经唤醒设备，显示在线
                            stateView.setBackgroundResource(R.drawable.icon_online);
                        } else if (DeviceStatusUtils.isWakeUpPending(sn)) {
                            // 待唤醒，显示唤醒按钮
                            stateView.setBackgroundResource(R.drawable.ico_un_wake_up);
                        } else {
                            // 默认休眠中
                            stateView.setBackgroundResource(R.drawable.ic_sleep);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void playAwakenAnim(int position) {
        // Does nothing unless a StatusProvider has been set, although the provider itself is not
        // called here.
        if (this.listener != null) {
            SDBDeviceInfo devInfo = this.devices.get(position);
            if (devInfo != null) {
                // Finds the row by the position tag from getView, so only rows currently attached
                // to the list are found.
                View itemView = this.listView.findViewWithTag(position);
                if (itemView != null) {
                    // The holder is read back with the same Integer.MAX_VALUE key that getView
                    // used to store it.
                    DeviceViewHolder holder = (DeviceViewHolder) itemView.getTag(Integer.MAX_VALUE);
                    if (holder != null) {
                        holder.stateView.setBackgroundResource(R.drawable.anim_idr_awaken_txt);
                        ((AnimationDrawable) holder.stateView.getBackground()).start();
                    }
                }
            }
        }
    }

    /**
     * Rebinding on every getView keeps each listener's captured position equal to the row's
     * current position. Codes go to callback.onAction: 11 for more, 12 for delete, 13 for a row
     * tap and 14 for a long press.
     */
    public final void bindItemClicks(final DeviceViewHolder holder, final int position) {
        holder.moreButton
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        callback.onAction(11, position, 0);
                        holder.swipeLayout.smoothClose();
                    }
                });
        holder.moreIcon
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // ClickFilter, keyed on the view's hash code, drops repeated taps; the
                        // swipe More and Delete buttons do not go through it.
                        if (ClickFilter.getFilter().isFiltered(view.hashCode())) {
                            return;
                        }
                        callback.onAction(11, position, 0);
                    }
                });
        holder.deleteButton
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        callback.onAction(12, position, 0);
                        holder.swipeLayout.smoothClose();
                    }
                });
        holder.contentLayout
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (ClickFilter.getFilter().isFiltered(view.hashCode())) {
                            return;
                        }
                        callback.onAction(13, position, 0);
                    }
                });
        holder.contentLayout
                .setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        callback.onAction(14, position, 0);
                        return true;
                    }
                });

        holder.swipeLayout.setSwipeMenuStateListener(new SwipeMenuStateListener() {
            @Override
            public void onStateChanged(boolean open) {
            }

            @Override
            public boolean canSwipe() {
                // Swiping is allowed only while editMode and scrolling are both false.
                return editMode || scrolling ? false : true;
            }
        });
    }

    /**
     * Redraws one state icon without rebinding the row, and returns early when that device's row
     * is not on screen.
     */
    public void refreshDeviceState(String sn) {
        ImageView stateView = (ImageView) this.listView.findViewWithTag("dev_state:" + sn);
        if (stateView == null) {
            return;
        }
        int position = -1;
        // Matches getSN() to find the position. The first match wins, and no match ends the
        // method.
        for (int i = 0; i < this.devices.size(); i++) {
            if (this.devices.get(i).getSN().equals(sn)) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            return;
        }
        updateStateIcon(position, sn, stateView);
    }

    /**
     * Uses List index rules, so an out-of-range position throws before the list is refreshed.
     */
    public void removeDevice(int position) {
        this.devices.remove(position);
        this.notifyDataSetChanged();
    }

    public void addDevice(int position, SDBDeviceInfo devInfo) {
        this.devices.add(position, devInfo);
        this.notifyDataSetChanged();
    }

    public void setListener(DeviceListAdapter.StatusProvider listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnItemEvent(ChannelStateManager manager) {
    }

    public final void checkAlarmService(final String sn, final int position) {
        // 获取ablity能力集
        final boolean needRefresh = DeviceAbilityManager.getInstance().isFlagSet(sn);
        // The refresh flag is read before the query and cleared right after the query is issued,
        // so only this one query uses it even if its result comes later.
        DeviceAbilityManager.getInstance().queryAbilityMap(this.hostActivity,
                sn,
                needRefresh, new ResultCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> result) {
                        if (result == null) {
                            return;
                        }
                        boolean hasService = false;
                        // Only the "xmc.service.enable" entry matters. When that entry is missing,
                        // the service is treated as off.
                        if (result.containsKey("xmc.service.enable")) {
                            hasService = (boolean) result.get("xmc.service.enable");
                        }
                        if (hasService) {
                            // Together with dismissOpenTips below, this records the tip as handled
                            // as soon as the dialog is shown, not when the user answers.
                            if (controller.shouldShowOpenTips(hostActivity, sn)) {
                                // 提示用户是否开启报警
                                String pleaseOpen = String.format(FunSDK.TS("TR_Please_Open_Alarm"), sn);
                                DialogHelper.showConfirmCancelNoDismissDialog(hostActivity,
                                        pleaseOpen,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                // 报警配置
                                                deviceType = 1;
                                                // Confirming sends action 1 for this row. The code
                                                // also stays in deviceType.
                                                if (callback != null) {
                                                    callback.onAction(deviceType,
                                                            position, 0);
                                                }
                                            }
                                        }, null);
                                controller.dismissOpenTips(hostActivity, sn);
                            }
                        }
                    }
                }, "xmc.service");
        // Clearing here does not wait for the callback.
        DeviceAbilityManager.getInstance().clearFlag(sn);
    }

    public void setController(MotionAlarmManager controller) {
        this.controller = controller;
    }

    public void onDeviceEvent(final String sn, boolean dataChanged) {
    }


    /**
     * Views of one device row. getView fills it for each newly inflated row view and stores it
     * under key Integer.MAX_VALUE.
     */
    public class DeviceViewHolder {
        public ImageView eyeCover;
        public ViewGroup rootLayout;
        public ImageView stateView;
        public TextView nameText;
        public BtnColorBK moreButton;
        public ImageView moreIcon;
        public BtnColorBK deleteButton;
        public RelativeLayout contentLayout;
        public TextView devnoText;
        public ImageView thumbView;
        public ImageView dragView;
        public SwipeMenuLayout swipeLayout;
    }

    /**
     * Decodes one thumbnail off the UI thread and shows it only if the ImageView still belongs to
     * the same file when the task finishes.
     */
    public class ThumbnailTask extends AsyncTask<Void, Integer, Integer> {
        public Bitmap bitmap = null;
        public ImageView imageView;
        public String filePath;
        public String saveDir;

        public ThumbnailTask(Context context, ImageView iv, String path) {
            this.imageView = iv;
            this.filePath = path;
            // Claims the view for this path. A later task for the same recycled view overwrites
            // the tag, so this task's result is then dropped.
            this.imageView.setTag(this.filePath);
            this.saveDir = MyApplication.cloudEndpoint;
        }

        @Override
        public Integer doInBackground(Void... arg0) {
            // Decodes the file, bounded to 352 by 288, with cloudEndpoint as the save directory; a
            // failure leaves bitmap null.
            this.bitmap = BitmapUtils.decodeThumbnail(this.saveDir, this.filePath, 352, 288);
            return 0;
        }

        @Override
        public void onPostExecute(Integer integer) {
            Object tag = this.imageView.getTag();
            // If the tag no longer equals this task's path, the view has moved on, and the branch
            // at the bottom recycles this task's bitmap instead.
            if (tag != null && this.filePath.equals(tag)) {
                // The bitmap shown before is kept under key state_tv, so it can be recycled only
                // after the new one has replaced it.
                Bitmap oldBitmap = (Bitmap) this.imageView.getTag(R.id.state_tv);
                if (this.bitmap != null) {
                    this.imageView.setImageBitmap(this.bitmap);
                    // Stores the file's modification time under key imageview. lastModified
                    // returns 0 if the file is missing.
                    File p = new File(this.filePath);
                    Long time = p.lastModified();
                    this.imageView.setTag(R.id.imageview, time);
                    this.imageView.setTag(R.id.state_tv, this.bitmap);
                } else {
                    // The old bitmap is forgotten before the placeholder is shown, so the next
                    // task will not recycle it a second time.
                    this.imageView.setTag(R.id.state_tv, null);
                    this.imageView.setImageResource(R.drawable.monitor_bg);
                }
                if (oldBitmap != null) {
                    oldBitmap.recycle();
                }
            } else {
                if (this.bitmap != null) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                }
            }
        }
    }
}
