/*
 * Hosts the controls under a live camera view in a ViewPager with an intercom page, an optional
 * cloud-storage page, a pan-tilt page and a light page, plus a collapsible top bar of tour and
 * detect-track buttons. The page set is rebuilt by rebuildPages from the capability flags of an
 * AlarmQueryPresenter and a cached cloud-support lookup, and that runs again whenever the device
 * or channel changes. Most user actions are forwarded to the PanoramaCallback owner or the
 * presenter, or open other activities. A numeric keypad dialog calls or saves presets in the range
 * 1 to 255. Views must be found before listeners and page tags are set, and those steps end by
 * building the pages.
 */
package com.sydevia.activity.wbs.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import app.base.util.SharedPrefs;
import app.ui.BaseActivity2;
import app.devicetype.DeviceTypeUtils;
import app.devset.alarmtype.CalendarDialog;
import app.devset.alarmtype.DialogHelper;
import playback.view.AbstractPresetListener;
import playback.view.PlaybackCheckListener;
import playback.presenter.VideoPermissionChecker;
import app.alarm.callback.AlarmQueryCallback;
import app.alarm.callback.PanoramaCallback;
import app.alarm.presenter.AlarmQueryPresenter;
import app.cloud.flow.CollapsibleViewAnimator;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.FlaggedCallback;
import app.device.ability.ResultCallback;
import app.device.share.SystemFunctionManager;
import app.cloud.flow.PlayerStateManager;
import app.main.popup.PopupWindowHolder;
import app.preset.api.PresetController;
import app.preset.sensor.PresetPresenter;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.PtzView;
import com.ui.controls.RippleButton;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.widget.IndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WbsMonitorBottomFragment extends BaseFragment implements AlarmQueryCallback, View.OnClickListener, ButtonCheck.OnButtonClickListener,
        PlaybackCheckListener, PtzView.OnPtzViewListener, ViewPager.OnPageChangeListener, CollapsibleViewAnimator.VisibilityListener, PlayerStateManager.PlayerStateListener {
    /**
     * Owner-side callback that receives pan-tilt, zoom, talk and page-attach requests; most
     * handlers dereference it without a null check, so it must be set through the constructor.
     */
    public PanoramaCallback monitorCallback;
    /**
     * Kept so a listener supplied before the view exists can be attached to the talk button once
     * setupListeners runs.
     */
    public View.OnTouchListener talkTouchListener;
    // 底部滑动顶部工具栏的帮助类
    public CollapsibleViewAnimator layoutHelper;
    /**
     * Pager that shows the pages collected in pageViews; its adapter is replaced on each rebuild.
     */
    public ViewPager mediaViewPager;
    public IndicatorView indicatorView;

    /**
     * Holds the tour and detect-track buttons; it is expanded or collapsed through layoutHelper.
     */
    public RelativeLayout topLayout;
    public ButtonCheck tourButton, snapshotButton, viewButton, detectTrackButton;
    public ButtonCheck cloudVideoButton, cloudPicButton;
    public RippleButton talkButton;

    public View intercomLayout, ptzLayout, cloudLayout;
    // 灯光演示布局
    public ViewGroup lightLayout;
    // 用于匹配页面的tag
    public String selectedTag;
    // 弹出框的控制类
    public PopupWindowHolder talkHelper;
    public VideoPermissionChecker cloudRecordHelper;
    public CalendarDialog recordSearcher;

    /**
     * Recreated on every rebuildPages call with a copy of pageViews.
     */
    public MediaPagerAdapter pagerAdapter;
    /**
     * Ordered page list, cleared and refilled by rebuildPages; intercom is always first.
     */
    public List<View> pageViews = new ArrayList<View>();
    /**
     * Cloud-storage support flag that decides whether the cloud page is added; it is updated from
     * checkCloudSupport and its cached callback.
     */
    public boolean cloudSupported;
    /**
     * Index rebuildPages picks as the preferred page (the pan-tilt page for an online device),
     * used by restorePage.
     */
    public int initialPage;

    public PtzView ptzControl;
    public BtnColorBK addPresetButton;
    public ListSelectItem detectTrackItem;
    public AlarmQueryPresenter devicePresenter;
    public TourFragment tourFragment;

    public ImageView zoomInButton, zoomOutButton;
    /**
     * Created only for panorama-capable devices, so it stays null otherwise and the add-preset
     * click does nothing.
     */
    public PresetKeypad presetKeypad;
    public PresetController presetController;

    /**
     * Wraps the preset keypad view shown in a dialog: digit keys insert at the cursor, a watcher
     * keeps the number between 1 and 255, and the call and save buttons pass it to
     * presetController.
     */
    public class PresetKeypad {
        public View rootView;

        // 键盘数字
        public BtnColorBK[] keypadButtons = new BtnColorBK[10];
        // 保存按钮
        public BtnColorBK savePresetButton;
        // 调用按钮
        public BtnColorBK controlPresetButton;
        // 退出按钮
        public BtnColorBK cancelButton;
        // 回退按钮
        public ImageView backButton;
        // 删除按钮
        public ImageView clearButton;
        // 数字显示框
        public EditText presetInput;
        /**
         * Set by the add-preset click when the dialog is shown, and dismissed by the cancel key.
         */
        public Dialog dialog;

        // 按键事件
        public View.OnClickListener keyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserting at the selection end rather than appending lets the cursor position
                // decide where the digit lands; the digit comes from the tag set in bindView.
                final int cur = presetInput.getSelectionEnd();
                // 插入内容
                presetInput.getEditableText().insert(cur, v.getTag() + "");
            }
        };

        /**
         * Binds the keypad layout and wires every key; it must run before the dialog is shown, and
         * presetController must be assigned before call or save is pressed.
         */
        public void bindView(View rootView) {
            this.rootView = rootView;
            // Translation runs over the whole keypad tree before the individual views are looked
            // up.
            BaseActivity2.translateViews((ViewGroup) rootView);

            keypadButtons[0] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_0);
            keypadButtons[1] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_1);
            keypadButtons[2] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_2);
            keypadButtons[3] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_3);
            keypadButtons[4] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_4);
            keypadButtons[5] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_5);
            keypadButtons[6] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_6);
            keypadButtons[7] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_7);
            keypadButtons[8] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_8);
            keypadButtons[9] = (BtnColorBK) this.rootView.findViewById(R.id.btn_keypad_9);
            // Each key's tag equals its array index, so the tag inserted by keyClickListener is
            // that key's digit.
            for (int i = 0; i < keypadButtons.length; ++i) {
                keypadButtons[i].setOnClickListener(keyClickListener);
                keypadButtons[i].setTag(i);
            }
            savePresetButton = (BtnColorBK) this.rootView.findViewById(R.id.btn_add_preset);
            controlPresetButton = (BtnColorBK) this.rootView.findViewById(R.id.btn_ctrl_preset);
            backButton = (ImageView) this.rootView.findViewById(R.id.iv_back);
            clearButton = (ImageView) this.rootView.findViewById(R.id.iv_clear);
            cancelButton = (BtnColorBK) this.rootView.findViewById(R.id.btn_cancel);
            presetInput = (EditText) this.rootView.findViewById(R.id.et_preset_input);
            // 输入框不能获取焦点（通过 btn 来触发点击事件）
            presetInput.setInputType(InputType.TYPE_NULL);
            // Validates the number after each change; an out-of-range value drops the character
            // just before the cursor.
            presetInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null && !StringUtils.isStringNULL(s.toString())) {
                        // The text is at most three valid digits plus the one just typed, so
                        // parsing cannot overflow an int.
                        int num = Integer.parseInt(s.toString());
                        int cur = presetInput.getSelectionEnd();
                        // Example: with 25 entered, pressing 6 makes 256, which is above 255, so
                        // the 6 is removed; a leading 0 parses to zero and is removed at once.
                        if (num == 0 || num > 255) {
                            presetInput.getEditableText().delete(cur - 1, cur);
                            Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Backspace removes one character before the cursor and does nothing when the cursor
            // is at the start or the field is empty.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int cur = presetInput.getSelectionEnd();
                    Editable edit = presetInput.getEditableText();
                    if (edit.length() > 0 && cur > 0) {
                        edit.delete(cur - 1, cur);
                    }
                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presetInput.setText("");
                }
            });

            // Only closes the dialog; the typed number stays in the field for the next time it is
            // opened.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            // Moves the camera to the entered preset number; an empty field shows a prompt instead
            // of calling the controller.
            controlPresetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String num = presetInput.getText().toString();
                    if (!StringUtils.isStringNULL(num)) {
                        presetController.gotoPreset(Integer.parseInt(num));
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Stores the current camera position under the entered number, with the same
            // empty-field check as the call button.
            savePresetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String num = presetInput.getText().toString();
                    if (!StringUtils.isStringNULL(num)) {
                        presetController.setPreset(Integer.parseInt(num));
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }


    }

    /**
     * @param callback 全景回调接口
     * @param manager  功能表管理类
     */
    public WbsMonitorBottomFragment(PanoramaCallback callback, SystemFunctionManager manager) {
        // The presenter is created here so that device serial, channel and capability queries are
        // available before any view exists.
        this.monitorCallback = callback;
        // The presenter reports alarm-query results back to this fragment through onQueryResult.
        this.devicePresenter = new AlarmQueryPresenter(this);
        devicePresenter.setFuncTable(manager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates the layout and then runs findViews, setupListeners and setupPageTags in that order;
     * the later steps use fields assigned by the earlier ones, and the last step builds the pages.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters come from the layout root only.
        rootView = inflater.inflate(R.layout.fragment_monitor_bottom, null);
        findViews();
        setupListeners();
        setupPageTags();
        return rootView;
    }

    /**
     * Looks up the main layout views and inflates the four page layouts detached from the pager,
     * so they can be added to and removed from it freely by the adapter.
     */
    public final void findViews() {
        mediaViewPager = (ViewPager) rootView.findViewById(R.id.media_view_pager);
        indicatorView = (IndicatorView) rootView.findViewById(R.id.indicator_view);
        tourButton = (ButtonCheck) rootView.findViewById(R.id.btn_tour);
        detectTrackButton = (ButtonCheck) rootView.findViewById(R.id.btn_detect_track);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rl_top_layout);
        FrameLayout tourContainer = (FrameLayout) rootView.findViewById(R.id.fragment_container);

        // 对讲、截图
        intercomLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_intercom, mediaViewPager, false);
        // Each page layout is inflated with attachToRoot false; the adapter adds it to the pager
        // only when the page is instantiated.
        ptzLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_ptz, mediaViewPager, false);
        lightLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_light, mediaViewPager, false);
        cloudLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_cloud, mediaViewPager, false);

        // The popup holder needs the hosting activity, so this step fails if the fragment is not
        // attached.
        talkHelper = new PopupWindowHolder(requireActivity());

        // These lookups must follow the page inflation above because they search inside those
        // detached layouts.
        findIntercomViews();
        findPtzViews();
        findCloudButtons();
    }

    public final void findIntercomViews() {
        talkButton = (RippleButton) intercomLayout.findViewById(R.id.monitor_talk);
        viewButton = (ButtonCheck) intercomLayout.findViewById(R.id.monitor_view);
        snapshotButton = (ButtonCheck) intercomLayout.findViewById(R.id.monitor_snapshot);
    }

    /**
     * Finds the pan-tilt page controls; the zoom labels combine the translated word with a plus or
     * minus sign.
     */
    public final void findPtzViews() {
        ptzControl = (PtzView)ptzLayout.findViewById(R.id.btn_ptz);
        addPresetButton = (BtnColorBK) ptzLayout.findViewById(R.id.btn_add_preset);
        detectTrackItem = (ListSelectItem) ptzLayout.findViewById(R.id.lis_detect_track);

        zoomInButton = (ImageView) ptzLayout.findViewById(R.id.btn_zoom_in);
        zoomOutButton = (ImageView) ptzLayout.findViewById(R.id.btn_zoom_out);
        ((TextView) ptzLayout.findViewById(R.id.tv_zoom_in)).setText(FunSDK.TS("Zoom") + "+");
        ((TextView) ptzLayout.findViewById(R.id.tv_zoom_out)).setText(FunSDK.TS("Zoom") + "-");
    }

    public final void findCloudButtons() {
        cloudVideoButton = (ButtonCheck) cloudLayout.findViewById(R.id.monitor_cloud_video);
        cloudPicButton = (ButtonCheck) cloudLayout.findViewById(R.id.monitor_cloud_pic);
    }

    /**
     * Tags each page with a translated title that is later compared against selectedTag and
     * returned as the page title, then creates the helpers and builds the first page set.
     */
    public final void setupPageTags() {
        intercomLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Intercom"));
        ptzLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Ptz"));
        lightLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Light"));
        cloudLayout.setTag(FunSDK.TS("TR_Monitor_Cloud_Storage"));
        // Starts with the light page as the selected page, so selecting it attaches its view with
        // the flag true in onPageSelected.
        selectedTag = (String) lightLayout.getTag();

        // The light layout is not passed through translation here.
        BaseActivity2.translateViews((ViewGroup) cloudLayout);
        BaseActivity2.translateViews((ViewGroup)intercomLayout);
        BaseActivity2.translateViews((ViewGroup)ptzLayout);

        // 云存储
        cloudRecordHelper = new VideoPermissionChecker(this);
        // The collapsing helper needs topLayout, which findViews has already set.
        layoutHelper = new CollapsibleViewAnimator(topLayout);
        layoutHelper.setListener(this);

        // Registered before the pages are built, so the first page selection after an adapter
        // change reaches onPageSelected.
        mediaViewPager.addOnPageChangeListener(this);
        // 注册状态监听
        PlayerStateManager.getInstance().addListener(this);
        // Ends with a page rebuild, so every field used by rebuildPages must already be assigned.
        checkCloudSupport();
    }

    /**
     * Runs onVisibilityChanged once after the indicator first moves vertically, when the intercom
     * page has a real height; the 200 ms delay gives the layout time to settle.
     */
    public void observeIndicatorLayout() {
        indicatorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layout changes that do not move the top edge are ignored, and the listener stays
                // attached until one does.
                if (top != oldTop) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onVisibilityChanged(true);
                        }
                    }, 200);
                    // Removed after the first trigger, so the height capping is scheduled only
                    // once per call of this method.
                    indicatorView.removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    /**
     * Wires clicks, button checks and touches to this fragment; talkHelper clicks land in onClick
     * under the popup ids.
     */
    public final void setupListeners() {
        addPresetButton.setOnClickListener(this);
        viewButton.setOnButtonClick(this);
        snapshotButton.setOnButtonClick(this);
        tourButton.setOnButtonClick(this);
        detectTrackButton.setOnButtonClick(this);
        cloudVideoButton.setOnButtonClick(this);
        cloudPicButton.setOnButtonClick(this);
        talkHelper.setClickListener(this);
        // 云台转动
        ptzControl.setOnPtzViewListener(this);
        detectTrackItem.setOnClickListener(this);
        // Applies a listener passed in before the view existed; a later setTalkTouchListener call
        // handles the other order.
        if (talkTouchListener != null) {
            talkButton.setOnTouchListener(talkTouchListener);
        }

        // Press sends code 9 to the callback with false and release or cancel sends it with true,
        // and the icon follows the pressed state; returning false leaves the event unconsumed.
        zoomInButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        monitorCallback.onMove(9, false);
                        zoomInButton.setImageResource(R.drawable.ic_zoom_in_sel);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        monitorCallback.onMove(9, true);
                        zoomInButton.setImageResource(R.drawable.ic_zoom_in_nor);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        // Same press and release pattern as zoom-in, but with code 8.
        zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        monitorCallback.onMove(8, false);
                        zoomOutButton.setImageResource(R.drawable.ic_zoom_out_sel);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        monitorCallback.onMove(8, true);
                        zoomOutButton.setImageResource(R.drawable.ic_zoom_out_nor);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // 在layout加载完成之后进行 onVisibilityChanged() 的调用
        observeIndicatorLayout();
    }

    /**
     * Builds the preset keypad and a preset controller for the current device serial, and loads
     * its presets; devices that are not panorama-capable get neither and keep the add button as it
     * is.
     */
    public final void setupPresetKeypad() {
        // 初始化键盘
        if (!devicePresenter.isPanoramaCapable()) {
            return;
        }
        // Called after every rebuild, so each rebuild for a capable device replaces the keypad and
        // controller with new instances and loads presets again.
        addPresetButton.setVisibility(View.VISIBLE);
        presetKeypad = new PresetKeypad();
        presetKeypad.bindView(LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null));
        // 初始化控制器
        presetController = new PresetPresenter(getContext(), new AbstractPresetListener() {
            // The controller's listener reports results as toasts; a failure with no message falls
            // back to a generic translated error.
            @Override
            public boolean handleGotoResult(boolean ret) {
                Toast.makeText(getContext(), FunSDK.TS("TR_Call_Success"), Toast.LENGTH_LONG).show();
                return true;
            }

            @Override
            public boolean savePreset(PresetBean preset) {
                Toast.makeText(getContext(), FunSDK.TS("TR_Set_Success"), Toast.LENGTH_LONG).show();
                return true;
            }

            @Override
            public void showPresetError(String errorInfo) {
                if (TextUtils.isEmpty(errorInfo)) {
                    Toast.makeText(getContext(), FunSDK.TS("operator_failed"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), errorInfo, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public boolean isViewActive() {
                // Results are treated as active while the fragment is still attached.
                return !isDetached();
            }
        }, devicePresenter.getDeviceSn());
        presetController.loadPresets();
    }

    public AlarmQueryPresenter getDevicePresenter() {
        return devicePresenter;
    }

    /**
     * Returns the talk button to its idle state whenever the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        talkButton.reset();
    }

    /**
     * Chooses the talk button label and icons: two-way talk when the device type and device
     * support it, otherwise intercom when the callback is available, else a long-press broadcast
     * label.
     */
    public void updateTalkButton() {
        if (DeviceTypeUtils.isDoubleTalkType(devicePresenter.getDeviceType()) && DeviceTypeUtils.isDoubleTalkSupported(getContext(), devicePresenter.getDeviceSn())) {
            talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
        } else {
            if (monitorCallback.isAvailable()) {
                talkButton.setTabText(FunSDK.TS("monitor_intercom"));
                talkButton.setNormalSrc(R.drawable.talk);
                talkButton.setSelectedSrc(R.drawable.talk_pressed);
            } else {
                talkButton.setTabText(FunSDK.TS("TR_Long_Press_Broadcast"));
                talkButton.setNormalSrc(R.drawable.ic_broadcast);
                talkButton.setSelectedSrc(R.drawable.ic_broadcast_sel);
            }
        }
    }

    /**
     * Rebuilds the pages only for the current channel and only when the light page's membership
     * would change, that is when adding and it is absent or removing and it is present; otherwise
     * nothing happens.
     */
    public void updatePageVisibility(int channel, boolean isAdd) {
        if (channel != devicePresenter.getChannel()) return;
        if (lightLayout == null) {
            return;
        }
        // Example: isAdd true with the light page already in pageViews makes both parts of the
        // test true, so it returns early.
        if (!(isAdd && !pageViews.contains(lightLayout)) && (isAdd || !pageViews.contains(lightLayout))) {
            return;
        }
        rebuildPages();
    }

    /**
     * Ignores calls for any channel other than the current one; GONE here removes the button from
     * layout, unlike the INVISIBLE set during rebuilds.
     */
    public void setTalkVisible(int channel, boolean isVisible) {
        if (channel != devicePresenter.getChannel()) return;
        if (talkButton != null) {
            talkButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The talk button counts as on when its button value is 1; before the view exists the answer
     * is false.
     */
    public boolean isTalkOn() {
        return talkButton != null && talkButton.getButtonValue() == 1;
    }

    /**
     * A null argument keeps the stored listener and simply reapplies it to the talk button if the
     * button exists.
     */
    public void setTalkTouchListener(View.OnTouchListener talkListener) {
        if (talkListener != null) {
            this.talkTouchListener = talkListener;
        }
        if (talkButton != null) {
            talkButton.setOnTouchListener(this.talkTouchListener);
        }
    }

    public void setTalkGestureEnabled(boolean isEnable) {
        if (talkButton != null) {
            talkButton.setUpGestureEnable(isEnable);
        }
    }

    public void stopTalkButton() {
        if (talkButton != null) {
            talkButton.stop();
        }
    }

    public void resetTalkButton() {
        if (talkButton != null) {
            talkButton.reset();
        }
    }

    /**
     * Updates the light page's tag together with selectedTag, so that page keeps matching the
     * selected tag in onPageSelected.
     */
    public void setSelectedTag(String tag) {
        this.lightLayout.setTag(tag);
        this.selectedTag = tag;
    }

    /**
     * The framework passes true when the fragment becomes hidden, so the light page's children are
     * cleared then.
     */
    @Override
    public void onHiddenChanged(boolean isVisible) {
        super.onHiddenChanged(isVisible);
        if (isVisible) {
            lightLayout.removeAllViews();
        }
    }

    /**
     * Caps the talk, snapshot and view buttons so none is taller than the intercom page; it does
     * nothing until that page has been measured.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {

        if (intercomLayout.getHeight() == 0) {
            return;
        }
        // 限制按钮最大高度
        if (talkButton.getHeight() >= intercomLayout.getHeight()) {
            talkButton.setMaxHeight(intercomLayout.getHeight());
        }
        if (snapshotButton.getHeight() >= intercomLayout.getHeight()) {
            snapshotButton.setMaxHeight(intercomLayout.getHeight());
        }
        if (viewButton.getHeight() >= intercomLayout.getHeight()) {
            viewButton.setMaxHeight(intercomLayout.getHeight());
        }

    }

    /**
     * Active means a callback exists and reports itself available.
     */
    @Override
    public boolean isActive() {
        return monitorCallback != null && monitorCallback.isAvailable();
    }

    /**
     * 异步查询结果
     */
    @Override
    public void onQueryResult(String timeStr, boolean isMessage, int channel) {
        // Ends the loading dialog shown when a date was picked; a null time means no alarm was
        // found, and otherwise the message list or the alarm picture viewer opens for that time.
        LoadingDialog.getInstance(getContext()).dismissQuietly();
        if (timeStr != null) {
            if (isMessage) {
                Intent intent = new Intent(getContext(), MessageNotificationActivity.class);
                intent.putExtra("time", timeStr);
                intent.putExtra("devId", devicePresenter.getDeviceSn());
                startActivity(intent);
            } else {
                // The picture viewer also gets the channel, while the message list gets only time
                // and device serial.
                Intent intent = new Intent(getContext(), AlarmPicShowActivity.class);
                intent.putExtra("time", timeStr);
                intent.putExtra("devId", devicePresenter.getDeviceSn());
                intent.putExtra("chnId", channel);
                startActivity(intent);
            }
        } else {
            Toast.makeText(getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置设备序列号和通道，已添加时刷新页面
     *
     * @param deviceSn
     * @param channel
     */
    public void setPlaybackTime(String deviceSn, int channel) {
        // Stores the new device and channel; when attached it also hides the tour panel and
        // re-checks cloud support, which rebuilds the pages for the new device.
        devicePresenter.setDeviceSn(deviceSn);
        devicePresenter.setChannel(channel);
        // Before the fragment is added the values are only stored, and createContentView builds
        // the pages later.
        if (isAdded()) {
            hideTourFragment();
            checkCloudSupport();
        }
    }

    /**
     * Moves to initialPage when it still exists in the current adapter, otherwise to the first
     * page, with a smooth scroll.
     */
    public void restorePage() {
        if (pagerAdapter == null) {
            return;
        }
        if (initialPage < pagerAdapter.getCount()) {
            mediaViewPager.setCurrentItem(initialPage, true);
        } else {
            mediaViewPager.setCurrentItem(0, true);
        }
    }

    /**
     * Selects the first page whose title equals selectedTag; with no match the current page is
     * kept.
     */
    public void selectPageByTag() {
        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            CharSequence title = pagerAdapter.getPageTitle(i);
            if (StringUtils.contrast(title.toString(), selectedTag)) {
                mediaViewPager.setCurrentItem(i);
                break;
            }
        }
    }

    public void refreshPages() {
        rebuildPages();
    }

    /**
     * Rebuilds only once findViews has inflated the pan-tilt page.
     */
    public void refreshPagesIfReady() {
        if (ptzLayout != null) {
            rebuildPages();
        }
    }

    /**
     * Hides the tour panel with the slide-out animation only when it exists and is shown.
     */
    public void hideTourFragment() {
        if (tourFragment != null && !tourFragment.isHidden()) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            transaction.hide(tourFragment);
            transaction.commit();
        }
    }

    /**
     * The return value is taken as the immediate answer; the callback then acts only on results
     * marked as coming from the cache.
     */
    public final void checkCloudSupport() {
        cloudSupported = DeviceAbilityManager.getInstance().isConfigSupported(getContext(), devicePresenter.getDeviceSn(), "xmc.service.support",
                false, new FlaggedCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean supported) {
                    }

                    @Override
                    public void onResultFlagged(Boolean retValue, boolean fromCache) {
                        // Non-cached results are ignored here.
                        if (!fromCache) {
                            return;
                        }
                        // A null cached result disables talk in the popup without changing
                        // cloudSupported.
                        if (retValue == null) {
                            talkHelper.setTalkEnabled(false);
                        } else {
                            // A cached true triggers a second rebuild so the cloud page appears; a
                            // cached false only updates the popup.
                            cloudSupported = retValue;
                            talkHelper.setTalkEnabled(retValue);
                            if (cloudSupported) {
                                rebuildPages();
                            }
                        }
                    }
                });

        // Runs right away with whatever cloudSupported holds at this point.
        rebuildPages();
    }

    /**
     * Rebuilds the page list in a fixed order: intercom, cloud if supported, pan-tilt if the
     * presenter is ready, light if white light is supported; it also sets button visibility and
     * the top bar state.
     */
    public final void rebuildPages() {
        try {
            // Example: with cloud supported, a ready online device and white light, the pages are
            // intercom, cloud, pan-tilt, light, and initialPage becomes 2.
            initialPage = 0;
            pageViews.clear();
            pageViews.add(intercomLayout);
            if (cloudSupported) {
                pageViews.add(cloudLayout);
                // The indicator highlights the cloud page only the first time; the preference is
                // cleared right after, so later rebuilds skip it.
                if (SharedPrefs.getInstance(getContext()).getBoolean("is_need_prompt_for_cloud_function", true)) {
                    indicatorView.setAnimPosition(pageViews.size() - 1);
                }
                SharedPrefs.getInstance(getContext()).putBoolean("is_need_prompt_for_cloud_function", false);
            }
            if (devicePresenter.isReady()) {
                pageViews.add(ptzLayout);
                if(devicePresenter.isOnlineDevice()){
                    // Only online devices make pan-tilt the preferred page; otherwise initialPage
                    // stays 0.
                    initialPage = pageViews.size() - 1;
                }
            }
            if (devicePresenter.supportsWhiteLight()) {
                pageViews.add(lightLayout);
            }
            // The adapter copies the list, so clearing pageViews in a later rebuild does not
            // change a pager already showing.
            pagerAdapter = new MediaPagerAdapter(pageViews);
            mediaViewPager.setAdapter(pagerAdapter);
            indicatorView.setupWithViewPager(mediaViewPager);
            if (pageViews.size() > 1) {
                // With more than one page the callback is told to attach no view; a single page
                // also hides the indicator.
                monitorCallback.attachView(null, false);
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                indicatorView.setVisibility(View.GONE);
            }

            updateTalkButton();
            // 喊话功能开启才设置显示
            talkButton.setVisibility(devicePresenter.supportsIpcTalk() ? View.VISIBLE : View.INVISIBLE);
            // INVISIBLE keeps the button's space in the top bar, which the collapse test below
            // relies on.
            detectTrackButton.setVisibility(devicePresenter.supportsDetectTrackWatch() ? View.VISIBLE : View.INVISIBLE);
            // Sizes are passed only when the bar has been measured, so the animator never gets a
            // zero size.
            tourButton.setVisibility(devicePresenter.isPanoramaCapable() ? View.VISIBLE : View.INVISIBLE);
            // 判断当前显示框是否有值，保证算出的数值不为0
            if (topLayout.getWidth() != 0 && topLayout.getHeight() != 0) {
                layoutHelper.initSizes(topLayout.getWidth(), topLayout.getHeight());
            }
            // 判断按钮是否完全消失了(如果是，则强制缩进导航栏)
            if (detectTrackButton.getVisibility() == View.INVISIBLE && tourButton.getVisibility() == View.INVISIBLE) {
                // 判断是否缩进(强制缩进)
                if (topLayout.getVisibility() == View.VISIBLE) {
                    setTopLayoutVisible(View.GONE);
                }
            } else {
                // 判断是否展开
                if (topLayout.getVisibility() == View.GONE) {
                    setTopLayoutVisible(View.VISIBLE);
                }
            }
            //VR视角跟随
            detectTrackItem.setVisibility(devicePresenter.isVrFollowEnabled() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // A failure anywhere above is printed and the rest of the block skipped; the keypad
            // and zoom steps below still run.
            e.printStackTrace();
        }

        setupPresetKeypad();

        // The zoom rows on the pan-tilt page are shown only when the device supports the ball zoom
        // feature.
        boolean ballTelescopic = devicePresenter.supportsBallTelescopic();
        ptzLayout.findViewById(R.id.ll_zoom_out).setVisibility(ballTelescopic ? View.VISIBLE : View.GONE);
        ptzLayout.findViewById(R.id.ll_zoom_in).setVisibility(ballTelescopic ? View.VISIBLE : View.GONE);

    }

    /**
     * VISIBLE expands the top bar and GONE collapses it; any other value is ignored.
     */
    public final void setTopLayoutVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            if (layoutHelper != null) {
                layoutHelper.expand();
            }
        } else if (visibility == View.GONE) {
            layoutHelper.collapse();
        }
    }

    /**
     * A failed cloud check opens the cloud web page instead of a calendar.
     */
    @Override
    public void onCheckFailed(String info) {
        startActivity(new Intent(getContext(), CloudWebActivity.class));
    }

    /**
     * A passed cloud check opens a calendar for the device: file type 2 searches pictures with jpg
     * and mask 2, anything else searches video with h264 and mask 1.
     */
    @Override
    public void onCheckPassed(String devId, int fileType) {
        LoadingDialog.getInstance(getContext()).dismissQuietly();
        String ext = "h264";
        int mask = 1;
        if (fileType == 2) {
            ext = "jpg";
            mask = 2;
        }

        recordSearcher = new CalendarDialog(requireActivity(), Calendar.getInstance(), devId, ext, mask, 0);
        // The calendar starts on the channel that is currently selected.
        recordSearcher.selectChannel(devicePresenter.getChannel());

        recordSearcher.setDateSelectListener(new CalendarDialog.DateSelectListener() {
            @Override
            public boolean onDateSelected(int type, final Date date, final String devId, final int channel) {
                // Work is posted to the main thread; type 1 opens cloud playback for that day and
                // type 2 starts an alarm search whose result comes back through onQueryResult.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 1) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            Intent intent = new Intent(getContext(), CloudPlayBackActivity.class);
                            // The month comes from Calendar.MONTH, which is zero-based, so January
                            // is sent as 0.
                            intent.putExtra("year", calendar.get(Calendar.YEAR));
                            intent.putExtra("month", calendar.get(Calendar.MONTH));
                            intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                            intent.putExtra("devId", devId);
                            intent.putExtra("chnId", channel);
                            startActivity(intent);
                        } else if (type == 2) {
                            LoadingDialog.getInstance(getContext()).show();
                            devicePresenter.searchAlarmsOnDay(date, channel);
                        }
                    }
                });
                // Always returns false.
                return false;
            }
        });

        recordSearcher.show();
    }

    /**
     * Removes the player state listener that setupPageTags registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除状态监听
        PlayerStateManager.getInstance().removeListener(this);
    }

    /**
     * The calendar dialog is dismissed before the fragment pauses so it does not outlive the
     * visible screen.
     */
    @Override
    public void onPause() {
        // 关闭日历选择窗口
        if (recordSearcher != null && recordSearcher.isShowing()) {
            recordSearcher.dismiss();
        }

        super.onPause();
    }

    /**
     * 侦测追踪状态变化
     */
    @Override
    public void onDetectTrackChanged(PlayerStateManager.PlayerStateEvent state) {
        // Mirrors the shared detect-track state into the switch image: 1 when on, 0 when off.
        detectTrackItem.setRightImage(PlayerStateManager.getInstance().isDetectTrackOn() ? 1 : 0);
    }

    /**
     * Handles the add-preset button, the detect-track switch and the four talkHelper popup
     * entries.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_preset:
                // 调用、保存预置点
                if (presetKeypad != null) {
                    // The keypad dialog is 80% of the screen width and wraps its height.
                    presetKeypad.dialog = DialogHelper.showCustomViewDialog(getContext(), presetKeypad.rootView, false, (int) (screenWidth * 0.8), -2, null);
                }
                break;
            case R.id.lis_detect_track:
                // The image is flipped first, so the new value decides the action: 0 toggles the
                // shared state, 1 asks the callback to start tracking.
                detectTrackItem.setRightImage(detectTrackItem.getRightValue() == 1 ? 0 : 1);
                if (detectTrackItem.getRightValue() == 0) {
                    PlayerStateManager.getInstance().toggleDetectTrack();
                } else {
                    if (monitorCallback != null) {
                        monitorCallback.startDetectTrack();
                    }
                }
                break;
            case R.id.popup_record:
                // SD card playback and album both need an operable channel and an SD card, and
                // each failed check shows a toast and leaves the popup open.
                if (!monitorCallback.isChannelOperable()) {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Chn_Error_Can_Not_Operating"), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!monitorCallback.hasSdCard()) {
                    Toast.makeText(getContext(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(getContext(), PlayBackActivity.class);
                intent.putExtra("devId", devicePresenter.getDeviceSn());
                intent.putExtra("devType", devicePresenter.getDeviceType());
                intent.putExtra("chnId", devicePresenter.getChannel());
                intent.putExtra("is_activity_destroy_sleep_dev", false);
                startActivity(intent);
                talkHelper.dismiss();
                break;
            case R.id.popup_album:

                if (!monitorCallback.isChannelOperable()) {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Chn_Error_Can_Not_Operating"), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!monitorCallback.hasSdCard()) {
                    Toast.makeText(getContext(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(new Intent(getContext(), DeviceMediaActivity.class));
                talkHelper.dismiss();
                break;
            case R.id.popup_cloud:

                // The cloud popup entry checks video support (type 1), whose result arrives in
                // onCheckPassed or onCheckFailed.
                cloudRecordHelper.checkPictureSupport(getContext(), devicePresenter.getDeviceSn(), 1);
                talkHelper.dismiss();
                break;
            case R.id.popup_cancel:
                talkHelper.dismiss();
                break;
        }
    }

    /**
     * With VR follow enabled, moving the camera toggles the shared detect-track state, resets the
     * switch image and routes the move to the callback; otherwise the presenter drives the
     * pan-tilt.
     */
    @Override
    public void onPtzControl(int direction, boolean isStop) {
        if (devicePresenter.isVrFollowEnabled()) {
            PlayerStateManager.getInstance().toggleDetectTrack();
            detectTrackItem.setRightImage(0);
            monitorCallback.onPtzChanged(direction, isStop);
        } else {
            devicePresenter.controlPtz(direction, isStop);
        }
    }

    /**
     * Handles check buttons and always returns false.
     */
    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean isCheck) {
        switch (btn.getId()) {
            case R.id.btn_tour:
                // The tour and detect-track panels open only while video is visible; both go
                // through showTourPage with a different flag.
                if (monitorCallback.isVisible()) {
                    showTourPage(true);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_detect_track:
                if (monitorCallback.isVisible()) {
                    showTourPage(false);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.monitor_snapshot:
                // 截图
                monitorCallback.resetView();
                break;
            case R.id.monitor_cloud_video:
                cloudRecordHelper.checkPictureSupport(getContext(), devicePresenter.getDeviceSn(), 1);
                break;
            case R.id.monitor_cloud_pic:
                cloudRecordHelper.checkPictureSupport(getContext(), devicePresenter.getDeviceSn(), 2);
                break;
            case R.id.monitor_view:
                // Does nothing without a device serial; otherwise it asks whether cloud storage is
                // supported and shows the popup at once, so the talk entry may update after the
                // popup appears.
                if (StringUtils.isStringNULL(devicePresenter.getDeviceSn())) {
                    return false;
                }
                // 查询是否支持云存储
                DeviceAbilityManager.getInstance().isConfigSupported(getContext(), devicePresenter.getDeviceSn(), "xmc.service.support", true, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean retValue) {
                        if (retValue == null) {
                            talkHelper.setTalkEnabled(false);
                        } else {
                            talkHelper.setTalkEnabled(retValue);
                        }
                    }
                });
                talkHelper.show();
                break;
            case R.id.btn_zoom_in:
                monitorCallback.showLoading();
                break;
        }
        return false;
    }

    // =================Tour系列========================
    public final void showTourPage(boolean isShow) {
        // Creates the tour panel on first use, sets which section it shows and the current device,
        // then adds it, or toggles it between shown and hidden.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        // The new instance gets the presenter's function table and is prepared once; later calls
        // reuse it.
        if (tourFragment == null) {
            tourFragment = TourFragment.newInstance();
            tourFragment.setFuncTable(devicePresenter.getFuncTable());
            tourFragment.prepare();
        }
        if (isShow) {
            tourFragment.setShowTour(true);
            tourFragment.setShowDetectTrack(false);
        } else {
            tourFragment.setShowTour(false);
            tourFragment.setShowDetectTrack(true);
        }
        tourFragment.setDeviceInfo(devicePresenter.getDeviceSn(), devicePresenter.getChannel());
        // Looks the panel up by its class-name tag to decide between a first add and a show or
        // hide.
        Fragment mFragment = fm.findFragmentByTag(TourFragment.class.getName());
        if (mFragment == null) {
            transaction.add(R.id.fragment_container, tourFragment, TourFragment.class.getName());
            transaction.commit();
        } else {
            // A shown panel is hidden even when the other button was pressed, so a second press of
            // either button closes it.
            if (tourFragment.isHidden()) {
                transaction.show(tourFragment);
                transaction.commit();
            } else {
                transaction.hide(tourFragment);
                transaction.commit();
            }
        }
    }

    // =================Tour系列========================

    // ======================ViewPager监听===================
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Attaches the selected page to the callback and adjusts the top bar; the page whose tag
     * matches selectedTag gets the flag true and collapses the bar, any other page gets false and
     * expands it.
     */
    @Override
    public void onPageSelected(int position) {
        // Returns early when the index is past the adapter's list.
        View view = pagerAdapter.getPageView(position);
        if (view == null) {
            return;
        }
        String title = (String) view.getTag();
        if (StringUtils.contrast(title, selectedTag)) {
            monitorCallback.attachView((ViewGroup) view, true);
            // The bar is collapsed only while it holds at least one visible button and is
            // currently shown.
            if ((detectTrackButton.getVisibility() == View.VISIBLE || tourButton.getVisibility() == View.VISIBLE)
                    && topLayout.getVisibility() == View.VISIBLE) {
                setTopLayoutVisible(View.GONE);
            }
        } else {
            monitorCallback.attachView((ViewGroup) view, false);
            if ((detectTrackButton.getVisibility() == View.VISIBLE || tourButton.getVisibility() == View.VISIBLE)
                    && topLayout.getVisibility() == View.GONE) {
                setTopLayoutVisible(View.VISIBLE);
            }

            // On a non-matching page the detect-track switch is resynced from the shared state
            // when it is visible.
            if (detectTrackItem.getVisibility() == View.VISIBLE) {
                detectTrackItem.setRightImage(PlayerStateManager.getInstance().isDetectTrackOn()? 1 : 0);
            }
        }
    }

    // ======================ViewPager监听===================

    public class MediaPagerAdapter extends PagerAdapter {
        /**
         * Own copy of the page views, separate from the fragment's list of the same name.
         */
        public List<View> pageViews = new ArrayList<View>();

        /**
         * Copies the given list, so later changes to the caller's list do not change this adapter;
         * a null list gives zero pages.
         */
        public MediaPagerAdapter(List<View> list) {
            if (list != null) {
                pageViews.clear();
                pageViews.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return pageViews != null ? pageViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by the view itself, since instantiateItem returns the view as its
            // key object.
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are the translated tags assigned in setupPageTags.
            return (CharSequence) pageViews.get(position).getTag();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        /**
         * Adds the prepared page view to the pager; it must not already have a parent, which
         * destroyItem removes.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        /**
         * Returns null for an index at or past the end instead of throwing.
         */
        public View getPageView(int index) {
            if (pageViews != null && index < pageViews.size()) {
                return pageViews.get(index);
            }
            return null;
        }
    }

}
