/*
 * Lets the user pick the ring tone for the current device from the system ring tones.
 * onViewCreated loads the tone list and the saved id for the current device, then hands both to
 * RingtoneAdapter. A tap on a row saves the new id and plays a preview. The adapter puts the audio
 * mode into ring tone mode when it is built and again before each preview. onStop stops the
 * preview, and onDestroyView releases it and puts the audio mode back to normal.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Toast;

import app.device.DeviceManager;

import app.devicetype.DeviceTypeUtils;
import app.module.idr.data.ring.RingtoneUtils;

import com.lib.FunSDK;
import com.mobile.base.BaseListFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * 选择铃声的页面。需要铃声列表。
 */
public class IDRSelectRingFragment extends BaseListFragment {
    /**
     * Holds the tone list, the selected id, and the single Ringtone that is playing, so that
     * starting a new preview can stop the old one.
     */
    public static final class RingtoneAdapter extends BaseAdapter {
        public List<RingtoneUtils.RingtoneItem> ringtones;

        /**
         * Compared with each item's id in getView to decide the checked row; -1 picks the default
         * tone.
         */
        public int selectedId;

        public Ringtone currentRingtone;

        public AudioManager audioManager;

        public RingtoneAdapter(List<RingtoneUtils.RingtoneItem> ringtones, int selectedId) {
            this.ringtones = ringtones;
            this.selectedId = selectedId;
            audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            // Ring tone mode is set as soon as the adapter exists, before any preview plays.
            audioManager.setMode(AudioManager.MODE_RINGTONE);
        }

        public void releaseRingtone() {
            if (this.currentRingtone != null) {
                this.currentRingtone.stop();
            }
            // Once this is null the click handler skips its audio mode check but can still play.
            audioManager = null;
        }

        @Override
        public int getCount() {
            // A null list is shown as an empty list instead of throwing.
            return this.ringtones == null ? 0 : this.ringtones.size();
        }

        @Override
        public RingtoneUtils.RingtoneItem getItem(int i) {
            return this.ringtones.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            final CheckedTextView ctv;
            if (v == null) {
                ctv = this.createItemView(viewGroup);
                // The listener is attached only when a row is first created; recycled rows keep
                // it, and it reads the position from the tag set below.
                ctv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 得到选中的铃声id
                        selectedId = ringtones.get((int) view.getTag()).getId();
                        // The choice is saved for the current device before playback, so it is
                        // kept even when no tone can be played.
                        DeviceTypeUtils.saveRingId(view.getContext(), DeviceManager.getInstance().getCurrentDevId(), selectedId);
                        // Rebinding all rows moves the check mark and color to the new selection.
                        notifyDataSetChanged();
                        if (currentRingtone != null) {
                            currentRingtone.stop();
                        }
                        // -1 表示默认铃声，取不到时使用第一个铃声
                        if (selectedId == -1) {
                            currentRingtone = RingtoneUtils.getDefaultRingtone(view.getContext());
                            if (currentRingtone == null) {
                                // When no default tone is found, getRingtone is asked for 0
                                // instead.
                                currentRingtone = RingtoneUtils.getRingtone(view.getContext(), 0);
                            }
                        } else {
                            currentRingtone = RingtoneUtils.getRingtone(view.getContext(), selectedId);
                        }
                        if (currentRingtone != null) {
                            // 检查当前播放的mode是否为正确的，来播放。
                            if (audioManager != null && audioManager.getMode() != AudioManager.MODE_RINGTONE) {
                                audioManager.setMode(AudioManager.MODE_RINGTONE);
                            }
                            currentRingtone.play();
                        } else {
                            // 无法播放时提示
                            Toast.makeText(view.getContext(), FunSDK.TS("cannot_play"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                ctv = (CheckedTextView) v;
            }
            // Set on every bind, because a recycled view may now show a different position.
            ctv.setTag(i);
            RingtoneUtils.RingtoneItem ring = this.ringtones.get(i);
            ctv.setText(ring.getTitle());
            // For example, with selectedId 3 only the row whose item id is 3 is checked and shown
            // in the highlight color.
            ctv.setChecked((ring.getId() == this.selectedId));
            if (ctv.isChecked()) {
                ctv.setTextColor(Color.parseColor("#f88383"));
            } else {
                ctv.setTextColor(Color.BLACK);
            }
            return ctv;
        }

        /**
         * Unlike releaseRingtone, this keeps the AudioManager, so previews can play again after
         * the fragment resumes.
         */
        public void stopRingtone() {
            if (this.currentRingtone != null) {
                this.currentRingtone.stop();
            }
        }

        public final CheckedTextView createItemView(ViewGroup parent) {
            CheckedTextView ctv = new CheckedTextView(parent.getContext());
            ctv.setTextSize(16);
            ctv.setBackgroundResource(android.R.color.white);
            ctv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Padding is converted from dp; on a screen with density 2.0, dp(12) gives 24 pixels.
            ctv.setPadding((int) dp(12), (int) dp(12), (int) dp(12), (int) dp(14));
            // 画了个选择标识
            ctv.setCompoundDrawablesWithIntrinsicBounds(
                    0, // 左侧
                    0, // 顶侧
                    R.drawable.feedback_selected, // 右侧图片
                    0);// 底侧
            return ctv;
        }
    }

    public static float dp(float dp) {
        return dipToPixels(dp);
    }

    public static float dipToPixels(float dipValue) {
        // Uses the system display metrics from Resources.getSystem rather than an activity's
        // resources.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public RingtoneAdapter ringAdapter;

    public XTitleBar titleBar;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_ring_select, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 屏蔽点击事件，不向下传递
                return true;
            }
        });
        this.titleBar = (XTitleBar) view.findViewById(R.id.xb_ring_select);
        this.titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                IDRSelectRingFragment.this.requireActivity().onBackPressed();
            }
        });

        view.findViewById(R.id.btn_ring_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IDRSelectRingFragment.this.requireActivity().onBackPressed();
            }
        });

        getListView().setDivider(new ColorDrawable(Color.parseColor("#d4d4d4")));
        // A 0.8 dp divider becomes 2 pixels at density 2.5; the float is truncated by the int
        // cast.
        getListView().setDividerHeight((int) dipToPixels(0.8f));

        Context context = IDRSelectRingFragment.this.requireActivity();

        List<RingtoneUtils.RingtoneItem> androidRingtones = RingtoneUtils.getRingtoneList(context);
        // The saved id is read per device, matching the key that the click handler saves under.
        int saveRingId = DeviceTypeUtils.getRingId(context, DeviceManager.getInstance().getCurrentDevId());
        IDRSelectRingFragment.this.ringAdapter = new RingtoneAdapter(androidRingtones, saveRingId);

        setListAdapter(this.ringAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here means a preview does not keep playing while the screen is hidden.
        ringAdapter.stopRingtone();
    }

    // 保证这种方式结束，页面中不会继续存在播放器。
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback and drops the AudioManager before the audio mode is reset below.
        ringAdapter.releaseRingtone();
        // 恢复正常模式
        AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Goes back through the activity, just like the cancel button and the title-bar back arrow.
     */
    public void onCancel(View view) {
        this.requireActivity().onBackPressed();
    }
}
