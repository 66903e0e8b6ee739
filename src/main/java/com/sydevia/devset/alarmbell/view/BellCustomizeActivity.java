/*
 * Builds a custom alarm sound for a device and uploads it, from pages in a ViewPager or from a
 * local WAV file picked through the title bar. There are up to two pages: a text-to-speech page,
 * built only for a Chinese locale outside TW and HK and tagged 0, and a recording page that is
 * always present and tagged 1. Each page's tag doubles as the file index passed to the
 * AudioPresenter that initData creates. User actions go to the presenter, and its AudioView
 * callbacks update the record button label and enable or disable the audition and upload buttons.
 * A successful upload posts an UploadEvent, sets RESULT_OK and closes the screen.
 */
package com.sydevia.devset.alarmbell.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.feature.devset.alarmbell.contract.AudioView;
import app.feature.devset.alarmbell.presenter.AudioPresenter;
import app.devset.alarmtype.DialogHelper;
import app.feature.speech.tts.TtsClient.TtsVoice;
import app.util.PasswordUtil;
import app.media.device.config.alarm.bell.event.UploadEvent;
import app.permission.request.PermissionResult;
import app.ui.BaseActivity2;
import app.ui.PermissionActivity;
import app.base.util.StringUtils2;
import app.core.util.TimeUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XMEditText;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.IndicatorView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Custom alarm bell page: text to voice, recording or a local audio file, uploaded to the device
 */
public class BellCustomizeActivity extends PermissionActivity
        implements AudioView
{

    private IndicatorView indicatorView;
    private ViewPager viewPager;
    private Button auditionButton;
    private Button uploadButton;
    private XMEditText textInput;
    private ButtonCheck maleButton;
    private ButtonCheck femaleButton;
    private Button transformButton;
    private RippleButton recordButton;
    /**
     * Stays null until initData runs, and initData can finish early on a missing intent, so
     * onDestroy checks it before releasing.
     */
    private AudioPresenter audioPresenter;
    /**
     * Holds the pre-built page views, and their Integer tags are read back as file indexes when
     * auditioning, uploading and titling pages.
     */
    private BellPagerAdapter pagerAdapter;


    /**
     * Exit interface
     */
    private void exitPage()
    {
        finish();
    }

    /**
     * Select up voice files locally
     */
    private void pickAudioFile()
    {
        // Below API 19 only the WAV type is set; from API 19 the data is also set to the
        // MediaStore images external content URI, paired with the same type.
        Intent getSDIntent = new Intent(Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT < 19)
        {
            getSDIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getSDIntent.setAction(Intent.ACTION_GET_CONTENT);
            getSDIntent.setType("audio/x-wav");
        }
        else
        {
            getSDIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getSDIntent.putExtra("oneshot", 0);
            getSDIntent.putExtra("configchange", 0);
            getSDIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "audio/x-wav");
        }

        // Request code 100 must match the check in onActivityResult, which hands the chosen file's
        // path to the presenter.
        startActivityForResult(getSDIntent, 100);
    }

    @Override
    public void onStatusChange(int statusId)
    {
        // Handles the ids of the audition, text-to-voice and upload buttons; any other id is
        // ignored.
        switch (statusId)
        {
            case R.id.btn_audition:
                // 试听音频
                // Listen to audio
                View view = pagerAdapter.viewAt(viewPager.getCurrentItem());
                // viewAt returns null for an out-of-range position, and otherwise the view's tag
                // (0 or 1) picks which audio the presenter plays.
                if (view != null)
                {
                    audioPresenter.auditionAudio((Integer) view.getTag());
                }
                break;

            case R.id.btn_transformation:
                // 文字转音频
                // Text to audio
                String text = PasswordUtil.stripSymbols(textInput.getEditText());
                // The empty check runs on the text after PasswordUtil.stripSymbols, not on the raw
                // input.
                if (StringUtils.isStringNULL(text))
                {
                    Toast.makeText(BellCustomizeActivity.this,
                            FunSDK.TS("TR_Please_Enter_Alarm_Tips"),
                            Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The progress dialog shown here is dismissed by dismissQuietly in
                    // onFileChecked or onUploadResult.
                    getLocationHelper().show();
                    // A value of 1 on the male button selects the male voice; initPages sets it to
                    // 1, so male is the default.
                    if (maleButton.getBtnValue() == 1)
                    {
                        audioPresenter.sendTextToVoice(text, TtsVoice.Male);
                    }
                    else
                    {
                        audioPresenter.sendTextToVoice(text, TtsVoice.Female);
                    }
                }
                break;

            case R.id.btn_upload:
                // 上传音频
                // Upload Audio
                DialogHelper.showDismissingConfirmDialog(this,
                        FunSDK.TS("Upload_Audio_To_Device_Tip"),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                getLocationHelper().show();
                                View view = pagerAdapter.viewAt(viewPager.getCurrentItem());
                                if (view != null)
                                {
                                    audioPresenter.upload((Integer) view.getTag());
                                }
                            }
                        }, null);
                break;

            default:
                break;
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState)
    {
        // initViews must run first because bindClickListeners and initData use the button and
        // pager fields it assigns.
        setContentView(R.layout.activity_bell_customize);

        initViews();

        bindClickListeners();

        initData();
    }

    /**
     * Set Click Listener
     */
    public final void bindClickListeners()
    {
        auditionButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    /**
     * Initialize control
     */
    public final void initViews()
    {
        indicatorView = findViewById(R.id.indicator_view);
        viewPager = findViewById(R.id.bell_customize_view_pager);
        auditionButton = findViewById(R.id.btn_audition);
        uploadButton = findViewById(R.id.btn_upload);

        ((XTitleBar) findViewById(R.id.bell_customize_title)).setLeftClick(this::exitPage);
        ((XTitleBar) findViewById(R.id.bell_customize_title)).setRightTvClick(this::pickAudioFile);
    }

    /**
     * Initialization data
     */
    public final void initData()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            finish();
            return;
        }
        // Both buttons stay disabled until onAudioReady, onRecordStateChange with state 2, or a
        // non-negative onFileChecked turns them on.
        setButtonsEnabled(false);
        String deviceId = intent.getStringExtra("devId");
        // Defaults to 0 when the caller passes no "fileNumber" extra.
        int fileIndex = intent.getIntExtra("fileNumber", 0);
        audioPresenter = new AudioPresenter(deviceId, this);
        audioPresenter.setFileIndex(fileIndex);
        requestPermissions(FunSDK.TS("No_Permission_RECORD_AUDIO"), Manifest.permission.RECORD_AUDIO);
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // For example, zh_CN gives true, while zh_TW, zh_HK and en_US give false; then only the
        // recording page is built and it sits at position 0 with tag 1.
        boolean supportTTS = language.equalsIgnoreCase("zh") && !country.equalsIgnoreCase("TW") && !country.equalsIgnoreCase("HK");
        initPages(supportTTS);
    }

    private void setButtonsEnabled(boolean enable)
    {
        auditionButton.setEnabled(enable);
        uploadButton.setEnabled(enable);
    }

    public final void initPages(boolean supportTTS)
    {
        List<View> views = new ArrayList<>();
        if (supportTTS)
        {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bell_customize_text_to_audio, viewPager, false);
            // Tag 0 is both this page's file index for the presenter and the key getPageTitle uses
            // for the text-to-voice title.
            view.setTag(0);
            textInput = view.findViewById(R.id.et_input_content);
            maleButton = view.findViewById(R.id.btn_male_sel);
            femaleButton = view.findViewById(R.id.btn_female_sel);
            transformButton = view.findViewById(R.id.btn_transformation);
            BaseActivity2.translateViews((ViewGroup) view);
            views.add(view);
            transformButton.setOnClickListener(this);
            maleButton.setBtnValue(1);
            maleButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener()
            {
                @Override
                public boolean onButtonClick(ButtonCheck ins, boolean toChecked)
                {
                    maleButton.setBtnValue(0);
                    femaleButton.setBtnValue(0);
                    return true;
                }
            });
            femaleButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener()
            {
                @Override
                public boolean onButtonClick(ButtonCheck ins, boolean toChecked)
                {
                    maleButton.setBtnValue(0);
                    femaleButton.setBtnValue(0);
                    return true;
                }
            });
        }
        // The recording page is always added, after the text page when that exists.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bell_customize_record, viewPager, false);
        view.setTag(1);
        recordButton = view.findViewById(R.id.btn_audio_record);
        BaseActivity2.translateViews((ViewGroup) view);
        views.add(view);

        recordButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only ACTION_DOWN toggles recording; returning false leaves the event unconsumed
                // so the button's own touch handling still runs.
                if (event.getAction() != MotionEvent.ACTION_DOWN)
                {
                    return false;
                }
                // 1: currently recording
                if (audioPresenter.getRecordState() == 1)
                {
                    // A recording under one second cannot be stopped: a toast shows and recording
                    // continues until a later press.
                    if (audioPresenter.getRecordedSeconds() < 1)
                    {
                        Toast.makeText(BellCustomizeActivity.this,
                                FunSDK.TS("Recording_Times_Not_DURATION"),
                                Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        audioPresenter.stopRecord();
                    }
                }
                else
                {
                    audioPresenter.startRecord();
                }
                return false;
            }
        });
        recordButton.setTabText(FunSDK.TS("TR_Press_To_Record"));

        pagerAdapter = new BellPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        indicatorView.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // A zero pixel offset means the pager has settled on a page, and stored audio for
                // that page's index is then played.
                View view = pagerAdapter.viewAt(position);
                if (view != null && positionOffsetPixels == 0)
                {
                    int fileIndex = (int) view.getTag();
                    if (audioPresenter.hasAudio(fileIndex))
                    {
                        audioPresenter.playAudio(fileIndex);
                    }
                }
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position)
            {
                if (audioPresenter.isPlaying())
                {
                    audioPresenter.stopRecord();
                }
                // Audition and upload are enabled only when the presenter reports the newly
                // selected page's index as uploadable.
                View view = pagerAdapter.viewAt(position);
                if (view != null)
                {
                    setButtonsEnabled(audioPresenter.isUploadEnabled((int) view.getTag()));
                }
            }
        });
        indicatorView.setupWithViewPager(viewPager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from request 100 is used; the content URI is turned into a file
        // path for the presenter.
        if (requestCode == 100 && resultCode == RESULT_OK)
        {
            final String file = StringUtils2.getFilePath(this, data.getData());
            audioPresenter.setSelectedFile(file);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The presenter is null when initData finished early, so release is skipped then.
        if (audioPresenter != null)
        {
            audioPresenter.release();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        // Returns 0 and handles no SDK messages here.
        return 0;
    }

    @Override
    public void onAudioReady()
    {
        // Restores the idle label with the recorded duration and enables both buttons now that
        // audio exists.
        recordButton.stopRipple();
        recordButton.setTabText(TimeUtils.formatSeconds(audioPresenter.getRecordedSeconds()) + "\n" + FunSDK.TS("TR_Press_To_Record"));
        setButtonsEnabled(true);
    }

    @Override
    public void onRecordStateChange(final int state)
    {
        // Posting to the main looper keeps the view updates on the UI thread whichever thread
        // calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // 0: recording started, 2: recording stopped
                if (state == 0)
                {
                    recordButton.setTabText(TimeUtils.formatSeconds(0) + "\n" + FunSDK.TS("TR_Press_To_End_Record"));
                    recordButton.startRipple();
                }

                // Any state other than 2, including 0, disables the buttons, so nothing can be
                // uploaded while recording.
                if (state == 2)
                {
                    recordButton.stopRipple();
                    recordButton.setTabText(TimeUtils.formatSeconds(audioPresenter.getRecordedSeconds()) + "\n" + FunSDK.TS("TR_Press_To_Record"));
                    setButtonsEnabled(true);
                }
                else
                {
                    setButtonsEnabled(false);
                }
            }
        });
    }

    @Override
    public void onRecordStart(int recordTime)
    {
        recordButton.setTabText(TimeUtils.formatSeconds(recordTime) + "\n" + FunSDK.TS("TR_Press_To_End_Record"));
    }

    @Override
    public void onRecordProgress(int recordTime)
    {
        // Progress updates show only the elapsed time, without the hint text.
        recordButton.setTabText(TimeUtils.formatSeconds(recordTime));
    }

    @Override
    public void onFileChecked(boolean isOk, int result)
    {
        getLocationHelper().dismissQuietly();
        // A result of -2 means the file is too large, any other negative means invalid, and zero
        // or more enables the buttons; for example, -1 shows the invalid-file toast and disables
        // them.
        if (result == -2)
        {
            Toast.makeText(this, FunSDK.TS("TR_File_Size_Exceed_Max_Size"), Toast.LENGTH_LONG).show();
            setButtonsEnabled(false);
            return;
        }
        if (result < 0)
        {
            Toast.makeText(this, FunSDK.TS("TR_Invalid_File"), Toast.LENGTH_LONG).show();
            setButtonsEnabled(false);
            return;
        }
        setButtonsEnabled(true);
    }

    @Override
    public void onUploadResult(boolean isSuccess)
    {
        getLocationHelper().dismissQuietly();
        if (isSuccess)
        {
            Toast.makeText(BellCustomizeActivity.this, FunSDK.TS("Upload_S"), Toast.LENGTH_SHORT).show();
            // The event carries the presenter's file index, set from the "fileNumber" extra, so
            // listeners know which slot was uploaded.
            EventBus.getDefault().post(new UploadEvent(audioPresenter.getFileIndex(), true));
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            Toast.makeText(BellCustomizeActivity.this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onPermissionGranted(PermissionResult result)
    {

    }

    @Override
    public void onPermissionDenied(PermissionResult result)
    {

    }

    @Override
    public void onPermissionResult(boolean isGranted, PermissionResult result)
    {

    }

    /**
     * Pages are inflated once and kept in a fixed list; instantiateItem returns the same view it
     * adds, so isViewFromObject compares by identity.
     */
    public class BellPagerAdapter extends PagerAdapter
    {
        public List<View> views;

        public BellPagerAdapter(List<View> views)
        {
            this.views = views;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            // Removes the view from the pager but keeps it in the list, so instantiateItem can add
            // it again later.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount()
        {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
        {
            return view == object;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position)
        {
            View view = viewAt(position);
            if (view == null)
            {
                return "";
            }
            // The title is chosen by tag, not position, so with only the recording page, position
            // 0 gets the record-prompt title.
            int fileIndex = (int) view.getTag();
            switch (fileIndex)
            {
                case 0:
                    return FunSDK.TS("TR_Text_To_Voice");
                case 1:
                    return FunSDK.TS("TR_Record_Prompt");
                default:
                    return super.getPageTitle(position);
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            container.addView(views.get(position));
            return views.get(position);
        }

        public View viewAt(int position)
        {
            // Returns null when the list is null or the position is at or past its end; callers
            // check for null before reading the tag.
            if (views == null || position >= views.size())
            {
                return null;
            }
            return views.get(position);
        }
    }


    @Override
    public Context getContext()
    {
        // Returns the activity itself, which initPages uses to inflate the page layouts.
        return this;
    }

}
