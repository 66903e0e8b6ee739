/*
 * Shows and edits one device's basic settings: name, sleep time, talk mode, lamp, language, light
 * mode, turn speed, audio and mic volume, and image flip. loadData restores the talk mode from
 * local storage and asks the presenter for the device config. The presenter is built with this
 * activity as its view, and the on…Loaded callbacks reveal, enable and fill the matching items.
 * Edits set saveNeeded. The title bar's right button runs saveSettings, which gathers every value
 * into one presenter.saveConfig call; onSaveSuccess clears the flag and closes the screen. Turn
 * speed lives only in SharedPrefs under "turn_around_speed" plus the device id.
 */
package com.sydevia.devset.idr.basicset;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ByteUtils;
import app.devicetype.DeviceTypeUtils;
import app.device.DeviceManager;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.ui.devset.idr.BaseActivity;
import app.ui.devset.idr.basic.BasicSetPresenter;
import app.ui.devset.idr.basic.BasicSetPresenterImpl;
import app.ui.devset.idr.basic.BasicSetView;
import app.devset.alarmtype.DialogHelper;
import app.devset.alarmtype.ModifyDeviceNameDialog;
import app.ui.select.SelectListAdapter;

import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.struct.SDK_TitleDot;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;
import com.sydevia.data.MessageEvent;
import com.sydevia.widget.SpinnerSelectItem;

import org.greenrobot.eventbus.EventBus;

public class BasicSetActivity extends BaseActivity<BasicSetPresenter> implements BasicSetView, ModifyDeviceNameDialog.NameConfirmListener {
    public ExtraSpinner<Integer> lightSpinner;
    public ListSelectItem doubleLightItem;
    public ListSelectItem speedItem;
    public ExtraSpinner speedSpinner;
    public ListSelectItem audioVolumeItem;
    public ListSelectItem micVolumeItem;
    public TextView osdText;
    public ListSelectItem flipLrItem;
    public ListSelectItem flipUdItem;

    /**
     * Set by any item click in onViewClick and by confirming the never-sleep prompt, and cleared
     * only in onSaveSuccess; onBackPressed asks before leaving while it is true.
     */
    public boolean saveNeeded = false;

    public SpinnerSelectItem languageItem;
    public ListSelectItem lampItem;
    public ListSelectItem nameItem;
    public Spinner sleepSpinner;
    public SpinnerSelectItem sleepTimeItem;
    public ListSelectItem talkModeItem;
    public ModifyDeviceNameDialog nameEditor;

    /**
     * Becomes true on the first touch-down on the sleep spinner, so the never-sleep prompt is not
     * raised by the setSelection calls made while loading.
     */
    public boolean spinnerTouched = false;
    /**
     * Holds the sleep spinner position recorded at touch-down, so a cancelled never-sleep prompt
     * can restore the earlier choice.
     */
    public int speedIndex;

    /**
     * Position 2 exists only in the low-power list built by initSleepTime, where it maps to -2
     * (never sleep). Confirming marks the screen dirty; cancelling puts the spinner back on the
     * position saved by the touch listener.
     */
    public AdapterView.OnItemSelectedListener sleepSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (spinnerTouched && position == 2) {
                DialogHelper.showStyledConfirmDialog(BasicSetActivity.this, FunSDK.TS("Set_Never_Sleep_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveNeeded = true;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sleepSpinner.setSelection(speedIndex);
                    }
                }, 3);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Returns false so the spinner still handles the touch and opens its dropdown after the
     * position is recorded.
     */
    public View.OnTouchListener sleepTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                spinnerTouched = true;
                speedIndex = sleepSpinner.getSelectedItemPosition();
            }
            return false;
        }
    };

    /**
     * initViews must run before initSleepTime because it assigns sleepSpinner, which initSleepTime
     * fills.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.idrset_basic_set_act);
        initViews();
        initSleepTime();
    }

    /**
     * Reads the stored speed with a default of 1 (Normal). Any stored value of 3 or more is reset
     * to 0 so the names array is not indexed out of range; for example, a stored 5 shows "Slow".
     * Making the item visible here is also what lets saveSettings write the speed back.
     */
    @Override
    public void initSpeedItem() {
        speedItem.setVisibility(View.VISIBLE);
        String[] speedItemNames = new String[]{
                FunSDK.TS("Slow"), FunSDK.TS("Normal"), FunSDK.TS("Fast")
        };
        Integer[] speedItemValues = new Integer[]{0, 1, 2};
        speedSpinner = speedItem.getExtraSpinner();
        speedSpinner.setData(speedItemNames, speedItemValues);
        int spValue = SharedPrefs.getInstance(getApplicationContext()).getInt("turn_around_speed" + getDevId(), 1);
        if (spValue >= 3)
            spValue = 0;
        speedSpinner.setValue(spValue);
        speedItem.setRightText(speedItemNames[spValue]);
        speedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedItem.toggleExtraView();
            }
        });
    }

    @Override
    public BasicSetPresenter createPresenter() {
        return new BasicSetPresenterImpl((BasicSetView) this);
    }

    /**
     * The spinner positions here must match the mapping in onSleepTimeLoaded and the position-2
     * check in sleepSelectListener. Only low-power devices get the third, never-sleep entry.
     */
    public final void initSleepTime() {
        if (DeviceManager.getInstance().getDeviceType(getDevId()) == DeviceTypeUtils.TYPE_LOW_POWER) {
            // -2 means the device never sleeps
            String[] sleepTimes = {"15" + FunSDK.TS("s"), "30" + FunSDK.TS("s"), FunSDK.TS("Never_sleep")};
            int[] values = {15, 30, -2};
            initSpinner(sleepSpinner, sleepTimes, values);
        } else {
            String[] sleepTimes = {"15" + FunSDK.TS("s"), "30" + FunSDK.TS("s")};
            int[] values = {15, 30};
            initSpinner(sleepSpinner, sleepTimes, values);
        }
    }

    /**
     * Rebuilt on every onLightLoaded call. The values 1 and 2 are what saveSettings passes to
     * saveConfig as voiceCode.
     */
    public final void initLightSpinner() {
        doubleLightItem.setVisibility(View.VISIBLE);
        lightSpinner = doubleLightItem.getExtraSpinner();
        lightSpinner.setData(new String[]{FunSDK.TS("TR_Infrared_Light"), FunSDK.TS("TR_White_Light")}, new Integer[]{1, 2});
        doubleLightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doubleLightItem.toggleExtraView();
            }
        });
        lightSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int position, String text, Integer data) {
                doubleLightItem.setRightText(text);
                doubleLightItem.closeExtraView(true);
            }
        });
    }

    /**
     * The name, sleep time and talk mode items start disabled; onDeviceNameLoaded,
     * onSleepTimeLoaded and loadData enable them once their data is present.
     */
    public final void initViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        ((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveSettings();
            }
        });


        osdText = findViewById(R.id.osd_tv);
        nameItem = findViewById(R.id.basic_set_name);
        sleepTimeItem = findViewById(R.id.basic_sleep_time);
        sleepSpinner = sleepTimeItem.getSpinner();
        talkModeItem = findViewById(R.id.basic_talk_mode);
        lampItem = findViewById(R.id.basic_open_lamp);
        languageItem = findViewById(R.id.device_language);

        nameItem.setEnabled(false);
        sleepTimeItem.setEnabled(false);
        talkModeItem.setEnabled(false);

        // Whether talk mode is supported is decided from DeviceManager's IP number rather than
        // from the device id.
        if (DeviceTypeUtils.isTalkModeUnsupported(DeviceManager.getInstance().getIpNumber())) {
            talkModeItem.setVisibility(View.GONE);
        }else{
            talkModeItem.setVisibility(View.VISIBLE);
        }

        // The activity itself is the click listener for these items; onViewClick switches on the
        // same ids.
        nameItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        // Taps on the right-hand part are turned into a normal click, so they take the same
        // onViewClick path.
        nameItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View v) {
                listSelectItem.performClick();
            }
        });
        talkModeItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View view) {
                listSelectItem.performClick();
            }
        });
        sleepSpinner.setOnItemSelectedListener(sleepSelectListener);
        sleepSpinner.setOnTouchListener(sleepTouchListener);

        doubleLightItem = findViewById(R.id.lsi_double_light_switch);
        speedItem = findViewById(R.id.lsi_speed_turn_round);
        audioVolumeItem = findViewById(R.id.set_dev_audio_volume);
        micVolumeItem = findViewById(R.id.set_dev_mic_volume);
        audioVolumeItem.setOnClickListener(this);
        micVolumeItem.setOnClickListener(this);

        flipLrItem = findViewById(R.id.set_flip_lr);
        flipUdItem = findViewById(R.id.set_flip_ud);
        flipLrItem.setOnClickListener(this);
        flipUdItem.setOnClickListener(this);
    }

    /**
     * Renders the OSD label into bytes and wraps them with the view's current size, cast to short.
     * It returns null when getViewBytes yields nothing, and that null is passed on to saveConfig.
     */
    public final SDK_TitleDot captureOsdDot() {
        byte[] dotBuf = StringUtils2.getViewBytes(osdText);
        if (dotBuf != null) {
            SDK_TitleDot titleDot = new SDK_TitleDot(osdText.getWidth(), osdText.getHeight());
            ByteUtils.copyInto(titleDot.st_3_pDotBuf, dotBuf);
            titleDot.st_0_width = (short) osdText.getWidth();
            titleDot.st_1_height = (short) osdText.getHeight();
            return titleDot;
        }
        return null;
    }

    /**
     * Open extra panels are closed before their values are read. Hidden items fall back to
     * defaults: lampMode stays 0 when the lamp item is not shown, and voiceCode stays 0 when
     * onLightLoaded never built lightSpinner. The language is sent as a spinner position, not as
     * one of the values given to initSpinner.
     */
    public final void saveSettings() {
        // Open extra panels are closed before their values are read.
        if (speedItem.isExtraViewOpen()) {
            speedItem.closeExtraView(true);
        }
        if (audioVolumeItem.isExtraViewOpen()) {
            audioVolumeItem.closeExtraView(true);
        }
        if (micVolumeItem.isExtraViewOpen()) {
            micVolumeItem.closeExtraView(true);
        }

        // Only saved when initSpeedItem has made the item visible, since speedSpinner is assigned
        // only there.
        if (speedItem.getVisibility() == View.VISIBLE) {
            SharedPrefs.getInstance(getApplicationContext()).putInt("turn_around_speed" + getDevId(), (Integer) speedSpinner.getSelectedValue());
        }

        int timeDelay = getIntValue(sleepSpinner);
        int lampMode = 0;
        if (lampItem.getVisibility() == View.VISIBLE)
            lampMode = lampItem.getRightValue();
        SDK_TitleDot titleDot = captureOsdDot();

        int voiceCode = 0;
        if (lightSpinner != null) {
            voiceCode = lightSpinner.getSelectedValue();
        }

        int langCode = languageItem.getSelectedItemPosition();
        presenter.saveConfig(getDevId(), 0, nameItem.getRightText(), timeDelay, titleDot,
                lampMode, langCode, voiceCode, flipLrItem.getRightValue(), flipUdItem.getRightValue());

        // Talk mode is stored locally as soon as saveConfig has been issued, whatever the outcome
        // of the device save.
        boolean talkMode = talkModeItem.getRightValue() == 1;
        DeviceTypeUtils.saveTalkMode(BasicSetActivity.this, getDevId(), talkMode);
    }

    /**
     * Measures the text, rounds it up to whole pixels, then pads the width to the next multiple of
     * 8. For example, 37 px gives align 5 and a new width of 37 + 8 - 5 = 40, while 48 px is kept
     * as it is.
     */
    public final void setOsdText(String deviceName) {
        osdText.setText(deviceName);
        final int width = (int) Math.ceil(osdText.getPaint().measureText(deviceName));
        // round the width up to a multiple of 8
        final int align = width % 8;
        if (align != 0) {
            final int newWidth = width + 8 - align;
            osdText.setWidth(newWidth);
        } else {
            osdText.setWidth(width);
        }
        findViewById(R.id.osd_tv).requestLayout();
    }

    @Override
    public void onDeviceNameLoaded(String name) {
        nameItem.setEnabled(true);
        nameItem.setRightText(name + "");
    }

    @Override
    public void onSleepTimeLoaded(int sleepTime) {
        sleepTimeItem.setEnabled(true);
        if (DeviceManager.getInstance().getDeviceType(getDevId()) == DeviceTypeUtils.TYPE_LOW_POWER) {
            if (sleepTime == -2) {
                sleepSpinner.setSelection(2);
            } else if (sleepTime <= 15) {
                sleepSpinner.setSelection(0);
            } else if (sleepTime <= 30) {
                sleepSpinner.setSelection(1);
            }
        } else {
            if (sleepTime <= 15) {
                sleepSpinner.setSelection(0);
            } else if (sleepTime <= 30) {
                sleepSpinner.setSelection(1);
            }
        }
    }

    @Override
    public void loadData(boolean mode) {
        talkModeItem.setEnabled(true);
        int rightValue = DeviceTypeUtils.getTalkMode(BasicSetActivity.this, getDevId()) ? 1 : 0;
        talkModeItem.setRightImage(rightValue);

        presenter.requestConfig(getDevId(), 0);
    }

    @Override
    public void onLampLoaded(int lamp) {
        lampItem.setVisibility(View.VISIBLE);
        lampItem.setRightImage(lamp);
    }

    @Override
    public void onLanguagesLoaded(String[] languageNames, int[] languageValues) {
        setViewVisibility(R.id.device_language, View.VISIBLE);
        initSpinner(R.id.device_language, languageNames, languageValues);
    }

    @Override
    public void onLanguageLoaded(int languageCode) {
        languageItem.setSelection(languageCode);
    }

    /**
     * After the value is set, the label shown on the right is read back from the spinner's
     * selected key.
     */
    @Override
    public void onLightLoaded(int lightMode) {
        initLightSpinner();
        lightSpinner.setValue(lightMode);
        doubleLightItem.setRightText((CharSequence) lightSpinner.getSelectedKey());
    }

    @Override
    public void onViewClick(int id) {
        saveNeeded = true;
        switch (id) {
            case R.id.basic_set_name:
                nameEditor = new ModifyDeviceNameDialog(this, nameItem.getRightText());
                nameEditor.setCallback(this);
                nameEditor.show();
                break;
            case R.id.set_dev_audio_volume:
                audioVolumeItem.toggleExtraView();
                break;
            case R.id.set_dev_mic_volume:
                micVolumeItem.toggleExtraView();
                break;
            case R.id.set_flip_lr:
                flipLrItem.setRightImage(flipLrItem.getRightValue() == 0 ? 1 : 0);
                break;
            case R.id.set_flip_ud:
                flipUdItem.setRightImage(flipUdItem.getRightValue() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAudioVolumeLoaded(final DevVolumeBean audioVolume) {
        audioVolumeItem.setVisibility(View.VISIBLE);
        SeekBar audioSeekbar = audioVolumeItem.getExtraSeekbar();
        audioSeekbar.setMax(100);
        audioSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress <= 0) {
                    seekBar.setProgress(1);
                    return;
                }
                audioVolume.setLeftVolume(progress);
                audioVolume.setRightVolume(progress);
                audioVolumeItem.setRightText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        audioSeekbar.setProgress(audioVolume.getRightVolume());
        audioVolumeItem.setRightText(audioVolume.getRightVolume() + "");
    }

    @Override
    public void onMicVolumeLoaded(final DevVolumeBean micVolume) {
        if (micVolume != null) {
            micVolumeItem.setVisibility(View.VISIBLE);
            SeekBar micSeekbar = micVolumeItem.getExtraSeekbar();
            micSeekbar.setMax(100);
            micSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    }
                    micVolume.setLeftVolume(progress);
                    micVolume.setRightVolume(progress);
                    micVolumeItem.setRightText("" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            micSeekbar.setProgress(micVolume.getRightVolume());
            micVolumeItem.setRightText("" + micVolume.getRightVolume());
        }
    }

    @Override
    public void onCameraParamsLoaded(CameraParamBean cameraParamBean) {
        if (cameraParamBean != null) {
            flipLrItem.setVisibility(View.VISIBLE);
            flipUdItem.setVisibility(View.VISIBLE);
            int lrItem = ByteUtils.flipToImage(cameraParamBean.PictureMirror);
            int udItem = ByteUtils.flipToImage(cameraParamBean.PictureFlip);
            flipLrItem.setRightImage(lrItem);
            flipUdItem.setRightImage(udItem);
        }
    }

    @Override
    public void onSaveSuccess() {
        saveNeeded = false;
        EventBus.getDefault().post(new MessageEvent(2, getDevId()));
        Toast.makeText(BasicSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void showLoading(boolean show) {
        super.showLoading(show);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onConfirm(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.nameItem.setRightText(name);
            this.setOsdText(name);
        }
    }

    @Override
    public void onBackPressed() {
        if (saveNeeded) {
            DialogHelper.showDismissingConfirmDialog(BasicSetActivity.this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }
}
