/*
 * Shows a tools screen for clearing cache, push switches, the notification ringtone and an ad
 * switch. afterCreate finds the items, makes this activity their click listener, then refreshItems
 * fills in the cache size, switch states and visibility. onStatusChange dispatches taps by view
 * id: a switch item asks for the opposite of its current state, and the push switches change only
 * after the user confirms a dialog. Cache clearing runs doClearCache on an io thread and hands the
 * recomputed size text to the main thread. The Disposable kept in clearCacheSubscription is
 * released when the result arrives or in onDestroy.
 */
package com.sydevia.activity.localset;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.devset.alarmtype.DialogHelper;
import app.core.cloud.ad.AdLoader;
import app.common.manager.cache.CacheManager;
import app.ringtone.RingtoneList;
import app.ringtone.RingtonePlayer;
import app.util.DeviceListStorage;
import app.util.FileUtils;
import app.util.PrivacyUtils;
import app.util.StorageKeys;
import app.ringtone.RingUriHelper;
import app.ui.dialog.LoadingDialog;

import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.fragment.SelectXMNotifyRingFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PersonalToolsActivity extends BaseActivity2 {
    /**
     * Found by initViews; these are null until afterCreate has run.
     */
    public ListSelectItem clearCacheItem,pushServiceBackgroundItem,pushToastSwitchItem,pushNotifySetItem,oldPushNotifySetItem,googleAdShowItem;
    /**
     * Holds the running cache-clear subscription, or null when none is running.
     */
    public Disposable clearCacheSubscription;
    @Override
    public void afterCreate(Bundle savedInstanceState) {

        // initViews has to run before bindClickListeners and refreshItems, since both use the
        // fields it sets.
        setContentView(R.layout.activity_personal_tools);
        initViews();
        bindClickListeners();
        refreshItems();

    }
    public final void setGoogleAdEnabled(boolean enabled){
        // onStatusChange passes the negation of the current switch state, so each tap flips the ad
        // choice.
        AdLoader.setAdSwitchOn(this,enabled);
        // The switch mirrors enabled as 1 or 0 after the choice is handed to AdLoader.
        googleAdShowItem.setSwitchState(enabled?1:0);
    }
    /**
     * The switch and the push_service_background_switch preference change only when the user
     * confirms; dismissing the dialog leaves both as they were. False shows the close tips, true
     * the open tips.
     */
    public final void updatePushServiceBackground(boolean enabled){
        if(!enabled){
            DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("TR_Push_Service_Background_Close_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushServiceBackgroundItem.setSwitchState(0);
                    SharedPrefs.getInstance(PersonalToolsActivity.this).setBoolean("push_service_background_switch", false);
                }
            },null);
        }else{
            DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("TR_Push_Service_Background_Open_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushServiceBackgroundItem.setSwitchState(1);
                    SharedPrefs.getInstance(PersonalToolsActivity.this).setBoolean("push_service_background_switch", true);
                }
            },null);
        }
    }
    /**
     * Same confirm-then-store pattern as updatePushServiceBackground, under push_toast_switch, but
     * both directions show the same tip text.
     */
    public final void updatePushToastSwitch(boolean enabled){

        if(!enabled){
            DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("TR_Push_Toast_Switch_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushToastSwitchItem.setSwitchState(0);
                    SharedPrefs.getInstance(PersonalToolsActivity.this).setBoolean("push_toast_switch", false);
                }
            },null);
        }else{
            DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("TR_Push_Toast_Switch_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushToastSwitchItem.setSwitchState(1);
                    SharedPrefs.getInstance(PersonalToolsActivity.this).setBoolean("push_toast_switch", true);
                }
            },null);
        }
    }

    @Override
    public void onStatusChange(int id) {
        // Used by the three switch cases: true when the item is currently off (state 0), so the
        // tap asks to turn it on.
        boolean isCurChecked;
        switch (id){
            case R.id.personal_old_push_notify_set:
                // The ringtone picker is added over the whole content view and put on the back
                // stack, so back removes it; onBackPressed then refreshes the ringtone text.
                final SelectXMNotifyRingFragment fragment = new SelectXMNotifyRingFragment();
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(android.R.id.content, fragment);
                ft.addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName());
                ft.commit();
                break;

            case R.id.personal_push_notify_set:
                // Opens the system notification settings only when AlarmPush is not granted;
                // otherwise the tap does nothing.
                boolean hasGranted = StringUtils2.isGranted("AlarmPush", getApplicationContext());
                if(!hasGranted){
                    PrivacyUtils.openNotificationSettings(getApplicationContext());
                }
                break;

            case R.id.personal_google_ad_show:
                isCurChecked = googleAdShowItem.getSwitchState()==0;
                setGoogleAdEnabled(isCurChecked);
                break;
            case R.id.personal_push_service_background:
                isCurChecked = pushServiceBackgroundItem.getSwitchState()==0;
                updatePushServiceBackground(isCurChecked);
                break;
            case R.id.personal_push_toast_switch:
                isCurChecked = pushToastSwitchItem.getSwitchState()==0;
                updatePushToastSwitch(isCurChecked);
                break;

            case R.id.personal_clear_cache:
                DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("TR_Is_Sure_Clear_Cache"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cache is cleared only after the user confirms the dialog.
                        clearCacheAndRefresh();
                    }
                },null);
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // A fragment in the content container, as after the picker is added, plus a visible old
        // ringtone item triggers a reload of the stored ring choice.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            if(oldPushNotifySetItem.getVisibility()==View.VISIBLE){
                try {
                    // The stored ring choice is turned into a Uri and loaded into RingtonePlayer;
                    // the item then shows the ring name, or the follow_system text when no name is
                    // returned.
                    Uri uri = RingUriHelper.getUri(this,
                        SharedPrefs.getInstance(this).getInt("XM_NOTIFY_RING", -1));
                    RingtonePlayer.getInstance(this).createRingtone(uri);
                    String ringName = RingtoneList.getInstance(this).getRingName(this);
                    if (null != ringName) {
                        oldPushNotifySetItem.setRightText(ringName);
                    }else{
                        oldPushNotifySetItem.setRightText(FunSDK.TS("follow_system"));  //"系统默认"
                    }

                } catch (Exception e) {
                    // Failures are only printed, so back navigation still happens below.
                    e.printStackTrace();
                }
            }

        }
        // Called in every case, so the picker fragment is popped from the back stack when present.
        super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing stops a pending cache result from reaching views of a destroyed activity.
        if (clearCacheSubscription != null) {
            clearCacheSubscription.dispose();
            clearCacheSubscription = null;
        }
    }

    public final void clearCacheAndRefresh() {
        // Progress is shown before the work starts; the subscriber dismisses the loading dialog
        // once the size text arrives.
        getLocationHelper().show();
        // create runs doClearCache on an io thread, and observeOn moves the emitted size string to
        // the main thread where the views are updated.
        clearCacheSubscription = Observable.<String>create(emitter -> doClearCache(emitter)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // doClearCache emits one value and never calls onComplete, so the
                        // subscription is disposed here after that first value.
                        if (clearCacheSubscription != null) {

                            clearCacheSubscription.dispose();
                            clearCacheSubscription = null;
                        }

                        // 清理完成
                        clearCacheItem.setRightText(s);
                        Toast.makeText(PersonalToolsActivity.this,
                                FunSDK.TS("clear_tip"), Toast.LENGTH_SHORT).show();
                        LoadingDialog.getInstance(PersonalToolsActivity.this).dismissQuietly();

                    }
                });

    }
    /**
     * Clears the CacheManager cache, deletes the device list and zone list files in the cache
     * path, removes the listed SharedPrefs keys and sets FunSDK int attribute 13 to 0, then emits
     * the new size text.
     */
    private void doClearCache(ObservableEmitter<String> emitter) throws Exception {

        CacheManager.getInstance(this).clearCache();
        File listfile = new File(DeviceListStorage.getCachePath(this), StorageKeys.getListFileName(this));
        FileUtils.deleteFile(listfile);
        File zelistfile = new File(DeviceListStorage.getCachePath(this), StorageKeys.getZoneListFileName(this));
        FileUtils.deleteFile(zelistfile);
        SharedPrefs.getInstance(this).removeKeys("_LedAbility", "_WhiteLight",
                "_support_double_light", "support_music_light",
                "is_fish_sw_360", "is_fish_sw_180",
                "is_low_lux", "SupportDoubleLightBoxCamera");
        FunSDK.SetFunIntAttr(13, 0);
        // 发送完成事件(计算后)
        emitter.onNext(getCacheSizeText());
    }
    public final String getCacheSizeText() {
        // 计算缓存大小
        long cacheSize = CacheManager.getInstance(this).getCacheSize();
        // The list file sizes count only when DeviceManager's password is not empty. Example:
        // 1,000,000 bytes of cache plus list files of 2,000 and 48 bytes gives 1,002,048, which
        // FileUtils.formatFileSize turns into the shown text.
        if(!DeviceManager.getInstance().getPassword().equals("")){
            File listfile = new File(DeviceListStorage.getCachePath(this), StorageKeys.getListFileName(this));
            cacheSize += FileUtils.getFileSize(listfile);
            File zelistfile = new File(DeviceListStorage.getCachePath(this), StorageKeys.getZoneListFileName(this));
            cacheSize += FileUtils.getFileSize(zelistfile);
        }
        return FileUtils.formatFileSize(cacheSize, 0);
    }

    public final void refreshItems(){
        clearCacheItem.setRightText(getCacheSizeText());
        // Push items are shown only for a privileged login; their switches read as on when the
        // preference was never written. For any other login all four push items are hidden.
        if(DeviceManager.getInstance().isPrivilegedLogin(this)){
            //推送显示
            pushServiceBackgroundItem.setVisibility(View.VISIBLE);
            boolean isServiceBackgroundOpen = SharedPrefs.getInstance(this).getBoolean("push_service_background_switch",true);
            pushServiceBackgroundItem.setSwitchState(isServiceBackgroundOpen?1:0);

            //推送弹窗展示
            pushToastSwitchItem.setVisibility(View.VISIBLE);
            boolean isToastOpen = SharedPrefs.getInstance(this).getBoolean("push_toast_switch",true);
            pushToastSwitchItem.setSwitchState(isToastOpen?1:0);
            //推送铃声展示
            updatePushNotifyVisibility();
        }else{
            pushServiceBackgroundItem.setVisibility(View.GONE);
            pushToastSwitchItem.setVisibility(View.GONE);
            pushNotifySetItem.setVisibility(View.GONE);
            oldPushNotifySetItem.setVisibility(View.GONE);
        }

        // The ad item is shown only when isGoogleAvailable and isAdAvailable are both true; its
        // state then mirrors AdLoader.isAdSwitchOn.
        if(!StringUtils2.isGoogleAvailable(this)){
            googleAdShowItem.setVisibility(View.GONE);
        }else if(AdLoader.isAdAvailable(this)){
            googleAdShowItem.setVisibility(View.VISIBLE);
            boolean isAdOn = AdLoader.isAdSwitchOn(this);
            googleAdShowItem.setSwitchState(isAdOn?1:0);
        }else{
            googleAdShowItem.setVisibility(View.GONE);
        }
    }
    public final void bindClickListeners() {
        // Each item registers this activity as its click listener, and onStatusChange tells them
        // apart by view id.
        clearCacheItem.setOnClickListener(this);
        pushServiceBackgroundItem.setOnClickListener(this);
        pushToastSwitchItem.setOnClickListener(this);
        pushNotifySetItem.setOnClickListener(this);
        oldPushNotifySetItem.setOnClickListener(this);
        googleAdShowItem.setOnClickListener(this);
    }
    public final void updatePushNotifyVisibility(){
        int netType = DeviceManager.getInstance().getNetType();
        // Only net type 1 or 2 shows a ringtone item: Android O and later get the item that opens
        // notification settings, and earlier versions get the in-app picker item with the current
        // ring name or follow_system. Other net types leave both items as they were.
        if(netType == 1 || netType == 2){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pushNotifySetItem.setVisibility(View.VISIBLE);
            } else{
                oldPushNotifySetItem.setVisibility(View.VISIBLE);
                String ringName = RingtoneList.getInstance(this).getRingName(this);
                if (null != ringName) {
                    oldPushNotifySetItem.setRightText(ringName);
                }else{
                    oldPushNotifySetItem.setRightText(FunSDK.TS("follow_system"));
                }
            }
        }

    }
    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.personal_tools_title);
        // Tapping the title bar's left button finishes the activity.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        clearCacheItem = (ListSelectItem) findViewById(R.id.personal_clear_cache);
        pushServiceBackgroundItem = (ListSelectItem) findViewById(R.id.personal_push_service_background);
        pushToastSwitchItem = (ListSelectItem) findViewById(R.id.personal_push_toast_switch);
        pushNotifySetItem = (ListSelectItem) findViewById(R.id.personal_push_notify_set);
        oldPushNotifySetItem = (ListSelectItem) findViewById(R.id.personal_old_push_notify_set);
        googleAdShowItem = (ListSelectItem) findViewById(R.id.personal_google_ad_show);
    }

}
